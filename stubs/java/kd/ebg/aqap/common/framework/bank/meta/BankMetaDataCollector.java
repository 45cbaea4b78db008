// Stand-in for the host payment platform: what a bank adapter tells the host when it registers.
package kd.ebg.aqap.common.framework.bank.meta;

import java.util.List;

import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.egf.common.framework.bank.api.IBankService;
import kd.ebg.egf.common.model.bank.login.BankLoginConfig;

public interface BankMetaDataCollector {
    void baseConfigInit();

    void metaDataInit();

    List<BankLoginConfig> getBankLoginBanksConfig();

    List<BankLoginConfig> getPgpConfigSupplement();

    List<Class<? extends IBankService>> getBizImplClasses();

    BankPropertyConfig getPropertyConfig();
}
