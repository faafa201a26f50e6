/*
 * Base form plugin that limits data pickers to what is permitted for an analysis model; subclasses
 * supply the model and a map from field keys to base dimension keys. Ordinary field pickers are
 * matched through that map, and filter-grid pickers by a dimension-number prefix in the field
 * name. Enum columns in a filter grid are trimmed to permitted values. All three take their limits
 * from BusinessPermissionHelper for the model returned by getAnalysisModel.
 */
package kd.macc.faf.common;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.ValueMapItem;
import kd.bos.form.control.FilterGrid;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.field.events.BeforeFilterF7SelectEvent;
import kd.bos.form.field.events.BeforeFilterF7SelectListener;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.macc.faf.model.anamodel.AnalysisModelDimension;
import kd.macc.faf.model.anamodel.Dimension;
import kd.macc.faf.util.BusinessPermissionHelper;

public abstract class FAFDimPermFormPlugin extends AbstractFormPlugin implements BeforeF7SelectListener,
        BeforeFilterF7SelectListener {
    
    public abstract DynamicObject getAnalysisModel();
    
    /**
     * key:fieldKey
     * value:基础维度key
     */
    protected abstract Map<String, String> getCtlDimKeyMap();

    @Override
    public void beforeF7Select(BeforeF7SelectEvent evt) {
        String fieldKey = evt.getProperty().getName();
        Map<String, String> ctlDimKeyMap = getCtlDimKeyMap();
        // Fields missing from the map keep an unfiltered picker; matched fields get the permission
        // filter set as the list filter of the picker's show parameter.
        if (ctlDimKeyMap.containsKey(fieldKey)) {
            String dimKey = ctlDimKeyMap.get(fieldKey);
            DynamicObject analysisModel = getAnalysisModel();
            QFilter permFilter = BusinessPermissionHelper.getF7PermFilter(analysisModel, dimKey);
            ListShowParameter formShowParameter = (ListShowParameter)evt.getFormShowParameter();
            formShowParameter.getListFilterParameter().setFilter(permFilter);
        }

    }
    
    @Override
    public void beforeF7Select(BeforeFilterF7SelectEvent evt) {
        String fieldName = evt.getFieldName();
        DynamicObject analysisModel = getAnalysisModel();
        // Without a model no dimension can be resolved, so the filter-grid picker is left
        // unfiltered.
        if (null == analysisModel) {
            return;
        }

        // 存在为基础数据类型
        List<String> baseDataKeys = new AnalysisModelDimension(analysisModel).getDimensionMap().values().stream()
                .filter(t -> t.getDimensionType().isDataBaseType()).map(Dimension::getNumber).collect(Collectors.toList());

        // A field such as "dept.name" matches the dimension number "dept" through the "dept."
        // prefix, and the text before the first dot becomes the dimension key for the permission
        // filter.
        boolean isField = baseDataKeys.stream().anyMatch(t -> fieldName.startsWith(t + "."));
        if (isField) {
            String dimKey = fieldName.substring(0, fieldName.indexOf("."));
            QFilter permFilter = BusinessPermissionHelper.getF7PermFilter(analysisModel, dimKey);
            evt.addCustomQFilter(permFilter);
        }
    }

    /**
     * For each filter column whose fieldName has a permission entry, the enum items are replaced
     * by those that are visible and whose value is permitted; items "1","2","3", all visible, with
     * permitted ["1","3"] leave "1" and "3". An empty permission map leaves the grid untouched.
     */
    public void refreshFilterGridEnumPropValues(FilterGrid filterGrid) {
        DynamicObject analysisModel = getAnalysisModel();
        Map<String, List<String>> enumPermValues = BusinessPermissionHelper.getEnumPermValues(analysisModel);
        if (enumPermValues.isEmpty()) {
            return;
        }
        List<Map<String, Object>> filterColumns = filterGrid.getFilterColumns();
        for (Map<String, Object> filterColumn : filterColumns) {
            String fieldName = filterColumn.get("fieldName").toString();
            if (enumPermValues.containsKey(fieldName)) {
                List<String> visibleValues = enumPermValues.get(fieldName);
                List<ValueMapItem> enumValues = (List<ValueMapItem>)filterColumn.get("items");
                enumValues =
                    enumValues.stream().filter(t -> t.isItemVisible() && visibleValues.contains(t.getValue())).collect(
                        Collectors.toList());
                filterColumn.put("items", enumValues);
            }
        }
    }

}
