/*
 * A coroutine body that begins a new test session. It replaces the PayloadState value with a new
 * StateEntry that holds a random UUID guid, the captured TestResource and null as the third
 * argument. It then notifies observers of that state. Any previous entry, and its guid, is dropped
 * rather than changed.
 */
package speedtest.task;

import kotlin.jvm.functions.Function2;

import app.latency.state.PayloadState;
import app.latency.state.StateHolder;

import model.StateEntry;

import com.synerix.android.speedtest.lib.base.model.TestResource;

import java.util.UUID;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.jvm.internal.SuspendLambda;

public final class TestSessionStarter extends SuspendLambda
        implements Function2<Object, Object, Object> {
    public final TestResource resource;

    public TestSessionStarter(TestResource resource, Continuation completion) {
        super(2, completion);
        this.resource = resource;
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((TestSessionStarter) create(
                scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        // Passes on the captured resource so that each copy starts a session for the same
        // resource.
        return new TestSessionStarter(resource, completion);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        StateHolder state = PayloadState.EMPTY;
        TestResource testResource = resource;
        // A new entry is built each time, so earlier holders of the old entry keep their old guid.
        state.value = new StateEntry(UUID.randomUUID().toString(), testResource, null);
        state.notifyChanged();
        return Unit.INSTANCE;
    }
}
