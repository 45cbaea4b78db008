// Stand-in for the bank's server: its customers, accounts, payment orders and account history.
package stub.bank;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.KeyPair;
import java.security.PublicKey;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class Bank {
    static final String OK = "EBCL0000";
    static final String FORMAT = "EBCL1001";
    static final String BAD_SIGN = "EBCL1002";
    static final String UNKNOWN_CUSTOMER = "EBCL1003";
    static final String UNKNOWN_ACCOUNT = "EBCL1004";
    static final String WRONG_SMS = "EBCL1005";
    static final String UNKNOWN_CODE = "EBCL1006";
    static final String REFUSED = "EBCL1007";

    private static final int PAGE_SIZE = 3;
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("HHmmss");

    private final Map<String, Customer> customers = new HashMap<>();
    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, BigDecimal> rates = new HashMap<>();
    private final Map<String, Order> orders = new HashMap<>();
    private long sequence;

    Bank(JSONObject data) {
        for (Object c : data.getJSONArray("customers")) {
            JSONObject json = (JSONObject) c;
            Customer customer = new Customer(json.getString("customerId"), json.getString("userId"), json.getString("mobile"));
            customers.put(customer.id, customer);
            for (Object a : json.getJSONArray("accounts")) {
                JSONObject account = (JSONObject) a;
                accounts.put(account.getString("accountNo"), new Account(account.getString("accountNo"),
                        account.getString("name"), account.getString("currency"), account.getBigDecimal("balance"), customer.id));
            }
        }
        data.getJSONObject("rates").forEach((pair, rate) -> rates.put(pair, new BigDecimal(rate.toString())));
    }

    Customer customer(String id) {
        return id == null ? null : customers.get(id);
    }

    /** Answers a business message of the customer. */
    JSONObject handle(Customer customer, String code, JSONObject head, JSONObject body) {
        switch (code) {
            case "1008":
                return balance(customer, body);
            case "1009":
                return history(customer, body);
            case "1013":
                return status(customer, body);
            case "2007":
                if (!customer.id.equals(account(body.getString("recAccount")).owner)) {
                    throw new BankError(REFUSED, "The payee account is not the customer's own account");
                }
                return execute(order(customer, code, head, body), body);
            case "2008":
                account(body.getString("recAccount"));
                return execute(order(customer, code, head, body), body);
            case "2011":
                return execute(order(customer, code, head, body), body);
            case "2010":
                return record(order(customer, code, head, body));
            case "2012":
                checkCnyCategory(body);
                Account payer = own(customer, body.getString("payAccount"));
                String currency = body.getString("transferCurrency");
                String rate = currency.equalsIgnoreCase(payer.currency) ? ""
                        : rate(currency, payer.currency).toPlainString();
                JSONObject answer = record(order(customer, code, head, body));
                answer.put("exchangeRate", rate);
                return answer;
            case "2020":
            case "2022":
                return confirm(customer, code, body);
            default:
                throw new BankError(UNKNOWN_CODE, "Unknown msg_cd " + code);
        }
    }

    private JSONObject balance(Customer customer, JSONObject body) {
        Account account = own(customer, body.getString("accountNo"));
        JSONObject answer = new JSONObject();
        answer.put("accountNo", account.number);
        answer.put("currencyType", account.currency);
        answer.put("balance", account.balance.toPlainString());
        answer.put("avlBalance", account.balance.toPlainString());
        return answer;
    }

    /** The account's history between fromDate and toDate, PAGE_SIZE records a page. */
    private JSONObject history(Customer customer, JSONObject body) {
        Account account = own(customer, body.getString("tradeAccount"));
        String from = body.getString("fromDate");
        String to = body.getString("toDate");
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject record : account.history) {
            String date = record.getString("submissionDate");
            if (date.compareTo(from) >= 0 && date.compareTo(to) <= 0) {
                found.add(record);
            }
        }
        int page = Math.max(1, body.getIntValue("currentPage"));
        int start = Math.min((page - 1) * PAGE_SIZE, found.size());
        int end = Math.min(page * PAGE_SIZE, found.size());
        JSONObject answer = new JSONObject();
        answer.put("currentPage", String.valueOf(page));
        answer.put("isEnd", end >= found.size() ? "Y" : "N");
        if (start < end) { // a page with no records comes back without the list
            answer.put("tranHisList", new JSONArray(new ArrayList<>(found.subList(start, end))));
        }
        return answer;
    }

    /** The status of the order whose request reqIntfNo is clientReqNo, made within the dates when given. */
    private JSONObject status(Customer customer, JSONObject body) {
        String begin = body.getString("beginDate");
        String end = body.getString("endDate");
        JSONArray list = new JSONArray();
        for (Order order : orders.values()) {
            String date = order.date.format(DateTimeFormatter.BASIC_ISO_DATE);
            if (order.customer.equals(customer.id) && order.reqIntfNo.equals(body.getString("clientReqNo"))
                    && (isEmpty(begin) || date.compareTo(begin) >= 0) && (isEmpty(end) || date.compareTo(end) <= 0)) {
                JSONObject status = order.answer();
                status.put("clientReqNo", order.reqIntfNo);
                list.add(status);
            }
        }
        JSONObject answer = new JSONObject();
        answer.put("tranStatusList", list);
        return answer;
    }

    /** A payment order of the customer's account, in status 50, not yet recorded. */
    private Order order(Customer customer, String code, JSONObject head, JSONObject body) {
        own(customer, body.getString("payAccount"));
        if (isEmpty(body.getString("recAccount"))) {
            throw new BankError(FORMAT, "No recAccount");
        }
        return new Order(String.format("WLB%s%06d", LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE), ++sequence),
                head.getString("reqIntfNo"), customer.id, code);
    }

    private JSONObject record(Order order) {
        orders.put(order.number, order);
        return order.answer();
    }

    /** Carries out the 2010 or 2012 order that orderFlowNo names. */
    private JSONObject confirm(Customer customer, String code, JSONObject body) {
        Order order = orders.get(body.getString("orderFlowNo"));
        String edit = "2020".equals(code) ? "2010" : "2012";
        if (order == null || !order.customer.equals(customer.id) || !order.code.equals(edit) || !"50".equals(order.status)) {
            throw new BankError(REFUSED, "No open " + edit + " order " + body.getString("orderFlowNo"));
        }
        if ("2022".equals(code)) {
            checkCnyCategory(body);
        }
        return execute(order, body);
    }

    /**
     * Debits the payer (debitMoney as it stands, else transferAmt converted to the account's
     * currency), credits the payee where this bank holds it, and records both in the history.
     */
    private JSONObject execute(Order order, JSONObject body) {
        Account payer = accounts.get(body.getString("payAccount"));
        Account payee = accounts.get(body.getString("recAccount"));
        String currency = body.getString("transferCurrency");
        String amount = body.getString("transferAmt");
        BigDecimal debit = isEmpty(body.getString("debitMoney"))
                ? convert(new BigDecimal(amount), currency, payer.currency) : new BigDecimal(body.getString("debitMoney"));
        BigDecimal credit = payee == null ? null : isEmpty(amount)
                ? convert(debit, payer.currency, payee.currency) : convert(new BigDecimal(amount), currency, payee.currency);
        if (payer.balance.compareTo(debit) < 0) {
            order.status = "99";
            order.errMsg = "Insufficient balance in account " + payer.number;
            return record(order);
        }
        String remark = body.containsKey("payRem") ? body.getString("payRem") : body.getString("paymentDetail");
        String payeeName = payee == null ? body.getString("recAccountName") : payee.name;
        payer.post(order.code, debit.negate(), remark, body.getString("recAccount"), payeeName, ++sequence);
        if (payee != null) {
            payee.post(order.code, credit, remark, payer.number, payer.name, ++sequence);
        }
        order.status = "90";
        return record(order);
    }

    private void checkCnyCategory(JSONObject body) {
        if ("CN".equalsIgnoreCase(body.getString("toCountry")) && "CNY".equalsIgnoreCase(body.getString("transferCurrency"))
                && (!"Y".equals(body.getString("crossBor")) || isEmpty(body.getString("cnyCategory")))) {
            throw new BankError(REFUSED, "A CNY remittance to CN needs crossBor Y and a cnyCategory");
        }
    }

    /** The amount in the other currency, at the data file's rate (or its inverse), to the cent. */
    private BigDecimal convert(BigDecimal amount, String from, String to) {
        return amount.multiply(rate(from, to)).setScale(2, RoundingMode.HALF_UP);
    }

    private BigDecimal rate(String from, String to) {
        BigDecimal rate = rates.get(from.toUpperCase() + to.toUpperCase());
        BigDecimal inverse = rates.get(to.toUpperCase() + from.toUpperCase());
        if (from.equalsIgnoreCase(to)) {
            return BigDecimal.ONE;
        } else if (rate != null) {
            return rate;
        } else if (inverse != null) {
            return BigDecimal.ONE.divide(inverse, 8, RoundingMode.HALF_UP);
        }
        throw new BankError(REFUSED, "No exchange rate from " + from + " to " + to);
    }

    private Account account(String number) {
        Account account = number == null ? null : accounts.get(number);
        if (account == null) {
            throw new BankError(UNKNOWN_ACCOUNT, "Unknown account " + number);
        }
        return account;
    }

    private Account own(Customer customer, String number) {
        Account account = account(number);
        if (!account.owner.equals(customer.id)) {
            throw new BankError(UNKNOWN_ACCOUNT, "Unknown account " + number);
        }
        return account;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    static class Customer {
        final String id;
        final String userId;
        final String mobile;
        KeyPair keyInForce;
        KeyPair newKey;
        PublicKey customerKey;
        String smsCode;

        Customer(String id, String userId, String mobile) {
            this.id = id;
            this.userId = userId;
            this.mobile = mobile;
        }
    }

    static class Account {
        final String number;
        final String name;
        final String currency;
        final String owner;
        BigDecimal balance;
        final List<JSONObject> history = new ArrayList<>();

        Account(String number, String name, String currency, BigDecimal balance, String owner) {
            this.number = number;
            this.name = name;
            this.currency = currency;
            this.balance = balance;
            this.owner = owner;
        }

        /** Books the amount (negative for a debit) and adds it to the history. */
        void post(String type, BigDecimal amount, String remark, String counterparty, String counterpartyName, long number) {
            balance = balance.add(amount);
            LocalDateTime now = LocalDateTime.now();
            JSONObject record = new JSONObject(true);
            record.put("tranNo", String.format("TR%010d", number));
            record.put("submissionDate", now.format(DateTimeFormatter.BASIC_ISO_DATE));
            record.put("submissionTime", now.format(TIME));
            record.put(amount.signum() < 0 ? "debitAmt" : "creditAmt", amount.abs().toPlainString());
            record.put("balance", balance.toPlainString());
            record.put("currency", currency);
            record.put("transactionType", type);
            record.put("cnDescription", remark);
            record.put("counterpartyAccountNumber", counterparty);
            record.put("counterpartyAccountNameInfo", counterpartyName);
            history.add(record);
        }
    }

    static class Order {
        final String number;
        final String reqIntfNo;
        final String customer;
        final String code;
        final LocalDate date = LocalDate.now();
        String status = "50";
        String errMsg = "";

        Order(String number, String reqIntfNo, String customer, String code) {
            this.number = number;
            this.reqIntfNo = reqIntfNo;
            this.customer = customer;
            this.code = code;
        }

        JSONObject answer() {
            JSONObject answer = new JSONObject(true);
            answer.put("orderFlowNo", number);
            answer.put("status", status);
            answer.put("errMsg", errMsg);
            return answer;
        }
    }

    static class BankError extends RuntimeException {
        final String code;

        BankError(String code, String message) {
            super(message);
            this.code = code;
        }
    }
}
