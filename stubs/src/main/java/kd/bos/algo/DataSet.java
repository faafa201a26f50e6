// Stand-in of the host platform: a result set of named columns, read row by row.
package kd.bos.algo;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import kd.bos.algo.dataset.AbstractRow;

public class DataSet implements Iterable<Row> {

    private final String[] fields;
    private final List<Object[]> rows;

    public DataSet(String[] fields, List<Object[]> rows) {
        this.fields = fields;
        this.rows = rows;
    }

    /** The rows from start on, at most count of them. */
    public DataSet range(int start, int count) {
        return new DataSet(fields, rows.subList(Math.min(start, rows.size()), Math.min(start + count, rows.size())));
    }

    public int count(String field, boolean distinct) {
        int index = Arrays.asList(fields).indexOf(field);
        return distinct ? (int) rows.stream().map(row -> row[index]).distinct().count() : rows.size();
    }

    @Override
    public Iterator<Row> iterator() {
        return rows.stream().map(values -> (Row) new AbstractRow(fields, values) { }).iterator();
    }

    public void close() {
    }
}
