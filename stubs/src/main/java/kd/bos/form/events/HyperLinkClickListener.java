// Stand-in of the host platform: listens to a report list's hyperlinks.
package kd.bos.form.events;

public interface HyperLinkClickListener {

    void hyperLinkClick(HyperLinkClickEvent event);
}
