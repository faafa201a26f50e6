// Stand-in of the host platform's report engine: a Java data set; the host's part sets its
// parameters and page size before it calls it.
package com.kingdee.bos.qing.rpt.api;

import java.util.List;
import java.util.Map;

import com.kingdee.bos.qing.rpt.api.model.Parameter;
import com.kingdee.bos.qing.rpt.api.model.Table;

public abstract class BaseJavaDataSet {

    protected Map<String, List<Object>> parameters;
    protected int pageSize;

    public void setParameters(Map<String, List<Object>> parameters) {
        this.parameters = parameters;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public abstract List<Parameter> getParameter() throws Exception;

    public abstract Table getTableDescription() throws Exception;

    public abstract long getRowCount() throws Exception;

    public abstract List<Object[]> getData(int startRowIndex) throws Exception;

    public abstract void close();
}
