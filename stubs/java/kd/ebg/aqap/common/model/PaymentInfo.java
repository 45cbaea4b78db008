// Stand-in for the host payment platform: one payment.
package kd.ebg.aqap.common.model;

import java.math.BigDecimal;

import kd.ebg.aqap.common.entity.biz.status.PaymentState;

public class PaymentInfo {
    private String accNo;
    private String payCurrency;
    private BigDecimal amount;
    private String explanation;
    private String useCN;
    private String bankBatchSeqID;
    private String payerFeeType;
    private String payerFeeAccNo;
    private String payerFeeCurrency;
    private String incomeAccNo;
    private String incomeAccName;
    private String incomeCountry;
    private String incomeCity;
    private String incomeBankName;
    private String incomeCnaps;
    private String incomeSwiftCode;
    private String payeeBankCode;
    private String applyPhone;
    private boolean sameBank;
    private boolean diffCurrency;
    private String exchangeCurrency;
    private String exchangeRate;
    private String bankRefID;
    private PaymentState paymentState;
    private String stateMessage;
    private String bankStatus;
    private String bankMessage;

    public String getAccNo() {
        return accNo;
    }

    public String getPayCurrency() {
        return payCurrency;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public String getExplanation() {
        return explanation;
    }

    public String getUseCN() {
        return useCN;
    }

    public String getBankBatchSeqID() {
        return bankBatchSeqID;
    }

    public String getPayerFeeType() {
        return payerFeeType;
    }

    public String getPayerFeeAccNo() {
        return payerFeeAccNo;
    }

    public String getPayerFeeCurrency() {
        return payerFeeCurrency;
    }

    public String getIncomeAccNo() {
        return incomeAccNo;
    }

    public String getIncomeAccName() {
        return incomeAccName;
    }

    public String getIncomeCountry() {
        return incomeCountry;
    }

    public String getIncomeCity() {
        return incomeCity;
    }

    public String getIncomeBankName() {
        return incomeBankName;
    }

    public String getIncomeCnaps() {
        return incomeCnaps;
    }

    public String getIncomeSwiftCode() {
        return incomeSwiftCode;
    }

    public String getPayeeBankCode() {
        return payeeBankCode;
    }

    public String getApplyPhone() {
        return applyPhone;
    }

    /** Whether the payee's bank is this bank. */
    public boolean is2SameBank() {
        return sameBank;
    }

    public boolean isDiffCurrency() {
        return diffCurrency;
    }

    public String getExchangeCurrency() {
        return exchangeCurrency;
    }

    public String getExchangeRate() {
        return exchangeRate;
    }

    public void setExchangeRate(String exchangeRate) {
        this.exchangeRate = exchangeRate;
    }

    public String getBankRefID() {
        return bankRefID;
    }

    public void setBankRefID(String bankRefID) {
        this.bankRefID = bankRefID;
    }

    public void setPaymentState(PaymentState paymentState, String stateMessage, String bankStatus, String bankMessage) {
        this.paymentState = paymentState;
        this.stateMessage = stateMessage;
        this.bankStatus = bankStatus;
        this.bankMessage = bankMessage;
    }
}
