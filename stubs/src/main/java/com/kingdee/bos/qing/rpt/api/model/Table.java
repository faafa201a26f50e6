// Stand-in of the host platform's report engine: the table a data set describes.
package com.kingdee.bos.qing.rpt.api.model;

import java.util.List;

public class Table {

    private String name;
    private String alias;
    private List<Field> fields;

    public void setName(String name) {
        this.name = name;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setFields(List<Field> fields) {
        this.fields = fields;
    }

    @Override
    public String toString() {
        return name + "(" + alias + ") " + fields;
    }
}
