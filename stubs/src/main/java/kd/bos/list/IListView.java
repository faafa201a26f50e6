// Stand-in of the host platform: a list's view, as plug-ins see it.
package kd.bos.list;

import kd.bos.entity.filter.ControlFilters;
import kd.bos.form.IFormView;

public interface IListView extends IFormView {

    ControlFilters getControlFilters();
}
