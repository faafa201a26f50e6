// Stand-in of the host platform: an item of a combo, with its caption.
package kd.bos.form.field;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.entity.ValueMapItem;

public class ComboItem extends ValueMapItem {

    private LocaleString caption;

    public void setCaption(LocaleString caption) {
        this.caption = caption;
    }

    @Override
    public String toString() {
        return caption + "=" + getValue();
    }
}
