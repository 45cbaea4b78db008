// Stand-in for the host payment platform: one row of an entity type.
package kd.bos.dataentity.entity;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;

public class DynamicObject {
    private final DynamicObjectType type;
    private final Map<String, Object> values;

    public DynamicObject(DynamicObjectType type) {
        this(type, new HashMap<>());
    }

    public DynamicObject(DynamicObjectType type, Map<String, Object> values) {
        this.type = type;
        this.values = values;
    }

    public void set(String key, Object value) {
        values.put(key, value);
    }

    public Object get(String key) {
        return values.get(key);
    }

    public String getString(String key) {
        Object value = values.get(key);
        return value == null ? null : value.toString();
    }

    public DynamicObjectType getDataEntityType() {
        return type;
    }

    public Map<String, Object> getValues() {
        return values;
    }
}
