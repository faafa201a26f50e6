// Stand-in of the host platform: told after an operation has run.
package kd.bos.form.events;

import java.util.EventObject;

import kd.bos.form.operate.FormOperate;

public class AfterDoOperationEventArgs extends EventObject {

    public AfterDoOperationEventArgs(FormOperate operate) {
        super(operate);
    }

    public String getOperateKey() {
        return ((FormOperate) getSource()).getOperateKey();
    }
}
