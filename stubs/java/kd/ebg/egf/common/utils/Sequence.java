// Stand-in for the host payment platform: unique sequence numbers.
package kd.ebg.egf.common.utils;

import java.util.concurrent.atomic.AtomicLong;

public class Sequence {
    private static final AtomicLong LAST = new AtomicLong();

    /** 16 digits, unique in this process: the time in milliseconds and a counter. */
    public static String gen16Sequence() {
        long next = LAST.updateAndGet(last -> Math.max(last + 1, System.currentTimeMillis() * 1000));
        return String.valueOf(next);
    }
}
