// Stand-in of the host platform's report engine: the tenants a data set serves.
package com.kingdee.bos.qing.rpt.api;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface PermissionScope {

    String[] tenantId();
}
