/*
 * Serves task management. queryTask turns a JSON query param into a QueryTaskParam through
 * TaskParamFactory and returns the faf_taskmanagement rows of its ids wrapped in a result.
 * manualFail loads the given tasks, sets their execstatus to the FAILED code and saves them. Both
 * reach the rows through loadTasks, which reads from cache with an id-in filter.
 */
package kd.macc.faf.service;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.service.GenericServiceResult;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.macc.faf.management.bo.param.request.QueryTaskParam;
import kd.macc.faf.management.enums.TaskOptTypeEnum;
import kd.macc.faf.management.enums.TaskStatusEnum;
import kd.macc.faf.management.factory.TaskParamFactory;

/**
 * 任务管理服务 of app macc/faf, called through DispatchServiceHelper.
 */
public class TaskManagementService {

    /**
     * The faf_taskmanagement rows of the param's task ids; a failure result with the message on
     * error.
     */
    public GenericServiceResult<DynamicObject[]> queryTask(String param) {
        try {
            // A null param yields a new QueryTaskParam whose taskIds is null; any exception on
            // this path becomes a failure result carrying its message.
            QueryTaskParam queryTaskParam = (QueryTaskParam) TaskParamFactory.get(TaskOptTypeEnum.QUERY, param);
            return GenericServiceResult.success(loadTasks(queryTaskParam.getTaskIds()));
        } catch (Exception e) {
            return GenericServiceResult.fail(e.getMessage());
        }
    }

    /**
     * 手工标记失败: marks the tasks failed and saves them.
     */
    public void manualFail(List<Long> taskIds) {
        DynamicObject[] tasks = loadTasks(taskIds);
        for (DynamicObject task : tasks) {
            // Only the task's own status changes; its subtask rows keep theirs.
            task.set("execstatus", TaskStatusEnum.FAILED.getCode());
        }
        SaveServiceHelper.update(tasks);
    }

    private DynamicObject[] loadTasks(List<Long> taskIds) {
        return BusinessDataServiceHelper.loadFromCache("faf_taskmanagement",
                new QFilter("id", QCP.in, taskIds).toArray()).values().toArray(new DynamicObject[0]);
    }
}
