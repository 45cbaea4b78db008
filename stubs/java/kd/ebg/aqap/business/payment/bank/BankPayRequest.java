// Stand-in for the host payment platform: a payment request.
package kd.ebg.aqap.business.payment.bank;

import java.util.List;

import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.framework.bank.info.BankHeader;
import kd.ebg.egf.common.model.bank.BankAcnt;

public class BankPayRequest {
    private BankHeader header;
    private BankAcnt acnt;
    private List<PaymentInfo> paymentInfos;

    public BankHeader getHeader() {
        return header;
    }

    public BankAcnt getAcnt() {
        return acnt;
    }

    public List<PaymentInfo> getPaymentInfos() {
        return paymentInfos;
    }
}
