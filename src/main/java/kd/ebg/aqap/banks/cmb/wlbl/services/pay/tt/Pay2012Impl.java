/*
 * Builds and reads the single-payment request for business code 2012, a general remittance in edit
 * mode. pack rejects same-bank payments and builds a JSON body through MessageUtils with charge,
 * amount, country and receiving-bank fields. It then sends that body with the payment's bank batch
 * sequence id. parse reads the bank's reply: a returned flow number and exchange rate are stored
 * on the payment, which is marked SUBMITED, and a reply without a flow number marks it UNKNOWN.
 * Pay2022Impl hands a new instance of this class to MultiPay.prePay before building its own body.
 */
package kd.ebg.aqap.banks.cmb.wlbl.services.pay.tt;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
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
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.info.CountryISOCode;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.utils.string.StringUtils;

public class Pay2012Impl extends AbstractPayImpl implements IPay {

    @Override
    public int getBatchSize() {
        // One payment per request: pack and parse read only index 0 of the payment list.
        return 1;
    }

    @Override
    public void configFactory(ConnectionFactory connectionFactory) {
        MessageUtils.setRequestProperty(connectionFactory);
    }

    @Override
    public Class<? extends IQueryPay> defaultQueryClass() {
        // Returns null, so no default status query class is named for code 2012.
        return null;
    }

    @Override
    public String pack(BankPayRequest bankPayRequest) {
        List<PaymentInfo> paymentInfos = bankPayRequest.getPaymentInfos();
        // The payment list must be non-empty, because get(0) throws on an empty list.
        PaymentInfo paymentInfo = paymentInfos.get(0);
        //2012不支持行内转账
        if (paymentInfo.is2SameBank()) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("收款行银行不能为永隆银行。", "Pay2012Impl_2", "ebg-aqap-banks-cmb-wlbl"));
        }
        //报文体
        JSONObject body = MessageUtils.getReqBody();
        //BEN: 给受惠人 OUR: 在本行 SHA : 分摊
        String feeType = paymentInfo.getPayerFeeType();
        // The fee type code maps to the bank charge type: "01" gives SHA, "02" gives BEN, and
        // anything else, null included, gives OUR. The comparison is case-insensitive and
        // null-safe because the literal is the receiver. SHA and OUR take the payer-fee account
        // and BEN takes the paying account; every branch sends the payer-fee currency.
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
        // Both amount keys are first put as empty so the body always carries them, and exactly one
        // is then overwritten. For example, a EUR account paying 100.50 in GBP sends debitMoney
        // "100.50" and transferAmt "". Any other pair sends transferAmt "100.50" and debitMoney
        // "".
        body.put("debitMoney", "");
        body.put("transferAmt", "");
        //1.	交易金额为付款账户金额，加息执行交易币种为付款账户币种。付款账户为欧元，付款账户交易币种为英镑时由银行按照约定的汇率买入英镑进行交易
        if ("EUR".equalsIgnoreCase(bankPayRequest.getAcnt().getCurrency())
                && "GBP".equalsIgnoreCase(paymentInfo.getPayCurrency())) {
            // toPlainString keeps the amount out of exponent form, so 1E+3 is sent as "1000".
            body.put("debitMoney", paymentInfo.getAmount().toPlainString());
        } else {
            //2.	交易金额即为加息执行交易币种金额
            body.put("transferAmt", paymentInfo.getAmount().toPlainString());
        }
        body.put("transferCurrency", paymentInfo.getPayCurrency());
        //收款国家ISOCode
        CountryISOCode incomeIsoCode = ISOCountryUtils.getInstance().getCountryInfoByName(paymentInfo.getIncomeCountry());
        if (incomeIsoCode == null) {
            incomeIsoCode = ISOCountryUtils.getInstance().getCountryInfo(paymentInfo.getIncomeCountry());
        }
        if (incomeIsoCode == null) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("无法识别收款国家。", "Pay2012Impl_3", "ebg-aqap-banks-cmb-wlbl"));
        }
        // These default to empty and are filled only when the country is CN and the currency is
        // CNY.
        body.put("crossBor", "");
        body.put("cnyCategory", "");
        //收款国家是中国内地CN，交易币种是人民币CNY需要传入
        if ("CN".equalsIgnoreCase(incomeIsoCode.geteChart2())
                && "CNY".equalsIgnoreCase(paymentInfo.getPayCurrency())) {
            body.put("crossBor", "Y");//国内用途或者跨境用途，Y为是跨境
            // The RMB business category comes from MessageUtils.convert2Purpose for this payment
            // and code "2012".
            body.put("cnyCategory", MessageUtils.convert2Purpose(paymentInfo, getBizCode()));//人民币业务分类
        }
        body.put("transitBankCodeType", "");
        body.put("transitBankCodeField", "");
        body.put("transitBankCityName", "");
        body.put("transitOtherBankName", "");
        body.put("transitBankAddr", "");
        body.put("transitCountry", "");
        body.put("toBankCityName", paymentInfo.getIncomeCity());//收款行城市
        body.put("toOtherBankName", "");
        body.put("toBankAddr", "");
        body.put("toCountry", incomeIsoCode.geteChart2());//收款国家(2位国家代码)
        //收款行代码
        if ("HK".equalsIgnoreCase(incomeIsoCode.geteChart2())) {
            body.put("toBankCodeField", paymentInfo.getPayeeBankCode());
            body.put("toBankCodeType", "HK");//香港本地银行代码
        } else if ("CN".equalsIgnoreCase(incomeIsoCode.geteChart2())) {
            body.put("toBankCodeField", paymentInfo.getIncomeCnaps());
            body.put("toBankCodeType", "CN");//中国内地银行代码
            body.put("toOtherBankName", paymentInfo.getIncomeBankName());
        } else {
            body.put("toBankCodeField", paymentInfo.getIncomeSwiftCode());
            body.put("toBankCodeType", "SWIFT BIC");//SWIFT代码
            body.put("toBankCityName", "");//外国SWIFT代码，不传
        }
        body.put("toTransitBankNum", "");
        body.put("recAccount", paymentInfo.getIncomeAccNo());//收款账号
        body.put("recAccountName", paymentInfo.getIncomeAccName());//收款账户名
        body.put("beneAddr", "");
        body.put("toAcctCountry", "");
        // The explanation goes through checkRem2 with a limit of 140.
        body.put("paymentDetail", MessageUtils.checkRem2(paymentInfo.getExplanation(), 140));//付款用途
        body.put("mobileNo", paymentInfo.getApplyPhone());
        body.put("regInd", "N");//是否该笔汇出业务将用于外币支付，Y为代表购汇付款   字段允许不填.
        // Uses sendToBankForPay with the bank batch sequence id, while Pay2022Impl uses sendToBank
        // without one. The returned string is what parse later reads.
        return MessageUtils.sendToBankForPay(bankPayRequest.getHeader(), getBizCode(), body, paymentInfo.getBankBatchSeqID());
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest bankPayRequest, String resToStr) {
        //报文
        JSONObject body = MessageUtils.receive(resToStr);
        //外部参考号（交易指令流水号）
        String orderFlowNo = body.getString("orderFlowNo");
        // The exchange rate is read here but stored only when a flow number is present.
        String exchangeRate = body.getString("exchangeRate");
        //报文中没有对账流水号
        if (StringUtils.isEmpty(orderFlowNo)) {
            // Every payment in the request is set to UNKNOWN, not failed, with a message that the
            // bank returned no flow number.
            EBGBusinessUtils.setPaymentState(bankPayRequest.getPaymentInfos(), PaymentState.UNKNOWN,
                    ResManager.loadKDString("银行未返回交易流水号。", "Pay2012Impl_0", "ebg-aqap-banks-cmb-wlbl"),
                    "","");
        } else {
            // The flow number becomes the bank reference ID, which Pay2022Impl.pack requires and
            // sends as orderFlowNo.
            bankPayRequest.getPaymentInfos().get(0).setBankRefID(orderFlowNo);
            bankPayRequest.getPaymentInfos().get(0).setExchangeRate(exchangeRate);//汇率
            EBGBusinessUtils.setPaymentState(bankPayRequest.getPaymentInfos(), PaymentState.SUBMITED, "","","");
        }
        return new EBBankPayResponse(bankPayRequest.getPaymentInfos());
    }

    public String getDeveloper() {
        return "";
    }

    @Override
    public String getBizCode() {
        return "2012";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("一般汇款EDIT MODE", "Pay2012Impl_1", "ebg-aqap-banks-cmb-wlbl");
    }

    @Override
    public boolean match(PaymentInfo paymentInfo) {
        // Answers false for every payment. Pay2022Impl.match is the method that accepts the use
        // code "2012".
        return false;
    }

}
