// Stand-in for the host payment platform: reads rows of the in-memory store.
package kd.bos.servicehelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.orm.query.QFilter;

public class BusinessDataServiceHelper {
    public static DynamicObject newDynamicObject(String entityName) {
        return new DynamicObject(DynamicObjectType.of(entityName));
    }

    /** The first row matching all filters, with all its fields, or null. */
    public static DynamicObject loadSingle(String entityName, String selectProperties, QFilter[] filters) {
        Map<String, Object> where = new HashMap<>();
        for (QFilter filter : filters) {
            where.put(filter.getProperty(), filter.getValue());
        }
        List<DynamicObject> rows = DynamicObjectType.of(entityName).select(where);
        return rows.isEmpty() ? null : rows.get(0);
    }
}
