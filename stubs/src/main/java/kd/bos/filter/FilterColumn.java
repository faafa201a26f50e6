// Stand-in of the host platform: a column of a list's filter panel.
package kd.bos.filter;

import java.util.ArrayList;
import java.util.List;

import kd.bos.entity.filter.CompareTypeEnum;
import kd.bos.form.field.ComboItem;

public abstract class FilterColumn {

    private final String fieldName;
    private String defaultValue;
    private List<CompareTypeEnum> compareTypes = new ArrayList<>();
    private List<ComboItem> comboItems;

    protected FilterColumn(String fieldName) {
        this.fieldName = fieldName;
    }

    public String getFieldName() {
        return fieldName;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    public List<CompareTypeEnum> getCompareTypes() {
        return compareTypes;
    }

    public void setCompareTypes(List<CompareTypeEnum> compareTypes) {
        this.compareTypes = compareTypes;
    }

    public List<ComboItem> getComboItems() {
        return comboItems;
    }

    public void setComboItems(List<ComboItem> comboItems) {
        this.comboItems = comboItems;
    }
}
