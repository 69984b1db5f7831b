/*
 * Acts as a one-argument Kotlin function that takes a packet-loss percentage, clamps it into
 * 0..100, and stores it in FloatState.LOSS. It then notifies the listeners of that state.
 */
package speedtest.task;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

import app.latency.state.FloatState;
import app.latency.state.StateHolder;

public final class PacketLossListener extends Lambda implements Function1 {
    /**
     * One shared instance serves every caller; it holds no state of its own.
     */
    public static final PacketLossListener INSTANCE = new PacketLossListener(1);

    public PacketLossListener(int arity) {
        super(arity);
    }

    @Override
    public final Object invoke(Object obj) {
        // Any Number is accepted; NaN is neither below 0 nor above 100, so it is stored unchanged.
        float lossRate = ((Number) obj).floatValue();
        StateHolder lossState = FloatState.LOSS;
        // keep the loss rate within 0..100
        float clamped = lossRate < 0.0f ? 0.0f : (lossRate > 100.0f ? 100.0f : lossRate);
        lossState.value = clamped;
        // Listeners are notified after the clamped value is stored.
        lossState.notifyChanged();
        return Unit.INSTANCE;
    }
}
