/*
 * Coroutine body that SpeedTestTask.start launches. It resets the task's cancelled flag, stamps
 * startNanos with the elapsed-realtime clock, calls startTests and then waits on runTests. label
 * records progress, so a resume after runTests suspended finishes the coroutine instead of
 * starting the tests again.
 */
package speedtest.sdk;

import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

import kotlin.ResultKt;

import android.os.SystemClock;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import speedtest.report.SpeedReporter;

import java.util.List;

public final class StartTestsContinuation extends SuspendLambda implements Function2<Object, Object, Object> {
    public final SpeedTestTask task;
    public final String guid;
    public final List hosts;
    public final SpeedReporter callback;
    /**
     * 0 before the first step and 1 once tests have started; any resume with label 1 just returns
     * Unit.
     */
    public int label;

    public StartTestsContinuation(SpeedTestTask task, String guid, List hosts, SpeedReporter callback, Continuation completion) {
        super(2, completion);
        this.task = task;
        this.guid = guid;
        this.hosts = hosts;
        this.callback = callback;
    }

    @Override
    public final Object invoke(Object value, Object completion) {
        // Each invocation works on a fresh copy made by create, so this instance's label is never
        // advanced by a launch.
        StartTestsContinuation continuation = (StartTestsContinuation)create((CoroutineScope)value, (Continuation)completion);
        Unit unit = Unit.INSTANCE;
        continuation.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        String guid = this.guid;
        List hosts = this.hosts;
        SpeedReporter callback = this.callback;
        return new StartTestsContinuation(task, guid, hosts, callback, completion);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Rethrows if the coroutine was resumed with a failure, e.g. when runTests completes
        // exceptionally.
        ResultKt.throwOnFailure(result);
        if (label == 0) {
            label = 1;
            task.cancelled.set(false);
            task.startNanos = SystemClock.elapsedRealtimeNanos();
            task.startTests(guid, hosts, callback);
            // Suspends until every host's transfer has ended.
            Object finished = task.runTests(guid, hosts, this);
            if (finished == CoroutineSingletons.COROUTINE_SUSPENDED) {
                return finished;
            }
        }
        return Unit.INSTANCE;
    }
}
