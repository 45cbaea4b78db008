// Stand-in for the host payment platform: a transaction detail query request.
package kd.ebg.aqap.business.detail.bank;

import java.time.LocalDate;

import kd.ebg.egf.common.framework.bank.info.BankHeader;
import kd.ebg.egf.common.model.bank.BankAcnt;

public class BankDetailRequest {
    private BankHeader header;
    private BankAcnt acnt;
    private String bankCurrency;
    private LocalDate startDate;
    private LocalDate endDate;

    public BankHeader getHeader() {
        return header;
    }

    public BankAcnt getAcnt() {
        return acnt;
    }

    public String getBankCurrency() {
        return bankCurrency;
    }

    public LocalDate getStartDate() {
        return startDate;
    }

    public LocalDate getEndDate() {
        return endDate;
    }
}
