// Stand-in for the host payment platform: the example that does the host's part, and the program's start.
package stub.host;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.serializer.SerializeConfig;
import com.google.common.collect.ImmutableMap;

import java.io.BufferedReader;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import javax.crypto.KeyGenerator;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.ebg.aqap.banks.cmb.wlbl.CmbWlBlMetaDataImpl;
import kd.ebg.aqap.business.balance.atomic.IBalance;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.detail.atomic.IDetail;
import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.business.payment.atomic.IPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.framework.bank.api.IBankService;
import kd.ebg.egf.common.model.bank.login.BankLoginConfig;
import kd.ebg.egf.common.repository.bank.login.BankLoginConfigRepository;
import kd.ebg.egf.common.utils.DesUtil;
import kd.ebg.egf.common.utils.Sequence;

public class ExampleHost {
    private static final AtomicLong LOGINS = new AtomicLong();
    private static final SerializeConfig FIELDS = new SerializeConfig(true);

    private final CmbWlBlMetaDataImpl meta = new CmbWlBlMetaDataImpl();
    private final String customId;
    private final String bankLoginId;
    private final String bankAddress;

    /**
     * Registers the bank version, makes a bank login holding each item's default and pointing at
     * bankUrl, and uploads a new customer RSA key pair and AES-256 key.
     */
    public ExampleHost(String bankUrl) throws Exception {
        meta.baseConfigInit();
        meta.metaDataInit();
        long login = LOGINS.incrementAndGet();
        customId = "custom" + login;
        bankLoginId = "login" + login;
        URL url = new URL(bankUrl);
        bankAddress = url.getProtocol() + "://" + url.getAuthority();
        List<BankLoginConfig> items = new ArrayList<>(meta.getBankLoginBanksConfig());
        items.addAll(meta.getPgpConfigSupplement());
        for (BankLoginConfig item : items) {
            DynamicObject row = BusinessDataServiceHelper.newDynamicObject("aqap_bank_login_config");
            row.set("bank_login_id", bankLoginId);
            row.set("custom_id", customId);
            row.set("bank_config_id", item.getKey());
            row.set("bank_config_value", item.getDefaultValue());
            SaveServiceHelper.save(new DynamicObject[]{row});
        }
        KeyPairGenerator rsa = KeyPairGenerator.getInstance("RSA");
        rsa.initialize(2048);
        KeyPair pair = rsa.generateKeyPair();
        KeyGenerator aes = KeyGenerator.getInstance("AES");
        aes.init(256);
        upload(CmbWlBlMetaDataImpl.CUSTOMER_PRI_KEY_CERT, "customer.pri", pair.getPrivate().getEncoded());
        upload(CmbWlBlMetaDataImpl.CUSTOMER_PUB_KEY_CERT, "customer.pub", pair.getPublic().getEncoded());
        upload(CmbWlBlMetaDataImpl.CUSTOMER_AES_KEY, "customer.aes", aes.generateKey().getEncoded());
    }

    /** Arguments: the bank's address, e.g. http://localhost:8443. Reads commands from standard input. */
    public static void main(String[] args) throws Exception {
        System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8"));
        System.setErr(new PrintStream(new FileOutputStream(FileDescriptor.err), true, "UTF-8"));
        ExampleHost host = new ExampleHost(args[0]);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            if (!line.trim().isEmpty() && !line.startsWith("#")) {
                System.out.println("> " + line);
                System.out.println(host.run(line));
            }
        }
    }

    /** Runs one command and returns its result, or the error's message. */
    public String run(String line) {
        String[] words = line.trim().split("\\s+", 3);
        String rest = line.trim().substring(words[0].length()).trim();
        EBContext context = EBContext.getContext();
        context.setCustomID(customId);
        context.setBankLoginID(bankLoginId);
        context.setBankAddress(bankAddress);
        try {
            switch (words[0]) {
                case "meta":
                    return meta();
                case "get":
                    return words[1] + " = " + RequestContextUtils.getBankParameterValue(words[1]);
                case "set":
                    DynamicObject row = BankLoginConfigRepository.getInstance()
                            .loadByBankLoginIDAndCustomIDAndBankConfigID(bankLoginId, customId, words[1]);
                    if (row == null) {
                        return "error: the bank login has no item " + words[1];
                    }
                    row.set("bank_config_value", words.length > 2 ? words[2] : "");
                    SaveServiceHelper.save(new DynamicObject[]{row});
                    return words[1] + " = " + row.getString("bank_config_value");
                case "prop":
                    List<DynamicObject> found = DynamicObjectType.of("aqap_bank_property")
                            .select(ImmutableMap.of("bank_login_id", bankLoginId, "property_key", words[1]));
                    DynamicObject property = found.isEmpty()
                            ? BusinessDataServiceHelper.newDynamicObject("aqap_bank_property") : found.get(0);
                    property.set("bank_login_id", bankLoginId);
                    property.set("property_key", words[1]);
                    property.set("property_value", words[2]);
                    SaveServiceHelper.save(new DynamicObject[]{property});
                    return words[1] + " = " + words[2];
                case "keyword":
                    DynamicObject keyword = BusinessDataServiceHelper.newDynamicObject("aqap_use_keyword");
                    keyword.set("bank_version_id", "CMB_WLBL");
                    keyword.set("type", "C0003");
                    keyword.set("code", words[1]);
                    keyword.set("keyword", words[2]);
                    SaveServiceHelper.save(new DynamicObject[]{keyword});
                    return "keyword " + words[2] + " -> " + words[1];
                case "balance":
                    return print(service(IBalance.class).balance(request(rest, BankBalanceRequest.class)));
                case "detail":
                    return print(service(IDetail.class).detail(request(rest, BankDetailRequest.class)));
                case "pay":
                case "query":
                    BankPayRequest request = request(rest, BankPayRequest.class);
                    IPay pay = payService(request.getPaymentInfos().get(0));
                    return print("pay".equals(words[0]) ? pay.pay(request)
                            : pay.defaultQueryClass().getDeclaredConstructor().newInstance().queryPay(request));
                default:
                    return "error: unknown command " + words[0]
                            + " (meta, get, set, prop, keyword, balance, detail, pay, query)";
            }
        } catch (Exception e) {
            return "error: " + (e.getMessage() == null ? e.toString() : e.getMessage());
        }
    }

    private String meta() throws ReflectiveOperationException {
        JSONObject out = (JSONObject) JSON.toJSON(meta, FIELDS);
        out.put("loginItems", JSON.toJSON(meta.getBankLoginBanksConfig(), FIELDS));
        out.put("keyExchangeItems", JSON.toJSON(meta.getPgpConfigSupplement(), FIELDS));
        JSONArray services = new JSONArray();
        for (Class<? extends IBankService> clazz : meta.getBizImplClasses()) {
            IBankService service = clazz.getDeclaredConstructor().newInstance();
            services.add(ImmutableMap.of("class", clazz.getName(), "bizCode", service.getBizCode(),
                    "bizDesc", service.getBizDesc()));
        }
        out.put("services", services);
        BankPropertyConfig properties = meta.getPropertyConfig();
        out.put("isForeignBank", properties.isForeignBank());
        out.put("propertyItems", JSON.toJSON(properties.getAllPropertyConfigItems(), FIELDS));
        return out.toJSONString();
    }

    /** The registered service of that kind. */
    private <T> T service(Class<T> kind) throws ReflectiveOperationException {
        for (Class<? extends IBankService> clazz : meta.getBizImplClasses()) {
            if (kind.isAssignableFrom(clazz)) {
                return kind.cast(clazz.getDeclaredConstructor().newInstance());
            }
        }
        throw new IllegalStateException("no registered " + kind.getSimpleName() + " service");
    }

    /** The registered payment service whose match is true for the payment. */
    private IPay payService(PaymentInfo paymentInfo) throws ReflectiveOperationException {
        for (Class<? extends IBankService> clazz : meta.getBizImplClasses()) {
            if (IPay.class.isAssignableFrom(clazz)) {
                IPay pay = (IPay) clazz.getDeclaredConstructor().newInstance();
                if (pay.match(paymentInfo)) {
                    return pay;
                }
            }
        }
        throw new IllegalStateException("no registered payment service matches use code " + paymentInfo.getUseCN());
    }

    /** The request read from JSON, with the header and any missing bankBatchSeqID filled in. */
    private <T> T request(String json, Class<T> type) {
        JSONObject object = JSON.parseObject(json);
        object.put("header", ImmutableMap.of("customerID", customId, "bankLoginID", bankLoginId,
                "bankVersionID", "CMB_WLBL"));
        JSONArray payments = object.getJSONArray("paymentInfos");
        for (int i = 0; payments != null && i < payments.size(); i++) {
            payments.getJSONObject(i).putIfAbsent("bankBatchSeqID", Sequence.gen16Sequence());
        }
        return JSON.parseObject(object.toJSONString(), type, Feature.SupportNonPublicField);
    }

    private static String print(Object response) {
        return JSON.toJSONString(response, FIELDS);
    }

    /** Stores a key file as the host stores an upload: encrypted, with the item's value set to its name. */
    private void upload(String key, String fileName, byte[] encoded) {
        DynamicObject cert = BusinessDataServiceHelper.newDynamicObject("aqap_bd_cert");
        cert.set("bank_config_id", key);
        cert.set("bank_login_id", bankLoginId);
        cert.set("custom_id", customId);
        cert.set("file_name", fileName);
        cert.set("bank_config_value_tag", DesUtil.encryptProxyCert(
                Base64.getEncoder().encodeToString(encoded).getBytes(StandardCharsets.UTF_8), customId));
        SaveServiceHelper.save(new DynamicObject[]{cert});
        DynamicObject item = BankLoginConfigRepository.getInstance()
                .loadByBankLoginIDAndCustomIDAndBankConfigID(bankLoginId, customId, key);
        item.set("bank_config_value", fileName);
        SaveServiceHelper.save(new DynamicObject[]{item});
    }
}
