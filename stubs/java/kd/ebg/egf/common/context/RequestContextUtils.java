// Stand-in for the host payment platform: the request context and the bank login's config values.
package kd.ebg.egf.common.context;

import kd.bos.dataentity.entity.DynamicObject;
import kd.ebg.egf.common.repository.bank.login.BankLoginConfigRepository;

public class RequestContextUtils {
    public static EBContext getRequestContext() {
        return EBContext.getContext();
    }

    /** The current bank login's config value for the key, or null when it has no such item. */
    public static String getBankParameterValue(String key) {
        EBContext context = getRequestContext();
        DynamicObject row = BankLoginConfigRepository.getInstance()
                .findByBankLoginIDAndCustomIDAndBankConfigID(context.getBankLoginID(), context.getCustomID(), key);
        return row == null ? null : row.getString("bank_config_value");
    }
}
