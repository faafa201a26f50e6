// The host's part: puts a small data set into the stand-in store, sets the current user, opens
// each form from its metadata through the stand-in host (stubs/), plays one user action on each
// and runs the Qing data set once. What the views show is printed as it is shown.
package host;

import java.util.List;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.form.FormShowParameter;
import kd.bos.form.field.BasedataEdit;
import kd.bos.list.ListShowParameter;
import kd.bos.mvc.form.FormView;
import kd.bos.orm.DataStore;
import kd.macc.faf.qing.QingRPTFafPermDimensionSet;

public class Example {

    /**
     * Builds the row from name/value pairs, then sets id last, so an id among the pairs is
     * overwritten. It stores the row and returns the same object, so later rows can point to it,
     * as P01 points to alice.
     */
    public static DynamicObject save(String entity, long id, Object... values) {
        DynamicObject row = row(entity, values);
        row.set("id", id);
        DataStore.put(row);
        return row;
    }

    /**
     * Values alternate field name and value: row("e", "dimension", org, "necessity_dim", "0") sets
     * two fields. An odd count fails on values[i + 1], and a non-String name fails the cast.
     */
    public static DynamicObject row(String entity, Object... values) {
        DynamicObject row = new DynamicObject(entity);
        for (int i = 0; i < values.length; i += 2) {
            row.set((String) values[i], values[i + 1]);
        }
        return row;
    }

    /**
     * Wraps the rows in a collection, the form that entry fields such as dimension_entry and
     * entryentity take.
     */
    public static DynamicObjectCollection rows(DynamicObject... rows) {
        DynamicObjectCollection collection = new DynamicObjectCollection();
        collection.addAll(List.of(rows));
        return collection;
    }

    /** Two systems, their dimensions and members, a model, two permission schemes, tasks and report items. */
    public static void loadData() {
        // Clearing first lets each call, one per test, start from the same rows with no ids left
        // over.
        DataStore.clear();
        // User id 1 is alice, so scheme P01, whose bos_user is alice, applies to the current user,
        // while bob reaches only P02 through group G01.
        RequestContext.get().setUser(1L, "alice");
        DynamicObject alice = save("bos_user", 1, "number", "alice");
        DynamicObject bob = save("bos_user", 2, "number", "bob");
        DynamicObject system = save("pa_anasystemsetting", 10, "number", "S01", "name", "管理分析", "enable", "1");
        save("pa_anasystemsetting", 11, "number", "S02", "name", "成本分析", "enable", "1");
        // S03 is saved with enable "0", beside the two enabled systems.
        save("pa_anasystemsetting", 12, "number", "S03", "name", "停用体系", "enable", "0");
        DynamicObject month = save("bd_periodtype", 51, "number", "M");
        // Org, period and account are type 1 (base data), scene is type 2 (enum) and date is type
        // 3. Each dimension's source names the entity that holds its members.
        DynamicObject org = dimension(20, "org", "1", "bos_org", system);
        DynamicObject period = dimension(21, "period", "1", "bd_period", system);
        DynamicObject scene = dimension(22, "scene", "2", "pa_scene", system);
        DynamicObject date = dimension(23, "date", "3", "pa_date", system);
        dimension(24, "account", "1", "bd_account", system);
        DynamicObject head = save("bos_org", 31, "number", "O01", "name", "总部");
        save("bos_org", 32, "number", "O02", "name", "华东");
        save("bos_org", 33, "number", "O03", "name", "华南");
        save("bd_period", 41, "number", "2026-01", "name", "2026年1期", "periodtype", month);
        DynamicObject february = save("bd_period", 42, "number", "2026-02", "name", "2026年2期", "periodtype", month);
        DynamicObject actual = save("pa_scene", 61, "number", "1", "name", "实际");
        save("pa_scene", 62, "number", "2", "name", "预算");
        DynamicObject forecast = save("pa_scene", 63, "number", "3", "name", "预测");
        // M01 uses org, period and scene in that entry order; org has necessity_dim "0" and the
        // other two "1".
        save("pa_analysismodel", 70, "number", "M01", "name", "利润模型", "enable", "1", "analysis_system", system,
                "periodtype", month, "dimension_entry", rows(row("e", "dimension", org, "necessity_dim", "0"),
                        row("e", "dimension", period, "necessity_dim", "1"), row("e", "dimension", scene, "necessity_dim", "1")));
        // M02 pairs org with the date dimension, giving a model whose period dimension is the DATE
        // type rather than bd_period.
        save("pa_analysismodel", 71, "number", "M02", "name", "日模型", "enable", "1", "analysis_system", system,
                "periodtype", month, "dimension_entry", rows(row("e", "dimension", org, "necessity_dim", "1"),
                        row("e", "dimension", date, "necessity_dim", "1")));
        // P01 grants alice org member O01 and scene members 61 and 63 but not 62, so org and scene
        // are controlled in S01.
        save("faf_dimmemberperm", 80, "number", "P01", "name", "总部权限", "system", system, "permobjecttype", "bos_user",
                "bos_user", alice, "entryentity", rows(row("e", "dimension", org, "member", head),
                        row("e", "dimension", scene, "member", actual), row("e", "dimension", scene, "member", forecast)));
        DynamicObject group = save("bos_usergroup", 90, "number", "G01", "users", rows(row("u", "user", bob)));
        // The permobjecttype code doubles as the field that holds the group. Period becomes
        // controlled, and since alice is in no P02 group her granted period members are an empty
        // list, which matches nothing.
        save("faf_dimmemberperm", 81, "number", "P02", "name", "期间权限", "system", system, "permobjecttype", "bos_usrgrp",
                "bos_usrgrp", group, "entryentity", rows(row("e", "dimension", period, "member", february)));
        // The report definition refers to the stored model 70, so it carries that model's
        // dimension_entry rows.
        save("pa_reportdefinition", 100, "number", "R01", "name", "利润表", "analysis_model", DataStore.get("pa_analysismodel", 70));
        save("faf_taskmanagement", 200, "number", "T01", "execstatus", "0", "entryentity",
                rows(row("s", "subtaskstatus", "1", "subtaskalgoid", "job-1"), row("s", "subtaskstatus", "2", "subtaskalgoid", "job-0")));
        save("faf_taskmanagement", 201, "number", "T02", "execstatus", "1", "entryentity",
                rows(row("s", "subtaskstatus", "0", "subtaskalgoid", "job-gone")));
        save("faf_taskmanagement", 202, "number", "T03", "execstatus", "2");
        save("pa_reportitemtype", 300, "number", "RT1", "name", "组织项目", "dimension", org);
        save("pa_reportitemtype", 301, "number", "RT2", "name", "科目项目", "dimension", DataStore.get("pa_dimension", 24));
        save("pa_reportitem", 310, "number", "RI001", "name", "收入", "group", DataStore.get("pa_reportitemtype", 300));
        // RI002's formula names RI001 and RI003 as whole words, so a dependency check on either of
        // them returns 利润.
        save("pa_reportitem", 311, "number", "RI002", "name", "利润", "group", DataStore.get("pa_reportitemtype", 300),
                "formula", "RI001-RI003");
        save("pa_reportitem", 312, "number", "RI003", "name", "成本", "group", DataStore.get("pa_reportitemtype", 301));
    }

    /**
     * The dimension source is an unsaved bos_entityobject row whose id and number both hold the
     * member entity's number, which is read when member lists are built.
     */
    private static DynamicObject dimension(long id, String number, String type, String source, DynamicObject system) {
        return save("pa_dimension", id, "number", number, "name", number, "system", system, "dimensiontype", type,
                "dimensionsource", row("bos_entityobject", "id", source, "number", source));
    }

    /**
     * Returns the same object it was given, so a ListShowParameter can be set up and passed to
     * FormView.open in one expression.
     */
    public static FormShowParameter parameter(FormShowParameter parameter, String formId) {
        parameter.setFormId(formId);
        return parameter;
    }

    public static void main(String[] args) throws Exception {
        loadData();

        FormView report = FormView.open(parameter(new FormShowParameter(), "faf_dimmemberpermrpt"), null);
        report.getModel().setValue("system", DataStore.get("pa_anasystemsetting", 10));
        // The system is set before the picker fires, so the printed filters are those built for
        // S01.
        System.out.println("dimension picker filters: "
                + ((BasedataEdit) report.getControl("dimensionlist")).fireBeforeF7Select().getCustomQFilters());

        FormView reportPerm = FormView.open(parameter(new FormShowParameter(), "faf_reportperm"), null);
        reportPerm.getModel().setValue("report", DataStore.get("pa_reportdefinition", 100));
        // The org picker's show parameter is a list parameter, which is why it can be cast to read
        // its list filter.
        System.out.println("org picker filter: " + ((ListShowParameter) ((BasedataEdit) reportPerm.getControl("org"))
                .fireBeforeF7Select().getFormShowParameter()).getListFilterParameter().getFilter());

        FormView.open(parameter(new ListShowParameter(), "faf_taskmanagement"), null);

        FormView items = FormView.open(parameter(new ListShowParameter(), "pa_reportitem"), null);
        // Runs the new operation on the report item list after it opens.
        items.invokeOperation("new");

        QingRPTFafPermDimensionSet dataSet = new QingRPTFafPermDimensionSet();
        // Parameter values are lists of codes, here system S01 and dimension org; page size 10
        // bounds each page read by getData.
        dataSet.setParameters(Map.of("analysisSystemCode", List.of("S01"), "dimensionCode", List.of("org")));
        dataSet.setPageSize(10);
        System.out.println("Qing " + dataSet.getTableDescription() + " rows: " + dataSet.getRowCount());
        // Each row is spread into its elements by List.of, which throws on any null element.
        dataSet.getData(0).forEach(row -> System.out.println("  " + List.of(row)));
    }
}
