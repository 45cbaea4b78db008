// Stand-in for the host payment platform: one business property of a bank version.
package kd.ebg.aqap.common.framework.properties;

import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;

public class PropertyConfigItem {
    private final String key;
    private final MultiLangEnumBridge name;
    private final String defaultValue;

    public PropertyConfigItem(String key, MultiLangEnumBridge name, String defaultValue) {
        this.key = key;
        this.name = name;
        this.defaultValue = defaultValue;
    }
}
