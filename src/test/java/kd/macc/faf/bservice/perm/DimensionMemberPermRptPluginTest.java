/*
 * Drives the dimension member permission report form through the host's FormView. Each test
 * reloads the shared sample data, opens faf_dimmemberpermrpt and takes its first plug-in. Field
 * changes set the model value and then call propertyChanged by hand, and what the view displayed
 * is read back from the last entry of FormView.SHOWN. Together the tests fix the report filter's
 * behaviour: the required system, the dimension picker's contents, data-scope visibility and
 * picking, the clearing of dependent fields, hyperlink handling and sortable columns.
 */
package kd.macc.faf.bservice.perm;

import static host.Example.parameter;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import host.Example;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.report.FilterInfo;
import kd.bos.entity.report.ReportQueryParam;
import kd.bos.form.FormShowParameter;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.mvc.form.FormView;
import kd.bos.orm.DataStore;
import kd.bos.orm.query.QFilter;
import kd.bos.report.ReportList;
import kd.bos.report.events.SortAndFilterEvent;
import kd.bos.servicehelper.QueryServiceHelper;

class DimensionMemberPermRptPluginTest {

    private FormView view;
    private IDataModel model;
    private DimensionMemberPermRptPlugin plugin;

    @BeforeEach
    void open() {
        Example.loadData();
        view = FormView.open(parameter(new FormShowParameter(), "faf_dimmemberpermrpt"), null);
        model = view.getModel();
        plugin = (DimensionMemberPermRptPlugin) view.getPlugins().get(0);
    }

    /**
     * The value is set before the event is raised, so the plug-in finds the model already holding
     * the new value when it handles the change.
     */
    private void change(String field, Object value) {
        model.setValue(field, value);
        plugin.propertyChanged(new PropertyChangedArgs(model.getProperty(field), new ChangeData(value)));
    }

    /**
     * Builds dimensionlist rows the way a multi-base-data field holds them: the pa_dimension row
     * goes in fbasedataid and its id in fbasedataid_id.
     */
    private static DynamicObjectCollection dimensions(long... ids) {
        DynamicObjectCollection rows = new DynamicObjectCollection();
        for (long id : ids) {
            rows.add(Example.row("dimensionlist", "fbasedataid", DataStore.get("pa_dimension", id), "fbasedataid_id", id));
        }
        return rows;
    }

    /**
     * SHOWN grows with every display, so reading its last entry checks only the most recent one;
     * it throws if nothing was shown.
     */
    private static String lastShown() {
        return FormView.SHOWN.get(FormView.SHOWN.size() - 1);
    }

    @Test
    void dimensionPickerNeedsSystemAndListsItsDimensionsButDateAndOther() {
        BasedataEdit dimensionEdit = view.getControl("dimensionlist");
        // With no system chosen, the picker is cancelled and a tip asks for one.
        assertTrue(dimensionEdit.fireBeforeF7Select().isCancel());
        assertEquals("[faf_dimmemberpermrpt] tip: 请先选择“分析体系”。", lastShown());

        model.setValue("system", DataStore.get("pa_anasystemsetting", 10));
        BeforeF7SelectEvent event = dimensionEdit.fireBeforeF7Select();
        assertFalse(event.isCancel());
        // The filters are run against the store. Of S01's dimensions, date (type 3) is left out,
        // and the rest come back ordered by number: account 24, org 20, period 21, scene 22.
        assertEquals(List.of(24L, 20L, 21L, 22L), QueryServiceHelper.queryPrimaryKeys("pa_dimension",
                event.getCustomQFilters().toArray(new QFilter[0]), "number", -1));
    }

    @Test
    void dataScopeIsShownOnlyForOneDimensionAndClearedOnEachChange() {
        assertFalse(view.isVisible("datascope"));
        model.setValue("datascope", "总部");
        model.setValue("datascopev", "31");
        // Choosing exactly one dimension shows the data scope and clears the text and ids that
        // were set before.
        change("dimensionlist", dimensions(20));
        assertTrue(view.isVisible("datascope"));
        assertNull(model.getValue("datascope"));
        assertNull(model.getValue("datascopev"));
        // Choosing two dimensions hides it again.
        change("dimensionlist", dimensions(20, 22));
        assertFalse(view.isVisible("datascope"));
    }

    @Test
    void changesClearTheFieldsThatDependOnThem() {
        // Every dependent field is filled first, so each later assertNull shows that the clearing
        // came from the change.
        for (String field : List.of("dimensionlist", "bos_user", "bos_usrgrp", "perm_role", "datascopev", "permissiontype")) {
            model.setValue(field, "x");
        }
        change("system", DataStore.get("pa_anasystemsetting", 11));
        assertNull(model.getValue("dimensionlist"));
        change("permobjecttype", "bos_usrgrp");
        assertNull(model.getValue("bos_user"));
        assertNull(model.getValue("bos_usrgrp"));
        assertNull(model.getValue("perm_role"));
        // A non-blank data-scope text leaves the held ids alone; a blank one, here a single space,
        // clears them.
        change("datascope", "总部");
        assertEquals("x", model.getValue("datascopev"));
        change("datascope", " ");
        assertNull(model.getValue("datascopev"));
        change("datapermtype", "1");
        assertNull(model.getValue("permissiontype"));
    }

    @Test
    void dataScopeClickOpensTheMemberPickerAndTakesThePickedMembers() {
        model.setValue("dimensionlist", dimensions(20, 22));
        // With two dimensions, a click on the data scope only hides it and opens no picker.
        view.getControl("datascope").click();
        assertEquals("[faf_dimmemberpermrpt] visible: datascope false", lastShown());

        model.setValue("dimensionlist", dimensions(20));
        model.setValue("datascopev", "31");
        view.getControl("datascope").click();
        // The picker lists bos_org, the source entity of dimension 20, and preselects the ids held
        // in datascopev.
        assertEquals("[faf_dimmemberpermrpt] form: bos_listf7 Modal list of bos_org multi-select selected [31]", lastShown());
        // Closing with no returned data leaves the held ids unchanged.
        view.closeForm(null);
        assertEquals("31", model.getValue("datascopev"));

        ListSelectedRowCollection picked = new ListSelectedRowCollection();
        picked.add(new ListSelectedRow(31L, "O01", "总部"));
        picked.add(new ListSelectedRow(32L, "O02", "华东"));
        // Picked rows are joined by commas in pick order: names into datascope, ids into
        // datascopev.
        view.closeForm(picked);
        assertEquals("总部,华东", model.getValue("datascope"));
        assertEquals("31,32", model.getValue("datascopev"));
    }

    @Test
    void queryIsRefusedUntilSystemIsFilled() {
        // An empty filter is refused with a tip; any system value lets the query through.
        assertFalse(plugin.verifyQuery(new ReportQueryParam(new FilterInfo(Map.of()))));
        assertEquals("[faf_dimmemberpermrpt] tip: 请按要求填写“分析体系”。", lastShown());
        assertTrue(plugin.verifyQuery(new ReportQueryParam(new FilterInfo(Map.of("system", DataStore.get("pa_anasystemsetting", 10))))));
    }

    @Test
    void schemaLinkOpensTheSchemeInView() {
        ReportList reportList = view.getControl("reportlistap");
        // A click on schema_name opens scheme 80 read-only in a new tab, while a click on another
        // column, such as member, shows nothing.
        reportList.fireHyperLinkClick("schema_name", Example.row("row", "id", 80L));
        assertEquals("[faf_dimmemberpermrpt] form: faf_dimmemberperm MainNewTabPage VIEW id=80", lastShown());
        int shown = FormView.SHOWN.size();
        reportList.fireHyperLinkClick("member", Example.row("row", "id", 80L));
        assertEquals(shown, FormView.SHOWN.size());
    }

    @Test
    void everyColumnIsSortableAndFilterable() {
        List<SortAndFilterEvent> columns = List.of(new SortAndFilterEvent("schema"), new SortAndFilterEvent("member"));
        // Every column event is marked both sortable and filterable, as its toString shows.
        plugin.setSortAndFilter(columns);
        assertEquals("[schema sortable filterable, member sortable filterable]", columns.toString());
    }
}
