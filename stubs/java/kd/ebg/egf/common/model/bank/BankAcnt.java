// Stand-in for the host payment platform: a bank account.
package kd.ebg.egf.common.model.bank;

public class BankAcnt {
    private String accNo;
    private String accName;
    private String currency;

    public String getAccNo() {
        return accNo;
    }

    public String getAccName() {
        return accName;
    }

    public String getCurrency() {
        return currency;
    }
}
