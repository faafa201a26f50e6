package kd.macc.faf.model.anamodel;

import kd.macc.faf.enums.FAFDimensionTypeEnum;

/**
 * One dimension of an analysis model, read from its pa_dimension row.
 */
public class Dimension {

    private final String number;
    private final FAFDimensionTypeEnum dimensionType;
    /** Number of the entity that holds the dimension's members, such as bos_org or bd_period. */
    final String source;

    Dimension(String number, FAFDimensionTypeEnum dimensionType, String source) {
        this.number = number;
        this.dimensionType = dimensionType;
        this.source = source;
    }

    public String getNumber() {
        return number;
    }

    public FAFDimensionTypeEnum getDimensionType() {
        return dimensionType;
    }
}
