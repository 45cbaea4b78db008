/*
 * Queries the current balance of one account through bank service code 1008. pack fills a request
 * body with the first account number in the request and the requested currency, then hands it to
 * MessageUtils together with the code from getBizCode for sending. parse reads the reply body into
 * a single BalanceInfo dated today. configFactory lets MessageUtils set the connection properties
 * used by both calls.
 */
package kd.ebg.aqap.banks.cmb.wlbl.services.balance;

import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Lists;

import java.time.LocalDate;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.cmb.wlbl.utils.MessageUtils;
import kd.ebg.aqap.business.balance.atomic.AbstractBalanceImpl;
import kd.ebg.aqap.business.balance.atomic.IBalance;
import kd.ebg.aqap.business.balance.bank.BalanceInfo;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.balance.bank.EBBankBalanceResponse;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;

/**
 * @Description 账户余额查询
 */

public class TodayBalance1008Impl extends AbstractBalanceImpl implements IBalance {
    @Override
    public String pack(BankBalanceRequest bankBalanceRequest) {

        JSONObject body = MessageUtils.getReqBody();
        // Only the first account in the list is queried, so a request holding several accounts
        // reports just the first one.
        body.put("accountNo", bankBalanceRequest.getBankAcntList().get(0).getAccNo());
        body.put("currencyType", bankBalanceRequest.getBankCurrency());
        return MessageUtils.sendToBank(bankBalanceRequest.getHeader(), getBizCode(),body);
    }

    @Override
    public EBBankBalanceResponse parse(BankBalanceRequest bankBalanceRequest, String response) {
        BalanceInfo balanceInfo = new BalanceInfo();

        JSONObject body = MessageUtils.receive(response);
        // accNo账号,avlBalance可用余额,balance余额,currencyType币种
        String currencyType = body.getString("currencyType");// 账户币种,枚举类型,参考币种代码表
        String balance = body.getString("balance");// 余额
        String accNo = body.getString("accountNo");// 账号
        String avlBalance = body.getString("avlBalance");// 可用余额
        setBankAcnt(balanceInfo, bankBalanceRequest.getBankAcntList().get(0));

        // No date is read from the reply; the balance is stamped with the local current date,
        // which is what makes this a today's-balance query.
        setBalanceDate(balanceInfo, LocalDate.now());

        // Passes the requested currency alongside the currency code read from the reply.
        setBankCurrency(balanceInfo, bankBalanceRequest.getBankCurrency(), currencyType);

        setCurrentBalance(balanceInfo, balance);
        setAvailableBalance(balanceInfo, avlBalance);
        // Exactly one BalanceInfo is returned, matching the single account sent in pack.
        return new EBBankBalanceResponse(Lists.newArrayList(balanceInfo));

    }


    @Override
    public String getDeveloper() {
        return "";
    }

    @Override
    public String getBizCode() {
        return "1008";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("账户余额查询", "TodayBalance1008Impl_0", "ebg-aqap-banks-cmb-wlbl");
    }

    @Override
    public void configFactory(ConnectionFactory factory) {
        MessageUtils.setRequestProperty(factory);
    }
}
