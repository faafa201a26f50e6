// Stand-in of the host platform: whether a report column can be sorted and filtered.
package kd.bos.report.events;

public class SortAndFilterEvent {

    private final String columnKey;
    private boolean filter;
    private boolean sort;

    public SortAndFilterEvent(String columnKey) {
        this.columnKey = columnKey;
    }

    public void setFilter(boolean filter) {
        this.filter = filter;
    }

    public void setSort(boolean sort) {
        this.sort = sort;
    }

    @Override
    public String toString() {
        return columnKey + (sort ? " sortable" : "") + (filter ? " filterable" : "");
    }
}
