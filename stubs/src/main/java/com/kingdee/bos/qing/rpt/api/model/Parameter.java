// Stand-in of the host platform's report engine: a parameter of a data set.
package com.kingdee.bos.qing.rpt.api.model;

public class Parameter {

    private final String name;
    private final DataType dataType;
    private final ValueType valueType;
    private final boolean required;

    public Parameter(String name, DataType dataType, ValueType valueType, boolean required) {
        this.name = name;
        this.dataType = dataType;
        this.valueType = valueType;
        this.required = required;
    }

    @Override
    public String toString() {
        return name + ":" + dataType + "/" + valueType + (required ? " required" : "");
    }
}
