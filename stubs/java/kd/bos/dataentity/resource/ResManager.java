// Stand-in for the host payment platform: resources are not translated, the given text is returned.
package kd.bos.dataentity.resource;

public class ResManager {
    public static String loadKDString(String text, String resKey, String app, Object... args) {
        return text;
    }
}
