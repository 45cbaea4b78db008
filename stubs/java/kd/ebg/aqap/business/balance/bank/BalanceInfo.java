// Stand-in for the host payment platform: one account's balance.
package kd.ebg.aqap.business.balance.bank;

import java.math.BigDecimal;
import java.time.LocalDate;

public class BalanceInfo {
    private String accNo;
    private String accName;
    private String currency;
    private LocalDate balanceDate;
    private BigDecimal currentBalance;
    private BigDecimal availableBalance;

    public void setAccNo(String accNo) {
        this.accNo = accNo;
    }

    public void setAccName(String accName) {
        this.accName = accName;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setBalanceDate(LocalDate balanceDate) {
        this.balanceDate = balanceDate;
    }

    public void setCurrentBalance(BigDecimal currentBalance) {
        this.currentBalance = currentBalance;
    }

    public void setAvailableBalance(BigDecimal availableBalance) {
        this.availableBalance = availableBalance;
    }
}
