package kd.macc.faf.bservice.perm;

/**
 * 权限对象类型: whom a member permission scheme is for. Each code is also the key of the field that
 * holds that object, on the scheme and on the permission report's filter.
 */
public enum PermObjectTypeEnum {

    BOS_USER("bos_user"),
    BOS_USRGRP("bos_usrgrp"),
    PERM_ROLE("perm_role");

    private final String code;

    PermObjectTypeEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
