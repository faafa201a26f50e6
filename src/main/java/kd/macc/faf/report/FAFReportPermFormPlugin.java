/*
 * Form plugin for setting member permissions on an analysis report, built on FAFDimPermFormPlugin.
 * It works out the analysis model from the report chosen on the form. It then maps the org
 * control, and the period control when the period is not a date dimension, to that model's
 * dimension numbers. The period, org and filter-grid controls are registered for before-F7-select
 * events, and the filter grid's enum values are refreshed whenever the report changes.
 */
package kd.macc.faf.report;

import java.util.EventObject;
import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.control.FilterGrid;
import kd.bos.form.field.BasedataEdit;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.macc.faf.common.FAFDimPermFormPlugin;
import kd.macc.faf.enums.FAFDimensionTypeEnum;
import kd.macc.faf.model.anamodel.AnalysisModelDimension;
import kd.macc.faf.model.anamodel.Dimension;

/**
 * 分析报表成员权限控制表单插件
 */

public class FAFReportPermFormPlugin extends FAFDimPermFormPlugin {

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        // Adds this plugin as the before-F7-select listener for the period, org and filter-grid
        // controls.
        BasedataEdit periodEdit = this.getControl("period");
        periodEdit.addBeforeF7SelectListener(this);
        BasedataEdit orgEdit = this.getControl("org");
        orgEdit.addBeforeF7SelectListener(this);

        FilterGrid filterGrid = this.getControl("filtergridap");
        filterGrid.addBeforeF7SelectListener(this);
    }

    @Override
    public DynamicObject getAnalysisModel() {
        DynamicObject report = (DynamicObject) this.getModel().getValue("report");
        if (report == null) {
            return null;
        }
        DynamicObject analysisModel = report.getDynamicObject("analysis_model");
        // Returns null, like a missing report, when the report has no analysis model set.
        if (analysisModel == null) {
            return null;
        }
        // Loads the full pa_analysismodel object from cache by primary key, because the report
        // only holds a reference to it.
        return BusinessDataServiceHelper.loadSingleFromCache(analysisModel.getPkValue(), "pa_analysismodel");
    }


    @Override
    protected Map<String, String> getCtlDimKeyMap() {
        // Returns an empty map when no analysis model can be resolved.
        Map<String, String> ctlDimKeyMap = new HashMap<>(16);
        DynamicObject analysisModel = getAnalysisModel();
        if (null != analysisModel) {
            AnalysisModelDimension analysisModelDimension = new AnalysisModelDimension(analysisModel);
            Dimension periodDim = analysisModelDimension.getPeriodDim();
            Dimension orgDim = analysisModelDimension.getOrgDim();
            ctlDimKeyMap.put("org", orgDim.getNumber());
            // A period dimension of DATE type gets no entry, so only org is mapped in that case.
            if (FAFDimensionTypeEnum.DATE != periodDim.getDimensionType()) {
                ctlDimKeyMap.put("period", periodDim.getNumber());
            }
        }
        return ctlDimKeyMap;
    }

    @Override
    public void propertyChanged(PropertyChangedArgs e) {

        super.propertyChanged(e);
        IDataEntityProperty property = e.getProperty();
        // The model, and therefore the dimensions offered in the filter grid, depend on the
        // report, so the grid is refreshed only when the report changes.
        if (property.getName().equals("report")) {
            FilterGrid filterGrid = this.getControl("filtergridap");
            refreshFilterGridEnumPropValues(filterGrid);
        }
    }
}
