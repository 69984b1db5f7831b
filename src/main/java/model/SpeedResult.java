/*
 * Collects the outcome of one speed test as plain public longs with no locking. Each stage writes
 * only its own fields when it ends, so a reader may still see zero in fields whose stage has not
 * finished.
 */
package model;

/**
 * Speeds and timings of one test; the stages write their parts as they end.
 */
public final class SpeedResult {
    public long downloadSpeed;
    public long uploadSpeed;
    public long latency;
    public long jitter;
    public long elapsedMillis;
    public long latencyElapsedTime;
    public long uploadDurationMillis;

    @Override
    public String toString() {
        return "SpeedResult(downloadSpeed=" + downloadSpeed + ", uploadSpeed=" + uploadSpeed + ", latency=" + latency
                + ", jitter=" + jitter + ", elapsedMillis=" + elapsedMillis + ", latencyElapsedTime=" + latencyElapsedTime
                + ", uploadDurationMillis=" + uploadDurationMillis + ")";
    }
}
