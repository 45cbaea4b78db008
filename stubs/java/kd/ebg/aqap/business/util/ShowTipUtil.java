// Stand-in for the host payment platform: error texts shown to the user.
package kd.ebg.aqap.business.util;

public class ShowTipUtil {
    public static String getResponseErrorTips(String code, String message) {
        return "银行返回错误，响应码：" + code + "，响应信息：" + message;
    }
}
