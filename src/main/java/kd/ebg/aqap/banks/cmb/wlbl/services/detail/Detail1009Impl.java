/*
 * Fetches an account's transaction history for a date range through bank service code 1009, one
 * page per call. pack builds the request from the account, the currency, the booking-date range
 * and the page counter kept by the base class. parse reads the reply's isEnd flag to decide
 * whether another page follows, advances that counter, and turns each tranHisList entry into a
 * DetailInfo. The two methods share the page state, so for each page they must run as pack then
 * parse. Entries that fail to convert are logged and dropped rather than failing the whole page.
 */
package kd.ebg.aqap.banks.cmb.wlbl.services.detail;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.cmb.wlbl.utils.MessageUtils;
import kd.ebg.aqap.business.detail.atomic.AbstractDetailImpl;
import kd.ebg.aqap.business.detail.atomic.IDetail;
import kd.ebg.aqap.business.detail.atomic.IHisDetail;
import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.business.detail.bank.EBBankDetailResponse;
import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.string.StringUtils;

/**
 * @Description 账户交易明细查询
 */

public class Detail1009Impl extends AbstractDetailImpl implements IDetail, IHisDetail {
    private static final EBGLogger logger = EBGLogger.getInstance().getLogger(Detail1009Impl.class);


    @Override
    public String pack(BankDetailRequest bankDetailRequest) {
        JSONObject body = MessageUtils.getReqBody();
        String currentPage = getCurrentPage();
        // A counter of "0" means no page has been requested yet; the request numbers pages from 1,
        // so the counter is moved to 1 and stored before use.
        if ("0".equalsIgnoreCase(currentPage)) {
            currentPage = "1";
            setCurrentPage(currentPage);
        }
        body.put("tradeAccount", bankDetailRequest.getAcnt().getAccNo());  //账号
        body.put("currency", bankDetailRequest.getBankCurrency());    //币种
        body.put("currentPage", getCurrentPage());    //当前页数
        body.put("dateType", "BOOKING");  //查询日期类型(交易日期:BOOKING/起息日期:VALUE）
        // Both ends of the range go out as eight-digit yyyyMMdd strings via BASIC_ISO_DATE.
        body.put("fromDate", bankDetailRequest.getStartDate().format(DateTimeFormatter.BASIC_ISO_DATE)); //起始日
        body.put("toDate", bankDetailRequest.getEndDate().format(DateTimeFormatter.BASIC_ISO_DATE));   //截止日
        return MessageUtils.sendToBank(bankDetailRequest.getHeader(), getBizCode(), body);

    }

    @Override
    public EBBankDetailResponse parse(BankDetailRequest bankDetailRequest, String response) {
        setLastPage(true);//默认为最后一页，银行返回还有下一页时再改回
        List<DetailInfo> detailInfoList = new ArrayList<>(8);
        JSONObject body = MessageUtils.receive(response);
        // A missing body yields an empty list with lastPage still true, so no further page is
        // requested.
        if (body == null) {
            return new EBBankDetailResponse(detailInfoList);
        }
        String isEnd = body.getString("isEnd"); //是否为最后一页，Y/N
        // On N the counter advances, e.g. page "1" becomes 2, so the next pack asks for the
        // following page; any other value, including a missing flag, leaves this as the last page.
        if ("N".equalsIgnoreCase(isEnd)) { //不是最后一页
            setLastPage(false);
            String currentPage = getCurrentPage();
            int page = Integer.parseInt(currentPage);
            setCurrentPage(page + 1);
        }
        JSONArray tranHisList = body.getJSONArray("tranHisList");
        // A range with no records comes back without the list.
        if (tranHisList == null) {
            return new EBBankDetailResponse(detailInfoList);
        }
        for (int i = 0; i < tranHisList.size(); i++) {
            JSONObject trans = tranHisList.getJSONObject(i);
            // Each entry is parsed in its own try block so one bad record does not discard the
            // rest of the page.
            try {
                DetailInfo detailInfo = new DetailInfo();

                // Account number and name come from the request, not from the reply entry.
                String accountNo = bankDetailRequest.getAcnt().getAccNo(); //账号
                String currency = trans.getString("currency");   //账户币种
                String debitAmt = trans.getString("debitAmt");   //借
                String creditAmt = trans.getString("creditAmt");   //贷
                String tranNo = trans.getString("tranNo");   //交易流水号
                String submissionDate = trans.getString("submissionDate");  //交易日期
                String submissionTime = trans.getString("submissionTime");  //交易时间
                String balance = trans.getString("balance");   //余额
                String transactionType = trans.getString("transactionType");   //交易类型
                String cnDescription = trans.getString("cnDescription");
                String accName = bankDetailRequest.getAcnt().getAccName();   //户名
                String oppAccNo = trans.getString("counterpartyAccountNumber");  //对手账号
                String oppAccName = trans.getString("counterpartyAccountNameInfo");  //对手户名

                detailInfo.setTransType(transactionType); //交易类型
                detailInfo.setBankDetailNo(tranNo); //交易流水号
                detailInfo.setAccNo(accountNo);
                detailInfo.setAccName(accName);
                detailInfo.setOppAccNo(oppAccNo);
                detailInfo.setOppAccName(oppAccName);
                detailInfo.setBalance(MessageUtils.checkNumStrLegal(balance));
                // Both amounts default to zero so that the side the bank leaves empty is zero
                // rather than null; a debit entry with creditAmt empty ends with its debit set and
                // its credit at zero.
                detailInfo.setDebitAmount(BigDecimal.ZERO);
                detailInfo.setCreditAmount(BigDecimal.ZERO);

                if (StringUtils.isNotEmpty(debitAmt)) {
                    // new BigDecimal throws on non-numeric text, which sends the entry to the
                    // catch block and drops it.
                    detailInfo.setDebitAmount(new BigDecimal(debitAmt));
                }
                if (StringUtils.isNotEmpty(creditAmt)) {
                    detailInfo.setCreditAmount(new BigDecimal(creditAmt));
                }
                detailInfo.setCurrency(currency);
                // A missing time becomes midnight so the 14-character yyyyMMddHHmmss pattern still
                // parses; an absent or malformed date throws and the entry is skipped.
                if(StringUtils.isEmpty(submissionTime)){
                    submissionTime="000000";
                }
                LocalDateTime transTime = LocalDateTime.parse(submissionDate + submissionTime,
                        DateTimeFormatter.ofPattern("yyyyMMddHHmmss"));
                LocalDate transDate = transTime.toLocalDate();
                detailInfo.setTransDate(transDate);
                detailInfo.setTransTime(transTime);
                detailInfo.setExplanation(cnDescription);
                // The raw entry JSON is kept alongside the mapped fields.
                detailInfo.setJsonMap(trans.toJSONString());
                detailInfoList.add(detailInfo);
            } catch (Exception e) {
                // Only the offending entry is logged; the exception itself is not.
                logger.info("解析明细数据异常：{}。", trans.toJSONString());
            }
        }
        return new EBBankDetailResponse(detailInfoList);
    }

    @Override
    public boolean isSupportPage() {
        // Declares paging support, matching the page counter handled in pack and parse.
        return true;
    }

    @Override
    public String getDeveloper() {
        return "";
    }

    @Override
    public String getBizCode() {
        return "1009";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("交易明细查询", "Detail1009Impl_0", "ebg-aqap-banks-cmb-wlbl");
    }

    @Override
    public void configFactory(ConnectionFactory factory) {
        MessageUtils.setRequestProperty(factory);
    }


}
