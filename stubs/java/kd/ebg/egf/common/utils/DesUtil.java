// Stand-in for the host payment platform: encrypts stored certificates and keys, keyed by the custom id.
package kd.ebg.egf.common.utils;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class DesUtil {
    private static final String VERSION = "1";

    /** "version:base64" of the bytes encrypted with a key derived from the custom id. */
    public static String encryptProxyCert(byte[] bytes, String customId) {
        return VERSION + ":" + Base64.getEncoder().encodeToString(crypt(Cipher.ENCRYPT_MODE, bytes, customId));
    }

    public static byte[] decryptProxyCert(byte[] bytes, String customId, String cipherVersion, Object certId) {
        if (!VERSION.equals(cipherVersion)) {
            throw new IllegalArgumentException("unknown cipher version " + cipherVersion);
        }
        return crypt(Cipher.DECRYPT_MODE, bytes, customId);
    }

    private static byte[] crypt(int mode, byte[] bytes, String customId) {
        try {
            byte[] key = MessageDigest.getInstance("SHA-256").digest(customId.getBytes(StandardCharsets.UTF_8));
            Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(Arrays.copyOf(key, 24), "DESede"));
            return cipher.doFinal(bytes);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
