// Stand-in of the host platform: the tree of a tree list, with the nodes the user selected.
package kd.bos.form.control;

import kd.bos.form.IFormView;

public class TreeView extends Control {

    private final TreeState treeState = new TreeState();

    public TreeView(String key, IFormView view) {
        super(key, view);
    }

    public TreeState getTreeState() {
        return treeState;
    }
}
