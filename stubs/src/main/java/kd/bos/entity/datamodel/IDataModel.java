// Stand-in of the host platform: a form's model, as plug-ins see it.
package kd.bos.entity.datamodel;

import kd.bos.dataentity.metadata.IDataEntityProperty;

public interface IDataModel {

    Object getValue(String name);

    void setValue(String name, Object value);

    IDataEntityProperty getProperty(String name);

    void beginInit();

    void endInit();
}
