// Stand-in for the host payment platform: the bank login's business property values.
package kd.ebg.egf.common.constant;

import java.util.List;

import com.google.common.collect.ImmutableMap;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.ebg.egf.common.context.RequestContextUtils;

public class PropertiesConstants {
    /** The property's value for the current bank login, "" when unset. */
    public static String getValue(String key) {
        List<DynamicObject> rows = DynamicObjectType.of("aqap_bank_property").select(ImmutableMap.of(
                "bank_login_id", RequestContextUtils.getRequestContext().getBankLoginID(), "property_key", key));
        String value = rows.isEmpty() ? null : rows.get(0).getString("property_value");
        return value == null ? "" : value;
    }
}
