/*
 * Sends a one-payment internal transfer (business code 2007) from the payer's account to a
 * receiving account. pack copies the first payment's accounts, amount, currency and remark into a
 * request and sends it with the payment's bank batch sequence ID. parse stores the returned
 * orderFlowNo as the payment's bank reference and marks the request SUBMITED, or UNKNOWN when no
 * flow number comes back. The final outcome is left to QueryPay1013Impl, named by
 * defaultQueryClass. match picks payments whose useCN is 2007 or the configured QYNZZ value.
 */
package kd.ebg.aqap.banks.cmb.wlbl.services.pay.qynzz;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.cmb.wlbl.services.pay.query.QueryPay1013Impl;
import kd.ebg.aqap.banks.cmb.wlbl.utils.MessageUtils;
import kd.ebg.aqap.business.payment.atomic.AbstractPayImpl;
import kd.ebg.aqap.business.payment.atomic.IPay;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.constant.PropertiesConstants;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.utils.string.StringUtils;

/**
 * 企业内转账	2007
 */
public class Pay2007Impl extends AbstractPayImpl implements IPay {

    @Override
    public int getBatchSize() {
        // One payment per request, which is why pack and parse read only element 0.
        return 1;
    }

    @Override
    public void configFactory(ConnectionFactory factory) {
        MessageUtils.setRequestProperty(factory);
    }

    @Override
    public Class<? extends IQueryPay> defaultQueryClass() {
        return QueryPay1013Impl.class;
    }

    @Override
    public String pack(BankPayRequest bankPayRequest) {
        List<PaymentInfo> paymentInfos = bankPayRequest.getPaymentInfos();
        PaymentInfo paymentInfo = paymentInfos.get(0);
        JSONObject body = MessageUtils.getReqBody();
        body.put("payAccount", paymentInfo.getAccNo());//付款账号
        body.put("payAccountCurrency", paymentInfo.getPayCurrency());//付款户币种
        body.put("recAccount", paymentInfo.getIncomeAccNo());//收款账号
        // toPlainString writes the amount without an exponent, so 1E+3 is sent as 1000.
        body.put("transferAmt", paymentInfo.getAmount().toPlainString());//转账金额
        // Both currency fields carry the payer currency.
        body.put("transferCurrency", paymentInfo.getPayCurrency());//转账币种
        // The explanation goes through MessageUtils.checkRem with the argument 50 before it is
        // sent.
        body.put("payRem", MessageUtils.checkRem(paymentInfo.getExplanation(), 50));
        body.put("payUse", "");//附言
        // The batch sequence ID sent here is the value QueryPay1013Impl later sends as
        // clientReqNo.
        return MessageUtils.sendToBankForPay(bankPayRequest.getHeader(), getBizCode(), body, paymentInfo.getBankBatchSeqID());
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest bankPayRequest, String responseMsg) {
        JSONObject body = MessageUtils.receive(responseMsg);
        String orderFlowNo = body.getString("orderFlowNo");//招行交易流水号
        // Without a flow number the submission cannot be confirmed, so the state is UNKNOWN rather
        // than FAIL.
        if (StringUtils.isEmpty(orderFlowNo)) {
            EBGBusinessUtils.setPaymentState(bankPayRequest.getPaymentInfos(), PaymentState.UNKNOWN, ResManager.loadKDString("银行未返回交易流水号。", "Pay2007Impl_0", "ebg-aqap-banks-cmb-wlbl"), "", "");
        } else {
            // The flow number is kept on the first payment as its bank reference ID.
            bankPayRequest.getPaymentInfos().get(0).setBankRefID(orderFlowNo);
            EBGBusinessUtils.setPaymentState(bankPayRequest.getPaymentInfos(), PaymentState.SUBMITED, "", "", "");
        }

        return new EBBankPayResponse(bankPayRequest.getPaymentInfos());
    }

    @Override
    public String getDeveloper() {
        return "";
    }

    @Override
    public String getBizCode() {
        return "2007";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("企业内转账", "Pay2007Impl_1", "ebg-aqap-banks-cmb-wlbl");
    }

    @Override
    public boolean match(PaymentInfo paymentInfo) {
        // Comparison ignores case. Besides the literal 2007, the configured QYNZZ value lets a
        // second useCN label select this class.
        String qynzz = PropertiesConstants.getValue("QYNZZ");
        return "2007".equalsIgnoreCase(paymentInfo.getUseCN())
                ||
                qynzz.equalsIgnoreCase(paymentInfo.getUseCN());
    }
}
