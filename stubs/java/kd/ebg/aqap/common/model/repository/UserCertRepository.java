// Stand-in for the host payment platform: the stored certificate and key files (aqap_bd_cert rows).
package kd.ebg.aqap.common.model.repository;

import java.util.List;

import com.google.common.collect.ImmutableMap;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.ebg.aqap.common.model.CertInfo;

public class UserCertRepository {
    /** The file stored for the bank login's config item, or null. */
    public CertInfo findBankLoginCertByBankLoginIDAndBankConfigIDAndCustomID(String bankConfigId, String bankLoginId,
                                                                             String customId) {
        List<DynamicObject> rows = DynamicObjectType.of("aqap_bd_cert").select(ImmutableMap.of(
                "bank_config_id", bankConfigId, "bank_login_id", bankLoginId, "custom_id", customId));
        if (rows.isEmpty()) {
            return null;
        }
        DynamicObject row = rows.get(0);
        return new CertInfo(row.get("id"), row.getString("custom_id"), row.getString("bank_config_value_tag"));
    }
}
