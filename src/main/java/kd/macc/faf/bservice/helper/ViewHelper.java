package kd.macc.faf.bservice.helper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.CloseCallBack;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.ListShowParameter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.macc.faf.dto.TagTextFiledData;

/**
 * Shows errors and pickers on a view.
 */
public class ViewHelper {

    public static void showNotification(IFormView view, String title, Exception ex) {
        view.showErrorNotification(title + message(ex));
    }

    public static void showTip(IFormView view, Exception ex) {
        view.showTipNotification(message(ex));
    }

    /**
     * Opens a multi-select list of the rows of the entity that holds the dimension's members,
     * starting from the ids in data; its close comes back to the plug-in's closedCallBack under
     * "actionid_set_value_by_dialog".
     */
    public static void showDimensionF7(AbstractFormPlugin plugin, long dimensionId, TagTextFiledData data) {
        DynamicObject dimension = BusinessDataServiceHelper.loadSingleFromCache(dimensionId, "pa_dimension");
        ListShowParameter parameter = new ListShowParameter();
        parameter.setFormId("bos_listf7");
        parameter.setBillFormId(dimension.getDynamicObject("dimensionsource").getString("number"));
        parameter.getOpenStyle().setShowType(ShowType.Modal);
        parameter.setMultiSelect(true);
        parameter.setSelectedRows(data.getIds());
        parameter.setCloseCallBack(new CloseCallBack(plugin, "actionid_set_value_by_dialog"));
        plugin.getView().showForm(parameter);
    }

    private static String message(Exception ex) {
        return ex.getMessage() == null ? ex.toString() : ex.getMessage();
    }
}
