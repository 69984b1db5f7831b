/*
 * Refreshes the test-resource cache as a coroutine body launched once the test service is bound.
 * invoke always builds a fresh copy through create and runs that copy, so every launch has its own
 * coroutine state.
 */
package main;

import com.synerix.android.speedtest.lite.ui.main.MainActivity;

import app.speedtest.ResourceCache;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

/**
 * Runs once the test service is bound: loads the test resources, which the start waits for.
 */
public final class ServiceConnectedTask extends SuspendLambda implements Function2<Object, Object, Object> {
    public final MainActivity activity;

    public ServiceConnectedTask(MainActivity activity, Continuation completion) {
        super(2, completion);
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((ServiceConnectedTask) create(scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new ServiceConnectedTask(activity, completion);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // A failed resume is rethrown here before any work is done, which is the standard first
        // step of a suspend body.
        ResultKt.throwOnFailure(result);
        ResourceCache.refresh(false);
        return Unit.INSTANCE;
    }
}
