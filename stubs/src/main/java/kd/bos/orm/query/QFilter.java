// Stand-in of the host platform: a condition on a field path (through references), with ands.
package kd.bos.orm.query;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;

public class QFilter {

    private final String property;
    private final String cp;
    private final Object value;
    private final List<QFilter> ands = new ArrayList<>();

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp;
        this.value = value;
    }

    public QFilter and(String property, String cp, Object value) {
        ands.add(new QFilter(property, cp, value));
        return this;
    }

    public QFilter[] toArray() {
        return new QFilter[] {this};
    }

    /** Whether the row meets this condition and its ands; values are compared by their text. */
    public boolean test(DynamicObject row) {
        String actual = Objects.toString(valueAt(row, property), null);
        boolean result;
        // Only =, !=, in and not in are handled. Other compare types the host accepts, such as >
        // or like, throw here. All values are compared as text, so 5 and 5.0 differ.
        switch (cp) {
            case "=":
                result = Objects.equals(actual, Objects.toString(value, null));
                break;
            case "!=":
                result = !Objects.equals(actual, Objects.toString(value, null));
                break;
            case QCP.in:
                result = texts().contains(actual);
                break;
            case QCP.not_in:
                result = !texts().contains(actual);
                break;
            default:
                throw new UnsupportedOperationException("compare type " + cp);
        }
        return result && ands.stream().allMatch(filter -> filter.test(row));
    }

    private List<String> texts() {
        Collection<?> values = value instanceof Object[] ? Arrays.asList((Object[]) value) : (Collection<?>) value;
        return values.stream().map(String::valueOf).toList();
    }

    /** The value at a path such as "dimension.number"; a reference at the end gives its id. */
    public static Object valueAt(DynamicObject row, String path) {
        Object value = row;
        for (String name : path.split("\\.")) {
            if (!(value instanceof DynamicObject)) {
                return null;
            }
            value = ((DynamicObject) value).get(name);
        }
        return value instanceof DynamicObject ? ((DynamicObject) value).getPkValue() : value;
    }

    @Override
    public String toString() {
        return property + " " + cp + " " + (value instanceof Object[] ? Arrays.toString((Object[]) value) : value)
                + (ands.isEmpty() ? "" : " and " + ands);
    }
}
