package kd.macc.faf.management.factory;

import kd.bos.dataentity.serialization.SerializationUtils;
import kd.macc.faf.management.enums.TaskOptTypeEnum;

/**
 * Creates the request param of a task operation: new, or read from its JSON when given.
 */
public class TaskParamFactory {

    public static Object get(TaskOptTypeEnum type, String json) {
        if (json != null) {
            return SerializationUtils.fromJsonString(json, type.getParamClass());
        }
        try {
            return type.getParamClass().getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
