// Stand-in for the host payment platform: string helpers.
package kd.ebg.egf.common.utils.string;

public class StringUtils {
    public static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }
}
