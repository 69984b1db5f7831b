/*
 * Holds the run-wide flag and the stage runner that the service's observers consult: start arms
 * them and stop disarms them. Each start builds a fresh SpeedTestRunner, so an abort flag left set
 * by an earlier stop does not carry into the new run.
 */
package runner;

import java.util.concurrent.atomic.AtomicBoolean;

import app.latency.state.FloatState;
import app.latency.state.PayloadState;
import app.speedtest.ResourceCache;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;
import speedtest.task.ObserverRegistrar;
import speedtest.task.SessionIdAssigner;
import speedtest.task.SpeedTestRunner;

/**
 * Starts and stops a test run. A run goes: session, latency, download, upload, packet loss; the
 * service's observers start each stage when the one before it ends.
 */
public final class TestRunner {
    public static final AtomicBoolean running = new AtomicBoolean(false);
    /**
     * The TCP stages of the current run.
     */
    public static volatile SpeedTestRunner runner = new SpeedTestRunner();

    /**
     * A session that holds a test resource gets a new guid; without one, the session starts when
     * the test resource arrives.
     */
    public static void start(PayloadState payload) {
        runner = new SpeedTestRunner();
        // The loss value is reset for the new run. PacketLossListener clamps every measured value
        // into 0..100, so -1 can only come from this reset.
        FloatState.LOSS.value = -1f;
        running.set(true);
        // With a ready payload, the session starts at once. Otherwise an observer is registered on
        // the main thread, and the cache refresh supplies the resource it waits for.
        if (payload.isReady()) {
            BuildersKt.launch(GlobalScope.INSTANCE, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new SessionIdAssigner(payload, null));
        } else {
            BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getMain(), CoroutineStart.DEFAULT, new ObserverRegistrar(2, null));
            ResourceCache.refresh(false);
        }
    }

    /**
     * Ends the run: the transfers under way stop and no further stage starts.
     */
    public static void stop() {
        running.set(false);
        // The runner is read once, so a start that swaps in a new runner during stop cannot split
        // the abort and the cancel across two runs.
        SpeedTestRunner stages = runner;
        stages.abortFlag.set(true);
        // Only a packet-loss job that exists is cancelled; the abort flag stops the transfers of
        // the earlier stages.
        if (stages.lossJob != null) {
            stages.lossJob.cancel(null);
        }
    }
}
