package speedtest.task;

import functions.EventListener;

import speedtest.sdk.SdkContext;

import app.latency.state.PayloadState;
import app.latency.state.ProtocolType;

import model.StateEntry;

import java.util.UUID;

import core.Unit;

import continuation.Continuation;

import lambdas.SuspendImpl;

/**
 * Each run goes through create(), so every copy shares the same PayloadState holder.
 */
public final class SessionIdAssigner extends SuspendImpl
        implements EventListener {
    public final PayloadState holder;

    public SessionIdAssigner(PayloadState holder, Continuation completion) {
        super(2, completion);
        this.holder = holder;
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((SessionIdAssigner) create(
                scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new SessionIdAssigner(holder, completion);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // a TCP test gets a fresh session id
        if (SdkContext.protocol == ProtocolType.Tcp) {
            // A missing entry is skipped, but listeners are still notified below.
            StateEntry state = (StateEntry) holder.value;
            if (state != null) {
                // The guid is replaced on the existing entry, not on a new one.
                state.guid = UUID.randomUUID().toString();
            }
        }
        // Runs for every protocol, even when the guid was left unchanged.
        holder.notifyChanged();
        return Unit.INSTANCE;
    }
}
