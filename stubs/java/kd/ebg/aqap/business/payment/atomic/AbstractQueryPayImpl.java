// Stand-in for the host payment platform: the payment status query template, pack, send, receive, parse.
package kd.ebg.aqap.business.payment.atomic;

import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.egf.common.framework.bank.impl.AbstractBankXmlImpl;

public abstract class AbstractQueryPayImpl extends AbstractBankXmlImpl implements IQueryPay {

    public abstract String pack(BankPayRequest request);

    public abstract EBBankPayResponse parse(BankPayRequest request, String response);

    @Override
    public EBBankPayResponse queryPay(BankPayRequest request) {
        return parse(request, sendAndReceive(pack(request)));
    }
}
