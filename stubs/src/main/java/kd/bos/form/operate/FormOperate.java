// Stand-in of the host platform: an operation of a form, by its key.
package kd.bos.form.operate;

public class FormOperate {

    private final String operateKey;
    private final OperateOption option = new OperateOption();

    public FormOperate(String operateKey) {
        this.operateKey = operateKey;
    }

    public String getOperateKey() {
        return operateKey;
    }

    public OperateOption getOption() {
        return option;
    }
}
