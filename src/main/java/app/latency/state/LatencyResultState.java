/*
 * Holds a map of latency results. It is ready once any entry has a positive ping, and
 * findFirstPositive returns the first such entry in the map's iteration order.
 */
package app.latency.state;

import com.synerix.android.speedtest.lib.base.model.LatencyResult;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.NoSuchElementException;

public final class LatencyResultState extends StateHolder {

    /**
     * A LinkedHashMap iterates in insertion order, so findFirstPositive yields the earliest
     * inserted result with a positive ping.
     */
    public static final LatencyResultState EMPTY = new LatencyResultState(2, new LinkedHashMap<>());

    public LatencyResultState(int defaults, Object map) {
        super(defaults, map);
    }

    @Override
    public final boolean isReady() {
        if (null == value) {
            return false;
        }

        for (LatencyResult result : ((Map<?, LatencyResult>) value).values()) {
            if (0 < result.getPing()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Call this only after isReady returns true. If no ping is positive it throws
     * NoSuchElementException, and a null value fails on the cast's values() call.
     */
    public final LatencyResult findFirstPositive() {
        for (LatencyResult latency : ((Map<?, LatencyResult>) value).values()) {
            if (0 < latency.getPing()) {
                return latency;
            }
        }
        throw new NoSuchElementException("Collection contains no element matching the predicate.");
    }
}
