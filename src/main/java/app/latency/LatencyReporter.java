/*
 * Coroutine body that turns the collected probe times in a ConnectivityProbeTarget into one
 * LatencyResult and passes it to callback.onResult. The result holds the minimum time, the
 * truncated average and the share of lost probes. With no times it passes a default LatencyResult.
 * invoke builds a fresh copy through create and runs it at once with Unit.
 */
package app.latency;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import probe.ConnectivityProbeTarget;
import kotlin.jvm.internal.Intrinsics;
import app.sampling.SampleListener;
import kotlin.ResultKt;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.Unit;

import com.synerix.android.speedtest.lib.base.model.LatencyResult;

import java.util.Collections;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

public final class LatencyReporter extends SuspendLambda implements Function2<Object, Object, Object> {
    public final SampleListener callback;
    public final ConnectivityProbeTarget state;

    public LatencyReporter(SampleListener callback, ConnectivityProbeTarget state, Continuation continuation) {
        super(2, continuation);
        this.callback = callback;
        this.state = state;
    }

    @Override
    public final Object invoke(Object object, Object object2) {
        // Each invocation runs on a new instance bound to the given continuation; the receiver
        // itself is never run.
        return ((LatencyReporter) create((CoroutineScope) object, (Continuation) object2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // Only callback and state carry over to the copy; the CoroutineScope argument is not kept.
        return new LatencyReporter(callback, state, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        String str = "";
        // Rethrows if the coroutine was resumed with a failure, before any state is read.
        ResultKt.throwOnFailure(obj);
        
        LatencyResult latencyResult;
        // With a null callback nothing is computed and the body just returns Unit.
        if (callback != null) {
            CopyOnWriteArrayList pings = (CopyOnWriteArrayList) state.times;
            
            if (pings != null && !pings.isEmpty()) {
                Integer minPing = (Integer) Collections.min(pings);
                // The average is truncated toward zero: for times [20, 25, 30] it gives min 20 and
                // average 25, and for [10, 11] the 10.5 average becomes 10.
                int avgping = (int) CollectionsKt.averageOfInt(pings);
                
                // share of sent probes that got no reply
                AtomicLong sent = (AtomicLong) state.sent;
                // Example: 10 probes sent and 8 times collected give (10 - 8) / 10 = 0.2.
                double pkgloss = ((double) (sent.get() - ((long) pings.size()))) / ((double) sent.get());
                
                Intrinsics.checkNotNull(minPing);
                // Both string fields are passed as empty strings.
                latencyResult = new LatencyResult(str, str, minPing, avgping, pkgloss);
            } else {
                // No samples yields the default result: ping, jitter and loss -1 (unknown).
                latencyResult = new LatencyResult();
            }
            
            callback.onResult(latencyResult);
        }
        
        return Unit.INSTANCE;
    }
}
