// Stand-in of the host platform: a form's view. It opens forms from their metadata
// (forms/<formId>.json on the class path), and prints and keeps, in order, every notification,
// message, confirm, shown form, invoked operation and visibility change.
package kd.bos.mvc.form;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import kd.bos.entity.datamodel.DataModel;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.ConfirmTypes;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.MessageTypes;
import kd.bos.form.control.Button;
import kd.bos.form.control.Control;
import kd.bos.form.control.FilterGrid;
import kd.bos.form.control.TreeView;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.operate.FormOperate;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.ListShowParameter;
import kd.bos.list.plugin.AbstractTreeListPlugin;
import kd.bos.mvc.list.ListView;
import kd.bos.report.ReportList;

public class FormView implements IFormView {

    /** Every line that any view has shown, in order. */
    public static final List<String> SHOWN = new ArrayList<>();

    private final FormShowParameter parameter;
    private final IFormView parentView;
    private final IDataModel model;
    private final Map<String, Control> controls = new LinkedHashMap<>();
    private final List<AbstractFormPlugin> plugins = new ArrayList<>();
    private final Map<String, Boolean> visible = new HashMap<>();
    private ConfirmCallBackListener confirmListener;
    private String confirmCustomValue;
    private FormShowParameter shownForm;

    public FormView(FormShowParameter parameter, IFormView parentView, IDataModel model) {
        this.parameter = parameter;
        this.parentView = parentView;
        this.model = model;
    }

    /**
     * Builds the view of the form from its metadata and creates its plug-ins, without any event:
     * tests and tries may begin here.
     */
    public static FormView build(FormShowParameter parameter, IFormView parentView) {
        JSONObject meta;
        try (InputStream in = FormView.class.getResourceAsStream("/forms/" + parameter.getFormId() + ".json")) {
            if (in == null) {
                throw new IllegalArgumentException("No metadata for form " + parameter.getFormId());
            }
            meta = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        if (parentView != null) {
            parameter.setParentFormId(parentView.getFormShowParameter().getFormId());
        }
        Map<String, String> fields = new HashMap<>();
        meta.getJSONObject("fields").forEach((key, name) -> fields.put(key, name.toString()));
        FormView view;
        if (parameter instanceof ListShowParameter) {
            ((ListShowParameter) parameter).setBillFormId(meta.getString("billFormId"));
            parameter.setAppId(meta.getString("appId"));
            view = new ListView((ListShowParameter) parameter, parentView, new DataModel(fields),
                    meta.getJSONObject("schemeFilterColumns"), meta.getJSONObject("commonFilterColumns"));
        } else {
            view = new FormView(parameter, parentView, new DataModel(fields));
        }
        meta.getJSONObject("controls").forEach((key, type) -> view.controls.put(key, switch (type.toString()) {
            case "BasedataEdit" -> new BasedataEdit(key, view);
            case "FilterGrid" -> new FilterGrid(key, view);
            case "ReportList" -> new ReportList(key, view);
            case "TreeView" -> new TreeView(key, view);
            case "Button" -> new Button(key, view);
            default -> new Control(key, view);
        }));
        for (Object pluginName : meta.getJSONArray("plugins")) {
            try {
                AbstractFormPlugin plugin = (AbstractFormPlugin) Class.forName(pluginName.toString())
                        .getDeclaredConstructor().newInstance();
                plugin.setView(view);
                view.plugins.add(plugin);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        return view;
    }

    /**
     * Opens the form as the host does: builds it, asks preOpenForm (a cancel shows its message and
     * nothing opens: null), then registerListener and the opening events.
     */
    public static FormView open(FormShowParameter parameter, IFormView parentView) {
        FormView view = build(parameter, parentView);
        view.show("open");
        PreOpenFormEventArgs preOpen = new PreOpenFormEventArgs(parameter);
        view.plugins.forEach(plugin -> plugin.preOpenForm(preOpen));
        if (preOpen.isCancel()) {
            view.show("open cancelled: " + preOpen.getCancelMessage());
            return null;
        }
        EventObject e = new EventObject(view);
        view.plugins.forEach(plugin -> plugin.registerListener(e));
        for (AbstractFormPlugin plugin : view.plugins) {
            if (view instanceof ListView) {
                if (plugin instanceof AbstractTreeListPlugin) {
                    ((AbstractTreeListPlugin) plugin).initializeTree(e);
                }
            } else {
                plugin.afterCreateNewData(e);
                plugin.afterBindData(e);
            }
        }
        return view;
    }

    public List<AbstractFormPlugin> getPlugins() {
        return plugins;
    }

    protected void show(String line) {
        String shown = "[" + parameter.getFormId() + "] " + line;
        System.out.println(shown);
        SHOWN.add(shown);
    }

    @Override
    public IDataModel getModel() {
        return model;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Control> T getControl(String key) {
        return (T) controls.get(key);
    }

    @Override
    public FormShowParameter getFormShowParameter() {
        return parameter;
    }

    @Override
    public IFormView getParentView() {
        return parentView;
    }

    @Override
    public String getEntityId() {
        return parameter.getFormId();
    }

    @Override
    public void showTipNotification(String message) {
        show("tip: " + message);
    }

    @Override
    public void showSuccessNotification(String message) {
        show("success: " + message);
    }

    @Override
    public void showErrorNotification(String message) {
        show("error: " + message);
    }

    @Override
    public void showMessage(String message, String detail, MessageTypes type) {
        // The message type is ignored in this stub, while the host shows the message box in the
        // style of that type.
        show("message: " + message + " " + detail);
    }

    @Override
    public void showConfirm(String message, MessageBoxOptions options, ConfirmTypes type,
            ConfirmCallBackListener listener) {
        showConfirm(message, null, options, type, listener, null, null);
    }

    @Override
    public void showConfirm(String message, String detail, MessageBoxOptions options, ConfirmTypes type,
            ConfirmCallBackListener listener, Map<Integer, String> buttonNames, String customValue) {
        confirmListener = listener;
        confirmCustomValue = customValue;
        show("confirm: " + message);
    }

    /** Plays the user answering the open confirm. */
    public void closeConfirm(MessageBoxResult result) {
        confirmListener.getPlugin().confirmCallBack(
                new MessageBoxClosedEvent(this, confirmListener.getCallBackId(), result, confirmCustomValue));
    }

    @Override
    public void showForm(FormShowParameter parameter) {
        // Nothing opens in this stub: the parameter is only kept for closeForm and printed, while
        // the host opens the form for the user and fires its events.
        shownForm = parameter;
        show("form: " + parameter);
    }

    /** Plays the user closing the last shown form with what it returns. */
    public void closeForm(Object returnData) {
        shownForm.getCloseCallBack().getPlugin().closedCallBack(
                new ClosedCallBackEvent(this, shownForm.getCloseCallBack().getActionId(), returnData));
    }

    /** Runs the operation: beforeDoOperation, the operation itself unless cancelled, afterDoOperation. */
    @Override
    public void invokeOperation(String operateKey) {
        show("operation: " + operateKey);
        FormOperate operate = new FormOperate(operateKey);
        BeforeDoOperationEventArgs before = new BeforeDoOperationEventArgs(operate, getSelectedRows());
        plugins.forEach(plugin -> plugin.beforeDoOperation(before));
        if (before.isCancel()) {
            show("operation cancelled: " + operateKey);
            return;
        }
        // On a plain FormView doOperation does nothing, while the host runs the operation's own
        // service at this point.
        doOperation(operateKey, before.getListSelectedData());
        plugins.forEach(plugin -> plugin.afterDoOperation(new AfterDoOperationEventArgs(operate)));
    }

    public ListSelectedRowCollection getSelectedRows() {
        return new ListSelectedRowCollection();
    }

    protected void doOperation(String operateKey, ListSelectedRowCollection rows) {
    }

    @Override
    public void setVisible(Boolean visible, String... keys) {
        for (String key : keys) {
            // Visibility is only recorded and printed here, while the host sends it to the client
            // so that the control shows or hides.
            this.visible.put(key, visible);
            show("visible: " + key + " " + visible);
        }
    }

    public boolean isVisible(String key) {
        return visible.getOrDefault(key, true);
    }

    /**
     * updateView does nothing in this stub, while the host pushes the named control's current data
     * to the client.
     */
    @Override
    public void updateView(String key) {
    }
}
