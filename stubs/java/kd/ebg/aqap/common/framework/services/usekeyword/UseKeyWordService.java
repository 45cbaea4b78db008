// Stand-in for the host payment platform: the use keywords that the host holds (aqap_use_keyword rows).
package kd.ebg.aqap.common.framework.services.usekeyword;

import com.google.common.collect.ImmutableMap;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;

public class UseKeyWordService {
    /** The code of the first keyword held for the bank version and type that the explanation contains, or "". */
    public static String getUseByKey(String customId, String explanation, String interfaceCode, String type,
                                     String bankVersion) {
        for (DynamicObject row : DynamicObjectType.of("aqap_use_keyword").select(ImmutableMap.of(
                "bank_version_id", bankVersion, "type", type))) {
            if (explanation != null && explanation.contains(row.getString("keyword"))) {
                return row.getString("code");
            }
        }
        return "";
    }
}
