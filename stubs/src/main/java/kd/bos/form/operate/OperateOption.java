// Stand-in of the host platform: the variables an operation runs with.
package kd.bos.form.operate;

import java.util.HashMap;
import java.util.Map;

public class OperateOption {

    private final Map<String, String> variables = new HashMap<>();

    public void setVariableValue(String name, String value) {
        variables.put(name, value);
    }
}
