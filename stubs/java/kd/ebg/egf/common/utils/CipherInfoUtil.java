// Stand-in for the host payment platform: reads stored file contents written by DesUtil.
package kd.ebg.egf.common.utils;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import kd.ebg.egf.common.framework.security.manage.CipherInfo;

public class CipherInfoUtil {
    /** Splits "version:base64" as DesUtil.encryptProxyCert writes it. */
    public static CipherInfo getCipherInfo(String fileContent) {
        int colon = fileContent.indexOf(':');
        return new CipherInfo(fileContent.substring(0, colon), Base64.getDecoder().decode(fileContent.substring(colon + 1)));
    }

    /** The stored key as text, "" when nothing is stored. */
    public static String getKey(byte[] bytes) {
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
