// Stand-in of the host platform's report engine: how many values a parameter takes.
package com.kingdee.bos.qing.rpt.api.model;

public enum ValueType {
    SINGLE
}
