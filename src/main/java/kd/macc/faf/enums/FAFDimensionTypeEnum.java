package kd.macc.faf.enums;

import java.util.Arrays;

/**
 * 维度类型: the dimensiontype code of pa_dimension. Only base-data dimensions have members that are
 * rows of another entity, so only they get permission filters on pickers.
 */
public enum FAFDimensionTypeEnum {

    BASEDATA("1", true),
    ENUM("2", false),
    DATE("3", false),
    OTHER("4", false);

    private final String code;
    private final boolean dataBaseType;

    FAFDimensionTypeEnum(String code, boolean dataBaseType) {
        this.code = code;
        this.dataBaseType = dataBaseType;
    }

    public String getCode() {
        return code;
    }

    public boolean isDataBaseType() {
        return dataBaseType;
    }

    public static FAFDimensionTypeEnum getEnumByCode(String code) {
        return Arrays.stream(values()).filter(t -> t.code.equals(code)).findFirst().orElse(null);
    }
}
