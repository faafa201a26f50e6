// Stand-in of the host platform: the base of a report form's plug-ins.
package kd.bos.report.plugin;

import java.util.List;

import kd.bos.entity.report.ReportQueryParam;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.report.events.SortAndFilterEvent;

public abstract class AbstractReportFormPlugin extends AbstractFormPlugin {

    public void setSortAndFilter(List<SortAndFilterEvent> allColumns) {
    }

    /** Whether the query may run; it runs unless a plug-in says no. */
    public boolean verifyQuery(ReportQueryParam queryParam) {
        return true;
    }
}
