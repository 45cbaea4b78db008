// Stand-in for the host payment platform: writes rows to the in-memory store.
package kd.bos.servicehelper.operation;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;

public class SaveServiceHelper {
    public static Object[] save(DynamicObjectType type, DynamicObject[] objects) {
        for (DynamicObject object : objects) {
            type.save(object);
        }
        return objects;
    }

    public static Object[] save(DynamicObject[] objects) {
        for (DynamicObject object : objects) {
            object.getDataEntityType().save(object);
        }
        return objects;
    }

    public static void update(DynamicObject[] objects) {
        save(objects);
    }
}
