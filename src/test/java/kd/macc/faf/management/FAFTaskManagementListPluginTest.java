/*
 * Checks the task-management list plugin against example data that is reloaded before each test.
 * The tests cover the filter panel's combo items, defaults and compare types, the clearing of
 * lower filter values on search, and the narrowing of filter pickers. They also cover the
 * mark_failed and terminate operations. Each test works on a list view built from the
 * faf_taskmanagement metadata and on that view's first plugin. Results are read back from the last
 * entry the views recorded in FormView.SHOWN and from the rows held in DataStore.
 */
package kd.macc.faf.management;

import static host.Example.parameter;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import host.Example;
import kd.bos.algox.AlgoX;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.events.FilterContainerInitArgs;
import kd.bos.form.events.FilterContainerSearchClickArgs;
import kd.bos.form.field.events.BeforeFilterF7SelectEvent;
import kd.bos.list.ListShowParameter;
import kd.bos.mvc.form.FormView;
import kd.bos.mvc.list.ListView;
import kd.bos.orm.DataStore;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

class FAFTaskManagementListPluginTest {

    private ListView view;
    private FAFTaskManagementListPlugin plugin;

    /** The list as built from its metadata, behind the licence check that refuses to open it. */
    @BeforeEach
    void build() {
        Example.loadData();
        view = (ListView) FormView.build(parameter(new ListShowParameter(), "faf_taskmanagement"), null);
        // The cast assumes the task-management plugin is the first plugin registered on the list;
        // any other order fails with a ClassCastException.
        plugin = (FAFTaskManagementListPlugin) view.getPlugins().get(0);
    }

    private static String lastShown() {
        // Tips, confirmations, cancellations and operations are all appended to SHOWN, so the
        // latest entry shows the outcome of the last action; an empty log throws an index error.
        return FormView.SHOWN.get(FormView.SHOWN.size() - 1);
    }

    private String column(String fieldName) {
        // Renders one column as items, default and compare types, for example "[利润模型=70] default
        // 70 [LIKE]"; get() throws when no column has the field name.
        return view.getFilterColumns().stream().filter(c -> c.getFieldName().equals(fieldName))
                .map(c -> c.getComboItems() + " default " + c.getDefaultValue() + " " + c.getCompareTypes()).findFirst().get();
    }

    private void select(long... taskIds) {
        for (long id : taskIds) {
            // Only the task id is given; number and the remaining value are left null.
            view.getSelectedRows().add(new ListSelectedRow(id, null, null));
        }
    }

    private static DynamicObject task(long id) {
        // Reading the stored row lets the assertions see what the operations wrote, not a copy
        // held by the view.
        return DataStore.get("faf_taskmanagement", id);
    }

    @Test
    void openingIsRefusedByTheLicenceCheck() {
        // Opening returns null and leaves the cancellation as the last shown entry.
        assertNull(FormView.open(parameter(new ListShowParameter(), "faf_taskmanagement"), null));
        assertEquals("[faf_taskmanagement] open cancelled: 应用“faf”的“faf_taskmanagement”未获得许可，请联系管理员。", lastShown());
    }

    @Test
    void filterPanelOffersEnabledSystemsModelsWithAPeriodFirstAndTheirPeriods() {
        plugin.filterContainerInit(new FilterContainerInitArgs(view.getFilterColumns()));
        // Systems 10 and 11 are offered and 10 becomes the default, which in turn makes model 70
        // the only listed model and the default.
        assertEquals("[管理分析=10, 成本分析=11] default 10 [LIKE]", column("anamodel.analysis_system.number"));
        assertEquals("[利润模型=70] default 70 [LIKE]", column("anamodel.number"));
        // The periods of the defaulted model fill the period column, but no period is preselected.
        assertEquals("[2026年1期=41, 2026年2期=42] default null [EQUAL]", column("period.number"));
        assertEquals("null default null [TODAY, LASTTHREEMONTH]", column("createtime"));

        // Model 72 is a copy of model 70 with its own period type 52 and a single period 43 of
        // that type.
        DynamicObject quarterly = DataStore.get("pa_analysismodel", 70).copy();
        quarterly.set("id", 72L);
        quarterly.set("periodtype", Example.save("bd_periodtype", 52, "number", "Q"));
        DataStore.put(quarterly);
        Example.save("bd_period", 43, "number", "2026-Q1", "name", "2026年1季", "periodtype", quarterly.get("periodtype"));
        // Choosing model 72 in the control filters makes the next initialisation list only the
        // periods of 72's period type.
        view.getControlFilters().setFilter("anamodel.id", List.of("72"));
        plugin.filterContainerInit(new FilterContainerInitArgs(view.getFilterColumns()));
        assertEquals("[2026年1季=43] default null [EQUAL]", column("period.number"));
    }

    @Test
    void filterPanelHonoursTheCallersSystemModelAndParent() {
        // A system passed by the caller overrides the default of 10.
        view.getFormShowParameter().setCustomParam("analysis_system", 11L);
        plugin.filterContainerInit(new FilterContainerInitArgs(view.getFilterColumns()));
        assertEquals("[管理分析=10, 成本分析=11] default 11 [LIKE]", column("anamodel.analysis_system.number"));
        // No model is offered for system 11, so the model column has no items and no default.
        assertEquals("[] default null [LIKE]", column("anamodel.number"));

        // A fresh view is built so that the system parameter set above does not carry into the
        // model cases.
        build();
        view.getFormShowParameter().setCustomParam("analysis_model", 70L);
        plugin.filterContainerInit(new FilterContainerInitArgs(view.getFilterColumns()));
        // Passing a model makes the creation time default to today.
        assertEquals("null default today [TODAY, LASTTHREEMONTH]", column("createtime"));

        // The model parameter from above is still set; opening from pa_nodelog with period 42
        // switches the date default to the last three months and preselects that period.
        view.getFormShowParameter().setParentFormId("pa_nodelog");
        view.getFormShowParameter().setCustomParam("period", 42L);
        plugin.filterContainerInit(new FilterContainerInitArgs(view.getFilterColumns()));
        assertEquals("null default lastthreemonth [TODAY, LASTTHREEMONTH]", column("createtime"));
        assertEquals("[2026年1期=41, 2026年2期=42] default 42 [EQUAL]", column("period.number"));
    }

    @Test
    void searchAfterAChangedSystemOrModelDropsTheValuesBelowIt() {
        // Three custom filter entries for model, period and organisation, each with the value "1";
        // the list is edited in place by the plugin.
        List<Object> customFilter = new ArrayList<>();
        for (String field : List.of("anamodel.id", "period.id", "org.id")) {
            customFilter.add(Map.of("FieldName", List.of(field), "Value", List.of("1")));
        }
        Map<String, Object> filterValues = new HashMap<>(Map.of("customfilter", customFilter));
        // With the model named as the changed field, one entry below the model is dropped, leaving
        // two of the three.
        plugin.filterContainerSearchClick(new FilterContainerSearchClickArgs(Map.of("FieldName", List.of("anamodel.id")), filterValues));
        assertEquals(2, customFilter.size());
        // A changed system also drops the model entry, so only the organisation filter survives.
        plugin.filterContainerSearchClick(new FilterContainerSearchClickArgs(
                Map.of("FieldName", List.of("anamodel.analysis_system.id")), filterValues));
        assertEquals(List.of(Map.of("FieldName", List.of("org.id"), "Value", List.of("1"))), customFilter);
    }

    private List<Object> pickable(String fieldName, String entity) {
        BeforeFilterF7SelectEvent event = new BeforeFilterF7SelectEvent(view, fieldName);
        plugin.filterContainerBeforeF7Select(event);
        // A cancelled event yields null; otherwise the event's filters are run against the entity
        // and the matching ids come back ordered by number.
        return event.isCancel() ? null
                : QueryServiceHelper.queryPrimaryKeys(entity, event.getQfilters().toArray(new QFilter[0]), "number", -1);
    }

    @Test
    void filterPickersAreNarrowedByTheChoicesAbove() {
        // With no system chosen, the model picker by id still lists models 70 and 71. The number
        // pickers are cancelled with a tip naming the choice that is missing.
        assertEquals(List.of(70L, 71L), pickable("anamodel.id", "pa_analysismodel"));
        assertNull(pickable("anamodel.number", "pa_analysismodel"));
        assertEquals("[faf_taskmanagement] tip: 请先选择对应的分析体系。", lastShown());
        assertNull(pickable("period.number", "bd_period"));
        assertEquals("[faf_taskmanagement] tip: 请先选择对应的分析模型。", lastShown());

        // System and model are set both by id and by number, as the pickers below read either
        // form.
        view.getControlFilters().setFilter("anamodel.analysis_system.id", List.of("10"));
        view.getControlFilters().setFilter("anamodel.analysis_system.number", List.of("S01"));
        view.getControlFilters().setFilter("anamodel.id", List.of("70"));
        view.getControlFilters().setFilter("anamodel.number", List.of("M01"));
        // Once system 10 and model 70 are chosen, the model pickers list only 70 and the period
        // pickers list only its periods 41 and 42.
        assertEquals(List.of(70L), pickable("anamodel.id", "pa_analysismodel"));
        assertEquals(List.of(70L), pickable("anamodel.number", "pa_analysismodel"));
        assertEquals(List.of(41L, 42L), pickable("period.id", "bd_period"));
        assertEquals(List.of(41L, 42L), pickable("period.number", "bd_period"));
    }

    @Test
    void markFailedAsksToConfirmAndYesMarksTheTasksFailed() {
        // Selecting task 202 alone makes the plugin cancel the operation before any confirmation.
        select(202);
        view.invokeOperation("mark_failed");
        assertEquals("[faf_taskmanagement] operation cancelled: mark_failed", lastShown());

        view.getSelectedRows().clear();
        select(200, 201);
        view.invokeOperation("mark_failed");
        // The confirmation names the count of selected tasks, here 2.
        assertTrue(lastShown().contains("系统将选中的2条任务的状态标记为执行失败"));
        // Nothing is written until the confirmation is answered.
        assertEquals("0", task(200).getString("execstatus"));
        // Answering Yes sets execstatus 2 on both tasks and then refreshes the list.
        view.closeConfirm(MessageBoxResult.Yes);
        assertEquals("2", task(200).getString("execstatus"));
        assertEquals("2", task(201).getString("execstatus"));
        assertEquals("[faf_taskmanagement] operation: refresh", lastShown());
    }

    @Test
    void terminateCancelsThePendingSubtasksJobs() {
        select(202);
        view.invokeOperation("terminate");
        assertEquals("[faf_taskmanagement] operation cancelled: terminate", lastShown());

        view.getSelectedRows().clear();
        select(200, 201);
        // Recording job-1 as running lets JobSession.cancel succeed and mark the job ended.
        AlgoX.putJob("job-1", true);
        view.invokeOperation("terminate");
        assertEquals("[faf_taskmanagement] success: 终止成功。", lastShown());
        assertFalse(AlgoX.isRunning("job-1"));
        // Both tasks move to execstatus 3, and the first subtask of 201 gets status 3 and a
        // comment naming the operating user.
        assertEquals("3", task(200).getString("execstatus"));
        assertEquals("3", task(201).getString("execstatus"));
        DynamicObject subTask = task(201).getDynamicObjectCollection("entryentity").get(0);
        assertEquals("3", subTask.getString("subtaskstatus"));
        assertEquals("手工终止任务执行，操作人：alice。", subTask.getString("subtaskcomment"));
        // A subtask already at status 2 keeps that status.
        assertEquals("2", task(200).getDynamicObjectCollection("entryentity").get(1).getString("subtaskstatus"));
    }

    @Test
    void aFailedCancelKeepsTheTaskAndShowsTheError() {
        select(200);
        // Recording job-1 as ended makes JobSession.cancel throw "Job job-1 has already ended."
        AlgoX.putJob("job-1", false);
        view.invokeOperation("terminate");
        assertEquals("[faf_taskmanagement] error: 终止失败，请在“日志信息”中查看失败信息。", lastShown());
        // After the failed cancel the task keeps execstatus 0. The subtask gets status 1 and a
        // comment that carries the exception message.
        assertEquals("0", task(200).getString("execstatus"));
        DynamicObject subTask = task(200).getDynamicObjectCollection("entryentity").get(0);
        assertEquals("1", subTask.getString("subtaskstatus"));
        assertEquals("任务终止失败：Job job-1 has already ended.。", subTask.getString("subtaskcomment"));
    }
}
