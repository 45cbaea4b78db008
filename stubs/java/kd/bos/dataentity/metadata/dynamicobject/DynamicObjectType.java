// Stand-in for the host payment platform: an entity type, holding its rows in the one in-memory store.
package kd.bos.dataentity.metadata.dynamicobject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import kd.bos.dataentity.entity.DynamicObject;

public class DynamicObjectType {
    private static final Map<String, DynamicObjectType> TYPES = new ConcurrentHashMap<>();
    private static final AtomicLong IDS = new AtomicLong();

    private final String name;
    private final List<Map<String, Object>> rows = new ArrayList<>();

    private DynamicObjectType(String name) {
        this.name = name;
    }

    public static DynamicObjectType of(String name) {
        return TYPES.computeIfAbsent(name, DynamicObjectType::new);
    }

    public String getName() {
        return name;
    }

    /** Copies of the stored rows whose fields equal the given values. */
    public synchronized List<DynamicObject> select(Map<String, Object> where) {
        List<DynamicObject> found = new ArrayList<>();
        for (Map<String, Object> row : rows) {
            boolean match = true;
            for (Map.Entry<String, Object> e : where.entrySet()) {
                match &= String.valueOf(e.getValue()).equals(String.valueOf(row.get(e.getKey())));
            }
            if (match) {
                found.add(new DynamicObject(this, new HashMap<>(row)));
            }
        }
        return found;
    }

    /** Inserts the row, or replaces the stored row with the same id. */
    public synchronized void save(DynamicObject object) {
        if (object.get("id") == null) {
            object.set("id", IDS.incrementAndGet());
        }
        rows.removeIf(row -> object.get("id").equals(row.get("id")));
        rows.add(new HashMap<>(object.getValues()));
    }

    /** The rows of every type, copied, for a transaction to put back. */
    public static Map<DynamicObjectType, List<Map<String, Object>>> snapshot() {
        Map<DynamicObjectType, List<Map<String, Object>>> copy = new HashMap<>();
        for (DynamicObjectType type : TYPES.values()) {
            synchronized (type) {
                List<Map<String, Object>> rows = new ArrayList<>();
                type.rows.forEach(row -> rows.add(new HashMap<>(row)));
                copy.put(type, rows);
            }
        }
        return copy;
    }

    public static void restore(Map<DynamicObjectType, List<Map<String, Object>>> snapshot) {
        for (DynamicObjectType type : TYPES.values()) {
            synchronized (type) {
                type.rows.clear();
                type.rows.addAll(snapshot.getOrDefault(type, new ArrayList<>()));
            }
        }
    }
}
