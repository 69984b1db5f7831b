/*
 * Holds a zeroed SpeedResult that stands for no reading, and a shared DistinctLiveData that starts
 * in EmptyState.EMPTY for observers of test state.
 */
package speedtest.sdk;

import app.latency.state.EmptyState;

import model.SpeedResult;

public abstract class ResultHolder {
    public static final SpeedResult emptyResult;
    public static final DistinctLiveData liveResult;

    static {
        SpeedResult speedResult = new SpeedResult();
        speedResult.downloadSpeed = 0L;
        speedResult.uploadSpeed = 0L;
        speedResult.latency = 0L;
        speedResult.jitter = 0L;
        emptyResult = speedResult;
        liveResult = new DistinctLiveData(EmptyState.EMPTY);
    }
}
