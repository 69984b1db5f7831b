/*
 * A coroutine body that marks a new test run in the shared PayloadState. For a TCP test it writes
 * a fresh random UUID into the guid of the current StateEntry. Observers of the holder are then
 * notified in every case, so they run again even when the protocol is not TCP or no entry is
 * present.
 */
package speedtest.task;

import kotlin.jvm.functions.Function2;

import speedtest.sdk.SdkContext;

import app.latency.state.PayloadState;
import app.latency.state.ProtocolType;

import model.StateEntry;

import java.util.UUID;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.jvm.internal.SuspendLambda;

public final class SessionIdAssigner extends SuspendLambda
        implements Function2<Object, Object, Object> {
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
        // Passes on the captured holder so that every copy updates the same shared state.
        return new SessionIdAssigner(holder, completion);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // a TCP test gets a fresh session id
        if (SdkContext.protocol == ProtocolType.Tcp) {
            StateEntry state = (StateEntry) holder.value;
            // With no entry yet there is nothing to rename, and notification still goes ahead.
            if (state != null) {
                state.guid = UUID.randomUUID().toString();
            }
        }
        holder.notifyChanged();
        return Unit.INSTANCE;
    }
}
