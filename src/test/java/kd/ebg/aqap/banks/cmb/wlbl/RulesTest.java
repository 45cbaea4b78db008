/*
 * Tests the rules underneath the jobs: each swap_status stage of the key exchange, bank error
 * codes, the remark trimming of MessageUtils, payments refused before anything is sent, foreign
 * currency debits, use keywords for CNY, routing of a business property's use code, and how
 * Detail1009Impl parses a hand-built encrypted answer. Most tests first call balance so the first
 * exchange has run, then set a stage or value and watch the next request.
 */
package kd.ebg.aqap.banks.cmb.wlbl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.serializer.SerializeConfig;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.List;

import org.junit.jupiter.api.Test;

import kd.ebg.aqap.banks.cmb.wlbl.services.detail.Detail1009Impl;
import kd.ebg.aqap.banks.cmb.wlbl.utils.KeyStoreUtils;
import kd.ebg.aqap.banks.cmb.wlbl.utils.MessageUtils;
import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.common.model.DetailInfo;

/** The rules and error paths that the jobs rest on. */
class RulesTest extends HostAndBank {
    /**
     * The HKD account's balance in the bank data file; a test finding it unchanged shows that a
     * refused or repeated request debited nothing.
     */
    private static final BigDecimal HKD_OPENING = new BigDecimal("100000.00");

    @Test
    void stage00021PutsANewBankKeyInForce() {
        balance(HKD);
        String firstKey = KeyStoreUtils.getBankRSA();
        host.run("set swap_status 00021");
        assertEquals(HKD_OPENING, balance(HKD));
        assertEquals("END", get("swap_status"));
        assertNotEquals(firstKey, KeyStoreUtils.getBankRSA());
        assertEquals(HKD_OPENING, balance(HKD));
    }

    @Test
    void stage0004ChecksTheMobileAndCodeOfTheSettings() {
        balance(HKD);
        String code = get("check_code");
        host.run("set swap_status 0004");
        host.run("set phone_nums 85291234567");
        host.run("set check_code " + ("000000".equals(code) ? "111111" : "000000"));
        assertTrue(error("balance {\"bankAcntList\":[{\"accNo\":\"" + HKD + "\"}]}").contains("EBCL1005"));
        assertEquals("0004", get("swap_status"));
        host.run("set check_code " + code);
        assertEquals(HKD_OPENING, balance(HKD));
        assertEquals("END", get("swap_status"));
    }

    @Test
    void stages0003And00031PushTheCustomerKeyAgain() {
        balance(HKD);
        host.run("set swap_status 00031");
        balance(HKD);
        assertEquals("END", get("swap_status"));
        host.run("set swap_status 0003");
        balance(HKD);
        assertEquals("END", get("swap_status"));
    }

    @Test
    void unknownStageChangesNothing() {
        balance(HKD);
        host.run("set swap_status 9999");
        assertEquals(HKD_OPENING, balance(HKD));
        assertEquals("9999", get("swap_status"));
    }

    @Test
    void bankErrorsCarryTheirCodeAndMessage() {
        String unknownAccount = error("balance {\"bankAcntList\":[{\"accNo\":\"809999999999\"}]}");
        assertTrue(unknownAccount.contains("EBCL1004") && unknownAccount.contains("Unknown account 809999999999"));

        // Restarting at 0002 under a customer the bank does not know gives EBCL1003 and leaves the
        // stage at 0002 for a later retry.
        host.run("set swap_status 0002");
        host.run("set customer_id C9999");
        assertTrue(error("balance {\"bankAcntList\":[{\"accNo\":\"" + HKD + "\"}]}").contains("EBCL1003"));
        assertEquals("0002", get("swap_status"));
    }

    @Test
    void remarksAreTrimmedToTheirLimits() {
        assertEquals("ab中", MessageUtils.checkRem("ab中文cd", 5));
        assertEquals("abcd", MessageUtils.checkRem("abcd中", 5));
        assertEquals("", MessageUtils.checkRem(null, 5));
        assertEquals("12中a", MessageUtils.checkRem2(" :-12中a", 10));
        assertEquals("a中", MessageUtils.checkRem2("a中", 6));
        assertEquals("1", MessageUtils.checkRem2("1中", 6));
    }

    @Test
    void chinesePayeeOn2008AndSameBankPayeeOn2022AreRefusedBeforeSending() {
        assertTrue(error(pay("HKD", payment("2008", HKD, "HKD", "10", OTHER, "张三"))).contains("收款账户不能是中文"));
        JSONObject sameBank = payment("TT", USD, "USD", "10", OTHER, "BETA HOLDINGS LIMITED");
        sameBank.put("incomeCountry", "HK");
        sameBank.put("sameBank", true);
        assertTrue(error(pay("USD", sameBank)).contains("收款行银行不能为永隆银行"));
        assertEquals(HKD_OPENING, balance(HKD));
        assertEquals(new BigDecimal("20000.00"), balance(USD));
    }

    @Test
    void eurAccountPayingGbpIsDebitedTheAmountItself() {
        JSONObject payment = payment("TT", EUR, "GBP", "100", "GB29NWBK60161331926819", "EPSILON PLC");
        payment.put("incomeCountry", "GB");
        payment.put("incomeSwiftCode", "NWBKGB2L");
        assertEquals("1.1500", paid("EUR", payment).getString("exchangeRate"));
        assertEquals(new BigDecimal("4900.00"), balance(EUR));
    }

    @Test
    void cnyRemittanceToChinaNeedsAUseKeyword() {
        JSONObject payment = payment("TT", HKD, "CNY", "1000", "6222020200112233", "ZHANG SAN");
        payment.put("incomeCountry", "CN");
        payment.put("incomeCnaps", "102100099996");
        payment.put("explanation", "货款 for goods");
        assertTrue(error(pay("HKD", payment)).contains("cnyCategory"));
        host.run("keyword 121010 货款");
        assertEquals("SUBMITED", paid("HKD", payment).getString("paymentState"));
        assertEquals(new BigDecimal("98920.00"), balance(HKD));
    }

    @Test
    void useCodeOfABusinessPropertyRoutesToItsService() {
        JSONObject payment = payment("3008", HKD, "HKD", "10", OTHER, "BETA HOLDINGS LIMITED");
        assertTrue(error(pay("HKD", payment)).contains("no registered payment service matches use code 3008"));
        host.run("prop HNDSZ 3008");
        assertEquals("SUBMITED", paid("HKD", payment).getString("paymentState"));
        String today = LocalDate.now().toString();
        assertEquals("2008", ok("detail {\"acnt\":{\"accNo\":\"" + HKD + "\"},\"startDate\":\"" + today + "\",\"endDate\":\""
                + today + "\"}").getJSONArray("details").getJSONObject(0).getString("transType"));
    }

    @Test
    void detailRecordWithAMalformedDateIsSkipped() {
        String answer = "{\"head\":{\"retCode\":\"EBCL0000\",\"retMsg\":\"\"},\"body\":{\"isEnd\":\"Y\",\"tranHisList\":["
                + "{\"tranNo\":\"T1\",\"submissionDate\":\"20261301\",\"submissionTime\":\"101010\",\"debitAmt\":\"5\"},"
                + "{\"tranNo\":\"T2\",\"submissionDate\":\"20261201\",\"creditAmt\":\"7\",\"balance\":\"12\"}]}}";
        // BankDetailRequest has only getters, so SupportNonPublicField is needed for fastjson to
        // fill its private acnt field.
        BankDetailRequest request = JSON.parseObject("{\"acnt\":{\"accNo\":\"" + HKD + "\"}}", BankDetailRequest.class,
                Feature.SupportNonPublicField);
        // The answer is AES encrypted and wrapped in respParams as the bank sends it, so parse
        // runs its real decryption path without any network call.
        List<DetailInfo> details = new Detail1009Impl()
                .parse(request, "{\"respParams\":\"" + MessageUtils.encryptAES256Str(answer) + "\"}").getDetails();
        // A field-based SerializeConfig writes DetailInfo's fields directly, letting the tranNo
        // values be searched in the text.
        String kept = JSON.toJSONString(details, new SerializeConfig(true));
        assertEquals(1, details.size());
        assertTrue(kept.contains("T2") && !kept.contains("T1"), kept);
    }
}
