/*
 * Tree-list plugin for report items, grouped under report item type nodes. It cancels "new" when
 * no usable type node is selected, and cancels "delete" when FAFReportItemValidate reports that
 * other items depend on the selection. When the list is opened from the pa_reportdefinition form,
 * it limits the tree to the type ids passed by that form. In that case it also checks, on the OK
 * button and on hyperlink clicks, that the picked items share one dimension through their types. A
 * confirm dialog covers a dimension that differs from the earlier picks, and answering Yes runs
 * returndata.
 */
package kd.macc.faf.report;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.fastjson.parser.Feature;

import java.util.EventObject;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.ConfirmTypes;
import kd.bos.form.IFormView;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.MessageTypes;
import kd.bos.form.control.Button;
import kd.bos.form.control.TreeView;
import kd.bos.form.control.events.BeforeClickEvent;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.operate.FormOperate;
import kd.bos.list.plugin.AbstractTreeListPlugin;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.macc.faf.report.validate.FAFReportItemValidate;

/**
 *@Description 报表项目列表
 **/
public class FAFReportItemListPlugin extends AbstractTreeListPlugin {

    /**
     * 增加校验项目类型是否为空
     * @param args 事件
     */
    private void beforeNewValidate(BeforeDoOperationEventArgs args) {
        // If the tree control is not found, the check is skipped and the new operation goes ahead.
        TreeView treeview = this.getView().getControl("treeview");
        if (treeview != null) {
            List<Map<String, Object>> selectedNodes = treeview.getTreeState().getSelectedNodes();
            if (selectedNodes.isEmpty()) {
                this.getView().showTipNotification(ResManager.loadKDString("请选择报表项目类型。", "FAFReportItemListPlugin_0", "macc-faf-formplugin", new Object[0]));
                args.setCancel(true);
            } else {
                // Only the first selected node is checked.
                Map<String, Object> objectMap = selectedNodes.get(0);
                // A null node map, or the node with this fixed id, is rejected in the same way as
                // having no selection.
                if (objectMap == null || "8609760E-EF83-4775-A9FF-CCDEC7C0B689".equals(objectMap.get("id"))) {
                    this.getView().showTipNotification(ResManager.loadKDString("请选择报表项目类型。", "FAFReportItemListPlugin_0", "macc-faf-formplugin", new Object[0]));
                    args.setCancel(true);
                }
            }
        }
    }

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        // Registering btnok makes its clicks go through beforeClick, where the dimension check
        // runs.
        this.addClickListeners("btnok");
    }


    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        FormOperate operateInfo = (FormOperate)args.getSource();
        String keyName = operateInfo.getOperateKey();
        // Only new and delete are checked here, and every other operation passes through
        // unchanged.
        if(keyName.equals("new")){
            beforeNewValidate(args);
        }else if(keyName.equals("delete")) {
            beforeDeleteValidate(args);
        }
    }

    private void beforeDeleteValidate(BeforeDoOperationEventArgs args) {
        ListSelectedRowCollection listSelectedData = args.getListSelectedData();
        Set<Long> ids = new HashSet<>(listSelectedData.size());
        Set<String> numbers = new HashSet<>(listSelectedData.size());
        for (ListSelectedRow listSelectedDatum : listSelectedData) {
            // The cast assumes the list's primary keys are Long values.
            ids.add((Long) listSelectedDatum.getPrimaryKeyValue());
            numbers.add(listSelectedDatum.getNumber());
        }
        Set<String> dependNames = FAFReportItemValidate.checkBeDepend(ids, numbers);
        if(!dependNames.isEmpty()) {
            // Each dependent name is quoted and the names are joined with commas, so A and B
            // become "A","B".
            String join = dependNames.stream().map(p -> "\"" + p + "\"").collect(Collectors.joining(","));
            // Long results go to a message box with the names in its detail text, and short ones
            // to an inline tip. For example, three names of ten characters give 3×12+2 = 38
            // characters, which fits the tip.
            if(dependNames.size() > 5 || join.length() > 80) {
                String message = ResManager.loadKDString("已被以下报表项目所引用，不允许删除。", "FAFReportItemListPlugin_1", "macc-faf-formplugin", new Object[0]);
                this.getView().showMessage(message, join, MessageTypes.Default);
            } else {
                String message = String.format(ResManager.loadKDString("已被报表项目%s所引用，不允许删除。", "FAFReportItemListPlugin_2", "macc-faf-formplugin", new Object[0]), join);
                this.getView().showTipNotification(message);
            }
            // Any dependency at all cancels the whole delete, including the rows that are not
            // referenced.
            args.setCancel(true);
        }
    }


    @Override
    public void initializeTree(EventObject e) {
        super.initializeTree(e);

        /**
         * 从报表选择报表项目时，只可以选择报表项目类型关联维度表中包含的维度
         */

        IFormView parentView = this.getView().getParentView();
        // The tree is filtered only when the parent is the report definition form, and the
        // parameter is used only when it is non-empty.
        if(parentView != null && "pa_reportdefinition".equals(parentView.getEntityId())) {
            String reportItemTypeIdSetJson = (String) this.getView().getFormShowParameter().getCustomParam("reportItemTypeIdSet");
            if (reportItemTypeIdSetJson != null && !reportItemTypeIdSetJson.isEmpty()) {
                // The parameter is a JSON array of type ids, and the added tree filter keeps only
                // those type nodes.
                Set<Long> reportItemTypeIdSet = JSON.parseObject(reportItemTypeIdSetJson, new TypeReference<Set<Long>>() {}, new Feature[0]);
                this.getTreeModel().getTreeFilter().add(new QFilter("id", "in", reportItemTypeIdSet));
            }
        }

    }



    @Override
    public void beforeClick(BeforeClickEvent evt) {
        super.beforeClick(evt);
        Button source = (Button) evt.getSource();
        String key = source.getKey();
        if("btnok".equals(key)) {
            // The hyperlink argument is null here, so only the click event can be cancelled.
            checkBeforeAddReportItem(evt, null);
        }
    }

    @Override
    public void billListHyperLinkClick(HyperLinkClickArgs args) {
        super.billListHyperLinkClick(args);
        checkBeforeAddReportItem(null, args);
    }

    /**
     * 弹出添加报表项目前校验
     * 1.同一张报表全部报表项目，仅关联同一维度。
     * @param beforeClickEvent 按钮点击事件，可为空
     * @param hyperLinkClickArgs 列表超链接点击事件，可为空
     */
    private void checkBeforeAddReportItem(BeforeClickEvent beforeClickEvent, HyperLinkClickArgs hyperLinkClickArgs) {
        //添加时
        IFormView view = this.getView();
        IFormView parentView = view.getParentView();

        // Outside the report definition form, no dimension check takes place.
        if(parentView != null && "pa_reportdefinition".equals(parentView.getEntityId())) {
            ListSelectedRowCollection selectedRows = this.getSelectedRows();
            if(selectedRows != null) {
                Set<Long> idSet = new HashSet<>(selectedRows.size());
                // Going through String lets both Integer and Long primary keys become Long.
                selectedRows.forEach(p -> idSet.add(Long.valueOf(String.valueOf(p.getPrimaryKeyValue()))));
                QFilter filter = new QFilter("id", "in", idSet);
                DynamicObjectCollection reportItemArr =
                        QueryServiceHelper.query("pa_reportitem", "id,number,name,group", filter.toArray());
                if(reportItemArr != null) {
                    Set<Long> reportTypeSet = new HashSet<>(reportItemArr.size());
                    for(DynamicObject reportItemObj : reportItemArr ) {
                        // Each item's group field holds its report item type id, and duplicate ids
                        // collapse in the set.
                        reportTypeSet.add((Long) reportItemObj.get("group"));
                    }
                    Set<Long> relationDimensionIdSet = new HashSet<>(1);
                    QFilter reportTypeFilter = new QFilter("id", "in", reportTypeSet);
                    // Each type row adds its dimension id, so items whose types share one
                    // dimension give a single-element set.
                    DataSet dataSet = QueryServiceHelper.queryDataSet("faf.report",
                            "pa_reportitemtype",
                            "id,number,dimension.id",
                            reportTypeFilter.toArray(), null);
                    try {
                        for (Row row : dataSet) {
                            relationDimensionIdSet.add(row.getLong("dimension.id"));
                        }
                    } finally {
                        if(dataSet != null ) {
                            dataSet.close();
                        }
                    }

                    // For example, items whose types link to dimensions 10 and 20 give a set of
                    // size 2, so the action is cancelled and the existing-dimension check is
                    // skipped.
                    if(relationDimensionIdSet.size() > 1) {//同时选多个维度的报表项目
                        view.showTipNotification(ResManager.loadKDString(
                            "报表项目存在多个关联维度，请重新选择报表项目。", "FAFReportItemListPlugin_3", "macc-faf-formplugin", new Object[0]));
                        if(beforeClickEvent != null) {
                            beforeClickEvent.setCancel(true);
                        } else if(hyperLinkClickArgs != null) {
                            hyperLinkClickArgs.setCancel(true);
                        }
                        return;
                    }

                    // The opener passes the dimension of the items picked earlier. A confirm
                    // appears only when that value exists and differs, for example 10 against the
                    // set {20}.
                    Long existReportItemDimensionId = (Long)view.getFormShowParameter().getCustomParam("existReportItemDimensionId");
                    if(existReportItemDimensionId != null && !relationDimensionIdSet.isEmpty() && !relationDimensionIdSet.contains(existReportItemDimensionId)) {//已经有选过报表项目，而且关联的维度不同
                        view.showConfirm(ResManager.loadKDString(
                            "当前所选报表项目与已选报表项目关联的维度不同，是否清空已选报表项目？",
                            "FAFReportItemListPlugin_4", "macc-faf-formplugin", new Object[0]),
                            MessageBoxOptions.YesNo,
                            ConfirmTypes.Default, new ConfirmCallBackListener("confirmClearOldReportItem", this));

                        // The action is cancelled while the confirm is open, and answering Yes in
                        // confirmCallBack starts returndata again.
                        if(beforeClickEvent != null) {
                            beforeClickEvent.setCancel(true);
                        } else if(hyperLinkClickArgs != null) {
                            hyperLinkClickArgs.setCancel(true);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void confirmCallBack(MessageBoxClosedEvent messageBoxClosedEvent) {
        super.confirmCallBack(messageBoxClosedEvent);
        String actionId = messageBoxClosedEvent.getCallBackId();
        MessageBoxResult messageBoxResult = messageBoxClosedEvent.getResult();
        // Only Yes on this callback id triggers returndata, and No leaves the action cancelled so
        // nothing is returned.
        if("confirmClearOldReportItem".equals(actionId) && MessageBoxResult.Yes == messageBoxResult ) {//确认清空后
            this.getView().invokeOperation("returndata");
        }
    }
}
