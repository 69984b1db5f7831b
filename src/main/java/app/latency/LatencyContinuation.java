/*
 * Continuation for a suspending ProbeCollector.process call. When resumed, it stores the delivered
 * value in result, sets the sign bit of label and re-enters process with itself as the
 * continuation.
 */
package app.latency;

import continuation.Continuation;
import app.galnotra.ProbeCollector;
import suspend.ContinuationImpl;

public final class LatencyContinuation extends ContinuationImpl {
    public ProbeCollector collector;
    public Object result;
    public int label;
    public final ProbeCollector suspendBody;

    public LatencyContinuation(ProbeCollector suspendBody, Continuation continuation) {
        super(continuation);
        this.suspendBody = suspendBody;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // high bit marks a resumed call
        this.label |= Integer.MIN_VALUE;
        return this.suspendBody.process(null, this);
    }
}
