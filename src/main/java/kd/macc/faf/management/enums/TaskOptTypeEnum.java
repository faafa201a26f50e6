package kd.macc.faf.management.enums;

import kd.macc.faf.management.bo.param.request.QueryTaskParam;

/**
 * 任务操作类型, each with the class of its request param.
 */
public enum TaskOptTypeEnum {

    QUERY(QueryTaskParam.class);

    private final Class<?> paramClass;

    TaskOptTypeEnum(Class<?> paramClass) {
        this.paramClass = paramClass;
    }

    public Class<?> getParamClass() {
        return paramClass;
    }
}
