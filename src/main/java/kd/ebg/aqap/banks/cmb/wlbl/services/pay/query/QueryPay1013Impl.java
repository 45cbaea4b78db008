/*
 * Queries the bank for the status of an earlier payment and turns the answer into a payment state.
 * pack builds a 1013 request keyed by the first payment's bank batch sequence ID, optionally
 * pinned to a test date, and sends it. parse reads the first entry of the returned tranStatusList
 * and applies one state to every payment in the request. Pay2007Impl and Pay2020Impl name this
 * class as their default query class.
 */
package kd.ebg.aqap.banks.cmb.wlbl.services.pay.query;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.cmb.wlbl.utils.MessageUtils;
import kd.ebg.aqap.business.payment.atomic.AbstractQueryPayImpl;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.utils.collect.CollectionUtil;
import kd.ebg.egf.common.utils.string.StringUtils;

/**
 * 交易状态查询	1013接口
 */
public class QueryPay1013Impl extends AbstractQueryPayImpl implements IQueryPay {

    @Override
    public int getBatchSize() {
        return 0;
    }

    @Override
    public void configFactory(ConnectionFactory factory) {
        // Sets the connection request properties through the shared MessageUtils helper, as every
        // pay class here does.
        MessageUtils.setRequestProperty(factory);
    }

    @Override
    public String pack(BankPayRequest bankPayRequest) {
        List<PaymentInfo> paymentInfos = bankPayRequest.getPaymentInfos();
        // Only the first payment is read. Its bank batch sequence ID is the same value that
        // Pay2007Impl and Pay2010Impl pass to sendToBankForPay.
        PaymentInfo paymentInfo = paymentInfos.get(0);
        JSONObject body = MessageUtils.getReqBody();
        body.put("queryType", "2");//查询方式
        body.put("clientReqNo", paymentInfo.getBankBatchSeqID());
        // Both dates start as empty strings and are overwritten below only when a test date is
        // configured.
        body.put("beginDate", "");//开始日期
        body.put("endDate", "");//结束日期

        //用于银行测试时系统日期与生产日期不一致时，测试人员设置请求查询日期
        String testDate = RequestContextUtils.getBankParameterValue("testServerDate8");
        // Both dates get the same value, so the query covers a single day. An empty or absent
        // parameter leaves them empty.
        if (!StringUtils.isEmpty(testDate)) {
            body.put("beginDate", testDate);//开始日期
            body.put("endDate", testDate);//结束日期
        }
        // Unlike the pay classes, this uses sendToBank, which takes no batch sequence ID argument.
        return MessageUtils.sendToBank(bankPayRequest.getHeader(), getBizCode(), body);
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest bankPayRequest, String responseMsg) {
        JSONObject body = MessageUtils.receive(responseMsg);

        JSONArray tranStatusList = body.getJSONArray("tranStatusList");
        // A null or empty list gives no usable answer. Every payment is set UNKNOWN with an
        // explanatory message and returned at once.
        if (CollectionUtil.isEmpty(tranStatusList)) {
            EBGBusinessUtils.setPaymentState(bankPayRequest.getPaymentInfos(), PaymentState.UNKNOWN, ResManager.loadKDString("银行未返回交易状态查询清单。", "QueryPay1013Impl_0", "ebg-aqap-banks-cmb-wlbl"), "", "");
            return new EBBankPayResponse(bankPayRequest.getPaymentInfos());
        }
        // Only the first entry is read, and its state is applied to all payments in the request.
        JSONObject tranStatus = tranStatusList.getJSONObject(0);
        String status = tranStatus.getString("status");//交易状态
        String errMsg = tranStatus.getString("errMsg");//交易失败原因
        // Matching ignores case, and a null or unlisted status falls to the last branch. For
        // example, status 99 with errMsg X gives FAIL with 99 and X as code and message. Status 90
        // gives SUCCESS and 50 gives SUBMITED, both with no code or message.
        if ("90".equalsIgnoreCase(status)) {
            EBGBusinessUtils.setPaymentState(bankPayRequest.getPaymentInfos(), PaymentState.SUCCESS, "", "", "");
        } else if ("50".equalsIgnoreCase(status)) {
            EBGBusinessUtils.setPaymentState(bankPayRequest.getPaymentInfos(), PaymentState.SUBMITED, "", "", "");
        } else if ("99".equalsIgnoreCase(status)) {
            EBGBusinessUtils.setPaymentState(bankPayRequest.getPaymentInfos(), PaymentState.FAIL, "", status, errMsg);
        } else {
            //其他状态，设为未知，请参考底层日志
            EBGBusinessUtils.setPaymentState(bankPayRequest.getPaymentInfos(), PaymentState.UNKNOWN, "", status, errMsg);
        }

        return new EBBankPayResponse(bankPayRequest.getPaymentInfos());
    }

    @Override
    public String getDeveloper() {
        return "";
    }

    @Override
    public String getBizCode() {
        return "1013";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("交易状态查询", "QueryPay1013Impl_1", "ebg-aqap-banks-cmb-wlbl");
    }

}
