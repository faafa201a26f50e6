// Stand-in of the host platform: opens the list of a bill, or a picker over it.
package kd.bos.list;

import java.util.Arrays;

import kd.bos.form.FormShowParameter;

public class ListShowParameter extends FormShowParameter {

    private String billFormId;
    private boolean multiSelect;
    private Object[] selectedRows = new Object[0];
    private final ListFilterParameter listFilterParameter = new ListFilterParameter();

    public String getBillFormId() {
        return billFormId;
    }

    public void setBillFormId(String billFormId) {
        this.billFormId = billFormId;
    }

    public void setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
    }

    /** The ids the picker starts with selected. */
    public void setSelectedRows(Object[] selectedRows) {
        this.selectedRows = selectedRows;
    }

    public ListFilterParameter getListFilterParameter() {
        return listFilterParameter;
    }

    @Override
    public String toString() {
        return super.toString() + " list of " + billFormId + (multiSelect ? " multi-select" : "")
                + " selected " + Arrays.toString(selectedRows)
                + (listFilterParameter.getFilter() == null ? "" : " where " + listFilterParameter.getFilter());
    }
}
