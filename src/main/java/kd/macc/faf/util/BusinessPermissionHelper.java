package kd.macc.faf.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import kd.bos.algo.DataSet;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.macc.faf.bservice.perm.PermObjectTypeEnum;
import kd.macc.faf.enums.FAFDimensionTypeEnum;

/**
 * 维度成员权限: the member permission schemes (faf_dimmemberperm) of an analysis system. A scheme
 * applies to a user who is its bos_user, or is among the users of its user group or role. A
 * dimension is controlled when a scheme of the system has a row for it, and then a user sees only
 * the members in the rows of the schemes that apply to him; a dimension no scheme names is not
 * limited.
 */
public class BusinessPermissionHelper {

    /**
     * Picker filter for the model's dimension and the current user: id in the granted members (none
     * granted matches nothing), or null when the dimension is not controlled.
     */
    public static QFilter getF7PermFilter(DynamicObject analysisModel, String dimKey) {
        Object systemId = analysisModel.getDynamicObject("analysis_system").getPkValue();
        for (DynamicObject entry : analysisModel.getDynamicObjectCollection("dimension_entry")) {
            DynamicObject dimension = entry.getDynamicObject("dimension");
            if (dimKey.equals(dimension.getString("number"))) {
                return memberFilter(grantedMembers(systemId, dimension.getPkValue(), RequestContext.get().getCurrUserId()));
            }
        }
        return null;
    }

    /**
     * key:受控枚举维度编码, value:当前用户可见的枚举值; empty when no enum dimension of the model is
     * controlled.
     */
    public static Map<String, List<String>> getEnumPermValues(DynamicObject analysisModel) {
        Map<String, List<String>> enumPermValues = new HashMap<>();
        if (analysisModel == null) {
            return enumPermValues;
        }
        Object systemId = analysisModel.getDynamicObject("analysis_system").getPkValue();
        for (DynamicObject entry : analysisModel.getDynamicObjectCollection("dimension_entry")) {
            DynamicObject dimension = entry.getDynamicObject("dimension");
            if (FAFDimensionTypeEnum.ENUM.getCode().equals(dimension.getString("dimensiontype"))) {
                List<DynamicObject> members = grantedMembers(systemId, dimension.getPkValue(), RequestContext.get().getCurrUserId());
                if (members != null) {
                    enumPermValues.put(dimension.getString("number"),
                            members.stream().map(t -> t.getString("number")).collect(Collectors.toList()));
                }
            }
        }
        return enumPermValues;
    }

    /**
     * The members of the dimension that the user may see, as rows (number, name) ordered by number:
     * all rows from start -1, else rows start to start+pageSize-1.
     */
    public static DataSet getQingRptPermDimensionSet(String systemCode, String dimensionCode, Long userId,
            int start, int pageSize) {
        DynamicObject system = BusinessDataServiceHelper.loadSingleFromCache("pa_anasystemsetting", "id",
                new QFilter("number", QCP.equals, systemCode).toArray());
        DynamicObject dimension = system == null ? null : BusinessDataServiceHelper.loadSingleFromCache("pa_dimension",
                "id,dimensionsource", new QFilter("system.id", QCP.equals, system.getPkValue())
                        .and("number", QCP.equals, dimensionCode).toArray());
        if (dimension == null) {
            throw new KDBizException(String.format(ResManager.loadKDString("分析体系“%s”下不存在维度“%s”。",
                    "BusinessPermissionHelper_0", "macc-faf-business", new Object[0]), systemCode, dimensionCode));
        }
        QFilter memberFilter = memberFilter(grantedMembers(system.getPkValue(), dimension.getPkValue(), userId));
        DataSet dataSet = QueryServiceHelper.queryDataSet(BusinessPermissionHelper.class.getName(),
                dimension.getDynamicObject("dimensionsource").getString("number"), "number,name",
                memberFilter == null ? null : memberFilter.toArray(), "number asc");
        return start == -1 ? dataSet : dataSet.range(start, pageSize);
    }

    /**
     * The members granted to the user on the dimension, or null when no scheme of the system names
     * the dimension.
     */
    private static List<DynamicObject> grantedMembers(Object systemId, Object dimensionId, long userId) {
        boolean controlled = false;
        List<DynamicObject> members = new ArrayList<>();
        Map<Object, DynamicObject> schemes = BusinessDataServiceHelper.loadFromCache("faf_dimmemberperm",
                new QFilter("system.id", QCP.equals, systemId).toArray());
        for (DynamicObject scheme : schemes.values()) {
            boolean applies = appliesTo(scheme, userId);
            for (DynamicObject row : scheme.getDynamicObjectCollection("entryentity")) {
                if (Objects.equals(String.valueOf(dimensionId), String.valueOf(row.getDynamicObject("dimension").getPkValue()))) {
                    controlled = true;
                    if (applies && row.getDynamicObject("member") != null) {
                        members.add(row.getDynamicObject("member"));
                    }
                }
            }
        }
        return controlled ? members : null;
    }

    /**
     * The permission object type's code is also the scheme's field that holds the user, user group
     * or role; a group or role carries its users as rows.
     */
    private static boolean appliesTo(DynamicObject scheme, long userId) {
        String permObjectType = scheme.getString("permobjecttype");
        DynamicObject permObject = permObjectType == null ? null : scheme.getDynamicObject(permObjectType);
        if (permObject == null) {
            return false;
        }
        if (PermObjectTypeEnum.BOS_USER.getCode().equals(permObjectType)) {
            return userId == permObject.getLong("id");
        }
        return permObject.getDynamicObjectCollection("users").stream()
                .anyMatch(t -> userId == t.getDynamicObject("user").getLong("id"));
    }

    private static QFilter memberFilter(List<DynamicObject> members) {
        return members == null ? null
                : new QFilter("id", QCP.in, members.stream().map(DynamicObject::getPkValue).collect(Collectors.toList()));
    }
}
