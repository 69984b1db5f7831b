/*
 * Holds the shared state of one latency test and reports its end. LatencyCallback fills firstPing
 * and lastResult. complete forwards the finished LatencyResult to listener and sends
 * test_ping_success with the transport used.
 */
package app.latency;

import ads.binder.Analytics;
import functions.EventListener;
import logging.AppLogger;
import app.measure.ConnectionMetrics;
import network.NetworkProtocolWatcher;
import probe.ConnectivityProbeTarget;
import app.latency.state.ProtocolType;
import app.sampling.SampleListener;

import android.os.Bundle;

import com.synerix.android.speedtest.lib.base.model.LatencyResult;

public final class LatencyTester{
    public SampleListener listener;
    public final ConnectionMetrics pingStats;
    public long firstPing;
    public LatencyResult lastResult;
    public final ConnectivityProbeTarget samples;

    public LatencyTester() {
        this.pingStats = new ConnectionMetrics(1);
        this.pingStats.bits = -1L;
        this.samples = new ConnectivityProbeTarget(10);
        // -1 means no positive probe time yet, which LatencyCallback detects with firstPing > 0.
        this.firstPing = -1L;
    }

    public final void complete(long firstPing, LatencyResult result) {
        // A ping of zero or less is replaced by the probe time cast to int: ping 0 with firstPing
        // 25 is reported as 25. A positive ping is kept.
        if (result.getPing() <= 0) {
            result.setPing((int)firstPing);
        }

        AppLogger.debug("LatencyTester onCompletion: ping:" + result.getPing() + " jitter:" + result.getJitter() + " loss:" + result.getLoss());

        SampleListener listener = this.listener;
        if (listener != null) {
            listener.onResult(result);
        }

        EventListener analytics = Analytics.listener;
        if (analytics != null) {
            Bundle bundle = new Bundle();
            // "socket" for the Tcp protocol and "http" for anything else, the same mapping the
            // failure event uses.
            String testMethod = NetworkProtocolWatcher.protocol == ProtocolType.Tcp ? "socket" : "http";
            bundle.putString("testMethod", testMethod);
            analytics.invoke("test_ping_success", bundle);
        }
    }
}
