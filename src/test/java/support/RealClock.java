/*
 * Both elapsed-real-time calls derive from one System.nanoTime difference, so the millisecond and
 * nanosecond readings always agree, the first being the second divided by 1,000,000.
 */
package support;

import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;

/**
 * Robolectric's clock, except that the elapsed real time the app times its transfers with runs with
 * the real one; the loopers keep Robolectric's uptime.
 */
@Implements(value = SystemClock.class, isInAndroidSdk = false)
public class RealClock extends ShadowPausedSystemClock {
    /**
     * Taken when the class loads, so readings count from that moment.
     */
    private static final long START = System.nanoTime();

    @Implementation
    protected static long elapsedRealtime() {
        return elapsedRealtimeNanos() / 1_000_000L;
    }

    @Implementation
    protected static long elapsedRealtimeNanos() {
        // The added 1,000,000,000 ns keeps every reading at one second or more; for example, 5 ms
        // after load it returns 1,005,000,000 ns, or 1005 ms.
        return System.nanoTime() - START + 1_000_000_000L;
    }
}
