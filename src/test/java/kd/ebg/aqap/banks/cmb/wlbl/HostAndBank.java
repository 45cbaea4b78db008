package kd.ebg.aqap.banks.cmb.wlbl;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.nio.file.Paths;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

import stub.bank.BankServer;
import stub.host.ExampleHost;

/** The bank stand-in on a free port, and the example host pointed at it, logged in as customer C0001. */
abstract class HostAndBank {
    static final String HKD = "801000000001";
    static final String USD = "801000000002";
    static final String EUR = "801000000003";
    static final String OTHER = "802000000001";

    BankServer bank;
    ExampleHost host;

    @BeforeEach
    void start() throws Exception {
        bank = BankServer.start(0, Paths.get("stubs/bank-data.json"));
        host = new ExampleHost("http://localhost:" + bank.getPort());
        host.run("set customer_id C0001");
        host.run("set user_id U0001");
    }

    @AfterEach
    void stop() {
        bank.stop();
    }

    /** The command's JSON result; fails on an error. */
    JSONObject ok(String command) {
        String out = host.run(command);
        assertTrue(out.startsWith("{"), out);
        return JSON.parseObject(out);
    }

    /** The command's error message; fails when it succeeds. */
    String error(String command) {
        String out = host.run(command);
        assertTrue(out.startsWith("error: "), out);
        return out;
    }

    String get(String key) {
        return host.run("get " + key).split(" = ", 2)[1];
    }

    BigDecimal balance(String account) {
        return ok("balance {\"bankAcntList\":[{\"accNo\":\"" + account + "\"}]}")
                .getJSONArray("balances").getJSONObject(0).getBigDecimal("currentBalance");
    }

    static JSONObject payment(String use, String from, String currency, String amount, String to, String name) {
        JSONObject payment = new JSONObject();
        payment.put("useCN", use);
        payment.put("accNo", from);
        payment.put("payCurrency", currency);
        payment.put("amount", amount);
        payment.put("explanation", "payment " + use);
        payment.put("incomeAccNo", to);
        payment.put("incomeAccName", name);
        return payment;
    }

    /** The pay command for the payment from an account in that currency. */
    static String pay(String accountCurrency, JSONObject payment) {
        return "pay {\"acnt\":{\"accNo\":\"" + payment.getString("accNo") + "\",\"currency\":\"" + accountCurrency
                + "\"},\"paymentInfos\":[" + payment.toJSONString() + "]}";
    }

    /** The payment as the pay command leaves it. */
    JSONObject paid(String accountCurrency, JSONObject payment) {
        return ok(pay(accountCurrency, payment)).getJSONArray("paymentInfos").getJSONObject(0);
    }

    /** The payment as the query command leaves it. */
    JSONObject queried(JSONObject payment) {
        return ok("query {\"paymentInfos\":[{\"bankBatchSeqID\":\"" + payment.getString("bankBatchSeqID")
                + "\",\"useCN\":\"" + payment.getString("useCN") + "\"}]}").getJSONArray("paymentInfos").getJSONObject(0);
    }
}
