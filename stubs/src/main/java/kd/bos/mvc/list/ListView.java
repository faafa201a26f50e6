// Stand-in of the host platform: a list's view, with its filter panel's columns and chosen
// values, the rows the user selected and, for a tree list, the tree's model.
package kd.bos.mvc.list;

import java.util.ArrayList;
import java.util.List;

import com.alibaba.fastjson.JSONObject;

import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.filter.CompareTypeEnum;
import kd.bos.entity.filter.ControlFilters;
import kd.bos.filter.CommonFilterColumn;
import kd.bos.filter.FilterColumn;
import kd.bos.filter.SchemeFilterColumn;
import kd.bos.form.IFormView;
import kd.bos.list.IListView;
import kd.bos.list.ListShowParameter;
import kd.bos.list.TreeListModel;
import kd.bos.mvc.form.FormView;
import kd.bos.orm.DataStore;

public class ListView extends FormView implements IListView {

    private final List<FilterColumn> filterColumns = new ArrayList<>();
    private final ControlFilters controlFilters = new ControlFilters();
    private final ListSelectedRowCollection selectedRows = new ListSelectedRowCollection();
    private final TreeListModel treeModel = new TreeListModel();

    /** The filter columns come from the metadata: field name → its compare types. */
    public ListView(ListShowParameter parameter, IFormView parentView, IDataModel model,
            JSONObject schemeFilterColumns, JSONObject commonFilterColumns) {
        super(parameter, parentView, model);
        addFilterColumns(schemeFilterColumns, true);
        addFilterColumns(commonFilterColumns, false);
    }

    private void addFilterColumns(JSONObject columns, boolean scheme) {
        if (columns != null) {
            columns.forEach((fieldName, compareTypes) -> {
                FilterColumn column = scheme ? new SchemeFilterColumn(fieldName) : new CommonFilterColumn(fieldName);
                column.setCompareTypes(((List<?>) compareTypes).stream()
                        .map(type -> CompareTypeEnum.valueOf(type.toString())).toList());
                filterColumns.add(column);
            });
        }
    }

    public List<FilterColumn> getFilterColumns() {
        return filterColumns;
    }

    @Override
    public ControlFilters getControlFilters() {
        return controlFilters;
    }

    @Override
    public ListSelectedRowCollection getSelectedRows() {
        return selectedRows;
    }

    public TreeListModel getTreeModel() {
        return treeModel;
    }

    @Override
    public String getEntityId() {
        return ((ListShowParameter) getFormShowParameter()).getBillFormId();
    }

    /** delete removes the selected rows from the store. */
    @Override
    protected void doOperation(String operateKey, ListSelectedRowCollection rows) {
        // Only delete has an effect here, and it only removes the rows from the store. The host
        // runs each operation through its service with its validations, so save, audit and the
        // like change nothing in this stub.
        if ("delete".equals(operateKey)) {
            for (ListSelectedRow row : rows) {
                DataStore.remove(getEntityId(), row.getPrimaryKeyValue());
            }
            show("deleted: " + rows.size());
        }
    }
}
