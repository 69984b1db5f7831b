/*
 * Publishes live speed samples for one direction as LiveData and keeps a running mean of the
 * non-zero samples. A run calls prepare, then report or reportProgress once per sample, then stop.
 * All mutators share the instance lock, so the counters and the stopped flag change together.
 */
package speedtest.report;

import androidx.lifecycle.MutableLiveData;

import com.synerix.android.speedtest.lib.base.common.TestMethodConfig;

import app.latency.state.DownloadState;
import app.latency.state.UploadState;
import app.latency.state.LifecycleEvent;
import kotlin.Pair;
import speedtest.sdk.SdkContext;

/**
 * The live (progress, bytes per second) pairs of one direction of a test: kind 0 is the download,
 * DownloadState's, and 1 the upload, UploadState's. Its speed is the mean of the reported speeds.
 */
public final class SpeedReporter extends MutableLiveData<Pair<Float, Long>> {
    public final int kind;
    /**
     * How many speeds above zero were reported since prepare.
     */
    public volatile int count;
    /**
     * Sum of the positive speeds since prepare; together with count it gives the mean.
     */
    private long total;
    /**
     * Number of reportProgress calls since prepare, which sets the progress share.
     */
    private int samples;
    private boolean stopped;

    public SpeedReporter(int kind) {
        super(new Pair<>(0f, 0L));
        this.kind = kind;
    }

    /**
     * Clears the last test and tells the state's observers that a test starts.
     */
    public final synchronized void prepare() {
        // stop runs first to zero the totals, and then stopped is cleared so reports flow again.
        // postValue lets prepare be called off the main thread.
        stop();
        stopped = false;
        postValue(new Pair<>(0f, 0L));
        (kind == 0 ? DownloadState.INSTANCE : UploadState.INSTANCE).events.postValue(LifecycleEvent.Start);
    }

    /**
     * Clears the reporter; it reports nothing more until it is prepared again.
     */
    public final synchronized void stop() {
        stopped = true;
        count = 0;
        total = 0;
        samples = 0;
    }

    public final synchronized void report(float progress, long bytesPerSec) {
        if (stopped) {
            return;
        }
        // Zero speeds still reach observers but do not pull the mean down: reports of 0, 100 and
        // 300 give count 2, total 400 and a speed of 200.
        if (bytesPerSec > 0) {
            count++;
            total += bytesPerSec;
        }
        postValue(new Pair<>(progress, bytesPerSec));
    }

    /**
     * One sample of the configured sample count, the progress being the share taken so far.
     */
    public final synchronized void reportProgress(long bytesPerSec) {
        TestMethodConfig config = SdkContext.protocol.testMethodConfig();
        int sampleCount = (kind == 0 ? config.getDownload() : config.getUpload()).getSampleCount();
        // With a sample count of 10, the third call reports progress 0.3. From the tenth call on,
        // the share stays at 1.
        samples++;
        report(Math.min(1f, samples * 1f / sampleCount), bytesPerSec);
    }

    public final synchronized long getSpeed() {
        // Integer division truncates, so 401 over 2 gives 200. With no positive sample, the speed
        // is 0.
        return count == 0 ? 0 : total / count;
    }
}
