// Stand-in for the host payment platform: the payment template, pack, send, receive, parse.
package kd.ebg.aqap.business.payment.atomic;

import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.framework.bank.impl.AbstractBankXmlImpl;

public abstract class AbstractPayImpl extends AbstractBankXmlImpl implements IPay {

    public abstract String pack(BankPayRequest request);

    public abstract EBBankPayResponse parse(BankPayRequest request, String response);

    /**
     * An exception from pack propagates: nothing was sent. One raised once the message is on its
     * way leaves the payments UNKNOWN and is kept as the context's throwable-after-send.
     */
    @Override
    public EBBankPayResponse pay(BankPayRequest request) {
        EBContext.getContext().setThrowableAfterSend(null);
        String message = pack(request);
        try {
            return parse(request, sendAndReceive(message));
        } catch (Exception e) {
            EBGBusinessUtils.setPaymentState(request.getPaymentInfos(), PaymentState.UNKNOWN, e.getMessage(), "", "");
            EBContext.getContext().setThrowableAfterSend(e);
            return new EBBankPayResponse(request.getPaymentInfos());
        }
    }
}
