// Stand-in of the host platform: a base-data field whose picker lists another entity's rows.
package kd.bos.form.field;

import java.util.ArrayList;
import java.util.List;

import kd.bos.form.IFormView;
import kd.bos.form.control.Control;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.list.ListShowParameter;

public class BasedataEdit extends Control {

    private final List<BeforeF7SelectListener> listeners = new ArrayList<>();

    public BasedataEdit(String key, IFormView view) {
        super(key, view);
    }

    public void addBeforeF7SelectListener(BeforeF7SelectListener listener) {
        listeners.add(listener);
    }

    /** Plays a user opening the field's picker. */
    public BeforeF7SelectEvent fireBeforeF7Select() {
        BeforeF7SelectEvent event = new BeforeF7SelectEvent(this, view.getModel().getProperty(getKey()), new ListShowParameter());
        listeners.forEach(listener -> listener.beforeF7Select(event));
        return event;
    }
}
