// Stand-in for the host payment platform: a logger writing one line a message to standard error.
package kd.ebg.egf.common.log;

public class EBGLogger {
    private static final EBGLogger ROOT = new EBGLogger("");

    private final String name;

    private EBGLogger(String name) {
        this.name = name;
    }

    public static EBGLogger getInstance() {
        return ROOT;
    }

    public EBGLogger getLogger(Class<?> clazz) {
        return new EBGLogger(clazz.getSimpleName());
    }

    public void info(String message, Object... args) {
        log("INFO", message, args);
    }

    public void error(String message, Object... args) {
        log("ERROR", message, args);
    }

    /** Fills each {} with the next argument; a last Throwable argument is appended. */
    private void log(String level, String message, Object... args) {
        StringBuilder line = new StringBuilder(level).append(' ').append(name).append(": ");
        int from = 0;
        int used = 0;
        for (int at; used < args.length && (at = message.indexOf("{}", from)) >= 0; from = at + 2) {
            line.append(message, from, at).append(args[used++]);
        }
        line.append(message.substring(from));
        if (used < args.length && args[args.length - 1] instanceof Throwable) {
            line.append(' ').append(args[args.length - 1]);
        }
        System.err.println(line);
    }
}
