// Stand-in for the host payment platform: builds bank login setting items.
package kd.ebg.egf.common.framework.conf;

import java.util.Collections;
import java.util.List;

import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;
import kd.ebg.egf.common.model.bank.login.BankLoginConfig;

public class BankLoginConfigUtil {
    public static BankLoginConfig getMlBankLoginConfig(String key, MultiLangEnumBridge name, MultiLangEnumBridge desc,
                                                       String defaultValue) {
        return getMlBankLoginConfig(key, name, desc, defaultValue, false, false);
    }

    public static BankLoginConfig getMlBankLoginConfig(String key, MultiLangEnumBridge name, MultiLangEnumBridge desc,
                                                       String defaultValue, boolean readOnly, boolean required) {
        return getMlBankLoginConfig(key, name, desc, defaultValue, readOnly, required, "text");
    }

    public static BankLoginConfig getMlBankLoginConfig(String key, MultiLangEnumBridge name, MultiLangEnumBridge desc,
                                                       String defaultValue, boolean readOnly, boolean required, String type) {
        return new BankLoginConfig(key, name, Collections.singletonList(desc), defaultValue, readOnly, required, type,
                Collections.emptyList(), Collections.emptyList());
    }

    public static BankLoginConfig getMlBankLoginConfig(String key, MultiLangEnumBridge name, List<MultiLangEnumBridge> descs,
                                                       List<MultiLangEnumBridge> optionNames, List<String> optionValues,
                                                       String defaultValue, boolean readOnly, boolean required) {
        return new BankLoginConfig(key, name, descs, defaultValue, readOnly, required, "select", optionNames, optionValues);
    }
}
