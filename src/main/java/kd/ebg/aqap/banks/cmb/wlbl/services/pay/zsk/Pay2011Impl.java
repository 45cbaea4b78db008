/*
 * Sends a single FPS-style transfer under business code 2011 and records the outcome. pack takes
 * the first PaymentInfo of the request and fills the common request body from MessageUtils with
 * the payer, payee, amount and remark. It then hands the body to MessageUtils.sendToBankForPay
 * with the header, the code "2011" and the bank batch sequence ID. parse reads orderFlowNo from
 * the bank reply and sets the payment state from it. Later status checks go through
 * QueryPay1013Impl.
 */
package kd.ebg.aqap.banks.cmb.wlbl.services.pay.zsk;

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
 * 转数快 Pay 2011
 */
public class Pay2011Impl extends AbstractPayImpl implements IPay {


    /**
     * Each request holds one payment, which is why pack and parse only ever touch index 0 of the
     * payment list.
     */
    @Override
    public int getBatchSize() {
        return 1;
    }

    @Override
    public void configFactory(ConnectionFactory connectionFactory) {

        MessageUtils.setRequestProperty(connectionFactory);

    }

    /**
     * Payments submitted here are followed up by the 1013 query implementation.
     */
    @Override
    public Class<? extends IQueryPay> defaultQueryClass() {
        return QueryPay1013Impl.class;
    }

    @Override
    public String pack(BankPayRequest bankPayRequest) {

        List<PaymentInfo> paymentInfos = bankPayRequest.getPaymentInfos();
        // Only the first entry is sent. An empty list makes get(0) throw IndexOutOfBoundsException
        // before anything is packed.
        PaymentInfo paymentInfo = paymentInfos.get(0);

        JSONObject reqBody = MessageUtils.getReqBody();

        reqBody.put("payAccount", paymentInfo.getAccNo());
        reqBody.put("transferCurrency", paymentInfo.getPayCurrency());
        // toPlainString keeps the amount out of scientific notation, so a BigDecimal of 1E+3 is
        // sent as "1000".
        reqBody.put("transferAmt", paymentInfo.getAmount().toPlainString());
        // The payee type is the fixed value "B" for every payment.
        reqBody.put("payeeType", "B");
        reqBody.put("recAccountOpenNode", paymentInfo.getPayeeBankCode());
        reqBody.put("recAccount", paymentInfo.getIncomeAccNo());
        reqBody.put("recAccountName", paymentInfo.getIncomeAccName());
        // The remark goes through MessageUtils.checkRem with a limit of 50 before it is sent.
        reqBody.put("payRem", MessageUtils.checkRem(paymentInfo.getExplanation(), 50));

        // The biz code passed here is always "2011", and the bank batch sequence ID of the single
        // payment goes with it.
        return MessageUtils.sendToBankForPay(bankPayRequest.getHeader(), getBizCode(), reqBody, paymentInfo.getBankBatchSeqID());
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest bankPayRequest, String rspStr) {

        JSONObject rspBody = MessageUtils.receive(rspStr);
        String orderFlowNo = rspBody.getString("orderFlowNo");

        // Without a flow number the result cannot be tied to a bank transaction, so every payment
        // in the request is marked UNKNOWN with a message. Otherwise the number becomes the bank
        // reference ID of the first payment and the state becomes SUBMITED, and the final result
        // is left to the query class.
        if (StringUtils.isEmpty(orderFlowNo)) {
            EBGBusinessUtils.setPaymentState(bankPayRequest.getPaymentInfos(), PaymentState.UNKNOWN,
                    ResManager.loadKDString("银行未返回交易流水号。", "Pay2011Impl_0", "ebg-aqap-banks-cmb-wlbl"), "", "");
        } else {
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
        return "2011";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("转数快", "Pay2011Impl_1", "ebg-aqap-banks-cmb-wlbl");
    }

    /**
     * Matches when useCN equals, ignoring case, "2011", the configured ZSK property value or
     * "FPS". For example, a useCN of "fps" selects this implementation.
     */
    @Override
    public boolean match(PaymentInfo currentPaymentInfo) {
        String zsk = PropertiesConstants.getValue("ZSK");
        return getBizCode().equalsIgnoreCase(currentPaymentInfo.getUseCN())
                || zsk.equalsIgnoreCase(currentPaymentInfo.getUseCN())
                || "FPS".equalsIgnoreCase(currentPaymentInfo.getUseCN());
    }
}
