package speedtest.task;

import functions.EventListener;

import androidx.lifecycle.B_2;

import app.speedtest.ResourceCache;

import core.Unit;

import continuation.Continuation;

import lambdas.SuspendImpl;

public final class ObserverRegistrar extends SuspendImpl
        implements EventListener {
    public ObserverRegistrar(int arity, Continuation completion) {
        super(arity, completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        // The scope is dropped; invokeSuspend runs on a fresh copy.
        return ((ObserverRegistrar) create(
                scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        // Copies always use arity 2, whatever arity this instance was built with.
        return new ObserverRegistrar(2, completion);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Mode 0 means each received TestResource launches a TestSessionStarter.
        TestStateObserver observer = new TestStateObserver(0);
        B_2 data = ResourceCache.resourceData;
        ResourceCache.resourceData.f(observer);
        return Unit.INSTANCE;
    }
}
