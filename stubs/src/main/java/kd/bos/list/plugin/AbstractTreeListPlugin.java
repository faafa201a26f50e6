// Stand-in of the host platform: the base of a tree list's plug-ins.
package kd.bos.list.plugin;

import java.util.EventObject;

import kd.bos.list.TreeListModel;
import kd.bos.mvc.list.ListView;

public abstract class AbstractTreeListPlugin extends AbstractListPlugin {

    public TreeListModel getTreeModel() {
        return ((ListView) getView()).getTreeModel();
    }

    public void initializeTree(EventObject e) {
    }
}
