// Stand-in of the host platform's report engine: a column of a data set's table.
package com.kingdee.bos.qing.rpt.api.model;

public class Field {

    private final String name;
    private final String alias;
    private final DataType dataType;

    public Field(String name, String alias, DataType dataType) {
        this.name = name;
        this.alias = alias;
        this.dataType = dataType;
    }

    @Override
    public String toString() {
        return name + "(" + alias + "):" + dataType;
    }
}
