/*
 * Holds the state of one sampling run: a callback, an aggregator, an interval flow built on the
 * shared interval provider, a sample list and a start time. startSampling launches one SampleTask
 * per configured HTTP download sample and passes each task this sampler and its index.
 */
package app.sampling;

import I3.B_2;
import I3.J_2;

import N3.o_2;

import P3.e;

import app.latency.state.ProtocolSpec;
import app.latency.state.ProtocolType;

import speedtest.runner.TestCallback;

import java.util.ArrayList;

public final class TrafficSampler {
    public final TestCallback monitor;
    public final SampleAggregator listener;
    public final r3.f_2 intervalFlow;
    public final ArrayList samples;
    public long startedAtMillis;

    public TrafficSampler(TestCallback monitor, SampleAggregator listener) {
        this.monitor = monitor;
        this.listener = listener;
        SampleIntervalProvider provider = SampleIntervalProvider.INSTANCE;
        this.intervalFlow = new r3.f_2(provider);
        this.samples = new ArrayList<>();
        // The start time is fixed at construction, not when startSampling is called.
        this.startedAtMillis = System.currentTimeMillis();
    }

    // Launches one sampling task per configured download sample.
    public final void startSampling() {
        ProtocolSpec anyProtocol = ProtocolType.Http;
        int sampleCount = anyProtocol.getConfig().getDownload().getSampleCount();
        // A sample count of zero or less launches no tasks.
        for (int i = 0; i < sampleCount; i++) {
            e dispatcher = J_2.a;
            B_2.m(o_2.a, new SampleTask(this, i, null), 2);
        }
    }
}
