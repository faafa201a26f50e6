// Stand-in of the host platform: loads whole rows (copies) from the in-memory store.
package kd.bos.servicehelper;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.DataStore;
import kd.bos.orm.query.QFilter;

public class BusinessDataServiceHelper {

    public static DynamicObject loadSingleFromCache(Object pk, String entityName) {
        DynamicObject row = DataStore.get(entityName, pk);
        return row == null ? null : row.copy();
    }

    public static DynamicObject loadSingleFromCache(String entityName, String selectProperties, QFilter[] filters) {
        // selectProperties is ignored here and the whole row is returned, while the host loads
        // only those properties.
        return loadFromCache(entityName, filters).values().stream().findFirst().orElse(null);
    }

    public static Map<Object, DynamicObject> loadFromCache(String entityName, QFilter[] filters) {
        Map<Object, DynamicObject> rows = new LinkedHashMap<>();
        QueryServiceHelper.select(entityName, filters, null, -1).forEach(row -> rows.put(row.getPkValue(), row.copy()));
        return rows;
    }
}
