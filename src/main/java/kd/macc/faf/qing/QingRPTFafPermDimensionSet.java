/*
 * Serves a Qing report dataset that lists the dimension members the current user may see for one
 * analysis system and one dimension. Both parameters are required and single-valued, and the table
 * exposes two string columns, number and name. getRowCount and getData both build their result
 * through getPermDataSet, which reads the inherited parameters and pageSize fields and asks
 * BusinessPermissionHelper for the data. Each call opens its own DataSet and closes it before
 * returning, so nothing is kept open between calls.
 */
package kd.macc.faf.qing;

import com.kingdee.bos.qing.rpt.api.BaseJavaDataSet;
import com.kingdee.bos.qing.rpt.api.PermissionScope;
import com.kingdee.bos.qing.rpt.api.model.DataType;
import com.kingdee.bos.qing.rpt.api.model.Field;
import com.kingdee.bos.qing.rpt.api.model.Parameter;
import com.kingdee.bos.qing.rpt.api.model.Table;
import com.kingdee.bos.qing.rpt.api.model.ValueType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.algo.dataset.AbstractRow;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.macc.faf.util.BusinessPermissionHelper;

@PermissionScope(tenantId = {
    ""
})
public class QingRPTFafPermDimensionSet extends BaseJavaDataSet {

    private static final String PARAM_ANALYSIS_SYSTEM_CODE = "analysisSystemCode";
    private static final String PARAM_DIMENSION_CODE = "dimensionCode";
    private static final String FAF_DIMENSION_PERM = "FAF_DIMENSION_PERM";

    /**
     * 定义参数
     */
    @Override
    public List<Parameter> getParameter() throws Exception {

        List<Parameter> parameters = new ArrayList<Parameter>(6);

        // Both parameters are declared mandatory, and getPermDataSet still rejects a missing or
        // empty value with a business exception.
        parameters.add(new Parameter(PARAM_ANALYSIS_SYSTEM_CODE, DataType.STRING, ValueType.SINGLE, true));
        parameters.add(new Parameter(PARAM_DIMENSION_CODE, DataType.STRING, ValueType.SINGLE, true));
        return parameters;
    }

    //数据库表结构信息
    /**
     *    数据集(表)描述
     */
    @Override
    public Table getTableDescription() throws Exception {

        Table table = new Table();
        table.setName(FAF_DIMENSION_PERM);
        table.setAlias(ResManager.loadKDString("成员权限维度表", "QingRptFafPermDimensionSet_0", "macc-faf-formplugin", new Object[0]));

        List<Field> list = new ArrayList<>(8);

        // The order of these two fields has to match the column order of the rows that getData
        // copies out of the helper's DataSet.
        list.add(new Field("number", ResManager.loadKDString("编号", "QingRptFafPermDimensionSet_1", "macc-faf-formplugin", new Object[0]), DataType.STRING));
        list.add(new Field("name", ResManager.loadKDString("名称", "QingRptFafPermDimensionSet_2", "macc-faf-formplugin", new Object[0]), DataType.STRING));

        table.setFields(list);

        return table;
    }

    @Override
    public long getRowCount() throws Exception {

        // Passes -1 instead of a page start so the helper is asked for the full set to count, and
        // a null result counts as zero rows.
        DataSet dataSet = getPermDataSet(parameters, -1);
        try {
            return null != dataSet ? dataSet.count("number", false) : 0;
        } finally {
            if (dataSet != null) {
                dataSet.close();
            }
        }
    }

    @Override
    public List<Object[]> getData(int startRowIndex) throws Exception {

        // Fetches one page, which starts at startRowIndex and is sized by the inherited pageSize.
        DataSet dataSet = getPermDataSet(parameters, startRowIndex);

        try {
            List<Object[]> dataList = new ArrayList<Object[]>(10);
            for (Row row : dataSet) {
                // Only rows that are AbstractRow instances are copied, through values(), and any
                // other row kind is skipped without notice.
                if (row instanceof AbstractRow) {
                    AbstractRow abstractRow = (AbstractRow) row;
                    dataList.add(abstractRow.values());
                }
            }
            return dataList;
        } finally {
            if (dataSet != null) {
                dataSet.close();
            }
        }
    }

    /**
     * 根据分析体系code和维度，获取成员权限成员集合
     *
     * @param parameters 报表参数
     * @param startRowIndex 起始行号
     * @return 成员权限数据集
     */
    private DataSet getPermDataSet(Map<String, List<Object>> parameters, int startRowIndex) {
        // The parameters map holds lists even for single-value parameters, and only the first
        // element of each list is used.
        List<Object> systemCodeList = parameters.get(PARAM_ANALYSIS_SYSTEM_CODE);
        List<Object> dimensionCodeList = parameters.get(PARAM_DIMENSION_CODE);
        if (systemCodeList == null || systemCodeList.isEmpty()) {
            throw new KDBizException(ResManager.loadKDString("分析体系编码不能为空。", "QingRptFafPermDimensionSet_3", "macc-faf-formplugin", new Object[0]));
        }
        if (dimensionCodeList == null || dimensionCodeList.isEmpty()) {
            throw new KDBizException(ResManager.loadKDString("维度编码不能为空。", "QingRptFafPermDimensionSet_4", "macc-faf-formplugin", new Object[0]));
        }

        // toString turns whatever object the parameter holds into the code that is passed to the
        // helper.
        String dimensionCode = dimensionCodeList.get(0).toString();
        String systemCode = systemCodeList.get(0).toString();
        // The current user from the request context limits the members to those that user is
        // permitted to see.
        Long userId = RequestContext.get().getCurrUserId();
        return BusinessPermissionHelper.getQingRptPermDimensionSet(systemCode, dimensionCode, userId, startRowIndex, pageSize);
    }


    @Override
    public void close() { }


}
