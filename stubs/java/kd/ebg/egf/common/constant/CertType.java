// Stand-in for the host payment platform: certificate types.
package kd.ebg.egf.common.constant;

public enum CertType {
    BANKLOGIN_CER("BANKLOGIN_CER");

    private final String type;

    CertType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
