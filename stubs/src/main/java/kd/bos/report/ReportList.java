// Stand-in of the host platform: the rows of a report, whose hyperlink cells can be clicked.
package kd.bos.report;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.IFormView;
import kd.bos.form.control.Control;
import kd.bos.form.events.HyperLinkClickEvent;
import kd.bos.form.events.HyperLinkClickListener;

public class ReportList extends Control {

    private final List<HyperLinkClickListener> listeners = new ArrayList<>();

    public ReportList(String key, IFormView view) {
        super(key, view);
    }

    public void addHyperClickListener(HyperLinkClickListener listener) {
        listeners.add(listener);
    }

    /** Plays a user clicking the hyperlink in a column of a row. */
    public void fireHyperLinkClick(String fieldName, DynamicObject rowData) {
        HyperLinkClickEvent event = new HyperLinkClickEvent(this, fieldName, rowData);
        listeners.forEach(listener -> listener.hyperLinkClick(event));
    }
}
