/*
 * Joins the two halves of a latency test held by a LatencyTester. An instance with kind 0 receives
 * the connectivity probe's time as a Number; any other kind receives a LatencyResult. The half
 * that arrives second calls LatencyTester.complete with the stored ping and the result, while the
 * first only parks its value in firstPing or lastResult. A probe time of zero or less ends the
 * test instead: the listener's onFinish runs, both tester jobs are cancelled and test_ping_fail is
 * sent.
 */
package app.latency;

import ads.binder.Analytics;
import functions.EventListener;
import jobs.CancelHandle;
import jobs.CancelableJob;
import logging.AppLogger;
import network.NetworkProtocolWatcher;
import app.latency.state.ProtocolType;
import app.sampling.SampleListener;

import android.os.Bundle;

import com.synerix.android.speedtest.lib.base.model.LatencyResult;

public final class LatencyCallback implements SampleListener {
    public final int kind;
    public final LatencyTester tester;

    public LatencyCallback(LatencyTester tester, int kind) {
        this.kind = kind;
        this.tester = tester;
    }
    
    private final void resetPending() {}
    private final void releasePending() {}

    @Override
    public final void onFinish() {

        switch (this.kind) {
            case 0: break;
            default: break;
        }
    }

    @Override
    public final void onResult(Object element) {

        switch (this.kind) {
        case 0: {
            // kind 0: connectivity probe result
            long result = ((Number)element).longValue();

            AppLogger.debug("LatencyTester onConnectivityProbe.onNext: " + result);
            
            LatencyTester tester = this.tester;
            // Example: a probe time of 25 arrives first and lastResult is null, so firstPing
            // becomes 25. When the LatencyResult arrives later, the default branch sees 25 > 0 and
            // completes with it.
            if (result > 0) {
                LatencyResult lastResult = tester.lastResult;
                if (lastResult == null) {
                    tester.firstPing = result;
                } else {
                    tester.complete(result, lastResult);
                }
            } else {
                SampleListener onStopped = tester.listener;
                if (onStopped != null) {
                    onStopped.onFinish();
                }
                // Each cancel handle is null-checked on its own, so a job that never started does
                // not stop the other from being cancelled.
                CancelHandle probeJob = (CancelableJob) tester.samples.cancelHandle;
                if (probeJob != null) {
                    probeJob.cancel(null);
                }
                CancelHandle statsJob = (CancelableJob) tester.pingStats.inner;
                if (statsJob != null) {
                    statsJob.cancel(null);
                }
                EventListener analytics = Analytics.listener;
                if (analytics != null) {
                    Bundle bundle = new Bundle();
                    // Records "socket" when NetworkProtocolWatcher.protocol is Tcp and "http" for
                    // any other value, null included.
                    String testMethod = NetworkProtocolWatcher.protocol == ProtocolType.Tcp ? "socket" : "http";
                    bundle.putString("testMethod", testMethod);
                    analytics.invoke("test_ping_fail", bundle);
                }
            }
         
           break;
        }
        default: {
            LatencyResult result1 = (LatencyResult) element;
            LatencyTester tester1 = this.tester;
            long firstPing = tester1.firstPing;
            // firstPing stays at -1 until a positive probe time is stored, so a result that
            // arrives first waits in lastResult.
            if (firstPing > 0L) {
                tester1.complete(firstPing, result1);
            } else {
                tester1.lastResult = result1;
            }
        }
        }
    }
}
