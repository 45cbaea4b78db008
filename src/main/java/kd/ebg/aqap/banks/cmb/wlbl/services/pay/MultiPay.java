/*
 * Runs a payment through an IPay and then turns any error recorded in the EBContext after sending
 * into a thrown service exception, so a caller of prePay sees failures that pay itself did not
 * throw.
 */
package kd.ebg.aqap.banks.cmb.wlbl.services.pay;

import java.util.Objects;

import kd.ebg.aqap.business.payment.atomic.IPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.log.EBGLogger;

public class MultiPay {
    private static final EBGLogger logger=EBGLogger.getInstance().getLogger(MultiPay.class);
    public static void prePay(IPay pay, BankPayRequest bankPayRequest) {
        pay.pay(bankPayRequest);
        if(Objects.nonNull(EBContext.getContext().getThrowableAfterSend())){
            logger.info("前置付款异常。");
            throw EBExceiptionUtil.serviceException(EBContext.getContext().getThrowableAfterSend());
        }
    }
}
