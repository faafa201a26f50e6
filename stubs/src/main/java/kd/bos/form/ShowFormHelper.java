// Stand-in of the host platform: facts about a form to be shown.
package kd.bos.form;

public class ShowFormHelper {

    public static String getBizAppId(FormShowParameter parameter) {
        return parameter.getAppId();
    }
}
