// Stand-in of the host platform: a filter grid; each column is a map with "fieldName" and, for
// an enum column, its "items".
package kd.bos.form.control;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.form.IFormView;
import kd.bos.form.field.events.BeforeFilterF7SelectEvent;
import kd.bos.form.field.events.BeforeFilterF7SelectListener;

public class FilterGrid extends Control {

    private final List<Map<String, Object>> filterColumns = new ArrayList<>();
    private final List<BeforeFilterF7SelectListener> listeners = new ArrayList<>();

    public FilterGrid(String key, IFormView view) {
        super(key, view);
    }

    public List<Map<String, Object>> getFilterColumns() {
        return filterColumns;
    }

    public void addBeforeF7SelectListener(BeforeFilterF7SelectListener listener) {
        listeners.add(listener);
    }

    /** Plays a user opening the picker of a grid field. */
    public BeforeFilterF7SelectEvent fireBeforeF7Select(String fieldName) {
        BeforeFilterF7SelectEvent event = new BeforeFilterF7SelectEvent(this, fieldName);
        listeners.forEach(listener -> listener.beforeF7Select(event));
        return event;
    }
}
