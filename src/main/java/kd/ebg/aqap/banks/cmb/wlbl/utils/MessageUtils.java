/*
 * Builds and reads the JSON messages exchanged with the bank's enterprise service. A request's
 * head and body are serialized once, signed with the client RSA private key and AES-256-GCM
 * encrypted with the key from KeyStoreUtils. The result is wrapped with that AES key and a fixed
 * identifier, each encrypted under the bank RSA public key. sendToBank and sendToBankForPay run
 * SwapPubKeyImpl.process on the header before building this envelope, and receive undoes the AES
 * layer and returns the body only on a success code. Helpers also trim remarks to a weighted
 * length budget and look up payment purpose keywords.
 */
package kd.ebg.aqap.banks.cmb.wlbl.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Security;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.cmb.wlbl.services.swap.SwapPubKeyImpl;
import kd.ebg.aqap.business.util.ShowTipUtil;
import kd.ebg.aqap.common.framework.services.usekeyword.UseKeyWordService;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.info.BankHeader;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.Sequence;
import kd.ebg.egf.common.utils.string.StringUtils;

import org.apache.commons.codec.binary.Base64;
import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * 招行报文工具类
 */
public class MessageUtils {

    private static final EBGLogger logger = EBGLogger.getInstance().getLogger(MessageUtils.class);
    /**
     * Non-final and package-visible, so code in this package can change the transformation that
     * every later getAESCipher call uses.
     */
    static String GCM_MODE = "AES_256/GCM/NOPADDING";

    /**
     * 构建请求参数 head
     *
     * @param bizCode 接口
     * @return 请求参数定义
     */
    public static JSONObject getReqHead(String bizCode) {
        // A fresh head per call: reqIntfNo gets a newly generated sequence, and dateTime is the
        // local clock as 14 digits in yyyyMMddHHmmss form.
        JSONObject head = new JSONObject();
        head.put("msg_cd", bizCode);
        head.put("customerId", RequestContextUtils.getBankParameterValue("customer_id"));
        head.put("userId", RequestContextUtils.getBankParameterValue("user_id"));
        head.put("channel", "1501");
        head.put("language", "ZH_CN");
        head.put("reqIntfNo", Sequence.gen16Sequence());
        String dateTime = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss"));
        head.put("dateTime", dateTime);
        return head;
    }

    /**
     * 构造请求参数 head
     *
     * @param bizCode 接口
     * @param seq     流水号
     * @return 请求参数定义
     */
    public static JSONObject getReqHead(String bizCode, String seq) {
        // Same fields as the one-argument version, except reqIntfNo is the caller's seq, so a
        // payment can use its own serial number as the request number.
        JSONObject head = new JSONObject();
        head.put("msg_cd", bizCode);
        head.put("customerId", RequestContextUtils.getBankParameterValue("customer_id"));
        head.put("userId", RequestContextUtils.getBankParameterValue("user_id"));
        head.put("channel", "1501");
        head.put("language", "ZH_CN");
        head.put("reqIntfNo", seq);
        String dateTime = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss"));
        head.put("dateTime", dateTime);
        return head;
    }

    /**
     * 设置请求地址和请求头
     */
    public static void setRequestProperty(ConnectionFactory factory) {
        // Every call uses this one path; the operation is chosen by msg_cd inside the message, not
        // by the URI.
        factory.setUri("/cmbwlb/api/enterpriseService/v1");
        factory.setHttpHeader("Content-Type", "application/json");
    }

    /**
     * 构造请求参数体
     *
     * @return 请求参数定义
     */
    public static JSONObject getReqBody() {
        return new JSONObject();
    }

    /**
     * 发送服务
     *
     * @param header  参数
     * @param bizCode bizCode
     * @param body    body
     * @return 返回报文
     */
    public static String sendToBank(BankHeader header, String bizCode, JSONObject body) {
        // process(header) finishes before send reads KeyStoreUtils for signing and encryption.
        SwapPubKeyImpl swapPubKey = new SwapPubKeyImpl();
        swapPubKey.process(header);
        return send(bizCode, body);
    }

    /**
     * 发送服务，适用于付款
     *
     * @param header  参数
     * @param bizCode bizCode
     * @param body    body
     * @return 返回报文
     */
    public static String sendToBankForPay(BankHeader header, String bizCode, JSONObject body, String seq) {
        // Differs from sendToBank only in passing seq on to the three-argument send, which always
        // signs and encrypts.
        SwapPubKeyImpl swapPubKey = new SwapPubKeyImpl();
        swapPubKey.process(header);
        return send(bizCode, body, seq);
    }

    /** 请求参数组装 */
    public static String send(String bizCode, JSONObject body, boolean needEncrypt, boolean needSign) {
        // reqParams holds the plain head and body; message is the outer envelope that actually
        // goes to the bank.
        JSONObject message = new JSONObject();
        JSONObject reqParams = new JSONObject();
        reqParams.put("head", getReqHead(bizCode));
        reqParams.put("body", body);
        // The content is serialized once, and that single string is both signed and encrypted, so
        // the signature covers exactly the text inside reqParams.
        String content = reqParams.toJSONString();
        message.put("signInfo", needSign ? sign(content) : "");// RSA报文签名的base64编码字符串
        // 用银行公钥加密AES密钥
        message.put("aesKey", needEncrypt ? encryptByBankRSA(KeyStoreUtils.getAES()) : "");
        // 用银行公钥加密客户识别码rdCode，不加密时赋值为空串
        message.put("rdCode", needEncrypt ? encryptByBankRSA("1234567812345678") : "");
        message.put("customerId", RequestContextUtils.getBankParameterValue("customer_id"));
        message.put("msg_cd", bizCode);
        // Only bizCode "0002" (any case) with needEncrypt false puts head and body in clear at the
        // top level. Every other case, including needEncrypt false with another code, still sends
        // AES-encrypted reqParams.
        if (!("0002".equalsIgnoreCase(bizCode) && !needEncrypt)) {
            // This uses KeyStoreUtils.getAES even when aesKey above was left as an empty string.
            message.put("reqParams", encryptAES256Str(content));
        } else {
            message.put("head", getReqHead(bizCode));
            message.put("body", body);
        }
        return message.toJSONString();
    }

    /** 请求参数组装 */
    public static String send(String bizCode, JSONObject body, String seq) {
        // Unlike the four-argument send, nothing here is optional: it always signs, always
        // encrypts, and uses the caller's seq as reqIntfNo.
        JSONObject message = new JSONObject();
        JSONObject reqParams = new JSONObject();
        reqParams.put("head", getReqHead(bizCode, seq));
        reqParams.put("body", body);
        String content = reqParams.toJSONString();
        message.put("signInfo", sign(content));// RSA报文签名的base64编码字符串
        // 用银行公钥加密AES密钥
        message.put("aesKey", encryptByBankRSA(KeyStoreUtils.getAES()));
        // 用银行公钥加密客户识别码rdCode
        message.put("rdCode", encryptByBankRSA("1234567812345678"));
        message.put("customerId", RequestContextUtils.getBankParameterValue("customer_id"));
        message.put("msg_cd", bizCode);
        message.put("reqParams", encryptAES256Str(content));
        return message.toJSONString();
    }

    /** 请求参数组装 */
    public static String send(String bizCode, JSONObject body) {
        // Defaults to both encryption and signing.
        return send(bizCode, body, true, true);
    }

    /**
     * 接收响应参数
     * 
     * @param text 响应
     * @return 解析后报文
     */
    public static JSONObject receive(String text) {
        // Defaults to expecting an encrypted response.
        return receive(text, true);
    }

    /**
     * 接收响应参数
     * 
     * @param text 响应
     * @return 解析后报文
     */
    public static JSONObject receive(String text, boolean needEncrypt) {
        JSONObject response = JSON.parseObject(text);
        JSONObject respParams;
        // A response that already has a top-level head is read as plain text whatever needEncrypt
        // says. Otherwise, with needEncrypt, the respParams string is Base64-decoded and
        // AES-GCM-decrypted with the same key used for requests.
        if (response.getJSONObject("head") == null && needEncrypt) {
            String respParamsStr = response.getString("respParams");
            // Throws a service exception when respParams is missing or empty, before any
            // decryption is tried.
            respParamsStr = decryptAES256(respParamsStr);
            logger.info("响应数据：{}", respParamsStr);
            respParams = JSON.parseObject(respParamsStr);
        } else {
            respParams = response;
        }
        JSONObject head = respParams.getJSONObject("head");
        JSONObject body = respParams.getJSONObject("body");
        String retCode = head.getString("retCode");
        String retMsg = head.getString("retMsg");
        // A result needs both retCode equal to EBCL0000 (any case) and a non-null body. A success
        // code with no body still throws, with tips built from retCode and retMsg.
        if ("EBCL0000".equalsIgnoreCase(retCode) && body != null) {
            return body;
        } else {
            throw EBExceiptionUtil.serviceException(ShowTipUtil.getResponseErrorTips(retCode, retMsg));
        }
    }

    /**
     * 验证字符串是否符合数字规范
     * @param nums 待验证字符串
     * @return 转换后的数字，不合法时返回null
     */
    public static BigDecimal checkNumStrLegal(String nums) {
        // Any parse failure returns null, including null input. For example, "12.50" gives 12.50,
        // "1e3" gives 1E+3, and " 5" with a leading space gives null.
        try {
            return new BigDecimal(nums);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 按长度限制截取备注，中文字符按3计
     * @param rem 待检查字符串
     * @param maxLen 最大长度限制
     * @return 检查后处理好的字符串
     */
    public static String checkRem(String rem, int maxLen) {
        // maxLen is used as a remaining budget. Other characters cost 1 and are always appended.
        // Characters matched by isNotContainChinese's pattern cost 3 and are appended only if the
        // budget stays at zero or above. Trace "ab中文" with 5: a→4, b→3, 中→0 appended, then stop,
        // giving "ab中". With 4: 中 drives it to -1, so it is dropped and the result is "ab".
        StringBuilder newRem = new StringBuilder();
        // An empty input returns an empty string before any budget is spent.
        if (StringUtils.isEmpty(rem)) {
            return "";
        }
        char[] chars = rem.toCharArray();
        for (char aChar : chars) {
            if (isNotContainChinese(Character.toString(aChar))){
                maxLen--;
                newRem.append(aChar);
            } else {
                maxLen -= 3;
                if (maxLen >= 0) {
                    newRem.append(aChar);
                }
            }
            // The check comes after appending, so a maxLen of zero or less still keeps one leading
            // non-Chinese character.
            if (maxLen <= 0) {
                break;
            }
        }
        return newRem.toString();
    }

    /**
     * 和上面的不同之处是，跳过开头的空格、冒号和横线，中文字符按5计，紧跟数字的中文字符按6计
     * @param rem 待检查字符串
     * @param maxLen 最大长度限制
     * @return 检查后处理好的字符串
     */
    public static String checkRem2(String rem, int maxLen) {
        StringBuilder newRem = new StringBuilder();
        if (StringUtils.isEmpty(rem)) {
            return "";
        }
        char[] chars = rem.toCharArray();
        boolean expand = false;
        // startFlag stays false while leading spaces, ASCII colons, hyphens and full-width colons
        // are skipped. Once it is set, every later character is counted, including these.
        boolean startFlag = false;
        for (char aChar : chars) {
            // Trace " :12元" with 10: the space and colon are skipped; '1'→9, '2'→8, and since the
            // previous character was a digit '元' costs 6→2 and is appended, giving "12元".
            if (startFlag || (aChar != ' ' && aChar != ':' && aChar != '-' && aChar != '：')) {
                startFlag = true;
                if (isNotContainChinese(Character.toString(aChar))){
                    maxLen--;
                    // expand records whether the last counted character was a digit, which raises
                    // the next Chinese character's cost from 5 to 6.
                    expand = Character.isDigit(aChar);
                    newRem.append(aChar);
                } else {
                    if (expand) {
                        maxLen -= 6;
                    } else {
                        maxLen -= 5;
                    }
                    // A Chinese character that overruns the budget is dropped, and the loop then
                    // ends because maxLen is no longer positive.
                    if (maxLen >= 0) {
                        newRem.append(aChar);
                    }
                    // Reset so that only a Chinese character directly after a digit pays the extra
                    // cost.
                    expand = false;
                }
                if (maxLen <= 0) {
                    break;
                }
            }
        }
        return newRem.toString();
    }

    /**
     * 判断字符串中是否包含中文
     *
     * @param str 待校验字符串
     * @return true 不包含中文字符 false 包含中文字符
     */
    public static boolean isNotContainChinese(String str) {
        // The pattern is compiled on each call. It covers the CJK range U+4E00 to U+9FA5 plus the
        // listed full-width punctuation. The remark trimmers pass single characters, so true there
        // means the character costs 1.
        Pattern p = Pattern.compile("[\u4E00-\u9FA5！，。（）《》“”？：；【】]");
        Matcher m = p.matcher(str);
        return !m.find();

    }

    /**
     * AES256加密模式 解密模式
     */
    private static Cipher getAESCipher(SecretKeySpec key, int type) {
        // Runs on every cipher setup. Security.addProvider does nothing and returns -1 when a
        // provider of the same name is already installed, so repeat calls add no duplicates.
        Security.addProvider(new BouncyCastleProvider());
        try {
            Cipher cipherInstance = Cipher.getInstance(GCM_MODE);
            // Uses a 128-bit tag and an IV taken from this literal. Encryption and decryption pass
            // the same IV, which is what lets decryptAES256 reverse encryptAES256 under the same
            // key.
            cipherInstance.init(type, key, new GCMParameterSpec(128, "1234567812345678".getBytes()));
            return cipherInstance;
        } catch (Exception e) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("初始化AES Cipher出现异常。",
                    "MessageUtils_0", "ebg-aqap-banks-cmb-wlbl"), e);
        }
    }

    /** AES加密 */
    public static String encryptAES256Str(String content) {
        logger.info("加密前报文：{}", content);
        String key = KeyStoreUtils.getAES();
        // The stored key is Base64 text. The decoded length fixes the AES key size, and the
        // ciphertext with its GCM tag is returned Base64-encoded.
        return Base64.encodeBase64String(encryptAES256(content, Base64.decodeBase64(key)));
    }

    /**
     * AES 解密
     */
    public static String decryptAES256(String content) {
        String key = KeyStoreUtils.getAES();
        return decryptAES256(content, Base64.decodeBase64(key));
    }

    /**
     * AES 加密
     * 
     * @param content 报文
     * @param bytePassword AES密钥
     * @return 加密报文
     */
    public static byte[] encryptAES256(String content, byte[] bytePassword) {
        try {

            // Any failure here, such as a key of invalid length or an unknown transformation, is
            // rethrown as a service exception carrying the original message.
            SecretKeySpec key = new SecretKeySpec(bytePassword, "AES");
            Cipher cipherInstance = getAESCipher(key, Cipher.ENCRYPT_MODE);
            byte[] byteContent = content.getBytes("UTF-8");
            return cipherInstance.doFinal(byteContent);
        } catch (Exception e) {
            throw EBExceiptionUtil.serviceException(e.getMessage(), e);
        }
    }

    /**
     * AES 解密
     */
    private static String decryptAES256(String content, byte[] bytePassword) {
        // Null and empty input are rejected here, so the Base64 and cipher steps never see them.
        if (content == null || content.length() == 0) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("返回数据为空，无法解密。", "MessageUtils_1", "ebg-aqap-banks-cmb-wlbl"));
        }
        byte[] bContent;
        try {
            bContent = Base64.decodeBase64(content);
        } catch (Exception e) {
            throw EBExceiptionUtil.serviceException(e.getMessage(), e);
        }
        try {
            SecretKeySpec key = new SecretKeySpec(bytePassword, "AES");
            Cipher cipherInstance = getAESCipher(key, Cipher.DECRYPT_MODE);
            // doFinal also checks the GCM tag, so a wrong key or altered data fails here and
            // surfaces as a service exception.
            byte[] crypted = cipherInstance.doFinal(bContent);
            return new String(crypted, "UTF-8");
        } catch (Exception e) {
            throw EBExceiptionUtil.serviceException(e.getMessage(), e);
        }
    }


    /**
     * 签名
     */
    public static String sign(String content) {
        try {
            String privateKeyStr = KeyStoreUtils.getRSA();
            PrivateKey privateKey = getPrivateKey(privateKeyStr);
            // Signs the UTF-8 bytes of the serialized request with the client private key. The
            // Base64 signature becomes signInfo.
            Signature signature = Signature.getInstance("MD5WithRSA");
            signature.initSign(privateKey);
            signature.update(content.getBytes("UTF-8"));
            return Base64.encodeBase64String(signature.sign());
        } catch (Exception e) {
            throw EBExceiptionUtil
                    .serviceException(String.format(ResManager.loadKDString("签名失败%s。", "MessageUtils_2",
                            "ebg-aqap-banks-cmb-wlbl"), e.getMessage()), e);
        }
    }

    /**
     * 银行RSA加密
     */
    public static String encryptByBankRSA(String content) {
        try {
            String publicKeyStr = KeyStoreUtils.getBankRSA();
            PublicKey publicKey = getPublicKey(publicKeyStr);
            // The plain "RSA" transformation leaves mode and padding to the provider's default.
            // The UTF-8 content must fit within one RSA block for the bank key's size.
            Cipher cipher = Cipher.getInstance("RSA");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            byte[] doFinal = cipher.doFinal(content.getBytes("UTF-8"));
            return Base64.encodeBase64String(doFinal);
        } catch (Exception e) {
            throw EBExceiptionUtil
                    .serviceException(String.format(ResManager.loadKDString("RSA加密失败%s。", "MessageUtils_3",
                            "ebg-aqap-banks-cmb-wlbl"), e.getMessage()), e);
        }
    }

    /**
     * 获取私钥
     *
     * @param crtBase64 Base64编码的私钥
     * @return 私钥
     */
    public static PrivateKey getPrivateKey(String crtBase64) {
        try {
            // Expects Base64 of a DER PKCS#8 private key. Decoding or key-spec errors become a
            // service exception.
            byte[] baKey = Base64.decodeBase64(crtBase64);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            return keyFactory.generatePrivate(new PKCS8EncodedKeySpec(baKey));
        } catch (Exception e) {
            throw EBExceiptionUtil
                    .serviceException(String.format(ResManager.loadKDString("读取私钥失败%s。", "MessageUtils_4",
                            "ebg-aqap-banks-cmb-wlbl"), e.getMessage()), e);
        }
    }

    /**
     * 获取公钥
     *
     * @param crtBase64 Base64编码的公钥
     * @return 公钥
     */
    public static PublicKey getPublicKey(String crtBase64) {
        try {
            // Expects Base64 of a DER X.509 SubjectPublicKeyInfo public key, as used by
            // encryptByBankRSA.
            byte[] baKey = Base64.decodeBase64(crtBase64);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            return keyFactory.generatePublic(new X509EncodedKeySpec(baKey));
        } catch (Exception e) {
            throw EBExceiptionUtil
                    .serviceException(String.format(ResManager.loadKDString("读取私钥失败%s。", "MessageUtils_4",
                            "ebg-aqap-banks-cmb-wlbl"), e.getMessage()), e);
        }
    }

    /**
     *
     * 关键字拼接
     *
     */
    public static String convert2Purpose(PaymentInfo paymentInfo, String interfaceCode) {
        // Passes the payment explanation, the context customer id, the caller's interface code,
        // the fixed key "C0003" and this bank version to UseKeyWordService, and returns its result
        // unchanged.
        String exp = paymentInfo.getExplanation();
        String customId = EBContext.getContext().getCustomID();
        String bankVersion = "CMB_WLBL";
        return UseKeyWordService.getUseByKey(customId, exp, interfaceCode, "C0003", bankVersion);
    }

}
