/*
 * Implements ResultListener to drive the test phases. onResults starts the download tester,
 * onUpdate starts the upload tester and onComplete launches the packet-loss coroutine. Each
 * callback does nothing unless LatencyResultState is ready. Each sends an optional analytics event
 * tagged "socket" for TCP or "http" for other protocols. Each reads the session guid from the
 * StateEntry in PayloadState. The download and upload testers share abortFlag, and the running
 * packet-loss job is kept in lossJob.
 */
package speedtest.task;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.GlobalScope;
import kotlinx.coroutines.Job;

import speedtest.sdk.SdkContext;
import speedtest.sdk.SpeedTestTask;

import app.latency.state.DownloadState;
import app.latency.state.UploadState;
import app.latency.state.LatencyResultState;
import app.latency.state.PayloadState;
import app.latency.state.ProtocolType;
import app.latency.state.ResultListener;

import speedtest.report.SpeedReporter;
import model.StateEntry;

import ads.binder.Analytics;

import app.measure.ConnectionMetrics;

import app.packetloss.PacketLossTestCoroutine;

import kotlin.collections.CollectionsKt;

import app.speedtest2.SpeedTester;


import com.synerix.android.speedtest.lib.base.common.TestMethodConfig;
import com.synerix.android.speedtest.lib.base.model.LatencyResult;

import android.os.BaseBundle;
import android.os.Bundle;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public final class SpeedTestRunner implements ResultListener {

    /**
     * Passed to the download and upload testers; setting it stops them.
     */
    public AtomicBoolean abortFlag = new AtomicBoolean(false);
    /**
     * The packet-loss test once it runs; cancelling it stops its datagrams.
     */
    public volatile Job lossJob;

    /**
     * Builds a list repeating the host of the selected latency result,
     * once for each connection.
     */
    public static ArrayList buildHostList() {
        // The host comes from the first positive latency result. For example, if uploadParallel
        // returns 3 with host h, the list is [h, h, h]. A count of 0 gives an empty list, and a
        // negative count makes the ArrayList constructor throw.
        String first = LatencyResultState.EMPTY.findFirstPositive().getHost();
        int n = Analytics.uploadParallel();
        ArrayList list = new ArrayList(n);
        for (int i = 0; i < n; i++) {
            list.add(first);
        }
        return list;
    }

    @Override
    public final void onResults(final List list) {
        LatencyResultState latencyState = LatencyResultState.EMPTY;
        // Without ready latency results there are no hosts to test against, so the download is not
        // started.
        if (!latencyState.isReady()) {
            return;
        }
        Function2 eventListener = Analytics.eventListener;
        if (eventListener != null) {
            BaseBundle parameters = new Bundle();
            String testObject = SdkContext.protocol == ProtocolType.Tcp ? "socket" : "http";
            parameters.putString("testMethod", testObject);
            eventListener.invoke("test_download_start", parameters);
        }

        SpeedTestTask speedTestTask = new SpeedTester(this.abortFlag);
        Object value = PayloadState.EMPTY.value;
        StateEntry payloadEntry = (StateEntry) value;
        // This assumes PayloadState already holds a StateEntry, as TestSessionStarter stores one.
        String guid = payloadEntry.guid;

        // hosts of the latency results, limited to the configured count
        Iterable results = ((Map) latencyState.value).values();
        // collectionSizeOrDefault is only a capacity hint: it gives the size of a Collection and
        // 10 otherwise.
        ArrayList hosts = new ArrayList(CollectionsKt.collectionSizeOrDefault(results, 10));
        for (LatencyResult result : (Iterable<LatencyResult>) results) {
            hosts.add(result.getHost());
        }
        int limit = Analytics.downloadParallel();
        int size = hosts.size();
        // Up to downloadParallel distinct hosts are kept. For example, a limit of 2 with 5 hosts
        // gives the first 2, and a limit of 8 gives all 5. The result is a view of hosts, not a
        // copy.
        List hostList = hosts.subList(0, limit > size ? size : limit);

        SpeedReporter downloadReporter = (SpeedReporter) DownloadState.INSTANCE.value;
        // The reporter is prepared before start so it is ready when results from the new run
        // arrive.
        downloadReporter.prepare();
        speedTestTask.start(guid, hostList, downloadReporter);
    }

    @Override
    public final void onComplete() {
        if (!LatencyResultState.EMPTY.isReady()) {
            return;
        }

        TestMethodConfig methodConfig = SdkContext.protocol.testMethodConfig();
        // The loss test spans both transfer phases. For example, 10000 ms of download plus 10000
        // ms of upload gives 20000 ms.
        long totalDuration = methodConfig.getDownload().getDurationMillis();
        totalDuration += methodConfig.getUpload().getDurationMillis();

        // CollectionsKt.first throws NoSuchElementException when buildHostList returns an empty
        // list.
        ConnectionMetrics connectionMetrics = new ConnectionMetrics(
                (String) CollectionsKt.first(buildHostList()),
                totalDuration
        );

        String guid = ((StateEntry) PayloadState.EMPTY.value).guid;
        PacketLossListener packetLossListener = PacketLossListener.INSTANCE;

        Function2 eventListener = Analytics.eventListener;
        if (eventListener != null) {
            BaseBundle parameters = new Bundle();
            String testObject = SdkContext.protocol == ProtocolType.Tcp ? "socket" : "http";
            parameters.putString("testMethod", testObject);
            eventListener.invoke("test_ploss_start", parameters);
        }

        // elapsedRealtime is monotonic, so it works as a start time for the coroutine. The
        // launched job is stored in lossJob so it can be cancelled later.
        long startTime = SystemClock.elapsedRealtime();
        // Values given to PacketLossListener are clamped to 0..100 and stored in FloatState.LOSS.
        lossJob = BuildersKt.launch(GlobalScope.INSTANCE, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new PacketLossTestCoroutine(
                        connectionMetrics, packetLossListener, guid, startTime
                ));
    }

    @Override
    public final void onUpdate(final List list) {
        if (!LatencyResultState.EMPTY.isReady()) {
            return;
        }
        Function2 eventListener = Analytics.eventListener;
        if (eventListener != null) {
            BaseBundle parameters = new Bundle();
            String testObject = SdkContext.protocol == ProtocolType.Tcp ? "socket" : "http";
            parameters.putString("testMethod", testObject);
            eventListener.invoke("test_upload_start", parameters);
        }

        // The upload tester is a different class with the same simple name, hence the fully
        // qualified name. It shares abortFlag, so a single flag stops either transfer.
        SpeedTestTask uploadTester = new app.speedtest3.SpeedTestRunner(this.abortFlag);
        Object payload = PayloadState.EMPTY.value;
        String guid = ((StateEntry) payload).guid;

        // Unlike the download, every upload connection goes to the same host.
        ArrayList hostList = buildHostList();

        SpeedReporter uploadReporter = (SpeedReporter) UploadState.INSTANCE.value;
        uploadReporter.prepare();
        uploadTester.start(guid, hostList, uploadReporter);
    }
}
