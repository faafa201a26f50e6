// Stand-in of the host platform: the licence service. It always refuses: no licence is held here.
package kd.bos.license.api;

public class LicenseService {

    public static LicenseCheckResult check(String appId, String formId) {
        return new LicenseCheckResult(false, String.format("应用“%s”的“%s”未获得许可，请联系管理员。", appId, formId));
    }
}
