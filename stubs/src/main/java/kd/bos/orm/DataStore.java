// Stand-in of the host platform: the in-memory store of entity rows by entity name and id.
package kd.bos.orm;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import kd.bos.dataentity.entity.DynamicObject;

public class DataStore {

    private static final Map<String, Map<String, DynamicObject>> ENTITIES = new LinkedHashMap<>();
    private static final AtomicLong NEXT_ID = new AtomicLong(1_000_000L);

    /** Stores the row under its id, giving it a new id when it has none. */
    public static void put(DynamicObject row) {
        if (row.getPkValue() == null) {
            row.set("id", NEXT_ID.incrementAndGet());
        }
        ENTITIES.computeIfAbsent(row.getEntityName(), k -> new LinkedHashMap<>())
                .put(row.getPkValue().toString(), row);
    }

    public static List<DynamicObject> rows(String entityName) {
        return new ArrayList<>(ENTITIES.getOrDefault(entityName, Map.of()).values());
    }

    public static DynamicObject get(String entityName, Object id) {
        return ENTITIES.getOrDefault(entityName, Map.of()).get(String.valueOf(id));
    }

    public static void remove(String entityName, Object id) {
        ENTITIES.getOrDefault(entityName, new LinkedHashMap<>()).remove(String.valueOf(id));
    }

    public static void clear() {
        ENTITIES.clear();
    }
}
