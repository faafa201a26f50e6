/*
 * Checks the report-item list plugin. New needs a report-item type selected in the tree, and
 * delete is refused while other items' formulas use the item. When the list is opened from a
 * report definition, its tree keeps only the passed types and picks must share one dimension. Each
 * test opens the list with FormView.open. The outcome is read from FormView.SHOWN, which for
 * refused actions holds the tip one entry before the last.
 */
package kd.macc.faf.report;

import static host.Example.parameter;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import host.Example;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.form.FormShowParameter;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.control.TreeView;
import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.list.ListShowParameter;
import kd.bos.mvc.form.FormView;
import kd.bos.mvc.list.ListView;
import kd.bos.orm.DataStore;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

class FAFReportItemListPluginTest {

    private ListView view;

    @BeforeEach
    void load() {
        Example.loadData();
        view = open(null);
    }

    /** Opens the list, from the report definition when given its custom params. */
    private static ListView open(Map<String, Object> fromReportDefinition) {
        // Without parameters the list opens on its own. With parameters, each becomes a custom
        // parameter and the list opens under a pa_reportdefinition form, which triggers the
        // plugin's report-definition behaviour.
        ListShowParameter parameter = (ListShowParameter) parameter(new ListShowParameter(), "pa_reportitem");
        if (fromReportDefinition == null) {
            return (ListView) FormView.open(parameter, null);
        }
        fromReportDefinition.forEach(parameter::setCustomParam);
        return (ListView) FormView.open(parameter, new FormView(parameter(new FormShowParameter(), "pa_reportdefinition"), null, null));
    }

    private void select(ListView list, long... ids) {
        for (long id : ids) {
            // Each selected row carries the item's stored number, read from DataStore.
            list.getSelectedRows().add(new ListSelectedRow(id, DataStore.get("pa_reportitem", id).getString("number"), null));
        }
    }

    private static String lastShown() {
        return FormView.SHOWN.get(FormView.SHOWN.size() - 1);
    }

    @Test
    void newNeedsAReportItemTypeNode() {
        TreeView tree = view.getControl("treeview");
        view.invokeOperation("new");
        // With no tree node selected, new is cancelled without a tip.
        assertEquals("[pa_reportitem] operation cancelled: new", lastShown());
        // A selected node whose id is not a report-item type still blocks new, this time with a
        // tip followed by the cancellation.
        tree.getTreeState().getSelectedNodes().add(Map.of("id", "8609760E-EF83-4775-A9FF-CCDEC7C0B689"));
        view.invokeOperation("new");
        assertEquals("[pa_reportitem] tip: 请选择报表项目类型。", FormView.SHOWN.get(FormView.SHOWN.size() - 2));
        // Node 300 is a report-item type, the same id later passed in reportItemTypeIdSet, so new
        // goes through.
        tree.getTreeState().getSelectedNodes().set(0, Map.of("id", "300"));
        view.invokeOperation("new");
        assertEquals("[pa_reportitem] operation: new", lastShown());
    }

    @Test
    void deleteIsRefusedForItemsThatOthersUse() {
        select(view, 310);
        view.invokeOperation("delete");
        // Item 310 is used by the item named 利润, so delete is refused with a tip and the row
        // stays.
        assertEquals("[pa_reportitem] tip: 已被报表项目\"利润\"所引用，不允许删除。", FormView.SHOWN.get(FormView.SHOWN.size() - 2));
        assertNotNull(DataStore.get("pa_reportitem", 310));

        // Adds six more items whose formulas use RI001, so seven items now refer to item 310.
        for (long id = 320; id < 326; id++) {
            Example.save("pa_reportitem", id, "number", "RI" + id, "name", "项目" + id, "formula", "RI001*2");
        }
        view.invokeOperation("delete");
        // With several referencing items, the refusal becomes a message that lists their names,
        // starting with 利润 and 项目320.
        assertTrue(FormView.SHOWN.get(FormView.SHOWN.size() - 2).startsWith("[pa_reportitem] message: 已被以下报表项目所引用，不允许删除。 \"利润\",\"项目320\""));

        view.getSelectedRows().clear();
        select(view, 311);
        view.invokeOperation("delete");
        // Item 311 is used by no formula and is deleted.
        assertNull(DataStore.get("pa_reportitem", 311));
    }

    @Test
    void treeFromAReportDefinitionKeepsOnlyThePassedTypes() {
        // Opened on its own, the list puts no filter on its tree.
        assertEquals(List.of(), view.getTreeModel().getTreeFilter());
        // The type ids come as the text "[300]", and the resulting tree filter matches only type
        // 300.
        ListView fromReport = open(Map.of("reportItemTypeIdSet", "[300]"));
        assertEquals(List.of(300L), QueryServiceHelper.queryPrimaryKeys("pa_reportitemtype",
                fromReport.getTreeModel().getTreeFilter().toArray(new QFilter[0]), null, -1));
    }

    @Test
    void picksFromAReportDefinitionMustShareOneDimension() {
        // Dimension 24 stands for the dimension of items already chosen in the report definition.
        ListView fromReport = open(Map.of("existReportItemDimensionId", 24L));
        FAFReportItemListPlugin plugin = (FAFReportItemListPlugin) fromReport.getPlugins().get(0);
        select(fromReport, 310, 312);
        // Items 310 and 312 are linked to different dimensions, so OK is refused with a tip.
        fromReport.getControl("btnok").click();
        assertEquals("[pa_reportitem] tip: 报表项目存在多个关联维度，请重新选择报表项目。", lastShown());

        fromReport.getSelectedRows().clear();
        select(fromReport, 312);
        HyperLinkClickArgs link = new HyperLinkClickArgs(fromReport);
        // Item 312 matches dimension 24, so its link goes through.
        plugin.billListHyperLinkClick(link);
        assertFalse(link.isCancel());

        fromReport.getSelectedRows().clear();
        select(fromReport, 310);
        // Item 310 differs from dimension 24, so the link is cancelled and a confirmation is shown
        // instead; answering Yes still returns the data.
        plugin.billListHyperLinkClick(link);
        assertTrue(link.isCancel());
        assertTrue(lastShown().startsWith("[pa_reportitem] confirm: 当前所选报表项目与已选报表项目关联的维度不同"));
        fromReport.closeConfirm(MessageBoxResult.Yes);
        assertEquals("[pa_reportitem] operation: returndata", lastShown());
    }
}
