/*
 * Reads and writes the key material and connection settings for the current bank login. The key
 * getters look up a stored certificate record by config key, for the bank login and customer in
 * the request context. They decrypt it with DesUtil and turn the bytes into text through
 * CipherInfoUtil. The private, public and symmetric key getters reject an empty result, but the
 * bank public key getter does not. upsertBankPub runs saveBankPub or updateBankPub in a new
 * transaction, and saveBankPub then moves the stored swap status forward through nextStatus. Swap
 * status and check code live in bank login config records keyed by login ID, customer ID and
 * config ID.
 */
package kd.ebg.aqap.banks.cmb.wlbl.utils;

import com.google.common.collect.Lists;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Date;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.ebg.aqap.common.model.CertInfo;
import kd.ebg.aqap.common.model.repository.UserCertRepository;
import kd.ebg.aqap.common.utils.SpringContextUtil;
import kd.ebg.egf.common.constant.CertType;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.info.BankHeader;
import kd.ebg.egf.common.framework.security.manage.CipherInfo;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.repository.bank.login.BankLoginConfigRepository;
import kd.ebg.egf.common.utils.CipherInfoUtil;
import kd.ebg.egf.common.utils.DesUtil;
import kd.ebg.egf.common.utils.string.StringUtils;

/**
 * 证书及密钥工具类
 */
public class KeyStoreUtils {

    /**
     * Shared repository for the bank login config records that updateCheckCode, nextStatus and
     * currentStatus read and write.
     */
    private static BankLoginConfigRepository configRepository = BankLoginConfigRepository.getInstance();

    private final static EBGLogger logger = EBGLogger.getInstance().getLogger(KeyStoreUtils.class);

    /**
     * 获取商户的私钥
     */
    public static String getRSA() {
        // An empty result covers both a missing certificate record, for which getStorageData
        // returns an empty array, and a stored key that decodes to nothing.
        String rsa = intoString("customer_pri_key_cert");
        if (StringUtils.isEmpty(rsa)) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("商户私钥必填，请在”查询与支付“>”银企连接配置“>”银企连接通道配置“>”证书秘钥配置“内配置商户私钥。",
                    "KeyStoreUtils_0", "ebg-aqap-banks-cmb-wlbl"));
        }
        return rsa;
    }

    /**
     * 获取商户的公钥
     */
    public static String getRSAPub() {
        String rsa = intoString("customer_pub_key_cert");
        if (StringUtils.isEmpty(rsa)) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("商户公钥必填，请在”查询与支付“>”银企连接配置“>”银企连接通道配置“>”证书秘钥配置“内配置商户公钥。",
                    "KeyStoreUtils_1", "ebg-aqap-banks-cmb-wlbl"));
        }
        return rsa;
    }

    /**
     * 获取银行提供的公钥
     */
    public static String getBankRSA() {
        // Unlike the other getters, an empty value is returned as it is, so callers must handle a
        // bank public key that is not configured yet.
        return intoString("bank_pub_key_cert");
    }

    /**
     * 获取商户的对称密钥
     */
    public static String getAES() {
        String aes = intoString("aes_key");
        if (StringUtils.isEmpty(aes)) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("商户对称秘钥必填，请在”查询与支付“>”银企连接配置“>”银企连接通道配置“>”证书秘钥配置“内配置商户对称秘钥文件。",
                    "KeyStoreUtils_2", "ebg-aqap-banks-cmb-wlbl"));
        }
        return aes;
    }


    /**
     * 服务器上存储的证书数据/字符串密钥
     *
     * @param key : 证书配置项标识
     * @return 解密后的数据，未找到时返回空数组
     */
    public static byte[] getStorageData(String key) {
        UserCertRepository userCertRepository = SpringContextUtil.getBean(UserCertRepository.class);
        // The config key goes first, followed by the bank login ID and customer ID from the
        // request context, so this only works where that context has been set.
        CertInfo certInfo = userCertRepository.findBankLoginCertByBankLoginIDAndBankConfigIDAndCustomID(key, RequestContextUtils.getRequestContext().getBankLoginID(), RequestContextUtils.getRequestContext().getCustomID());
        if (null == certInfo) {
            // Absence is signalled by an empty array rather than null, which intoString then
            // passes to CipherInfoUtil.getKey.
            return new byte[0];
        }
        CipherInfo cipherInfo = CipherInfoUtil.getCipherInfo(certInfo.getFileContent());
        // Decryption takes the customer ID, cipher version and cert ID from the stored record and
        // its parsed content.
        return DesUtil.decryptProxyCert(cipherInfo.getFileBytes(), certInfo.getCustomID(), cipherInfo.getCipherVersion(), certInfo.getCertID());
    }

    public static String intoString(String key) {
        return CipherInfoUtil.getKey(getStorageData(key));
    }

    public static void upsertBankPub(BankHeader header, String pub, boolean firstTime) {
        // The write runs in its own new transaction, so it is committed or rolled back separately
        // from any transaction the caller holds.
        TXHandle handle = TX.requiresNew();
        try {
            // The caller decides the path. True inserts a new certificate record and advances the
            // status, while false rewrites the encrypted value of the existing record.
            if (firstTime) {
                saveBankPub(header, pub);
            } else {
                updateBankPub(header, pub);
            }
        } catch (Exception e) {
            logger.error("保存银行公钥时发生异常", e);
            // Marking rollback before close makes the close discard partial writes. Any exception,
            // including one from nextStatus, is logged and replaced by a generic service
            // exception.
            handle.markRollback();
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("保存银行公钥时发生异常。",
                    "KeyStoreUtils_3", "ebg-aqap-banks-cmb-wlbl"));
        } finally {
            // Closing in finally ends the transaction on both the success and the failure path.
            handle.close();
        }
    }

    public static void saveBankPub(BankHeader header, String pub) {
        DynamicObject entity = BusinessDataServiceHelper.newDynamicObject("aqap_bd_cert");
        KeyStoreUtils.setDynamicParamater(entity, "bank_config_id", "bank_pub_key_cert");
        // The key text is encrypted with the customer ID, which mirrors the decryptProxyCert path
        // in getStorageData. getBytes uses the platform default charset.
        KeyStoreUtils.setDynamicParamater(entity, "bank_config_value_tag", DesUtil.encryptProxyCert(pub.getBytes(), header.getCustomerID()));
        KeyStoreUtils.setDynamicParamater(entity, "bank_config_name", ResManager.loadKDString("银行公钥", "KeyStoreUtils_4", "ebg-aqap-banks-cmb-wlbl"));
        KeyStoreUtils.setDynamicParamater(entity, "bank_login_id", header.getBankLoginID());
        KeyStoreUtils.setDynamicParamater(entity, "bank_version_id", header.getBankVersionID());
        KeyStoreUtils.setDynamicParamater(entity, "custom_id", header.getCustomerID());
        KeyStoreUtils.setDynamicParamater(entity, "file_name", "bank.pub");
        // The fixed expiry instant is built in the server's default time zone.
        Date expire_time = Date.from(LocalDateTime.of(2099, 1, 1, 23, 59, 59).atZone(ZoneId.systemDefault()).toInstant());
        KeyStoreUtils.setDynamicParamater(entity, "expire_time", expire_time);
        KeyStoreUtils.setDynamicParamater(entity, "alert_day", 7);
        KeyStoreUtils.setDynamicParamater(entity, "type", "BANKLOGIN_CER");
        KeyStoreUtils.setDynamicParamater(entity, "is_alert", "true");
        KeyStoreUtils.setDynamicParamater(entity, "cert_source", "0");
        KeyStoreUtils.setDynamicParamater(entity, "cert_type", "9");
        // After the save, the swap status is set to "0003" through nextStatus, inside the
        // transaction opened by upsertBankPub.
        SaveServiceHelper.save(entity.getDataEntityType(), new DynamicObject[]{entity});
        //更改当前状态
        nextStatus(header, "0003");
    }


    public static void updateBankPub(BankHeader header, String pub) {
        String selectProperties = "id, bank_config_id, bank_config_value_tag, bank_config_name, bank_login_id, bank_version_id, acnt_no, " +
                "type, cert_type, custom_id, file_name, expire_time, modifytime, is_alert, alert_day, cert_password, cert_source";
        // The record is matched on config ID, bank login, customer and the BANKLOGIN_CER cert
        // type, the same values saveBankPub writes.
        DynamicObject dynamicObject = BusinessDataServiceHelper.loadSingle("aqap_bd_cert", selectProperties,
                new QFilter[]{
                        new QFilter("bank_config_id", "=", "bank_pub_key_cert"),
                        new QFilter("bank_login_id", "=", header.getBankLoginID()),
                        new QFilter("custom_id", "=", header.getCustomerID()),
                        new QFilter("type", "=", CertType.BANKLOGIN_CER.getType())});
        // Only the encrypted value is replaced and every other loaded field keeps its value.
        // Unlike saveBankPub, the status is not advanced.
        dynamicObject.set("bank_config_value_tag", DesUtil.encryptProxyCert(pub.getBytes(), header.getCustomerID()));
        SaveServiceHelper.save(dynamicObject.getDataEntityType(), new DynamicObject[]{dynamicObject});
    }

    public static void setDynamicParamater(DynamicObject dynamicObject, String key, Object value) {
        // Empty strings are stored as a single space, for example "" becomes " ". Null is not a
        // String instance, so it is stored unchanged.
        if (value instanceof String && StringUtils.isEmpty((String) value)) {
            value = " ";
        }
        dynamicObject.set(key, value);
    }

    /**
     * 更新校验码
     *
     * @param header 参数
     * @param value  校验码
     */
    public static void updateCheckCode(BankHeader header, String value) {
        // The "check_code" config record for this login and customer gets its value overwritten
        // and saved.
        DynamicObject bankLogin = configRepository.loadByBankLoginIDAndCustomIDAndBankConfigID(header.getBankLoginID(), header.getCustomerID(), "check_code");
        bankLogin.set("bank_config_value", value);
        SaveServiceHelper.save(new DynamicObject[]{bankLogin});
    }
    /**
     * 更新状态到下一步
     *
     * @param header     参数
     * @param nextStatus 下一步状态
     */
    public static void nextStatus(BankHeader header, String nextStatus) {
        DynamicObject bankLogin = configRepository.loadByBankLoginIDAndCustomIDAndBankConfigID(header.getBankLoginID(), header.getCustomerID(), "swap_status");
        //状态保存
        List<DynamicObject> dynamicObjects = Lists.newArrayList(bankLogin);
        // The previous status is read before it is overwritten, because the check below depends on
        // the old value.
        String status = bankLogin.getString("bank_config_value");
        bankLogin.set("bank_config_value", nextStatus);
        // 原状态为0002时，将银行公钥配置的值设为bank.pub
        if ("0002".equalsIgnoreCase(status)) {
            DynamicObject bankPubKeyConfig = configRepository.loadByBankLoginIDAndCustomIDAndBankConfigID(header.getBankLoginID(), header.getCustomerID(), "bank_pub_key_cert");
            if (bankPubKeyConfig != null) {
                bankPubKeyConfig.set("bank_config_value", "bank.pub");
                dynamicObjects.add(bankPubKeyConfig);
            }
        }
        // One update call writes the new status and, when it was added, the bank public key config
        // together.
        SaveServiceHelper.update(dynamicObjects.toArray(new DynamicObject[0]));
    }

    /**
     * 获取当前状态
     */
    public static String currentStatus(BankHeader header) {
        // This uses find rather than load, and the value is read without a null check on the
        // returned record.
        DynamicObject bankLogin = configRepository.findByBankLoginIDAndCustomIDAndBankConfigID(header.getBankLoginID(), header.getCustomerID(), "swap_status");
        return bankLogin.getString("bank_config_value");
    }

}
