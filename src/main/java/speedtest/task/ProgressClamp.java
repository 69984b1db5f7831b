package speedtest.task;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

import app.latency.state.FloatState;
import app.latency.state.StateHolder;

public final class ProgressClamp extends Lambda implements Function1 {
    public static final ProgressClamp INSTANCE = new ProgressClamp(1);

    public ProgressClamp(int arity) {
        super(arity);
    }

    @Override
    public final Object invoke(Object obj) {
        // Any Number is accepted; NaN is neither below 0 nor above 100, so it is stored unchanged.
        float progress = ((Number) obj).floatValue();
        StateHolder progressState = FloatState.DEFAULT;
        // keep the progress within 0..100
        float clamped = progress < 0.0f ? 0.0f : (progress > 100.0f ? 100.0f : progress);
        progressState.value = clamped;
        // Listeners are notified after the clamped value is stored.
        progressState.notifyChanged();
        return Unit.INSTANCE;
    }
}
