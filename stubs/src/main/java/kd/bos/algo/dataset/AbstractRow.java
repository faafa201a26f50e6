// Stand-in of the host platform: a DataSet row holding its values in column order.
package kd.bos.algo.dataset;

import java.util.Arrays;

import kd.bos.algo.Row;

public abstract class AbstractRow implements Row {

    private final String[] fields;
    private final Object[] values;

    protected AbstractRow(String[] fields, Object[] values) {
        this.fields = fields;
        this.values = values;
    }

    public Object[] values() {
        return values.clone();
    }

    @Override
    public Object get(String field) {
        return values[Arrays.asList(fields).indexOf(field)];
    }

    @Override
    public Long getLong(String field) {
        Object value = get(field);
        return value == null ? null : Long.valueOf(value.toString());
    }
}
