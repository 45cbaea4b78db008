/*
 * Carries out an express transfer for one payment in two steps. pack first runs Pay2010Impl
 * through MultiPay.prePay. It then builds a 2020 confirm request that repeats the same transfer
 * fields, plus the orderFlowNo that the first step stored as the payment's bank reference ID. The
 * bank's reply is read the same way as in Pay2010Impl, leaving the payment SUBMITED or UNKNOWN.
 * QueryPay1013Impl is named as the query class for the final status. match selects payments
 * labelled 2010, 2020, RTGS or the configured TKZZ value.
 */
package kd.ebg.aqap.banks.cmb.wlbl.services.pay.tk;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.cmb.wlbl.services.pay.MultiPay;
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
import kd.ebg.aqap.common.utils.ISOCountryUtils;
import kd.ebg.egf.common.constant.PropertiesConstants;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.info.CountryISOCode;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.utils.string.StringUtils;

/**
 * 特快转账确认	2020
 *
 */
public class Pay2020Impl extends AbstractPayImpl implements IPay {

    @Override
    public int getBatchSize() {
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
        //先调用2010接口
        MultiPay.prePay(new Pay2010Impl(), bankPayRequest);

        List<PaymentInfo> paymentInfos = bankPayRequest.getPaymentInfos();
        PaymentInfo paymentInfo = paymentInfos.get(0);
        JSONObject body = MessageUtils.getReqBody();

        //2010接口先保存到的银行交易流水号
        if (StringUtils.isEmpty(paymentInfo.getBankRefID())) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("银行未返回交易流水号。", "Pay2020Impl_0", "ebg-aqap-banks-cmb-wlbl"));
        }
        body.put("orderFlowNo", paymentInfo.getBankRefID());


        // Same fee mapping as Pay2010Impl. Fee type 01 gives SHA; 02 gives BEN with the payer's
        // own account as charge account; anything else gives OUR with the payer fee account.
        String feeType = paymentInfo.getPayerFeeType();
        if ("01".equalsIgnoreCase(feeType)) {
            body.put("chargeType", "SHA");//费用承担方式
            body.put("serviceChargeAccount", paymentInfo.getPayerFeeAccNo());//业务费账号
            body.put("serviceChargeCcy", paymentInfo.getPayerFeeCurrency());//费用币种
        } else if ("02".equalsIgnoreCase(feeType)) {
            body.put("chargeType", "BEN");//费用承担方式
            body.put("serviceChargeAccount", paymentInfo.getAccNo());//业务费账号
            body.put("serviceChargeCcy", paymentInfo.getPayerFeeCurrency());//费用币种
        } else {
            body.put("chargeType", "OUR");//费用承担方式
            body.put("serviceChargeAccount", paymentInfo.getPayerFeeAccNo());//业务费账号
            body.put("serviceChargeCcy", paymentInfo.getPayerFeeCurrency());//费用币种
        }

        body.put("payAccount", paymentInfo.getAccNo());//付款账号
        body.put("payAccountCurrency", paymentInfo.getPayCurrency());//付款户币种
        // Exactly one amount field ends up filled. Example: account currency EUR, pay currency GBP
        // and amount 80.00 send debitMoney 80.00; any other pair sends transferAmt 80.00.
        body.put("debitMoney", "");//借记金额
        body.put("transferAmt", "");//转账金额

        //当交易币种为EUR，付款币种为GBP时，借记金额字段的值必须等于付款金额；其他币种交易，该字段可不输；
        if ("EUR".equalsIgnoreCase(bankPayRequest.getAcnt().getCurrency())
                && "GBP".equalsIgnoreCase(paymentInfo.getPayCurrency())) {
            body.put("debitMoney", paymentInfo.getAmount().toPlainString());//借记金额
        } else {
            body.put("transferAmt", paymentInfo.getAmount().toPlainString());//转账金额
        }

        body.put("transferCurrency", paymentInfo.getPayCurrency());//转账币种

        // These are the same fixed literals as in Pay2010Impl; keep the two steps matching if
        // either changes.
        body.put("toBankCodeType", "HK"); //对方银行代码类型
        body.put("toBankCodeField", paymentInfo.getPayeeBankCode());//对方银行代码

        // 对方国家
        CountryISOCode incomeIsoCode = ISOCountryUtils.getInstance().getCountryInfoByName(paymentInfo.getIncomeCountry());
        if (incomeIsoCode == null)
            incomeIsoCode = ISOCountryUtils.getInstance().getCountryInfo(paymentInfo.getIncomeCountry());
        if (incomeIsoCode == null) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("无法识别收款国家。", "Pay2020Impl_2", "ebg-aqap-banks-cmb-wlbl"));
        }
        body.put("toCountry", incomeIsoCode.geteChart2());

        body.put("recAccount", paymentInfo.getIncomeAccNo());//收款账号
        body.put("recAccountName", paymentInfo.getIncomeAccName());//收款户名
        body.put("toAcctCountry", "HK");//账户地区
        // checkRem2 is called with 140, as in the 2010 step.
        body.put("paymentDetail", MessageUtils.checkRem2(paymentInfo.getExplanation(), 140));//付款明细
        body.put("payUse", "");//附言
        body.put("mobileNo", "");//手机号
        body.put("regInd", "N");
        // Unlike the 2010 step, the confirm is sent with sendToBank, without the bank batch
        // sequence ID. The order is identified in the body by orderFlowNo.
        return MessageUtils.sendToBank(bankPayRequest.getHeader(), getBizCode(), body);
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest bankPayRequest, String responseMsg) {
        JSONObject body = MessageUtils.receive(responseMsg);
        String orderFlowNo = body.getString("orderFlowNo");//招行交易流水号
        // The flow number in the confirm reply replaces the reference ID stored by the 2010 step.
        // When it is absent, the payment becomes UNKNOWN and the earlier reference ID stays.
        if (StringUtils.isEmpty(orderFlowNo)) {
            EBGBusinessUtils.setPaymentState(bankPayRequest.getPaymentInfos(), PaymentState.UNKNOWN, ResManager.loadKDString("银行未返回交易流水号。", "Pay2020Impl_0", "ebg-aqap-banks-cmb-wlbl"), "", "");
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
        return "2020";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("特快转账CONFIRM MODE", "Pay2020Impl_1", "ebg-aqap-banks-cmb-wlbl");
    }

    @Override
    public boolean match(PaymentInfo paymentInfo) {
        // All four labels are compared ignoring case. A payment labelled 2010 is handled here,
        // which sends the 2010 and 2020 requests in turn.
        String tkzz = PropertiesConstants.getValue("TKZZ");
        return "2010".equalsIgnoreCase(paymentInfo.getUseCN()) ||
                "2020".equalsIgnoreCase(paymentInfo.getUseCN()) ||
                        tkzz.equalsIgnoreCase(paymentInfo.getUseCN()) ||
                        "RTGS".equalsIgnoreCase(paymentInfo.getUseCN());
    }
}
