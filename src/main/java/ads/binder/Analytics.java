/*
 * Holds static settings that the host app writes and the SDK reads: a nullable event listener and
 * two connection counts, both 3 by default. The fields are volatile, so a write from any thread is
 * seen by the next read on another.
 */
package ads.binder;

import android.os.Bundle;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * The SDK's hook into the host app: its analytics sink and the parallel connection settings.
 */
public final class Analytics {
    /**
     * Set by the host app; the SDK sends its events here when it is not null.
     */
    public static volatile Function2<String, Bundle, Unit> eventListener;
    public static volatile int uploadConnections = 3;
    public static volatile int downloadHosts = 3;

    /**
     * How many connections upload at once to the best host.
     */
    public static int uploadParallel() {
        return uploadConnections;
    }

    /**
     * How many of the latency hosts download at once.
     */
    public static int downloadParallel() {
        return downloadHosts;
    }
}
