// Stand-in for the host payment platform: the bank logins' config rows in the in-memory store.
package kd.ebg.egf.common.repository.bank.login;

import java.util.List;

import com.google.common.collect.ImmutableMap;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;

public class BankLoginConfigRepository {
    private static final BankLoginConfigRepository INSTANCE = new BankLoginConfigRepository();

    public static BankLoginConfigRepository getInstance() {
        return INSTANCE;
    }

    public DynamicObject loadByBankLoginIDAndCustomIDAndBankConfigID(String bankLoginId, String customId, String configId) {
        return findByBankLoginIDAndCustomIDAndBankConfigID(bankLoginId, customId, configId);
    }

    /** The config row, or null when the bank login has no such item. */
    public DynamicObject findByBankLoginIDAndCustomIDAndBankConfigID(String bankLoginId, String customId, String configId) {
        List<DynamicObject> rows = DynamicObjectType.of("aqap_bank_login_config").select(ImmutableMap.of(
                "bank_login_id", bankLoginId, "custom_id", customId, "bank_config_id", configId));
        return rows.isEmpty() ? null : rows.get(0);
    }
}
