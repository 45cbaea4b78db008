/*
 * Describes one bank's open-platform connector to the framework through the FBEMetaDataTemplate
 * hooks. baseConfigInit sets HTTPS, UTF-8 and the gateway address prompt, and metaDataInit sets
 * the display names and the CMB_WLBL version id. Two list builders declare the login fields and
 * the key-exchange fields that an administrator fills in. getBizImplClasses names the service
 * classes for balance, detail, payment and payment-result queries, and getPropertyConfig returns
 * BankBusinessConfig. The string constants at the top are the keys that tie each declared field to
 * its stored value.
 */
package kd.ebg.aqap.banks.cmb.wlbl;

import com.google.common.collect.Lists;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.cmb.wlbl.services.balance.TodayBalance1008Impl;
import kd.ebg.aqap.banks.cmb.wlbl.services.detail.Detail1009Impl;
import kd.ebg.aqap.banks.cmb.wlbl.services.pay.hndsz.Pay2008Impl;
import kd.ebg.aqap.banks.cmb.wlbl.services.pay.query.QueryPay1013Impl;
import kd.ebg.aqap.banks.cmb.wlbl.services.pay.qynzz.Pay2007Impl;
import kd.ebg.aqap.banks.cmb.wlbl.services.pay.tk.Pay2020Impl;
import kd.ebg.aqap.banks.cmb.wlbl.services.pay.tt.Pay2022Impl;
import kd.ebg.aqap.banks.cmb.wlbl.services.pay.zsk.Pay2011Impl;
import kd.ebg.aqap.common.framework.bank.meta.BankMetaDataCollector;
import kd.ebg.aqap.common.framework.bank.meta.template.FBEMetaDataTemplate;
import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.egf.common.framework.bank.api.IBankService;
import kd.ebg.egf.common.framework.conf.BankLoginConfigUtil;
import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;
import kd.ebg.egf.common.model.bank.login.BankLoginConfig;

/**
 * 招商永隆银行（香港）版
 */
public class CmbWlBlMetaDataImpl extends FBEMetaDataTemplate implements BankMetaDataCollector {

    /**
     * These keys are passed as the first argument of each getMlBankLoginConfig call below.
     * CUSTOMER_ID and USER_ID key the login fields and the other seven key the key-exchange
     * fields. CUSTOMER_AES_KEY is stored under "aes_key", not under a value matching the
     * constant's name.
     */
    public static final String CUSTOMER_ID = "customer_id";
    public static final String USER_ID = "user_id";
    public static final String BANK_PUB_KEY_CERT = "bank_pub_key_cert";
    public static final String CUSTOMER_PUB_KEY_CERT = "customer_pub_key_cert";
    public static final String PHONE_NUMS = "phone_nums";
    public static final String CHECK_CODE = "check_code";
    public static final String CUSTOMER_PRI_KEY_CERT = "customer_pri_key_cert";
    public static final String CUSTOMER_AES_KEY = "aes_key";
    public static final String SWAP_STATUS = "swap_status";

    @Override
    public void baseConfigInit() {
        // Sets the transport defaults before the address field is built, and
        // setProtocolReadonly(false) leaves the protocol editable.
        setExchangeProtocol("HTTPS");
        setTimeOut(3);
        setCharSet("UTF-8");
        setProtocolReadonly(false);
        // The help text for the gateway address gives a sample URL on localhost port 443 and asks
        // for localhost to be replaced with the real IP, so only the host part is meant to change.
        builder().ipName(new MultiLangEnumBridge("服务网关地址", "CmbWlBlMetaDataImpl_0", "ebg-aqap-banks-cmb-wlbl"))
                .ipDesc(new MultiLangEnumBridge("https://localhost:443/cmbwlb/api/enterpriseService/v1，需要将localhost改为真实IP地址。", "CmbWlBlMetaDataImpl_00", "ebg-aqap-banks-cmb-wlbl")).build();
    }

    @Override
    public void metaDataInit() {
        // The bank name and the description use the same resource key, CmbWlBlMetaDataImpl_1, so
        // they always show the same text; the version id and short name are both CMB_WLBL.
        setBankName(ResManager.loadKDString("招商永隆银行（香港）", "CmbWlBlMetaDataImpl_1", "ebg-aqap-banks-cmb-wlbl"));
        setBankVersionID("CMB_WLBL");
        setBankShortName("CMB_WLBL");
        setBankVersionName(ResManager.loadKDString("招商永隆银行（香港）开放平台版", "CmbWlBlMetaDataImpl_2", "ebg-aqap-banks-cmb-wlbl"));
        setDescription(ResManager.loadKDString("招商永隆银行（香港）", "CmbWlBlMetaDataImpl_1", "ebg-aqap-banks-cmb-wlbl"));
        // Sets an empty key-name list, so this version declares no key names here.
        setKeyNames(Lists.newArrayList());
    }

    @Override
    public List<BankLoginConfig> getBankLoginBanksConfig() {
        // Declares the two login fields, customer number and user number. Their help text says the
        // bank issues both and every business request uses them. Each has an empty default and
        // passes false for both flags, and testServerDate8 is appended as the third element as it
        // stands.
        return Lists.newArrayList(
                BankLoginConfigUtil.getMlBankLoginConfig(
                        CUSTOMER_ID,
                        new MultiLangEnumBridge("客户号", "CmbWlBlMetaDataImpl_3", "ebg-aqap-banks-cmb-wlbl"),
                        new MultiLangEnumBridge("企业客户号（customerId），企业客户公司代号，用于所有业务请求，需银行提供。",
                                "CmbWlBlMetaDataImpl_4","ebg-aqap-banks-cmb-wlbl"),
                        "",
                        false,
                        false),

                BankLoginConfigUtil.getMlBankLoginConfig(
                        USER_ID,
                        new MultiLangEnumBridge("用户编号", "CmbWlBlMetaDataImpl_5", "ebg-aqap-banks-cmb-wlbl"),
                        new MultiLangEnumBridge("用户编号（userId），企业直联用户编号，用于所有业务请求，需银行提供。",
                                "CmbWlBlMetaDataImpl_6","ebg-aqap-banks-cmb-wlbl"),
                        "",
                        false,
                        false),

                testServerDate8
        );
    }

    /**
     * Declares the seven key-exchange fields in a fixed order. The bank public key, customer
     * public key, customer private key and AES key entries pass "upload" after the flags false and
     * true, so each of them takes a file. The phone number and SMS check code entries use the
     * shorter four-argument form with an empty default. Their help text says the phone receives
     * the bank's SMS code after the customer public key is uploaded. It also says that on first
     * setup the code comes back from the interface and need not be typed in.
     */
    @Override
    public List<BankLoginConfig> getPgpConfigSupplement() {

            // SWAP_STATUS lists its codes "0002", "00021", "0003", "00031", "0004" and "END" in
            // the same order as its six labels, so "0002" pairs with bank public key query, "0004"
            // with check SMS and "END" with done; "0002" is the default. The help text gives the
            // first exchange as 0002, 0003, 0004, END. It gives the non-first path as 00021,
            // 00031, a bank key update step, then END, and the chosen stage drives the exchange on
            // the next business run. A new stage needs a label and a code added at the same
            // position.
            return Lists.newArrayList(
                    BankLoginConfigUtil.getMlBankLoginConfig(
                            BANK_PUB_KEY_CERT,
                            new MultiLangEnumBridge("银行公钥证书文件", "CmbWlBlMetaDataImpl_7", "ebg-aqap-banks-cmb-wlbl"),
                            new MultiLangEnumBridge("银行提供的公钥证书文件，通过接口获取保存。", "CmbWlBlMetaDataImpl_8", "ebg-aqap-banks-cmb-wlbl"),
                            "",
                            false,
                            true,
                            "upload"
                    ),

                    BankLoginConfigUtil.getMlBankLoginConfig(
                            CUSTOMER_PUB_KEY_CERT,
                            new MultiLangEnumBridge("商户公钥证书文件", "CmbWlBlMetaDataImpl_9", "ebg-aqap-banks-cmb-wlbl"),
                            new MultiLangEnumBridge("客户自己生成的一套秘钥中的公钥文件，通过接口传输给银行。", "CmbWlBlMetaDataImpl_10", "ebg-aqap-banks-cmb-wlbl"),
                            "",
                            false,
                            true,
                            "upload"
                    ),

                    BankLoginConfigUtil.getMlBankLoginConfig(
                            PHONE_NUMS,
                            new MultiLangEnumBridge("银行预留手机号", "CmbWlBlMetaDataImpl_11", "ebg-aqap-banks-cmb-wlbl"),
                            new MultiLangEnumBridge("记录客户预留在银行的手机号，该手机号用于接受商户公钥上传后，银行反馈的验证码信息。", "CmbWlBlMetaDataImpl_12", "ebg-aqap-banks-cmb-wlbl"),
                            ""
                    ),

                    BankLoginConfigUtil.getMlBankLoginConfig(
                            CHECK_CODE,
                            new MultiLangEnumBridge("短信验证码", "CmbWlBlMetaDataImpl_13", "ebg-aqap-banks-cmb-wlbl"),
                            new MultiLangEnumBridge("当客户公钥上传后，需要使用该短信验证码做权限的验证。首次配置银行会在接口内反馈，无需单独填写。", "CmbWlBlMetaDataImpl_14", "ebg-aqap-banks-cmb-wlbl"),
                            ""
                    ),

                    BankLoginConfigUtil.getMlBankLoginConfig(
                            CUSTOMER_PRI_KEY_CERT,
                            new MultiLangEnumBridge("商户私钥证书文件", "CmbWlBlMetaDataImpl_15", "ebg-aqap-banks-cmb-wlbl"),
                            new MultiLangEnumBridge("客户自己生成的一套秘钥中的私钥文件。", "CmbWlBlMetaDataImpl_16", "ebg-aqap-banks-cmb-wlbl"),
                            "",
                            false,
                            true,
                            "upload"
                    ),

                    BankLoginConfigUtil.getMlBankLoginConfig(
                            CUSTOMER_AES_KEY,
                            new MultiLangEnumBridge("商户对称秘钥文件", "CmbWlBlMetaDataImpl_17", "ebg-aqap-banks-cmb-wlbl"),
                            new MultiLangEnumBridge("请上传AES密钥，客户自己保存，用户报文加密、解密使用，请妥善保管，防止泄露。", "CmbWlBlMetaDataImpl_18", "ebg-aqap-banks-cmb-wlbl"),
                            "",
                            false,
                            true,
                            "upload"
                    ),
                    BankLoginConfigUtil.getMlBankLoginConfig(
                            SWAP_STATUS,
                            new MultiLangEnumBridge("公钥交换当前阶段", "CmbWlBlMetaDataImpl_19", "ebg-aqap-banks-cmb-wlbl"),
                            Lists.newArrayList(
                                    new MultiLangEnumBridge("客户与银行间公钥交换当前所处的阶段。首次交换的过程为”银行公钥查询“>”客户公钥维护”>”检查SMS”>”完成”，之后可以根据实际情况选择当前交换所处阶段，选择后将会在下次执行业务时依据所选的阶段发起公钥交换流程。", "CmbWlBlMetaDataImpl_20", "ebg-aqap-banks-cmb-wlbl"),
                                    new MultiLangEnumBridge("如果当前阶段选择“非首次银行公钥查询/更新”，过程为”非首次银行公钥查询”>”非首次客户公钥维护”>”银行公钥更新”>”完成”。", "CmbWlBlMetaDataImpl_21", "ebg-aqap-banks-cmb-wlbl"),
                                    new MultiLangEnumBridge("如果当前阶段选择“非首次客户公钥维护”，过程为”非首次客户公钥维护”>”完成”。", "CmbWlBlMetaDataImpl_22", "ebg-aqap-banks-cmb-wlbl"),
                                    new MultiLangEnumBridge("如果当前阶段选择“检查SMS”，过程为”检查SMS”>”完成”,需维护短信验证码。", "CmbWlBlMetaDataImpl_23", "ebg-aqap-banks-cmb-wlbl"),
                                    new MultiLangEnumBridge("首次完成交换前不需要在配置当前所处的阶段，成功完成交换后不可以再选择“银行查询公钥”和“客户公钥维护”。", "CmbWlBlMetaDataImpl_24", "ebg-aqap-banks-cmb-wlbl")
                            ),
                            Lists.newArrayList(
                                    new MultiLangEnumBridge("银行公钥查询", "CmbWlBlMetaDataImpl_25", "ebg-aqap-banks-cmb-wlbl"),
                                    new MultiLangEnumBridge("非首次银行公钥查询/更新", "CmbWlBlMetaDataImpl_26", "ebg-aqap-banks-cmb-wlbl"),
                                    new MultiLangEnumBridge("客户公钥维护", "CmbWlBlMetaDataImpl_27", "ebg-aqap-banks-cmb-wlbl"),
                                    new MultiLangEnumBridge("非首次客户公钥维护", "CmbWlBlMetaDataImpl_28", "ebg-aqap-banks-cmb-wlbl"),
                                    new MultiLangEnumBridge("检查SMS", "CmbWlBlMetaDataImpl_29", "ebg-aqap-banks-cmb-wlbl"),
                                    new MultiLangEnumBridge("完成", "CmbWlBlMetaDataImpl_30", "ebg-aqap-banks-cmb-wlbl")
                            ),
                            Lists.newArrayList("0002","00021","0003","00031","0004","END"),
                            "0002",
                            false,
                            true
                    )
            );
    }

    @Override
    public List<Class<? extends IBankService>> getBizImplClasses() {
        // Lists the service implementations this version offers: one balance class, one detail
        // class, five payment classes from separate packages, and one payment-result query class.
        // Each call builds a new list.
        return Lists.newArrayList(

                // 余额查询
                TodayBalance1008Impl.class,

                // 明细查询
                Detail1009Impl.class,

                // 支付
                Pay2008Impl.class,

                Pay2007Impl.class,

                Pay2011Impl.class,

                Pay2020Impl.class,

                Pay2022Impl.class,


                // 支付结果查询
                QueryPay1013Impl.class

        );
    }

    @Override
    public BankPropertyConfig getPropertyConfig() {
        // Each call builds a new BankBusinessConfig, so this version reports itself as foreign and
        // exposes only the additional property items that class chooses.
        return new BankBusinessConfig();
    }
}
