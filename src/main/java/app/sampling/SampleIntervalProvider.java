/*
 * Shared provider whose value is built from the HTTP protocol's download sample interval, which is
 * passed twice, with the constant 12, to a helper.
 */
package app.sampling;

import D3.j_2;

import app.latency.state.ProtocolSpec;
import app.latency.state.ProtocolType;

public final class SampleIntervalProvider extends j_2 implements C3.a_2 {

    /**
     * Single instance built with arity 0, which TrafficSampler uses to build its interval flow.
     */
    public static final SampleIntervalProvider INSTANCE = new SampleIntervalProvider(0);

    // Builds the sampling interval from the HTTP download settings.
    @Override
    public final Object a() {
        // Only the HTTP protocol's config is read, so interval settings on other protocols have no
        // effect here.
        ProtocolSpec anyProtocol = ProtocolType.Http;
        return a.a_2.z(anyProtocol.getConfig().getDownload().getSampleIntervalMillis(),
                anyProtocol.getConfig().getDownload().getSampleIntervalMillis(), 12);
    }

    public SampleIntervalProvider(int arity) {
        super(arity);
    }
}
