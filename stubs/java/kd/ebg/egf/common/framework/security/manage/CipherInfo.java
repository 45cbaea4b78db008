// Stand-in for the host payment platform: a stored file's cipher version and encrypted bytes.
package kd.ebg.egf.common.framework.security.manage;

public class CipherInfo {
    private final String cipherVersion;
    private final byte[] fileBytes;

    public CipherInfo(String cipherVersion, byte[] fileBytes) {
        this.cipherVersion = cipherVersion;
        this.fileBytes = fileBytes;
    }

    public String getCipherVersion() {
        return cipherVersion;
    }

    public byte[] getFileBytes() {
        return fileBytes;
    }
}
