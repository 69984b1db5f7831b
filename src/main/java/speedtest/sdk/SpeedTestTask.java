/*
 * Base for a speed test run over a list of hosts. start logs every host with no truncation limit
 * and launches a GlobalScope coroutine through StartTestsContinuation. That coroutine clears
 * cancelled, records startNanos, calls startTests and then suspends in runTests. isStopped reports
 * true once the stop flag, cancelled or finished is set, so subclasses can poll a single check.
 */
package speedtest.sdk;

import kotlin.collections.CollectionsKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.GlobalScope;
import logging.AppLogger;
import speedtest.report.SpeedReporter;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class SpeedTestTask {
    /**
     * Supplied by the caller, unlike finished and cancelled, which each task creates for itself.
     */
    public final AtomicBoolean stopFlag;
    public final AtomicBoolean finished;
    public final AtomicBoolean cancelled;
    public volatile long startNanos;
    public volatile long finishNanos;
    public volatile long lastProgressNanos;

    public SpeedTestTask(AtomicBoolean stopFlag) {
        Intrinsics.checkNotNullParameter(stopFlag, "stopFlag");
        this.stopFlag = stopFlag;
        this.finished = new AtomicBoolean(false);
        this.cancelled = new AtomicBoolean(false);
    }

    public abstract Object runTests(String guid, List hosts, Continuation continuation);

    public final boolean isStopped() {
        return this.stopFlag.get() || this.cancelled.get() || this.finished.get();
    }

    public abstract void startTests(String guid, List hosts, SpeedReporter callback);

    public final void start(String guid, List hosts, SpeedReporter callback) {
        Intrinsics.checkNotNullParameter(guid, "guid");
        Intrinsics.checkNotNullParameter(hosts, "hosts");
        AppLogger.log(this.getClass().getSimpleName() + ".start, hosts: " + CollectionsKt.joinToString((Iterable)hosts, ", ", "", "", -1, "...", null));
        // launch returns at once and the test work runs on the default dispatcher, so start does
        // not block its caller.
        BuildersKt.launch(GlobalScope.INSTANCE, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new StartTestsContinuation(this, guid, hosts, callback, null));
    }
}
