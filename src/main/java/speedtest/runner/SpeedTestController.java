/*
 * Reacts to results from the latency phase by starting the download and upload tests. Each
 * ClientHolder supplies a task built by its EntryFactory. onComplete publishes packet loss,
 * onResults starts the download, and onUpdate starts the upload, each with the given list or the
 * cached resource. Outcomes come back through a TestCallback whose kind says which test it belongs
 * to.
 */
package speedtest.runner;

import app.latency.state.UploadState;
import app.latency.state.FloatState;
import app.latency.state.DownloadState;
import app.latency.state.LatencyResultState;
import app.latency.state.ResultListener;
import app.latency.state.StateHolder;

import app.speedtest.ResourceCache;

import download.DownloadTask;

import upload.UploadTask;

import holder.ClientHolder;

import com.synerix.android.speedtest.lib.base.model.TestResource;

import java.util.List;

public final class SpeedTestController implements ResultListener {
    /**
     * LOCAL_FACTORY builds a LatencyTester, ENTRY_FACTORY a DownloadTask and RESOURCE_FACTORY an
     * UploadTask, which matches the casts below.
     */
    public final ClientHolder pingHolder = new ClientHolder(EntryFactory.LOCAL_FACTORY);
    public final ClientHolder downloadHolder = new ClientHolder(EntryFactory.ENTRY_FACTORY);
    public final ClientHolder uploadHolder = new ClientHolder(EntryFactory.RESOURCE_FACTORY);

    @Override // app.latency.state.ResultListener
    public final void onComplete() {
        FloatState lossState = StateHolder.lossState;
        // Loss is taken from the first positive latency result and narrowed to float before
        // publishing.
        lossState.value = (float) LatencyResultState.INSTANCE.findFirstPositive().getLoss();
        lossState.publish();
    }

    @Override // app.latency.state.ResultListener
    public final void onResults(List list) {
        DownloadState downloadState = DownloadState.INSTANCE;
        // The download state is released before a new run starts so it begins fresh.
        downloadState.release();
        // Kind 0 routes this callback's events to the download branch of TestCallback.
        TestCallback testCallback = new TestCallback(this, 0);
        ClientHolder clientHolder = this.downloadHolder;
        // A null or empty list falls back to the cached resource's download list; if nothing is
        // cached, no test starts and no callback fires.
        if (list == null || list.isEmpty()) {
            DownloadTask downloadTask = (DownloadTask) clientHolder.get();
            TestResource resource = (TestResource) ResourceCache.resource.getValue();
            if (resource != null) {
                downloadTask.start(resource.getDownload(), testCallback);
            }
        } else {
            ((DownloadTask) clientHolder.get()).start(list, testCallback);
        }
    }

    @Override // app.latency.state.ResultListener
    public final void onUpdate(List list) {
        UploadState uploadState = UploadState.INSTANCE;
        uploadState.release();
        // Kind 1 routes events to TestCallback's upload branch.
        TestCallback testCallback = new TestCallback(this, 1);
        ClientHolder clientHolder = this.uploadHolder;
        // Same fallback as onResults, using the resource's upload list.
        if (list == null || list.isEmpty()) {
            UploadTask uploadTask = (UploadTask) clientHolder.get();
            TestResource resource = (TestResource) ResourceCache.resource.getValue();
            if (resource != null) {
                uploadTask.start(resource.getUpload(), testCallback);
            }
        } else {
            ((UploadTask) clientHolder.get()).start(list, testCallback);
        }
    }
}
