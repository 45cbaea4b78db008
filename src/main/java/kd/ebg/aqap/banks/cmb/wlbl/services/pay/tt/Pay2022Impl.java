/*
 * Sends the confirm-mode step, business code 2022, of a general remittance. pack first passes a
 * new Pay2012Impl and the same request to MultiPay.prePay. It then requires the payment to carry a
 * bank reference ID and sends it as orderFlowNo, along with charge, amount, currency, exchange
 * rate, country and receiving-bank fields built much like the 2012 body. parse marks the payment
 * SUBMITED with the returned flow number, or UNKNOWN when none comes back, and QueryPay1013Impl is
 * named for status queries. match sends payments with use code 2012, 2022, TT or the configured
 * YBHK value to this class.
 */
package kd.ebg.aqap.banks.cmb.wlbl.services.pay.tt;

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

public class Pay2022Impl extends AbstractPayImpl implements IPay {

    @Override
    public int getBatchSize() {
        // One payment per request: pack and parse use only index 0.
        return 1;
    }

    @Override
    public void configFactory(ConnectionFactory connectionFactory) {
        MessageUtils.setRequestProperty(connectionFactory);
    }

    @Override
    public Class<? extends IQueryPay> defaultQueryClass() {
        return QueryPay1013Impl.class;
    }

    @Override
    public String pack(BankPayRequest bankPayRequest) {
        //先经2012预处理
        MultiPay.prePay(new Pay2012Impl(),bankPayRequest);
        List<PaymentInfo> paymentInfos = bankPayRequest.getPaymentInfos();
        PaymentInfo paymentInfo = paymentInfos.get(0);
        //报文体
        JSONObject body = MessageUtils.getReqBody();
        // Without a reference, packing throws a service exception and no 2022 message is sent.
        if (StringUtils.isEmpty(paymentInfo.getBankRefID())) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("银行未返回交易流水号。", "Pay2022Impl_0", "ebg-aqap-banks-cmb-wlbl"));
        }
        body.put("orderFlowNo", paymentInfo.getBankRefID());//2012返回的对账流水号
        //BEN: 给受惠人 OUR: 在本行 SHA : 分摊
        String feeType = paymentInfo.getPayerFeeType();
        // Same fee-type mapping as the 2012 body: "01" gives SHA, "02" gives BEN, and anything
        // else, null included, gives OUR.
        if ("01".equalsIgnoreCase(feeType)) {
            body.put("chargeType", "SHA");
            body.put("serviceChargeAccount", paymentInfo.getPayerFeeAccNo());
            body.put("serviceChargeCcy", paymentInfo.getPayerFeeCurrency());
        } else if ("02".equalsIgnoreCase(feeType)) {
            body.put("chargeType", "BEN");
            body.put("serviceChargeAccount", paymentInfo.getAccNo());
            body.put("serviceChargeCcy", paymentInfo.getPayerFeeCurrency());
        } else {
            body.put("chargeType", "OUR");
            body.put("serviceChargeAccount", paymentInfo.getPayerFeeAccNo());
            body.put("serviceChargeCcy", paymentInfo.getPayerFeeCurrency());
        }
        body.put("payAccount", paymentInfo.getAccNo());
        body.put("payAccountCurrency", paymentInfo.getPayCurrency());
        body.put("debitMoney", "");
        body.put("transferAmt", "");
        //1.	交易金额为付款账户金额，加息执行交易币种为付款账户币种。付款账户为欧元，付款账户交易币种为英镑时由银行按照约定的汇率买入英镑进行交易
        if ("EUR".equalsIgnoreCase(bankPayRequest.getAcnt().getCurrency())
                && "GBP".equalsIgnoreCase(paymentInfo.getPayCurrency())) {
            body.put("debitMoney", paymentInfo.getAmount().toPlainString());
        } else {
            //2.	交易金额即为加息执行交易币种金额
            body.put("transferAmt", paymentInfo.getAmount().toPlainString());
        }
        // When the currencies differ, the exchange currency and the stored exchange rate are sent,
        // for example transferCurrency HKD for a USD payment exchanged to HKD. Otherwise the pay
        // currency is sent with an empty rate.
        if (paymentInfo.isDiffCurrency()) {
            body.put("transferCurrency", paymentInfo.getExchangeCurrency());
            body.put("exchangeRate", paymentInfo.getExchangeRate());//汇率
        } else {
            body.put("transferCurrency", paymentInfo.getPayCurrency());
            body.put("exchangeRate", "");
        }
        //收款国家ISOCode
        CountryISOCode incomeIsoCode = ISOCountryUtils.getInstance().getCountryInfoByName(paymentInfo.getIncomeCountry());
        if (incomeIsoCode == null) {
            incomeIsoCode = ISOCountryUtils.getInstance().getCountryInfo(paymentInfo.getIncomeCountry());
        }
        if (incomeIsoCode == null) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("无法识别收款国家。", "Pay2022Impl_2", "ebg-aqap-banks-cmb-wlbl"));
        }
        //收款国家是中国内地CN，交易币种是人民币CNY需要传入
        if ("CN".equalsIgnoreCase(incomeIsoCode.geteChart2())
                && "CNY".equalsIgnoreCase(paymentInfo.getPayCurrency())) {
            body.put("crossBor", "Y");//国内用途或者跨境用途，Y为是跨境
            body.put("cnyCategory", MessageUtils.convert2Purpose(paymentInfo, getBizCode()));//人民币业务分类
        }
        body.put("transitBankCodeType", "");//中间行类型
        body.put("transitBankCodeField", "");
        body.put("transitBankCityName", "");
        body.put("transitOtherBankName", "");
        body.put("transitBankAddr", "");
        body.put("transitCountry", "");
        body.put("toBankCityName", paymentInfo.getIncomeCity());
        body.put("toOtherBankName", "");
        body.put("toBankAddr", "");
        body.put("toCountry", incomeIsoCode.geteChart2());//2位国家代码
        //收款行代码
        if ("HK".equalsIgnoreCase(incomeIsoCode.geteChart2())) {
            body.put("toBankCodeField", paymentInfo.getPayeeBankCode());
            body.put("toBankCodeType", "HK");//香港本地银行代码
        } else if ("CN".equalsIgnoreCase(incomeIsoCode.geteChart2())) {//收款行类型:CN  中国内地银行代码   HK 香港本地银行代码 SWIFT BIC SWIFT代码
            body.put("toBankCodeField", paymentInfo.getIncomeCnaps());//收款行CNAPS
            body.put("toBankCodeType", "CN");//中国内地银行代码
            body.put("toOtherBankName", paymentInfo.getIncomeBankName());
        } else {
            body.put("toBankCodeField", paymentInfo.getIncomeSwiftCode());//SWIFT CODE,收款行类型选择SWIFT BIC
            body.put("toBankCodeType", "SWIFT BIC");//SWIFT代码
            body.put("toBankCityName", "");//外国SWIFT代码，不传
        }
        body.put("toTransitBankNum", "");
        body.put("recAccount", paymentInfo.getIncomeAccNo());//收款账户
        body.put("recAccountName", paymentInfo.getIncomeAccName());//收款账户名
        body.put("beneAddr", "");
        body.put("toAcctCountry", "");
        body.put("paymentDetail", MessageUtils.checkRem2(paymentInfo.getExplanation(), 140));//付款用途，最长140
        body.put("mobileNo", paymentInfo.getApplyPhone());
        body.put("regInd", "N");
        //向银行发送报文
        return MessageUtils.sendToBank(bankPayRequest.getHeader(), getBizCode(), body);
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest bankPayRequest, String resToStr) {
        //报文
        JSONObject body = MessageUtils.receive(resToStr);
        //外部参考号（交易指令流水号）
        String orderFlowNo = body.getString("orderFlowNo");
        //报文中没有对账流水号
        if (StringUtils.isEmpty(orderFlowNo)) {
            EBGBusinessUtils.setPaymentState(bankPayRequest.getPaymentInfos(), PaymentState.UNKNOWN
                    , ResManager.loadKDString("银行未返回交易流水号。", "Pay2022Impl_0", "ebg-aqap-banks-cmb-wlbl")
                    ,"","");
        } else {
            // The reference from the 2012 step is replaced by the flow number returned for 2022.
            bankPayRequest.getPaymentInfos().get(0).setBankRefID(orderFlowNo);
            EBGBusinessUtils.setPaymentState(bankPayRequest.getPaymentInfos(), PaymentState.SUBMITED, "","","");
        }
        return new EBBankPayResponse(bankPayRequest.getPaymentInfos());
    }

    @Override
    public String getDeveloper() {
        return "";
    }

    @Override
    public String getBizCode() {
        return "2022";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("一般汇款CONFIRM MODE", "Pay2022Impl_1", "ebg-aqap-banks-cmb-wlbl");
    }

    @Override
    public boolean match(PaymentInfo paymentInfo) {
        // YBHK is read from PropertiesConstants on each call. It is the receiver of
        // equalsIgnoreCase, so it must resolve to a non-null value. The use code is compared
        // case-insensitively against 2012, 2022, that value and TT.
        String ybhk = PropertiesConstants.getValue("YBHK");
        return "2012".equalsIgnoreCase(paymentInfo.getUseCN())
                || "2022".equalsIgnoreCase(paymentInfo.getUseCN())
                || ybhk.equalsIgnoreCase(paymentInfo.getUseCN())
                || "TT".equalsIgnoreCase(paymentInfo.getUseCN());
    }

}
