/*
 * Sends a single-payment transfer to a third party within the same bank under service code 2008
 * and records how far it got. match selects payments whose use code is 2008 or equals the HNDSZ
 * configuration value. pack takes the first payment, rejects a payee name that fails the
 * Chinese-character check, and sends the transfer with the payment's batch sequence ID. parse
 * marks the payment SUBMITED with the returned order flow number, or UNKNOWN when none comes back,
 * and the final status is left to QueryPay1013Impl.
 */
package kd.ebg.aqap.banks.cmb.wlbl.services.pay.hndsz;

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
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.utils.string.StringUtils;

public class Pay2008Impl extends AbstractPayImpl implements IPay {
    @Override
    public int getBatchSize() {
        // A batch size of one matches pack, which reads only the first PaymentInfo.
        return 1;
    }

    @Override
    public Class<? extends IQueryPay> defaultQueryClass() {
        // Pairs this payment with the 1013 query class, the follow-up for the SUBMITED or UNKNOWN
        // states that parse sets.
        return QueryPay1013Impl.class;
    }

    @Override
    public String pack(BankPayRequest bankPayRequest) {
        List<PaymentInfo> paymentInfos = bankPayRequest.getPaymentInfos();
        PaymentInfo paymentInfo = paymentInfos.get(0);
        JSONObject body = MessageUtils.getReqBody();
        // The order flow number goes out empty; the bank's value is read back from the reply in
        // parse.
        body.put("orderFlowNo","");  //订单流水号
        body.put("payAccount", paymentInfo.getAccNo()); //汇出账号
        body.put("payAccountCurrency", paymentInfo.getPayCurrency());    //汇出账号币种
        body.put("recAccount", paymentInfo.getIncomeAccNo());    //汇入账号
        // Checked before the body is sent, so a rejected name throws a service exception and
        // nothing reaches the bank.
        if (!MessageUtils.isNotContainChinese(paymentInfo.getIncomeAccName())) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("收款账户不能是中文。",
                    "Pay2008Impl_0", "ebg-aqap-banks-cmb-wlbl"));
        }
        body.put("exchangeRate","");    //汇率
        body.put("recAccountName", paymentInfo.getIncomeAccName());    //收款方账户名称
        // toPlainString keeps the amount out of exponent notation, e.g. 1E+3 is sent as 1000.
        body.put("transferAmt", paymentInfo.getAmount().toPlainString()); //交易金额
        // The transfer currency is the paying account's currency, so no conversion is asked for
        // and exchangeRate stays empty.
        body.put("transferCurrency", paymentInfo.getPayCurrency());    //交易币种
        // The remark is passed through checkRem with a limit of 50.
        body.put("payRem", MessageUtils.checkRem(paymentInfo.getExplanation(),50));    //交易备注,汇款机构规则
        body.put("payUse","");   //付款用途
        body.put("mobileNo","");   //手机号
        body.put("regInd","N");   //是否为注册直联交易
        // The batch sequence ID is handed to the pay-specific sender along with the body.
        return MessageUtils.sendToBankForPay(bankPayRequest.getHeader(), getBizCode(), body, paymentInfo.getBankBatchSeqID());
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest bankPayRequest, String response) {
        JSONObject body = MessageUtils.receive(response);

        String orderFlowNo = body.getString("orderFlowNo");
        // Without a flow number the outcome cannot be confirmed, so the payment is marked UNKNOWN
        // instead of failed, leaving it for the status query.
        if (StringUtils.isEmpty(orderFlowNo)) {
            EBGBusinessUtils.setPaymentState(bankPayRequest.getPaymentInfos(), PaymentState.UNKNOWN,
                    ResManager.loadKDString("银行未返回交易流水号。", "Pay2008Impl_1", "ebg-aqap-banks-cmb-wlbl"), "", "");
        } else {
            // The flow number is stored as the bank reference ID on the only payment in the batch.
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
        return "2008";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("行内第三者", "Pay2008Impl_2", "ebg-aqap-banks-cmb-wlbl");
    }

    @Override
    public boolean match(PaymentInfo paymentInfo) {
        //行内第三者用途码为 2008，或配置项 HNDSZ 的值
        String hndsz= PropertiesConstants.getValue("HNDSZ");
        // equalsIgnoreCase is used on both sides, so the use code matches either the literal 2008
        // or the HNDSZ value regardless of letter case.
        return "2008".equalsIgnoreCase(paymentInfo.getUseCN())||hndsz.equalsIgnoreCase(paymentInfo.getUseCN());
    }

    @Override
    public void configFactory(ConnectionFactory factory) {
        MessageUtils.setRequestProperty(factory);
    }

}
