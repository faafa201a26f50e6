/*
 * Passes a license check for an app and form straight to LicenseService and returns its result.
 */
package kd.macc.faf.util;

import kd.bos.license.api.LicenseCheckResult;
import kd.bos.license.api.LicenseService;

/**
 * 许可校验
 */
public class LicenseUtil {

    public static LicenseCheckResult Check(String bizAppId, String formId) {
        return LicenseService.check(bizAppId, formId);
    }
}
