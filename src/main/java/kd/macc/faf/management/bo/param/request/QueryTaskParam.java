/*
 * Carries the task ids of a task query, either set directly or read from JSON by TaskParamFactory.
 */
package kd.macc.faf.management.bo.param.request;

import java.util.List;

/**
 * 查询任务参数
 */
public class QueryTaskParam {

    private List<Long> taskIds;

    public List<Long> getTaskIds() {
        return taskIds;
    }

    public void setTaskIds(List<Long> taskIds) {
        this.taskIds = taskIds;
    }
}
