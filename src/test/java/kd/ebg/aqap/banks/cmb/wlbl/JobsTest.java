package kd.ebg.aqap.banks.cmb.wlbl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

/** One test a job, run through the example host against the bank stand-in. */
class JobsTest extends HostAndBank {

    @Test
    void registrationGivesTheLoginItsDefaultsAndRegistersEightServices() {
        assertEquals("0002", get("swap_status"));
        assertEquals("", get("phone_nums"));
        JSONObject meta = ok("meta");
        assertEquals("CMB_WLBL", meta.getString("bankVersionID"));
        assertEquals("HTTPS", meta.getString("exchangeProtocol"));
        assertTrue(meta.getBooleanValue("isForeignBank"));
        List<String> codes = new ArrayList<>();
        meta.getJSONArray("services").forEach(service -> codes.add(((JSONObject) service).getString("bizCode")));
        assertEquals(Arrays.asList("1008", "1009", "2008", "2007", "2011", "2020", "2022", "1013"), codes);
        assertEquals(5, meta.getJSONArray("propertyItems").size());
    }

    @Test
    void firstRequestRunsTheFirstKeyExchange() {
        PrintStream console = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            balance(HKD);
        } finally {
            System.setOut(console);
        }
        // The six-digit code read from the printed SMS must be the one the exchange saved as
        // check_code, showing the code went from bank to settings unchanged.
        Matcher sms = Pattern.compile("SMS to 85291234567: (\\d{6})").matcher(printed.toString());
        assertTrue(sms.find(), printed.toString());
        assertEquals("END", get("swap_status"));
        assertEquals("bank.pub", get("bank_pub_key_cert"));
        assertEquals(sms.group(1), get("check_code"));
        assertFalse(kd.ebg.aqap.banks.cmb.wlbl.utils.KeyStoreUtils.getBankRSA().isEmpty());
    }

    @Test
    void balanceIsTheAccountsBalance() {
        assertEquals(new BigDecimal("100000.00"), balance(HKD));
        assertEquals(new BigDecimal("20000.00"), balance(USD));
    }

    @Test
    void detailReturnsEveryRecordAcrossPages() {
        paid("HKD", payment("2008", HKD, "HKD", "100", OTHER, "BETA HOLDINGS LIMITED"));
        paid("HKD", payment("2008", HKD, "HKD", "200", OTHER, "BETA HOLDINGS LIMITED"));
        paid("HKD", payment("2007", HKD, "HKD", "780", USD, "ACME TRADING LIMITED"));
        paid("USD", payment("2007", USD, "USD", "10", HKD, "ACME TRADING LIMITED"));
        LocalDate today = LocalDate.now();
        JSONArray details = ok("detail {\"acnt\":{\"accNo\":\"" + HKD + "\",\"accName\":\"ACME\"},\"bankCurrency\":\"HKD\","
                + "\"startDate\":\"" + today.minusDays(1) + "\",\"endDate\":\"" + today + "\"}").getJSONArray("details");
        assertEquals(4, details.size());
        // Records come back in payment order: index 0 is the first debit of 100, index 2 the 780
        // debit and index 3 the credit from the USD account.
        assertEquals(new BigDecimal("100.00"), details.getJSONObject(0).getBigDecimal("debitAmount"));
        assertEquals(new BigDecimal("780.00"), details.getJSONObject(2).getBigDecimal("debitAmount"));
        assertEquals(new BigDecimal("78.00"), details.getJSONObject(3).getBigDecimal("creditAmount"));
        assertEquals(new BigDecimal("98998.00"), details.getJSONObject(3).getBigDecimal("balance"));
        assertEquals(USD, details.getJSONObject(3).getString("oppAccNo"));
        assertEquals("payment 2008", details.getJSONObject(0).getString("explanation"));
        // The same account over a past month holds no record, since every payment of the test is
        // dated today.
        assertEquals(0, ok("detail {\"acnt\":{\"accNo\":\"" + HKD + "\"},\"startDate\":\"2020-01-01\",\"endDate\":\"2020-01-31\"}")
                .getJSONArray("details").size());
    }

    /** Pays, and checks that the payment is SUBMITED with the bank's reference and the payer debited. */
    private void paysAndDebits(String accountCurrency, JSONObject payment, String debit) {
        // The balance is read before paying so the check works whatever the data file's opening
        // is, and the state is compared with the spelling SUBMITED the host uses.
        BigDecimal before = balance(payment.getString("accNo"));
        JSONObject paid = paid(accountCurrency, payment);
        assertEquals("SUBMITED", paid.getString("paymentState"), paid.toJSONString());
        assertTrue(paid.getString("bankRefID").startsWith("WLB"), paid.toJSONString());
        assertEquals(before.subtract(new BigDecimal(debit)), balance(payment.getString("accNo")));
    }

    @Test
    void intraEnterpriseTransfer2007() {
        paysAndDebits("HKD", payment("2007", HKD, "HKD", "1500.50", USD, "ACME TRADING LIMITED"), "1500.50");
    }

    @Test
    void inBankThirdPartyTransfer2008() {
        paysAndDebits("HKD", payment("2008", HKD, "HKD", "2000", OTHER, "BETA HOLDINGS LIMITED"), "2000");
    }

    @Test
    void fpsTransfer2011() {
        JSONObject payment = payment("FPS", HKD, "HKD", "300", "012345678901", "CHAN TAI MAN");
        payment.put("payeeBankCode", "004");
        paysAndDebits("HKD", payment, "300");
    }

    @Test
    void expressTransfer2010Then2020() {
        JSONObject payment = payment("RTGS", HKD, "HKD", "5000", "003123456789", "GAMMA LIMITED");
        payment.put("payeeBankCode", "003");
        payment.put("incomeCountry", "HK");
        paysAndDebits("HKD", payment, "5000");
    }

    @Test
    void generalRemittance2012Then2022() {
        JSONObject payment = payment("TT", USD, "USD", "1000", "US000111222", "DELTA INC");
        payment.put("incomeCountry", "United States");
        payment.put("incomeSwiftCode", "CHASUS33");
        paysAndDebits("USD", payment, "1000");
    }

    @Test
    void statusQueryGivesSuccessFailOrUnknown() {
        // The second payment of 999999 is larger than the HKD opening of 100000.00, yet pay still
        // returns it; the bank's refusal only shows in the status query.
        JSONObject done = paid("HKD", payment("2008", HKD, "HKD", "10", OTHER, "BETA HOLDINGS LIMITED"));
        JSONObject tooMuch = paid("HKD", payment("2008", HKD, "HKD", "999999", OTHER, "BETA HOLDINGS LIMITED"));
        JSONObject unseen = payment("2008", HKD, "HKD", "10", OTHER, "BETA");
        // A batch id the bank has never seen stands for a payment lost on the way, which must come
        // back UNKNOWN rather than FAIL.
        unseen.put("bankBatchSeqID", "NEVERSENT0000001");

        assertEquals("SUCCESS", queried(done).getString("paymentState"));
        JSONObject failed = queried(tooMuch);
        assertEquals("FAIL", failed.getString("paymentState"));
        assertEquals("99", failed.getString("bankStatus"));
        assertTrue(failed.getString("bankMessage").contains("Insufficient balance"));
        assertEquals("UNKNOWN", queried(unseen).getString("paymentState"));

        host.run("set testServerDate8 20000101");
        assertEquals("UNKNOWN", queried(done).getString("paymentState"));
    }
}
