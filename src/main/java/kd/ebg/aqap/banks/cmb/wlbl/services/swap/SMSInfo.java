/*
 * Holds the mobile number and OTP code from a 0003 reply or from bank parameters, with no setters,
 * for passing into the 0004 check.
 */
package kd.ebg.aqap.banks.cmb.wlbl.services.swap;

/**
 *
 * 校验公钥信息交换 SMS 包含手机号和 OTP
 *
 */
public class SMSInfo {

    private String smsMobile;
    private String smsCode;

    public SMSInfo(String smsMobile, String smsCode) {
        this.smsMobile = smsMobile;
        this.smsCode = smsCode;
    }

    public String getSmsMobile() {
        return smsMobile;
    }

    public String getSmsCode() {
        return smsCode;
    }

}
