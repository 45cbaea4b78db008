// Stand-in for the host payment platform: service exceptions.
package kd.ebg.egf.common.exception;

public class EBExceiptionUtil {
    public static RuntimeException serviceException(String message) {
        return new RuntimeException(message);
    }

    public static RuntimeException serviceException(String message, Throwable cause) {
        return new RuntimeException(message, cause);
    }

    public static RuntimeException serviceException(Throwable cause) {
        return new RuntimeException(cause.getMessage(), cause);
    }
}
