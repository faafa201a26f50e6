// Stand-in of the host platform: a hyperlink of a list row was clicked.
package kd.bos.form.events;

public class HyperLinkClickArgs extends CancelEventArgs {

    public HyperLinkClickArgs(Object source) {
        super(source);
    }
}
