/*
 * Drives a task list page with a cascading filter panel and two guarded batch operations. When the
 * filter container opens, it fills the analysis system combo, then the analysis model combo under
 * the chosen system, then the period combo under the chosen model, seeding defaults from the
 * form's custom parameters and parent form. Search clicks and lookup (F7) events keep that chain
 * consistent by clearing or narrowing downstream fields. The mark_failed operation checks task
 * statuses through the TaskManagementService and asks for confirmation; the confirmation callback
 * then calls manualFail with the ids carried in the dialog. The terminate operation is checked
 * before it runs, and afterwards each pending subtask's job is cancelled through an AlgoX job
 * session and the results are saved. Opening the list requires a passing license check.
 */
package kd.macc.faf.management;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import kd.bos.algox.AlgoX;
import kd.bos.algox.JobSession;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.ArrayUtils;
import kd.bos.dataentity.utils.ObjectUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.filter.CompareTypeEnum;
import kd.bos.entity.filter.ControlFilters;
import kd.bos.exception.KDBizException;
import kd.bos.filter.CommonFilterColumn;
import kd.bos.filter.FilterColumn;
import kd.bos.filter.SchemeFilterColumn;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.ConfirmTypes;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.ShowFormHelper;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.FilterContainerInitArgs;
import kd.bos.form.events.FilterContainerSearchClickArgs;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.form.field.ComboItem;
import kd.bos.form.field.events.BeforeFilterF7SelectEvent;
import kd.bos.form.operate.FormOperate;
import kd.bos.license.api.LicenseCheckResult;
import kd.bos.list.IListView;
import kd.bos.list.ListShowParameter;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.mvc.list.ListView;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.service.GenericServiceResult;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.macc.faf.management.bo.param.request.QueryTaskParam;
import kd.macc.faf.management.enums.TaskOptTypeEnum;
import kd.macc.faf.management.enums.TaskStatusEnum;
import kd.macc.faf.management.factory.TaskParamFactory;
import kd.macc.faf.util.FilterColumnUtil;
import kd.macc.faf.util.LicenseUtil;

/**
 * Filter handlers wrap any exception in a KDBizException carrying the cause's message, so failures
 * reach the user as business errors.
 */
public class FAFTaskManagementListPlugin extends AbstractListPlugin {
    @Override
    public void filterContainerSearchClick(FilterContainerSearchClickArgs args) {
        // Removes dependent selections when an upstream common filter changes, so a model or
        // period picked under an earlier system or model is not kept.
        try {
            Map<String, List<Object>> currentCommonFilter = args.getCurrentCommonFilter();
            // An empty map means no common filter value changed, so the filter values are left as
            // they are.
            if (CollectionUtils.isEmpty(currentCommonFilter)) {
                return;
            }

            // Only the first FieldName entry is read. Example: changing the system yields
            // "anamodel.analysis_system.id", which removes both the anamodel.id and period.id
            // entries from customfilter; changing the model removes only period.id.
            String currentFieldName = currentCommonFilter.get("FieldName").get(0).toString();
            //若选择了分析体系，则清空条件面板上所选的分析模型和期间
            if ("anamodel.analysis_system.id".equals(currentFieldName)) {
                ((List) args.getFilterValues().get("customfilter"))
                        .removeIf(t -> ((List) ((Map) t).get("FieldName")).get(0).equals("anamodel.id"));
                ((List) args.getFilterValues().get("customfilter"))
                        .removeIf(t -> ((List) ((Map) t).get("FieldName")).get(0).equals("period.id"));
            }
            //若选择了分析模型，则清空条件面板上所选的期间
            else if ("anamodel.id".equals(currentFieldName)) {
                ((List) args.getFilterValues().get("customfilter"))
                        .removeIf(t -> ((List) ((Map) t).get("FieldName")).get(0).equals("period.id"));
            }
        } catch (Exception e) {
            // Any failure, including a cast failure from an unexpected filter value shape, is
            // rethrown with the cause's message when there is one, else the exception's own.
            String message = e.getCause() != null ? e.getCause().getMessage() : e.getMessage();
            throw new KDBizException(message);
        }
    }

    @Override
    public void filterContainerInit(FilterContainerInitArgs args) {
        // Order matters here: system first, then models under the resolved system, then the org
        // default, then periods under the resolved model, then createtime defaults. Each step
        // feeds the next.
        try {
            //过滤框过滤字段的条件项中隐藏等于、不等于条件
            FilterColumnUtil.hideCompareType(args.getSchemeFilterColumns(),
                    Arrays.asList("anamodel.analysis_system.number", "anamodel.number"),
                    FilterColumnUtil::excludeEqualCompareType);

            // The control filters hold values already chosen on the panel; the cast assumes this
            // plugin sits on a ListView.
            ControlFilters controlFilters = ((ListView) this.getView()).getControlFilters();
            Map<String, Object> formShowCustomParams = this.getView().getFormShowParameter().getCustomParams();

            // 1.1 分析体系下拉
            // 与分析体系直接关联的分析模型、期间不设置默认值
            String defaultSystemId = initAnalysisSystemFilter(args, formShowCustomParams);
            // With no enabled system, or no system column, the method returns here, so the model,
            // org, period and createtime defaults are all skipped.
            if (StringUtils.isBlank(defaultSystemId)) {
                return;
            }

            //1.2 分析模型下拉
            // 条件面板上先查找当前选择分析系统，如果没有查找默认
            Long currentSystemId = null;
            // A system already chosen on the panel wins over the computed default; only its first
            // value is used.
            if (controlFilters != null) {
                List<Object> systemFilterValues = controlFilters.getFilter("anamodel.analysis_system.id");
                if (!CollectionUtils.isEmpty(systemFilterValues)) {
                    currentSystemId = Long.parseLong(systemFilterValues.get(0).toString());
                }
            }
            if (currentSystemId == null) {
                currentSystemId = Long.parseLong(defaultSystemId);
            }

            // Null when the model column is absent or the system has no enabled model whose first
            // required dimension is a period.
            String defaultModelId = initAnalysisModelFilter(args, formShowCustomParams, currentSystemId);

            //1.3 组织自定义过滤
            FilterColumn orgColumn = args.getFilterColumn("org.number");
            // The org default goes to the first combo item of the org column itself, and only when
            // the caller did not pass analysis_model.
            if (orgColumn != null) {
                List<ComboItem> orgComboItems = null;
                if (orgColumn instanceof SchemeFilterColumn) {
                    orgComboItems = ((SchemeFilterColumn) orgColumn).getComboItems();
                } else if (orgColumn instanceof CommonFilterColumn) {
                    orgComboItems = ((CommonFilterColumn) orgColumn).getComboItems();
                }
                // 只有未指定分析模型的情况下，才设置组织字段默认值
                Object specifyAnalysisModelId = formShowCustomParams.get("analysis_model");
                if (specifyAnalysisModelId == null && orgComboItems != null) {
                    orgColumn.setDefaultValue(orgComboItems.get(0).getValue());
                }
            }

            // 3. 期间自定义过滤
            // 条件面板上先查找当前选择分析模型，如果没有查找默认
            Long modelId = null;
            // A model chosen on the panel is kept only if it is still among the valid models of
            // the current system. Example: panel model 100 while the system's valid ids are 200
            // and 300 falls back to the default model.
            if (controlFilters != null) {
                List<Object> modelFilterValues = controlFilters.getFilter("anamodel.id");
                if (!CollectionUtils.isEmpty(modelFilterValues)) {
                    QFilter systemFilter = new QFilter("analysis_system.id", QCP.equals, currentSystemId);
                    List<Object> primaryKeys = QueryServiceHelper.queryPrimaryKeys("pa_analysismodel",
                            new QFilter[] {getModelIdFilter(systemFilter)}, null, -1);
                    Long panelModelId = Long.parseLong(modelFilterValues.get(0).toString());
                    if (primaryKeys.contains(panelModelId)) {
                        modelId = panelModelId;
                    }
                }
            }
            if (modelId == null && defaultModelId != null) {
                modelId = Long.parseLong(defaultModelId);
            }
            // A null modelId leaves the period column unchanged.
            initAnalysisPeriodFilter(args, modelId);

            // 4. 指定了分析模型时，创建时间默认今天
            Object specifyAnalysisModelId = formShowCustomParams.get("analysis_model");
            // A form opened for a specific model narrows the create time filter to today by
            // default.
            if (specifyAnalysisModelId != null) {
                FilterColumn createTimeColumn = args.getFilterColumn("createtime");
                if (createTimeColumn != null) {
                    createTimeColumn.setDefaultValue(CompareTypeEnum.TODAY.getId());
                }
            }

            // 5. 从分析过程记录列表进入，创建时间设置默认最近三个月
            if ("pa_nodelog".equals(getView().getFormShowParameter().getParentFormId())) {
                FilterColumn createTimeColumn = args.getFilterColumn("createtime");
                if (createTimeColumn != null) {
                    createTimeColumn.setDefaultValue(CompareTypeEnum.LASTTHREEMONTH.getId());
                }
            }
        } catch (Exception e) {
            String message = e.getCause() != null ? e.getCause().getMessage() : e.getMessage();
            throw new KDBizException(message);
        }
    }

    /**
     * Loads the model from cache, takes its periodtype, and offers up to 20 bd_period rows of that
     * type, ordered by number ascending, as the period combo. When opened from pa_nodelog, it also
     * applies the passed period as the default.
     */
    private void initAnalysisPeriodFilter(FilterContainerInitArgs args, Long modelId) {
        //根据期间类型过滤期间
        FilterColumn periodColumn = args.getFilterColumn("period.number");
        if (modelId != null && periodColumn != null) {
            DynamicObject currentModel = BusinessDataServiceHelper.loadSingleFromCache(modelId, "pa_analysismodel");
            DynamicObject periodType = currentModel.getDynamicObject("periodtype");
            if (periodType != null) {
                // Stays empty when no period matches, so the column still gets an empty combo
                // list.
                List<ComboItem> periodComboItems = new ArrayList<>(1);
                QFilter periodTypeFilter = new QFilter("periodtype", QCP.equals, periodType.getLong("id"));
                DynamicObjectCollection periodDys = QueryServiceHelper.query("bd_period", "id,name",
                        new QFilter[] {periodTypeFilter}, "number asc", 20);
                if (!CollectionUtils.isEmpty(periodDys)) {
                    periodComboItems = periodDys.stream().map(period -> {
                        ComboItem item = new ComboItem();
                        item.setCaption(new LocaleString(period.getString("name")));
                        item.setValue(String.valueOf(period.getLong("id")));
                        item.setItemVisible(true);
                        return item;
                    }).collect(Collectors.toList());
                }
                setComboItems(periodColumn, periodComboItems);
            }

            // 从分析过程记录进入，设置期间默认值
            Map<String, Object> formShowCustomParams = this.getView().getFormShowParameter().getCustomParams();
            // This default is applied even when the model has no period type, because it sits
            // outside the periodType check.
            if ("pa_nodelog".equals(getView().getFormShowParameter().getParentFormId())) {
                Object period = formShowCustomParams.get("period");
                if (period != null) {
                    periodColumn.setDefaultValue(period.toString());
                }
            }
        }
    }

    /**
     * Queries the enabled systems and turns them into combo items. The default is the passed
     * analysis_system when it is among the enabled ones, otherwise the first enabled system.
     * Returns null when the column is absent or no system is enabled.
     */
    private String initAnalysisSystemFilter(FilterContainerInitArgs args,
        Map<String, Object> formShowCustomParams) {
        //根据启用状态过滤分析体系
        QFilter enableFilter = new QFilter("enable", QCP.equals, "1");
        DynamicObjectCollection anaSystemDys =
            QueryServiceHelper.query("pa_anasystemsetting", "id,name", new QFilter[] {enableFilter});
        String defaultSystemId = null;
        FilterColumn systemColumn = args.getFilterColumn("anamodel.analysis_system.number");
        if (systemColumn != null) {
            List<ComboItem> systemComboItems = new ArrayList<>(1);
            if (!CollectionUtils.isEmpty(anaSystemDys)) {
                systemComboItems = anaSystemDys.stream().map(system -> {
                    ComboItem item = new ComboItem();
                    item.setCaption(new LocaleString(system.getString("name")));
                    item.setValue(String.valueOf(system.getLong("id")));
                    item.setItemVisible(true);
                    return item;
                }).collect(Collectors.toList());
            }

            // The custom parameter must be a Long; any other type fails the cast, and
            // filterContainerInit rewraps that failure.
            Long specifyAnaSystemId = (Long)formShowCustomParams.get("analysis_system");
            // Example: param 5 with enabled ids 3 and 5 gives default "5"; param 9 falls back to
            // the first item, "3".
            if (specifyAnaSystemId != null && anaSystemDys.stream().anyMatch(dy -> specifyAnaSystemId == dy.getLong("id"))) {
                defaultSystemId = String.valueOf(specifyAnaSystemId);
            } else {
                if (!CollectionUtils.isEmpty(systemComboItems)) {
                    defaultSystemId = systemComboItems.get(0).getValue();
                }
            }

            // The default is set before the items and may be null.
            systemColumn.setDefaultValue(defaultSystemId);
            setComboItems(systemColumn, systemComboItems);
        }
        return defaultSystemId;
    }

    /**
     * Same pattern as the system combo, but the candidates are only the models that
     * getModelIdFilter accepts for the given system. The default is the passed analysis_model if
     * it is among them, otherwise the first candidate.
     */
    private String initAnalysisModelFilter(FilterContainerInitArgs args, Map<String, Object> formShowCustomParams,
            Long anaSystemId) {
        String defaultModelId = null;
        // A null system skips the query and the column setup and returns null.
        if (anaSystemId != null) {
            QFilter systemFilter = new QFilter("analysis_system.id", QCP.equals, anaSystemId);
            DynamicObjectCollection anaModelDys = QueryServiceHelper.query("pa_analysismodel", "id,name",
                    new QFilter[] {getModelIdFilter(systemFilter)});
            FilterColumn modelColumn = args.getFilterColumn("anamodel.number");
            if (modelColumn != null) {
                List<ComboItem> modelComboItems = new ArrayList<>(1);
                if (!CollectionUtils.isEmpty(anaModelDys)) {
                    modelComboItems = anaModelDys.stream().map(model -> {
                        ComboItem item = new ComboItem();
                        item.setCaption(new LocaleString(model.getString("name")));
                        item.setValue(String.valueOf(model.getLong("id")));
                        item.setItemVisible(true);
                        return item;
                    }).collect(Collectors.toList());
                }

                Long specifyAnalysisModelId = (Long) formShowCustomParams.get("analysis_model");
                if (specifyAnalysisModelId != null
                        && anaModelDys.stream().anyMatch(dy -> specifyAnalysisModelId == dy.getLong("id"))) {
                    defaultModelId = String.valueOf(specifyAnalysisModelId);
                } else if (!CollectionUtils.isEmpty(modelComboItems)) {
                    defaultModelId = modelComboItems.get(0).getValue();
                }

                modelColumn.setDefaultValue(defaultModelId);
                setComboItems(modelColumn, modelComboItems);
            }
        }
        return defaultModelId;
    }

    /**
     * Only scheme and common filter columns take combo items; any other column type is left
     * untouched.
     */
    private void setComboItems(FilterColumn filterColumn, List<ComboItem> comboItemList) {
        if (filterColumn instanceof SchemeFilterColumn) {
            ((SchemeFilterColumn) filterColumn).setComboItems(comboItemList);
        } else if (filterColumn instanceof CommonFilterColumn) {
            ((CommonFilterColumn) filterColumn).setComboItems(comboItemList);
        }
    }

    @Override
    public void filterContainerBeforeF7Select(BeforeFilterF7SelectEvent args) {
        // Narrows lookup queries by the upstream selection. Id-based fields narrow only when an
        // upstream value exists, while number-based fields block the lookup until one is chosen.
        super.filterContainerBeforeF7Select(args);
        try {
            String fieldName = args.getFieldName();
            //分析模型，需按照分析体系过滤
            if ("anamodel.id".equals(fieldName)) {
                // With no system chosen, no filter is added and the lookup lists all models.
                List<Object> anaSystemIds =
                        ((IListView) getView()).getControlFilters().getFilter("anamodel.analysis_system.id");
                if (!CollectionUtils.isEmpty(anaSystemIds)) {
                    QFilter systemIdFilter = new QFilter("analysis_system.id", QCP.equals,
                            Long.parseLong(anaSystemIds.get(0).toString()));
                    args.getQfilters().add(getModelIdFilter(systemIdFilter));
                }
            }
            //期间，需按照分析模型过滤
            else if ("period.id".equals(fieldName)) {
                List<Object> anaModelIds =
                        ((IListView) getView()).getControlFilters().getFilter("anamodel.id");
                if (!CollectionUtils.isEmpty(anaModelIds)) {
                    // Periods are restricted to the period type of the model chosen on the panel,
                    // loaded from cache by its id.
                    DynamicObject currentModel =
                            BusinessDataServiceHelper.loadSingleFromCache(Long.parseLong(anaModelIds.get(0).toString()),
                                    "pa_analysismodel");
                    QFilter periodTypeFilter =
                            new QFilter("periodtype", QCP.equals, currentModel.getDynamicObject("periodtype").getLong("id"));
                    args.getQfilters().add(periodTypeFilter);
                }
            }
            //分析模型编码，需按照分析体系编码过滤
            else if ("anamodel.number".equals(fieldName)) {
                // Blank entries are dropped first; if none remain, a tip is shown and the lookup
                // is cancelled.
                List<Object> anaSystemNumber =
                        ((IListView) getView()).getControlFilters().getFilter("anamodel.analysis_system.number");
                if (!CollectionUtils.isEmpty(anaSystemNumber)) {
                    anaSystemNumber = anaSystemNumber.stream().filter(number -> !ObjectUtils.isEmpty(number))
                            .collect(Collectors.toList());
                }
                if (CollectionUtils.isEmpty(anaSystemNumber)) {
                    this.getView().showTipNotification(ResManager.loadKDString("请先选择对应的分析体系。",
                        "FAFTaskManagementListPlugin_1",
                        "macc-faf-formplugin", new Object[0]));
                    args.setCancel(true);
                    return;
                }

                // Model numbers are offered only for the first chosen system number and pass the
                // same period-dimension rule as the combos.
                QFilter systemNumberFilter = new QFilter("analysis_system.number", QCP.equals, anaSystemNumber.get(0));
                args.getQfilters().add(getModelIdFilter(systemNumberFilter));
            }
            //期间编码，需按照分析模型编码过滤
            else if ("period.number".equals(fieldName)) {
                List<Object> anaModelNumber =
                        ((IListView) getView()).getControlFilters().getFilter("anamodel.number");
                // Two guards: no model value at all, or only blank values after filtering; both
                // show the same tip and cancel.
                if (CollectionUtils.isEmpty(anaModelNumber)) {
                    this.getView().showTipNotification(ResManager.loadKDString("请先选择对应的分析模型。",
                        "FAFTaskManagementListPlugin_2",
                        "macc-faf-formplugin", new Object[0]));
                    args.setCancel(true);
                    return;
                }

                anaModelNumber = anaModelNumber.stream().filter(number -> !ObjectUtils.isEmpty(number))
                        .collect(Collectors.toList());
                if (CollectionUtils.isEmpty(anaModelNumber)) {
                    this.getView().showTipNotification(ResManager.loadKDString("请先选择对应的分析模型。",
                        "FAFTaskManagementListPlugin_2",
                        "macc-faf-formplugin", new Object[0]));
                    args.setCancel(true);
                    return;
                }

                // The model is located by system number and model number together, and its period
                // type then limits the period lookup.
                List<Object> anaSystemNumber =
                        ((IListView) getView()).getControlFilters().getFilter("anamodel.analysis_system.number");
                if (!CollectionUtils.isEmpty(anaSystemNumber)) {
                    anaSystemNumber = anaSystemNumber.stream().filter(number -> !ObjectUtils.isEmpty(number))
                            .collect(Collectors.toList());
                }
                if (CollectionUtils.isEmpty(anaSystemNumber)) {
                    this.getView().showTipNotification(ResManager.loadKDString("请先选择对应的分析体系。",
                        "FAFTaskManagementListPlugin_1",
                        "macc-faf-formplugin", new Object[0]));
                    args.setCancel(true);
                    return;
                }
                QFilter systemNumberFilter = new QFilter("analysis_system.number", QCP.equals, anaSystemNumber.get(0));
                QFilter modelNumberFilter = new QFilter("number", QCP.equals, anaModelNumber.get(0));
                DynamicObject currentModel = BusinessDataServiceHelper.loadSingleFromCache("pa_analysismodel",
                        "periodtype", new QFilter[] {systemNumberFilter, modelNumberFilter});
                if (currentModel == null) {
                    this.getView().showTipNotification(ResManager.loadKDString("请先选择对应的分析模型。",
                        "FAFTaskManagementListPlugin_2",
                        "macc-faf-formplugin", new Object[0]));
                    args.setCancel(true);
                    return;
                }
                args.getQfilters().add(new QFilter("periodtype", QCP.equals,
                        currentModel.getDynamicObject("periodtype").getLong("id")));
            }
        } catch (Exception e) {
            String message = e.getCause() != null ? e.getCause().getMessage() : e.getMessage();
            throw new KDBizException(message);
        }
    }

    /**
     * 仅保留首个必录维度为期间维度的已启用分析模型
     * @param systemNumberFilter 分析体系过滤条件
     * @return 分析模型id过滤条件
     */
    private QFilter getModelIdFilter(QFilter systemNumberFilter) {
        // 已启用过滤
        QFilter enableFilter = new QFilter("enable", QCP.equals, "1");
        // Scans each enabled model matching the given filter. Only the first dimension entry with
        // necessity_dim "1" decides: the model is kept when that dimension's source number is
        // bd_period, and the break stops the scan either way. Example: entries [optional org,
        // required period, required account] keep the model; [required account, required period]
        // drop it.
        List<Object> validModelIds = new ArrayList<>(2);
        Map<Object, DynamicObject> modelDys = BusinessDataServiceHelper.loadFromCache("pa_analysismodel",
                new QFilter[] { systemNumberFilter, enableFilter });
        for (Map.Entry<Object, DynamicObject> entry : modelDys.entrySet()) {
            DynamicObject model = entry.getValue();
            DynamicObjectCollection dimensionEntry = model.getDynamicObjectCollection("dimension_entry");
            for (DynamicObject dimEntry : dimensionEntry) {
                if ("1".equals(dimEntry.getString("necessity_dim"))) {
                    DynamicObject dimensionSource = dimEntry.getDynamicObject("dimension")
                            .getDynamicObject("dimensionsource");
                    if (dimensionSource != null && "bd_period".equals(dimensionSource.getString("number"))) {
                        validModelIds.add(entry.getKey());
                    }
                    break;
                }
            }
        }
        // The result is an id IN filter over the collected model keys, used by both the combo
        // queries and the lookups.
        return new QFilter("id", QCP.in, validModelIds);
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        // 标记失败
        String operateKey = ((FormOperate) args.getSource()).getOperateKey();
        if ("mark_failed".equals(operateKey)) {
            List<Long> taskIds = ((ListView) this.getView()).getSelectedRows().stream()
                    .map(row -> (Long) row.getPrimaryKeyValue()).collect(Collectors.toList());
            QueryTaskParam queryTaskParam = (QueryTaskParam) TaskParamFactory.get(TaskOptTypeEnum.QUERY, null);
            queryTaskParam.setTaskIds(taskIds);
            // queryTask receives the query parameter serialized as a JSON string, and the data is
            // read back as a DynamicObject array.
            GenericServiceResult<DynamicObject[]> result =
                    (GenericServiceResult) DispatchServiceHelper.invokeBizService("macc", "faf",
                            "TaskManagementService", "queryTask", new Object[] {SerializationUtils.toJsonString(queryTaskParam)});

            Boolean success = result.getSuccess();
            if (success) {
                DynamicObject[] tasks = result.getData();
                for (DynamicObject task : tasks) {
                    TaskStatusEnum execStatus = TaskStatusEnum.getEnumByCode(task.getString("execstatus"));
                    if (TaskStatusEnum.TODO != execStatus && TaskStatusEnum.PROCESSING != execStatus) {
                        this.getView().showTipNotification(
                            ResManager.loadKDString("只能将执行状态为【待执行】和【执行中】的任务标记为执行失败。",
                            "FAFTaskManagementListPlugin_0",
                            "macc-faf-formplugin", new Object[0]));
                        args.setCancel(true);
                        return;
                    }
                }

                // The confirm dialog carries the task ids joined by commas as its custom value,
                // which confirmCallBack splits back into ids. Example: tasks 11 and 12 give
                // "11,12" and a count of 2 in the message.
                if (ArrayUtils.isNotEmpty(tasks)) {
                    this.getView().showConfirm(String.format(
                        ResManager.loadKDString("系统将选中的%s条任务的状态标记为执行失败，但并不会影响任务的正常执行，后续执行新的任务有可能会导致分析模型的数据与预期不符合，请确认是否继续？",
                        "FAFTaskManagementListPlugin_3",
                        "macc-faf-formplugin", new Object[0]), tasks.length), null, MessageBoxOptions.YesNo, ConfirmTypes.Default,
                            new ConfirmCallBackListener("mark_failed", this), null,
                            Stream.of(tasks).map(task -> task.getString("id")).collect(Collectors.joining(",")));
                }
            } else {
                // When the query fails, the service's message is shown as a tip.
                this.getView().showTipNotification(result.getMessage());
            }
        } else if ("terminate".equals(operateKey)) {
            // 批量终止任务执行
            List<Long> taskIds = ((ListView) this.getView()).getSelectedRows().stream()
                    .map(row -> (Long) row.getPrimaryKeyValue()).collect(Collectors.toList());
            Map<Object, DynamicObject> dynamicMap = BusinessDataServiceHelper.loadFromCache("faf_taskmanagement",
                    new QFilter[] { new QFilter("id", QCP.in, taskIds).and("execstatus", QCP.not_in,
                            new String[] { TaskStatusEnum.TODO.getCode(), TaskStatusEnum.PROCESSING.getCode() }) });
            if (dynamicMap != null && !dynamicMap.isEmpty()) {
                this.getView().showTipNotification(ResManager.loadKDString("所选的任务中存在不是待执行/执行中状态的任务，请重新选择。",
                    "FAFTaskManagementListPlugin_4",
                    "macc-faf-formplugin", new Object[0]));
                args.setCancel(true);
            }
            // These option variables are set on the operation for terminate: a batch size of 1 and
            // bos_bigdata_aysn set to "1".
            FormOperate operate = (FormOperate) args.getSource();
            operate.getOption().setVariableValue("batchop_batchsize", "1");
            operate.getOption().setVariableValue("bos_bigdata_aysn", "1");
        }
    }

    @Override
    public void confirmCallBack(MessageBoxClosedEvent messageBoxClosedEvent) {
        super.confirmCallBack(messageBoxClosedEvent);
        String callBackId = messageBoxClosedEvent.getCallBackId();
        MessageBoxResult result = messageBoxClosedEvent.getResult();
        String customValue = messageBoxClosedEvent.getCustomVaule();

        // Acts only on the mark_failed callback answered with Yes; the ids come from the custom
        // value set in beforeDoOperation.
        if ("mark_failed".equals(callBackId) && MessageBoxResult.Yes.equals(result)) {
            List<Long> taskIds = Stream.of(customValue.split(",")).map(Long::parseLong).collect(Collectors.toList());
            // manualFail receives the Long id list directly, not JSON, and the list is then
            // refreshed to show the new statuses.
            DispatchServiceHelper.invokeBizService("macc", "faf", "TaskManagementService", "manualFail",
                    new Object[] { taskIds });
            this.getView().invokeOperation("refresh");
        }
    }

    @Override
    public void preOpenForm(PreOpenFormEventArgs e) {
        String bizAppId = ShowFormHelper.getBizAppId(e.getFormShowParameter());
        String formId = ((ListShowParameter) e.getFormShowParameter()).getBillFormId();
        // The check uses the list's business app and bill form id.
        LicenseCheckResult checkResult = LicenseUtil.Check(bizAppId, formId);
        boolean hasLicense = checkResult.getHasLicense();

        // The form is cancelled whenever the license is missing; the message and the replacement
        // form parameter are set either way.
        e.setCancel(!hasLicense);
        e.setCancelMessage(checkResult.getMsg());
        e.setCancelFormShowParameter(checkResult.getCancelFormShowParameter());
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs args) {
        super.afterDoOperation(args);
        if ("terminate".equals(args.getOperateKey())) {
            // Becomes false if any subtask cancel fails for a reason other than a missing job;
            // this choice drives the final success or error notification.
            boolean success = true;

            // 查询任务数据
            List<Long> taskIds = ((ListView) this.getView()).getSelectedRows().stream()
                    .map(row -> (Long) row.getPrimaryKeyValue()).collect(Collectors.toList());
            // Reloads the selected tasks with their entryentity subtasks so subtask status and
            // comment can be written back.
            Map<Object, DynamicObject> taskObjMap = BusinessDataServiceHelper.loadFromCache("faf_taskmanagement",
                    new QFilter[] { new QFilter("id", QCP.in, taskIds) });

            String userName = RequestContext.get().getUserName();

            // 通过作业会话终止待执行/执行中子任务对应的作业
            JobSession jobSession = AlgoX.createSession("kd.macc.faf.management.FAFTaskManagementListPlugin",
                    "FAFTaskManagementListPlugin_cancel");
            for (DynamicObject obj : taskObjMap.values()) {
                // Stays true unless one of this task's subtask cancels fails; a task with no
                // pending subtasks is still marked cancelled.
                boolean terminate = true;
                DynamicObjectCollection entryEntity = obj.getDynamicObjectCollection("entryentity");
                for (DynamicObject subTask : entryEntity) {
                    String subTaskStatus = subTask.getString("subtaskstatus");
                    if (!(TaskStatusEnum.TODO.getCode().equals(subTaskStatus)
                            || TaskStatusEnum.PROCESSING.getCode().equals(subTaskStatus)))
                    {
                        continue;
                    }
                    // A pending subtask without an algo id is not cancelled and keeps its status,
                    // yet it does not stop the task from being marked cancelled.
                    if (StringUtils.isNotBlank(subTask.getString("subtaskalgoid"))) {
                        try {
                            // 终止执行
                            jobSession.cancel(subTask.getString("subtaskalgoid"), 60, TimeUnit.SECONDS);
                            subTask.set("subtaskcomment", String
                                    .format(ResManager.loadKDString("手工终止任务执行，操作人：%s。", "FAFTaskManagementListPlugin_5",
                                "macc-faf-formplugin", new Object[0]), userName));
                            subTask.set("subtaskstatus", TaskStatusEnum.CANCELED.getCode());
                        } catch (Exception e) {
                            // 作业已不存在时视为终止成功
                            if ((StringUtils.isNotBlank(e.getMessage()) && e.getMessage().contains("Could not find Flink job"))
                                    || (e.getCause() != null && StringUtils.isNotBlank(e.getCause().getMessage()) && e.getCause().getMessage().contains("Could not find Flink job"))) 
                            {
                                subTask.set("subtaskcomment", String
                                        .format(ResManager.loadKDString("手工终止任务执行，操作人：%s。", "FAFTaskManagementListPlugin_5",
                                "macc-faf-formplugin", new Object[0]), userName));
                                subTask.set("subtaskstatus", TaskStatusEnum.CANCELED.getCode());
                                continue;
                            }
                            // Any other failure keeps the task's status, flags overall failure,
                            // and stores the error as the subtask comment.
                            terminate = false;
                            success = false;
                            String comment =
                                    String.format(ResManager.loadKDString("任务终止失败：%s。", "FAFTaskManagementListPlugin_6",
                                "macc-faf-formplugin", new Object[0]), e.getMessage());
                            // The comment is capped at 2000 characters.
                            if (comment.length() > 2000) {
                                comment = comment.substring(0, 2000);
                            }
                            subTask.set("subtaskcomment", comment);
                        }
                    }
                }

                // The parent task becomes CANCELED only when none of its subtask cancels failed.
                if (terminate) {
                    obj.set("execstatus", TaskStatusEnum.CANCELED.getCode());
                }
            }

            // 更新数据
            SaveServiceHelper.update(taskObjMap.values().toArray(new DynamicObject[0]));

            if (success) {
                this.getView().showSuccessNotification(ResManager.loadKDString("终止成功。",
                    "FAFTaskManagementListPlugin_7",
                    "macc-faf-formplugin", new Object[0]));
            } else {
                this.getView()
                .showErrorNotification(
                    ResManager.loadKDString("终止失败，请在“日志信息”中查看失败信息。",
                        "FAFTaskManagementListPlugin_8", "macc-faf-formplugin", new Object[0]));
            }
        }
    }
}
