/*
 * Report form plugin for dimension-member permissions: it limits the dimension picker to the
 * chosen analysis system, shows a data-scope field only when exactly one dimension is selected,
 * and opens the permission bill from hyperlinked rows. Every dimension change goes through
 * changeDimensionList, which sets the data-scope field's visibility and clears both its display
 * and value fields. Clicking that field opens a member picker whose result comes back in
 * closedCallBack and is written into the same pair of fields. Queries are refused until the
 * "system" filter is filled.
 */
package kd.macc.faf.bservice.perm;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;
import java.util.Objects;

import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.report.FilterInfo;
import kd.bos.entity.report.ReportQueryParam;
import kd.bos.form.ShowType;
import kd.bos.form.control.Control;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.HyperLinkClickEvent;
import kd.bos.form.events.HyperLinkClickListener;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.orm.query.QFilter;
import kd.bos.report.ReportList;
import kd.bos.report.events.SortAndFilterEvent;
import kd.bos.report.plugin.AbstractReportFormPlugin;
import kd.macc.faf.bservice.helper.ViewHelper;
import kd.macc.faf.dto.ChangeDataDTO;
import kd.macc.faf.dto.TagTextFiledData;
import kd.macc.faf.enums.FAFDimensionTypeEnum;

public class DimensionMemberPermRptPlugin extends AbstractReportFormPlugin implements BeforeF7SelectListener,
        HyperLinkClickListener {
    
    /**
     * Display key of the data-scope tag field; F_DATASCOPE_V holds its underlying value, and the
     * code clears or fills the two as a pair.
     */
    public static final String F_DATASCOPE = "datascope";
    public static final String F_DATASCOPE_V = "datascopev";
    
    @Override
    public void registerListener(EventObject e) {
        addItemClickListeners("toolbarap");
        // The click listener on the data-scope field drives click, which opens the member picker
        // for the single selected dimension.
        addClickListeners(F_DATASCOPE);
        ((BasedataEdit)getControl("dimensionlist")).addBeforeF7SelectListener(this);
        ((ReportList)getControl("reportlistap")).addHyperClickListener(this);
    }
    
    @Override
    public void setSortAndFilter(List<SortAndFilterEvent> allColumns) {
        super.setSortAndFilter(allColumns);
        // Every report column is made filterable and sortable, whatever the superclass set.
        for (SortAndFilterEvent column : allColumns) {
            column.setFilter(true);
            column.setSort(true);
        }
    }
    
    /**
     * 根据条件，设置基础维度F7加载前的过滤条件
     */
    @Override
    public void beforeF7Select(BeforeF7SelectEvent event) {
        String propertyName = event.getProperty().getName();
        // Only the dimension list is guarded; if no system is chosen as a DynamicObject, the
        // picker is cancelled with a tip instead of listing dimensions from every system.
        if (propertyName.equals("dimensionlist")) {
            Object systemVal = getModel().getValue("system");
            if (!(systemVal instanceof DynamicObject)) {
                getView().showTipNotification(
                        ResManager.loadKDString("请先选择“分析体系”。", "DimensionMemberPermRptPlugin_0", "macc-faf-formplugin", new Object[0]));
                event.setCancel(true);
                return;
            }
            // 维度F7的过滤条件为体系
            QFilter qFilter = new QFilter("system", "=", ((DynamicObject)systemVal).getPkValue());
            event.addCustomQFilter(qFilter);
            // Date and other dimension types are excluded, so the picker lists only the remaining
            // types that belong to the selected system.
            event.addCustomQFilter(new QFilter("dimensiontype", "!=", FAFDimensionTypeEnum.DATE.getCode()));
            event.addCustomQFilter(new QFilter("dimensiontype", "!=", FAFDimensionTypeEnum.OTHER.getCode()));
        }
    }
    
    @Override
    public void afterCreateNewData(final EventObject e) {
        super.afterCreateNewData(e);
        
    }
    
    @Override
    public void afterBindData(final EventObject e) {
        super.afterBindData(e);
        // Runs after binding so that the data-scope field's visibility matches the dimension list
        // loaded into the form; failures are shown as a notification rather than thrown.
        try {
            changeDimensionList();
        } catch (Exception ex) {
            ViewHelper.showNotification(getView(), "", ex);
        }
    }
    
    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        super.propertyChanged(e);
        try {
            String key = e.getProperty().getName();
            ChangeDataDTO changeDataDTO = new ChangeDataDTO(e);
            switch (key) {
                
                // Dimensions belong to one system, so changing the system clears the selected
                // dimensions.
                case "system":
                    getModel().setValue("dimensionlist", null);
                    getView().updateView("dimensionlist");
                    break;
                // Clears the user, user-group and role fields, whose keys are the enum codes, so
                // that a value left over from the previous object type is not kept.
                case "permobjecttype":
                    getModel().setValue(PermObjectTypeEnum.BOS_USER.getCode(), null);
                    getModel().setValue(PermObjectTypeEnum.BOS_USRGRP.getCode(), null);
                    getModel().setValue(PermObjectTypeEnum.PERM_ROLE.getCode(), null);
                    break;
                case "dimensionlist":
                    changeDimensionList();
                    break;
                // Blanking the display text also drops the stored value, keeping the pair
                // consistent.
                case F_DATASCOPE:
                    if (StringUtils.isBlank(changeDataDTO.getNewValue())) {
                        getModel().setValue(F_DATASCOPE_V, null);
                    }
                    break;
                // permissiontype is reset whenever datapermtype changes.
                case "datapermtype":
                    getModel().setValue("permissiontype", null);
                    break;
                default:
                    break;
            }
        } catch (Exception ex) {
            ViewHelper.showNotification(getView(), "", ex);
        }
    }
    
    @Override
    public void click(EventObject evt) {
        super.click(evt);
        String key = ((Control)evt.getSource()).getKey();
        // The picker opens only when exactly one dimension is selected, the same rule
        // changeDimensionList uses for visibility; with zero or several dimensions the click does
        // nothing.
        if (F_DATASCOPE.equals(key)) {
            Object dimensionlist = this.getModel().getValue("dimensionlist");
            if (dimensionlist instanceof DynamicObjectCollection && ((DynamicObjectCollection)dimensionlist).size() == 1) {
                DynamicObject dimension = ((DynamicObjectCollection)dimensionlist).get(0);
                TagTextFiledData data = new TagTextFiledData(F_DATASCOPE, F_DATASCOPE_V);
                // Loads the current field values into data so the picker can start from the
                // existing selection.
                data.pickValue(getModel());
                // fbasedataid_id gives the id of the referenced dimension in the single row of the
                // multi-select collection.
                ViewHelper.showDimensionF7(this, dimension.getLong("fbasedataid_id"), data);
            }
        }
    }
    
    @Override
    public void closedCallBack(ClosedCallBackEvent e) {
        super.closedCallBack(e);
        try {
            // A dialog closed without return data leaves the fields untouched.
            if (e.getReturnData() == null) {
                return;
            }
            String actionId = e.getActionId();
            // The writes are made between beginInit and endInit, and the filter panel is refreshed
            // afterwards so the filled fields appear.
            this.getModel().beginInit();
            if ("actionid_set_value_by_dialog".equals(actionId) && e.getReturnData() != null) {
                TagTextFiledData data = new TagTextFiledData(F_DATASCOPE, F_DATASCOPE_V).cast(e.getReturnData());
                data.callBackValue(e.getReturnData());
                data.fillValue(getModel());
            }
            this.getModel().endInit();
            this.getView().updateView("reportfilterap");
        } catch (Exception ex) {
            ViewHelper.showNotification(getView(), "", ex); 
        }
    }
    
    @Override
    public boolean verifyQuery(ReportQueryParam queryParam) {
        try {
            // Only "system" is required; validNull returns null when every listed filter value is
            // filled, otherwise the message to show, and returning false stops the query.
            String valid = validNull(queryParam.getFilter(), "system");
            if (valid == null) {
                return true;
            }
            else {
                this.getView().showTipNotification(valid);
                return false;
            }
        }
        catch (Exception ex) {
            ViewHelper.showNotification(getView(), "", ex);
            return false;
        }
    }

    @Override
    public void hyperLinkClick(HyperLinkClickEvent clickEvent) {

        try {
            String fieldName = clickEvent.getFieldName();

            // 链接字段 打开明细界面
            if (Objects.equals(fieldName, PermRptFieldMultiLang.schema.getCode())
                    || Objects.equals(fieldName, PermRptFieldMultiLang.schema.getCode() + "_name")) {
                BillShowParameter bsp = new BillShowParameter();
                bsp.getOpenStyle().setShowType(ShowType.MainNewTabPage);
                // 设置打开表单编号
                bsp.setFormId("faf_dimmemberperm");
                bsp.setStatus(OperationStatus.VIEW);
                bsp.setPkId(clickEvent.getRowData().getLong("id"));
                this.getView().showForm(bsp);
            }
        } catch (Exception ex) {
            // Failures while opening the form are shown as a tip instead of being thrown.
            ViewHelper.showTip(this.getView(), ex);
        }
    }
    
    /**
     * Quotes the model display name of each property whose filter value is blank, joins them with
     * the enumeration comma and formats them into one message; if "system" is blank the result
     * names that one field. Returns null when none are blank. Each name must also exist as a model
     * property, since getProperty is looked up for its display name.
     */
    private String validNull(FilterInfo filter, final String... propNames) {
        List<String> nullProperty = new ArrayList<>();
        for (String propName : propNames) {
            if (StringUtils.isBlank(filter.getValue(propName))) {
                IDataEntityProperty property = getModel().getProperty(propName);
                nullProperty.add(String.format("“%s”", property.getDisplayName().toString()));
            }
        }
        if (!nullProperty.isEmpty()) {
            String join = String.join("、", nullProperty);
            return String.format(ResManager.loadKDString("请按要求填写%s。", "DimensionMemberPermRptPlugin_1", "macc-faf-formplugin", new Object[0]), join);
        }
        return null;
    }
    
    private void changeDimensionList() {
        Object dimensionlist = getModel().getValue("dimensionlist");
        // The field is hidden first and shown again only for a collection of exactly one
        // dimension, so null, empty or multiple selections all leave it hidden.
        getView().setVisible(Boolean.FALSE, F_DATASCOPE);
        if (dimensionlist instanceof DynamicObjectCollection && ((DynamicObjectCollection)dimensionlist).size() == 1) {
            getView().setVisible(Boolean.TRUE, F_DATASCOPE);
        }
        // Both data-scope fields are cleared on every call, since a scope picked for one dimension
        // does not carry over to another; the filter panel is then refreshed.
        getModel().setValue(F_DATASCOPE, null);
        getModel().setValue(F_DATASCOPE_V, null);
        getView().updateView("reportfilterap");
    }

}
