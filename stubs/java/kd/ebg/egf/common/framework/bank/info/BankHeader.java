// Stand-in for the host payment platform: who a bank request is made for.
package kd.ebg.egf.common.framework.bank.info;

public class BankHeader {
    private String customerID;
    private String bankLoginID;
    private String bankVersionID;

    public String getCustomerID() {
        return customerID;
    }

    public String getBankLoginID() {
        return bankLoginID;
    }

    public String getBankVersionID() {
        return bankVersionID;
    }
}
