/*
 * Maps the one-character status codes shared by tasks and their subtasks to constants;
 * getEnumByCode returns null for any code that matches none, including null.
 */
package kd.macc.faf.management.enums;

import java.util.Arrays;

/**
 * 任务执行状态: execstatus of a task and subtaskstatus of its subtasks.
 */
public enum TaskStatusEnum {

    TODO("0"),
    PROCESSING("1"),
    FAILED("2"),
    CANCELED("3");

    private final String code;

    TaskStatusEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public static TaskStatusEnum getEnumByCode(String code) {
        return Arrays.stream(values()).filter(t -> t.code.equals(code)).findFirst().orElse(null);
    }
}
