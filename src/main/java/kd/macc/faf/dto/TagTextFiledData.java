package kd.macc.faf.dto;

import java.util.stream.Collectors;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.exception.KDBizException;

/**
 * A pair of fields for picked members: the text field shows their names, the value field holds
 * their ids, each joined by commas.
 */
public class TagTextFiledData {

    private final String textKey;
    private final String valueKey;
    private String text;
    private String value;

    public TagTextFiledData(String textKey, String valueKey) {
        this.textKey = textKey;
        this.valueKey = valueKey;
    }

    public void pickValue(IDataModel model) {
        text = (String) model.getValue(textKey);
        value = (String) model.getValue(valueKey);
    }

    /**
     * The data for what a member picker returned; only picked rows are understood.
     */
    public TagTextFiledData cast(Object returnData) {
        if (!(returnData instanceof ListSelectedRowCollection)) {
            throw new KDBizException(ResManager.loadKDString("无法识别所选的成员。", "TagTextFiledData_0",
                    "macc-faf-formplugin", new Object[0]));
        }
        return this;
    }

    public void callBackValue(Object returnData) {
        ListSelectedRowCollection rows = (ListSelectedRowCollection) returnData;
        text = rows.stream().map(t -> t.getName()).collect(Collectors.joining(","));
        value = rows.stream().map(t -> String.valueOf(t.getPrimaryKeyValue())).collect(Collectors.joining(","));
    }

    public void fillValue(IDataModel model) {
        model.setValue(textKey, text);
        model.setValue(valueKey, value);
    }

    /**
     * The ids held in the value field.
     */
    public Object[] getIds() {
        return value == null || value.isEmpty() ? new Object[0] : value.split(",");
    }
}
