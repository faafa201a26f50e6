// Stand-in of the host platform: the filter panel of a list is being set up.
package kd.bos.form.events;

import java.util.List;

import kd.bos.filter.FilterColumn;
import kd.bos.filter.SchemeFilterColumn;

public class FilterContainerInitArgs {

    private final List<FilterColumn> filterColumns;

    public FilterContainerInitArgs(List<FilterColumn> filterColumns) {
        this.filterColumns = filterColumns;
    }

    public List<FilterColumn> getSchemeFilterColumns() {
        return filterColumns.stream().filter(SchemeFilterColumn.class::isInstance).toList();
    }

    public FilterColumn getFilterColumn(String fieldName) {
        return filterColumns.stream().filter(c -> c.getFieldName().equals(fieldName)).findFirst().orElse(null);
    }
}
