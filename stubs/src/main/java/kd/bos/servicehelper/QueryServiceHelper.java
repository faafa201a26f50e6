// Stand-in of the host platform: queries over the in-memory store; each selected field comes back
// under the name it was written with.
package kd.bos.servicehelper;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.stream.Stream;

import kd.bos.algo.DataSet;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.DataStore;
import kd.bos.orm.query.QFilter;

public class QueryServiceHelper {

    public static DynamicObjectCollection query(String entityName, String selectFields, QFilter[] filters) {
        return query(entityName, selectFields, filters, null, -1);
    }

    public static DynamicObjectCollection query(String entityName, String selectFields, QFilter[] filters,
            String orderBy, int top) {
        String[] fields = fields(selectFields);
        DynamicObjectCollection result = new DynamicObjectCollection();
        select(entityName, filters, orderBy, top).forEach(row -> {
            DynamicObject picked = new DynamicObject(entityName);
            for (String field : fields) {
                picked.set(field, QFilter.valueAt(row, field));
            }
            result.add(picked);
        });
        return result;
    }

    public static List<Object> queryPrimaryKeys(String entityName, QFilter[] filters, String orderBy, int top) {
        return select(entityName, filters, orderBy, top).map(DynamicObject::getPkValue).toList();
    }

    public static DataSet queryDataSet(String algoKey, String entityName, String selectFields, QFilter[] filters,
            String orderBy) {
        String[] fields = fields(selectFields);
        return new DataSet(fields, select(entityName, filters, orderBy, -1)
                .map(row -> Arrays.stream(fields).map(field -> QFilter.valueAt(row, field)).toArray()).toList());
    }

    /** The stored rows that meet every filter, ordered by "field [asc|desc]", at most top of them. */
    static Stream<DynamicObject> select(String entityName, QFilter[] filters, String orderBy, int top) {
        Stream<DynamicObject> rows = DataStore.rows(entityName).stream()
                .filter(row -> filters == null || Arrays.stream(filters).filter(Objects::nonNull).allMatch(f -> f.test(row)));
        if (orderBy != null && !orderBy.isBlank()) {
            // Only the first order field is read, and values are compared as text, so 10 sorts
            // before 9. The host orders in the database, by several comma-separated fields and
            // with numbers compared by value.
            String[] order = orderBy.trim().split("\\s+");
            Comparator<DynamicObject> comparator = Comparator.comparing(row -> Objects.toString(QFilter.valueAt(row, order[0]), ""));
            rows = rows.sorted(order.length > 1 && "desc".equalsIgnoreCase(order[1]) ? comparator.reversed() : comparator);
        }
        return top < 0 ? rows : rows.limit(top);
    }

    private static String[] fields(String selectFields) {
        return Arrays.stream(selectFields.split(",")).map(String::trim).toArray(String[]::new);
    }
}
