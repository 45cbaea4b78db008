// Stand-in for the host payment platform: the balance query template, pack, send, receive, parse.
package kd.ebg.aqap.business.balance.atomic;

import java.math.BigDecimal;
import java.time.LocalDate;

import kd.ebg.aqap.business.balance.bank.BalanceInfo;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.balance.bank.EBBankBalanceResponse;
import kd.ebg.egf.common.framework.bank.impl.AbstractBankXmlImpl;
import kd.ebg.egf.common.model.bank.BankAcnt;

public abstract class AbstractBalanceImpl extends AbstractBankXmlImpl implements IBalance {

    public abstract String pack(BankBalanceRequest request);

    public abstract EBBankBalanceResponse parse(BankBalanceRequest request, String response);

    @Override
    public EBBankBalanceResponse balance(BankBalanceRequest request) {
        return parse(request, sendAndReceive(pack(request)));
    }

    public void setBankAcnt(BalanceInfo info, BankAcnt acnt) {
        info.setAccNo(acnt.getAccNo());
        info.setAccName(acnt.getAccName());
    }

    public void setBalanceDate(BalanceInfo info, LocalDate date) {
        info.setBalanceDate(date);
    }

    /** The bank's currency where it gives one, else the requested one. */
    public void setBankCurrency(BalanceInfo info, String requestCurrency, String bankCurrency) {
        info.setCurrency(bankCurrency == null || bankCurrency.isEmpty() ? requestCurrency : bankCurrency);
    }

    public void setCurrentBalance(BalanceInfo info, String balance) {
        info.setCurrentBalance(new BigDecimal(balance));
    }

    public void setAvailableBalance(BalanceInfo info, String balance) {
        info.setAvailableBalance(new BigDecimal(balance));
    }
}
