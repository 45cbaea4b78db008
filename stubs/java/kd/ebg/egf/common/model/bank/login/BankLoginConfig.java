// Stand-in for the host payment platform: one item of a bank login's settings.
package kd.ebg.egf.common.model.bank.login;

import java.util.List;

import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;

public class BankLoginConfig {
    private final String key;
    private final MultiLangEnumBridge name;
    private final List<MultiLangEnumBridge> descriptions;
    private final String defaultValue;
    private final boolean readOnly;
    private final boolean required;
    private final String type;
    private final List<MultiLangEnumBridge> optionNames;
    private final List<String> optionValues;

    public BankLoginConfig(String key, MultiLangEnumBridge name, List<MultiLangEnumBridge> descriptions, String defaultValue,
                           boolean readOnly, boolean required, String type, List<MultiLangEnumBridge> optionNames,
                           List<String> optionValues) {
        this.key = key;
        this.name = name;
        this.descriptions = descriptions;
        this.defaultValue = defaultValue;
        this.readOnly = readOnly;
        this.required = required;
        this.type = type;
        this.optionNames = optionNames;
        this.optionValues = optionValues;
    }

    public String getKey() {
        return key;
    }

    public String getDefaultValue() {
        return defaultValue;
    }
}
