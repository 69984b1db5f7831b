/*
 * A coroutine body that registers a mode-0 TestStateObserver on ResourceCache.resourceData and
 * then finishes at once with Unit. invoke makes a fresh instance through create and runs it, so
 * each launch uses its own object.
 */
package speedtest.task;

import kotlin.jvm.functions.Function2;


import app.speedtest.ResourceCache;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.jvm.internal.SuspendLambda;

public final class ObserverRegistrar extends SuspendLambda
        implements Function2<Object, Object, Object> {
    public ObserverRegistrar(int arity, Continuation completion) {
        super(arity, completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((ObserverRegistrar) create(
                scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        // The incoming value is ignored and arity 2 is fixed, because the body needs no captured
        // state.
        return new ObserverRegistrar(2, completion);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Mode 0 makes the observer start one test session and then remove itself.
        TestStateObserver observer = new TestStateObserver(0);
        ResourceCache.resourceData.observeForever(observer);
        return Unit.INSTANCE;
    }
}
