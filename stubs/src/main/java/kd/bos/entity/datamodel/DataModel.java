// Stand-in of the host platform: a form's values, and its fields with their display names from
// the metadata. setValue fires no events; beginInit and endInit only mark.
package kd.bos.entity.datamodel;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.IDataEntityProperty;

public class DataModel implements IDataModel {

    private final Map<String, String> displayNames;
    private final Map<String, Object> values = new HashMap<>();
    private boolean initializing;

    public DataModel(Map<String, String> displayNames) {
        this.displayNames = displayNames;
    }

    @Override
    public Object getValue(String name) {
        return values.get(name);
    }

    @Override
    public void setValue(String name, Object value) {
        values.put(name, value);
    }

    @Override
    public IDataEntityProperty getProperty(String name) {
        return displayNames.containsKey(name) ? new Property(name, new LocaleString(displayNames.get(name))) : null;
    }

    @Override
    public void beginInit() {
        initializing = true;
    }

    @Override
    public void endInit() {
        initializing = false;
    }

    private record Property(String name, LocaleString displayName) implements IDataEntityProperty {

        @Override
        public String getName() {
            return name;
        }

        @Override
        public LocaleString getDisplayName() {
            return displayName;
        }
    }
}
