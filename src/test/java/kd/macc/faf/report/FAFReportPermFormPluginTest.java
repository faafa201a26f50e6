/*
 * Checks the report-permission form plugin. Once a report is chosen, its organisation and period
 * pickers, filter-grid pickers and enum filter columns are narrowed to the members the current
 * user may see. These members come from dimension-member permission records, granted directly or
 * through a role. Before each test the example data is loaded, a second report 101 on model 71 is
 * saved, and the faf_reportperm form is opened. Reports are chosen through chooseReport, which
 * both sets the value and fires the change event.
 */
package kd.macc.faf.report;

import static host.Example.parameter;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import host.Example;
import kd.bos.context.RequestContext;
import kd.bos.entity.ValueMapItem;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.FormShowParameter;
import kd.bos.form.control.FilterGrid;
import kd.bos.form.field.BasedataEdit;
import kd.bos.list.ListShowParameter;
import kd.bos.mvc.form.FormView;
import kd.bos.orm.DataStore;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

class FAFReportPermFormPluginTest {

    private FormView view;
    private FAFReportPermFormPlugin plugin;

    @BeforeEach
    void open() {
        Example.loadData();
        // Report 101 uses model 71, so its period picker is left unlimited.
        Example.save("pa_reportdefinition", 101, "number", "R02", "analysis_model", DataStore.get("pa_analysismodel", 71));
        view = FormView.open(parameter(new FormShowParameter(), "faf_reportperm"), null);
        plugin = (FAFReportPermFormPlugin) view.getPlugins().get(0);
    }

    private void chooseReport(long reportId) {
        view.getModel().setValue("report", DataStore.get("pa_reportdefinition", reportId));
        // The change event is fired by hand with the new id so that the plugin reacts to the
        // choice.
        plugin.propertyChanged(new PropertyChangedArgs(view.getModel().getProperty("report"), new ChangeData(reportId)));
    }

    /** The ids the picker of the field lists, or null when it is not limited. */
    private List<Object> pickable(String field, String entity) {
        QFilter filter = ((ListShowParameter) ((BasedataEdit) view.getControl(field)).fireBeforeF7Select()
                .getFormShowParameter()).getListFilterParameter().getFilter();
        // A null list filter means the picker is unlimited; otherwise the filter is run against
        // the entity and the ids come back ordered by number.
        return filter == null ? null : QueryServiceHelper.queryPrimaryKeys(entity, filter.toArray(), "number", -1);
    }

    @Test
    void orgAndPeriodPickersListOnlyPermittedMembers() {
        chooseReport(100);
        // For the user set by loadData, report 100 allows organisation 31 and no period at all.
        assertEquals(List.of(31L), pickable("org", "bos_org"));
        assertEquals(List.of(), pickable("period", "bd_period"));

        // Switching to user 2 reverses the picture: no organisation, but period 42.
        RequestContext.get().setUser(2L, "bob");
        assertEquals(List.of(), pickable("org", "bos_org"));
        assertEquals(List.of(42L), pickable("period", "bd_period"));

        chooseReport(101);
        assertNull(pickable("period", "bd_period"));
    }

    @Test
    void schemesApplyThroughRolesAndUncontrolledDimensionsAreNotLimited() {
        // Record 82 grants organisation 33 under dimension 20 of system 10 to role 95, whose only
        // user is user 3.
        Example.save("faf_dimmemberperm", 82, "system", DataStore.get("pa_anasystemsetting", 10),
                "permobjecttype", "perm_role", "perm_role", Example.save("perm_role", 95, "users",
                        Example.rows(Example.row("u", "user", Example.save("bos_user", 3)))),
                "entryentity", Example.rows(Example.row("e", "dimension", DataStore.get("pa_dimension", 20),
                        "member", DataStore.get("bos_org", 33))));
        RequestContext.get().setUser(3L, "carol");
        chooseReport(100);
        // User 3 holds no direct grant, yet sees organisation 33 through the role.
        assertEquals(List.of(33L), pickable("org", "bos_org"));

        DataStore.remove("faf_dimmemberperm", 81);
        // Once record 81 is removed, the period picker is no longer limited.
        assertNull(pickable("period", "bd_period"));
    }

    @Test
    void filterGridPickersAreLimitedByDimensionPrefix() {
        FilterGrid grid = view.getControl("filtergridap");
        // Before a report is chosen the grid picker adds no filters.
        assertEquals(List.of(), grid.fireBeforeF7Select("org.name").getQfilters());
        chooseReport(100);
        // A field such as org.name is narrowed by its org dimension to organisation 31.
        assertEquals(List.of(31L), QueryServiceHelper.queryPrimaryKeys("bos_org",
                grid.fireBeforeF7Select("org.name").getQfilters().toArray(new QFilter[0]), null, -1));
        assertEquals(List.of(), grid.fireBeforeF7Select("scene.name").getQfilters());
        // "organization" begins with the same letters as org, yet no filter is added, so only a
        // whole dimension code before the dot counts.
        assertEquals(List.of(), grid.fireBeforeF7Select("organization").getQfilters());
    }

    @Test
    void enumColumnsKeepOnlyVisiblePermittedItemsWhenTheReportChanges() {
        FilterGrid grid = view.getControl("filtergridap");
        // Three enum items, of which item 3 is not visible.
        List<ValueMapItem> items = List.of(new ValueMapItem("1", true), new ValueMapItem("2", true), new ValueMapItem("3", false));
        grid.getFilterColumns().add(new HashMap<>(Map.of("fieldName", "scene", "items", items)));
        chooseReport(101);
        // Report 101 leaves the same list instance in place.
        assertSame(items, grid.getFilterColumns().get(0).get("items"));
        chooseReport(100);
        // Report 100 replaces the list with the visible items the user may see, which here leaves
        // only "1".
        assertEquals(List.of("1"), ((List<ValueMapItem>) grid.getFilterColumns().get(0).get("items")).stream()
                .map(ValueMapItem::getValue).toList());
    }
}
