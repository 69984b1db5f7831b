/*
 * Wraps the platform MeasurementManager's callback-based calls as suspending-style methods. Each
 * method builds a CancellableContinuation over the intercepted caller continuation and passes a
 * ResultCallback bound to it, along with a DispatchExecutor in inline mode. It then returns
 * getResult(), which is either the suspension marker or a value that is already available.
 */
package app.measurement;

import runtime.Checks;

import coroutines.CancellableContinuation;

import ads.binder.Analytics;

import core.Unit;

import android.adservices.measurement.MeasurementManager;
import android.content.Context;
import android.net.Uri;
import android.view.InputEvent;

public final class MeasurementClient {
    public final MeasurementManager manager;

    public MeasurementClient(Context context) {
        // The manager is looked up by class and checked as non-null before the cast.
        Object systemService = context.getSystemService(MeasurementManager.class);
        Checks.checkNotNullExpressionValue(systemService, "context.getSystemService…:class.java\n            )");
        MeasurementManager manager = (MeasurementManager) systemService;
        this.manager = manager;
    }

    public Object deleteRegistrations(DeleteRequest deleteRequest, continuations.Continuation continuation) {
        CancellableContinuation cancellableContinuation = new CancellableContinuation(1, Analytics.intercepted(continuation));
        cancellableContinuation.initCancellability();
        Stubs.prepareDeletion();
        throw null;
    }

    public Object getMeasurementApiStatus(continuations.Continuation continuation) {
        CancellableContinuation cancellableContinuation = new CancellableContinuation(1, Analytics.intercepted(continuation));
        cancellableContinuation.initCancellability();
        // The status result is returned as-is, whether it is the suspension marker or the
        // delivered value.
        this.manager.getMeasurementApiStatus(new DispatchExecutor(0), new callbacks.ResultCallback(cancellableContinuation));
        Object result = cancellableContinuation.getResult();
        return result;
    }

    public Object registerSource(Uri uri, InputEvent inputEvent, continuations.Continuation continuation) {
        CancellableContinuation cancellableContinuation = new CancellableContinuation(1, Analytics.intercepted(continuation));
        cancellableContinuation.initCancellability();
        // DispatchExecutor(0) runs the callback on whatever thread the manager invokes it from,
        // with no extra hop.
        this.manager.registerSource(uri, inputEvent, new DispatchExecutor(0), new callbacks.ResultCallback(cancellableContinuation));
        Object result = cancellableContinuation.getResult();
        // A suspended call returns the marker; otherwise the registration has completed and Unit
        // is the result.
        if (result == intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED) {
            return result;
        }
        return Unit.INSTANCE;
    }

    public Object registerTrigger(Uri uri, continuations.Continuation continuation) {
        CancellableContinuation cancellableContinuation = new CancellableContinuation(1, Analytics.intercepted(continuation));
        cancellableContinuation.initCancellability();
        // Follows the same pattern as registerSource, with only the trigger URI passed to the
        // manager.
        this.manager.registerTrigger(uri, new DispatchExecutor(0), new callbacks.ResultCallback(cancellableContinuation));
        Object result = cancellableContinuation.getResult();
        if (result == intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED) {
            return result;
        }
        return Unit.INSTANCE;
    }

    public Object registerWebSource(WebSourceRequest webSourceRequest, continuations.Continuation continuation) {
        CancellableContinuation cancellableContinuation = new CancellableContinuation(1, Analytics.intercepted(continuation));
        cancellableContinuation.initCancellability();
        Stubs.prepareWebSource();
        throw null;
    }

    public Object registerWebTrigger(WebTriggerRequest webTriggerRequest, continuations.Continuation continuation) {
        CancellableContinuation cancellableContinuation = new CancellableContinuation(1, Analytics.intercepted(continuation));
        cancellableContinuation.initCancellability();
        Stubs.prepareWebTrigger();
        throw null;
    }
}
