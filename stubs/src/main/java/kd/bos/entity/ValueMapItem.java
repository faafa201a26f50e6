// Stand-in of the host platform: a value of an enum field, and whether it is shown.
package kd.bos.entity;

public class ValueMapItem {

    private String value;
    private boolean itemVisible;

    public ValueMapItem() {
    }

    public ValueMapItem(String value, boolean itemVisible) {
        this.value = value;
        this.itemVisible = itemVisible;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean isItemVisible() {
        return itemVisible;
    }

    public void setItemVisible(boolean itemVisible) {
        this.itemVisible = itemVisible;
    }
}
