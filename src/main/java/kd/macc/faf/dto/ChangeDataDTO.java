/*
 * Keeps only the new value of the first entry in a property-changed event's change set; an event
 * with an empty change set fails on construction.
 */
package kd.macc.faf.dto;

import kd.bos.entity.datamodel.events.PropertyChangedArgs;

/**
 * The change of a field's value.
 */
public class ChangeDataDTO {

    private final Object newValue;

    public ChangeDataDTO(PropertyChangedArgs e) {
        this.newValue = e.getChangeSet()[0].getNewValue();
    }

    public Object getNewValue() {
        return newValue;
    }
}
