// Stand-in for the host payment platform: a payment service.
package kd.ebg.aqap.business.payment.atomic;

import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.framework.bank.api.IBankService;

public interface IPay extends IBankService {
    EBBankPayResponse pay(BankPayRequest request);

    int getBatchSize();

    /** Whether this service pays the payment, by its use code. */
    boolean match(PaymentInfo paymentInfo);

    /** The service that queries this one's payments. */
    Class<? extends IQueryPay> defaultQueryClass();
}
