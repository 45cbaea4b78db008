// Stand-in for the bank's server: the open API over HTTP, its encryption, signatures and key exchange.
package stub.bank;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import stub.bank.Bank.BankError;
import stub.bank.Bank.Customer;

public class BankServer {
    public static final String PATH = "/cmbwlb/api/enterpriseService/v1";
    private static final byte[] IV = "1234567812345678".getBytes(StandardCharsets.US_ASCII);

    private final Bank bank;
    private final HttpServer http;
    private final SecureRandom random = new SecureRandom();

    private BankServer(Bank bank, HttpServer http) {
        this.bank = bank;
        this.http = http;
    }

    /** Arguments: the port, and the data file (stubs/bank-data.json). */
    public static void main(String[] args) throws IOException {
        BankServer server = start(Integer.parseInt(args[0]), Paths.get(args[1]));
        System.out.println("Bank stand-in listening on http://localhost:" + server.getPort() + PATH);
    }

    /** Starts a bank holding the data file's customers and accounts; port 0 takes a free port. */
    public static BankServer start(int port, Path dataFile) throws IOException {
        Bank bank = new Bank(JSON.parseObject(new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8)));
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        BankServer server = new BankServer(bank, http);
        http.createContext(PATH, server::handle);
        http.start();
        return server;
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream request = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                request.write(buffer, 0, n);
            }
        }
        String answer;
        try {
            answer = answer(new String(request.toByteArray(), StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            answer = wrap(Bank.FORMAT, "Malformed request: " + e, null).toJSONString();
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * A plain head/body request may only be the first 0002 and is answered in plain. Any other is
     * decrypted with the AES key that aesKey carries, its signature checked, and answered as
     * respParams encrypted with the same key.
     */
    synchronized String answer(String text) {
        JSONObject message = JSON.parseObject(text);
        Customer customer = bank.customer(message.getString("customerId"));
        if (message.containsKey("head")) {
            JSONObject head = message.getJSONObject("head");
            try {
                if (!"0002".equals(head.getString("msg_cd"))) {
                    throw new BankError(Bank.FORMAT, "Only 0002 may be sent unencrypted");
                }
                return wrap(Bank.OK, "", publicKey(checkCustomer(customer, head).keyInForce)).toJSONString();
            } catch (BankError e) {
                return wrap(e.code, e.getMessage(), null).toJSONString();
            }
        }
        if (customer == null) {
            return wrap(Bank.UNKNOWN_CUSTOMER, "Unknown customer " + message.getString("customerId"), null).toJSONString();
        }
        byte[] aesKey;
        String content;
        try {
            Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            rsa.init(Cipher.DECRYPT_MODE, customer.keyInForce.getPrivate());
            aesKey = Base64.getDecoder().decode(rsa.doFinal(Base64.getDecoder().decode(message.getString("aesKey"))));
            content = new String(aes(Cipher.DECRYPT_MODE, aesKey, Base64.getDecoder().decode(message.getString("reqParams"))),
                    StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | RuntimeException e) {
            return wrap(Bank.FORMAT, "Cannot decrypt the request: " + e.getMessage(), null).toJSONString();
        }
        JSONObject answer;
        try {
            JSONObject request = JSON.parseObject(content);
            JSONObject head = request.getJSONObject("head");
            String code = head.getString("msg_cd");
            checkCustomer(customer, head);
            checkSignature(customer, code, message.getString("signInfo"), content);
            answer = wrap(Bank.OK, "", code.startsWith("000") ? exchangeKeys(customer, code, request.getJSONObject("body"))
                    : bank.handle(customer, code, head, request.getJSONObject("body")));
        } catch (BankError e) {
            answer = wrap(e.code, e.getMessage(), null);
        } catch (RuntimeException e) {
            answer = wrap(Bank.FORMAT, "Malformed request: " + e, null);
        }
        JSONObject response = new JSONObject();
        try {
            response.put("respParams", Base64.getEncoder().encodeToString(
                    aes(Cipher.ENCRYPT_MODE, aesKey, answer.toJSONString().getBytes(StandardCharsets.UTF_8))));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
        return response.toJSONString();
    }

    /** 0002 (opType 0 makes a new key pair, 1 puts it in force), 0003 and 0004. */
    private JSONObject exchangeKeys(Customer customer, String code, JSONObject body) {
        JSONObject answer = new JSONObject();
        if ("0002".equals(code) && "0".equals(body.getString("opType"))) {
            customer.newKey = keyPair();
            return publicKey(customer.newKey);
        } else if ("0002".equals(code) && "1".equals(body.getString("opType"))) {
            if (customer.newKey == null) {
                throw new BankError(Bank.REFUSED, "No new key pair to put in force");
            }
            customer.keyInForce = customer.newKey;
            customer.newKey = null;
            return publicKey(customer.keyInForce);
        } else if ("0003".equals(code)) {
            try {
                customer.customerKey = KeyFactory.getInstance("RSA").generatePublic(
                        new X509EncodedKeySpec(Base64.getDecoder().decode(body.getString("cusPubKey"))));
            } catch (GeneralSecurityException | RuntimeException e) {
                throw new BankError(Bank.FORMAT, "Bad cusPubKey: " + e.getMessage());
            }
            customer.smsCode = String.format("%06d", random.nextInt(1_000_000));
            System.out.println("SMS to " + customer.mobile + ": " + customer.smsCode);
            answer.put("smsMobile", customer.mobile);
            answer.put("smsCode", customer.smsCode);
            return answer;
        } else if ("0004".equals(code)) {
            if (customer.smsCode == null || !customer.mobile.equals(body.getString("smsMobile"))
                    || !customer.smsCode.equals(body.getString("smsCode"))) {
                throw new BankError(Bank.WRONG_SMS, "Wrong SMS mobile or code");
            }
            return answer;
        }
        throw new BankError(Bank.UNKNOWN_CODE, "Unknown msg_cd " + code + " " + body.getString("opType"));
    }

    private Customer checkCustomer(Customer customer, JSONObject head) {
        if (customer == null || !customer.userId.equals(head.getString("userId"))) {
            throw new BankError(Bank.UNKNOWN_CUSTOMER, "Unknown customer or user");
        }
        if (customer.keyInForce == null) {
            customer.keyInForce = keyPair();
        }
        return customer;
    }

    /** A business message must be signed; a key exchange message is checked where it is. */
    private void checkSignature(Customer customer, String code, String signInfo, String content) {
        if (signInfo == null || signInfo.isEmpty()) {
            if (!code.startsWith("000")) {
                throw new BankError(Bank.BAD_SIGN, "The request is not signed");
            }
            return;
        }
        boolean valid;
        try {
            Signature signature = Signature.getInstance("MD5withRSA");
            signature.initVerify(customer.customerKey);
            signature.update(content.getBytes(StandardCharsets.UTF_8));
            valid = signature.verify(Base64.getDecoder().decode(signInfo));
        } catch (GeneralSecurityException | RuntimeException e) {
            valid = false;
        }
        if (!valid) {
            throw new BankError(Bank.BAD_SIGN, "Bad signature");
        }
    }

    private static byte[] aes(int mode, byte[] key, byte[] content) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(mode, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, IV));
        return cipher.doFinal(content);
    }

    private static KeyPair keyPair() {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            return generator.generateKeyPair();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject publicKey(KeyPair pair) {
        JSONObject body = new JSONObject();
        body.put("wlbPubKey", Base64.getEncoder().encodeToString(pair.getPublic().getEncoded()));
        return body;
    }

    private static JSONObject wrap(String code, String message, JSONObject body) {
        JSONObject head = new JSONObject(true);
        head.put("retCode", code);
        head.put("retMsg", message);
        JSONObject answer = new JSONObject(true);
        answer.put("head", head);
        answer.put("body", body);
        return answer;
    }
}
