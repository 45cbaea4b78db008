// Stand-in for the host payment platform: one transaction of an account's history.
package kd.ebg.aqap.common.model;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;

public class DetailInfo {
    private String accNo;
    private String accName;
    private String bankDetailNo;
    private String transType;
    private LocalDate transDate;
    private LocalDateTime transTime;
    private BigDecimal debitAmount;
    private BigDecimal creditAmount;
    private BigDecimal balance;
    private String currency;
    private String oppAccNo;
    private String oppAccName;
    private String explanation;
    private String jsonMap;

    public void setAccNo(String accNo) {
        this.accNo = accNo;
    }

    public void setAccName(String accName) {
        this.accName = accName;
    }

    public void setBankDetailNo(String bankDetailNo) {
        this.bankDetailNo = bankDetailNo;
    }

    public void setTransType(String transType) {
        this.transType = transType;
    }

    public void setTransDate(LocalDate transDate) {
        this.transDate = transDate;
    }

    public void setTransTime(LocalDateTime transTime) {
        this.transTime = transTime;
    }

    public void setDebitAmount(BigDecimal debitAmount) {
        this.debitAmount = debitAmount;
    }

    public void setCreditAmount(BigDecimal creditAmount) {
        this.creditAmount = creditAmount;
    }

    public void setBalance(BigDecimal balance) {
        this.balance = balance;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setOppAccNo(String oppAccNo) {
        this.oppAccNo = oppAccNo;
    }

    public void setOppAccName(String oppAccName) {
        this.oppAccName = oppAccName;
    }

    public void setExplanation(String explanation) {
        this.explanation = explanation;
    }

    public void setJsonMap(String jsonMap) {
        this.jsonMap = jsonMap;
    }
}
