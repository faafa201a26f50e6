// Stand-in of the host platform's report engine: the type of a parameter or field.
package com.kingdee.bos.qing.rpt.api.model;

public enum DataType {
    STRING
}
