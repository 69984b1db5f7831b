/*
 * The RateConfig is built on the first getConfig call and shared afterwards. A test counts as
 * successful only when all three measurements are present.
 */
package testflow;

import com.synerix.android.speedtest.lite.base.RateConfig;
import com.synerix.android.speedtest.lite.store.room.Record;

import kotlin.Lazy;
import kotlin.LazyKt;

/**
 * When to ask for a rating: the rate config and what counts as a successful test.
 */
public final class RateHelper {
    public static final Lazy configHolder = LazyKt.lazy(RateConfig::new);

    public static RateConfig getConfig() {
        return (RateConfig) configHolder.getValue();
    }

    /**
     * A test succeeded when it measured a ping and both speeds.
     */
    public static boolean isSuccessful(Record record) {
        // All three values must be strictly positive, so a record with a ping of 0 or either speed
        // of 0 does not count.
        return record.ping > 0 && record.downloadSpeed > 0 && record.uploadSpeed > 0;
    }
}
