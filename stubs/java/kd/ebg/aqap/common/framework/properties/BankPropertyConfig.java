// Stand-in for the host payment platform: the business properties of a bank version.
package kd.ebg.aqap.common.framework.properties;

import java.util.ArrayList;
import java.util.List;

import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;

public abstract class BankPropertyConfig {

    public boolean isForeignBank() {
        return false;
    }

    public abstract List<PropertyConfigItem> getAllPropertyConfigItems();

    /**
     * The use-code items, each naming a use code that routes a payment to one kind of transfer.
     * The host-wide items that the three flags would add are not part of this stand-in.
     */
    public List<PropertyConfigItem> getBankAddtionalPropertyConfigItems(boolean payItems, boolean detailItems,
                                                                         boolean receiptItems) {
        String[][] items = {{"HNDSZ", "行内第三者用途码"}, {"QYNZZ", "企业内转账用途码"}, {"ZSK", "转数快用途码"},
                {"TKZZ", "特快转账用途码"}, {"YBHK", "一般汇款用途码"}};
        List<PropertyConfigItem> list = new ArrayList<>();
        for (String[] item : items) {
            list.add(new PropertyConfigItem(item[0], new MultiLangEnumBridge(item[1], "BankPropertyConfig_" + item[0],
                    "ebg-aqap-common"), ""));
        }
        return list;
    }
}
