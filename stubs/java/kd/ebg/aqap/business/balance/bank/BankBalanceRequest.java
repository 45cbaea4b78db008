// Stand-in for the host payment platform: a balance query request.
package kd.ebg.aqap.business.balance.bank;

import java.util.List;

import kd.ebg.egf.common.framework.bank.info.BankHeader;
import kd.ebg.egf.common.model.bank.BankAcnt;

public class BankBalanceRequest {
    private BankHeader header;
    private List<BankAcnt> bankAcntList;
    private String bankCurrency;

    public BankHeader getHeader() {
        return header;
    }

    public List<BankAcnt> getBankAcntList() {
        return bankAcntList;
    }

    public String getBankCurrency() {
        return bankCurrency;
    }
}
