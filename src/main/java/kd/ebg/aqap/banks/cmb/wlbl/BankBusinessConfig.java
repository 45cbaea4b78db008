/*
 * Marks this bank version as foreign and exposes only the additional property items, which it
 * requests with all three flags false.
 */
package kd.ebg.aqap.banks.cmb.wlbl;

import java.util.List;

import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.aqap.common.framework.properties.PropertyConfigItem;

public class BankBusinessConfig extends BankPropertyConfig {
    @Override
    public boolean isForeignBank() {
        return true;
    }

    @Override
    public List<PropertyConfigItem> getAllPropertyConfigItems() {
        return getBankAddtionalPropertyConfigItems(false, false, false);
    }
}
