/*
 * Measures download throughput over TCP by running one open-ended download per host in parallel
 * and counting the bytes received. runTests starts a RepeatDownloadJob for each host on the IO
 * dispatcher and awaits them all. Each job's runDownload loop adds to the shared downloadedBytes
 * until the stop flag is set or the stream ends. startTests records a received-byte baseline,
 * clears that counter and launches a SpeedSampler with the TCP download sample count and interval.
 */
package app.speedtest2;

import android.net.TrafficStats;
import android.os.SystemClock;

import app.latency.state.ProtocolType;
import app.packetloss.TcpSpeedClient;

import java.io.InputStream;
import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.AwaitKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;

import logging.AppLogger;

import speedtest.report.SpeedReporter;
import speedtest.sdk.Reporter;
import speedtest.sdk.SpeedTestTask;

public final class SpeedTester extends SpeedTestTask {

    /**
     * Atomic because every concurrent download loop adds to it; startTests reads it and then
     * clears it.
     */
    public final AtomicLong downloadedBytes = new AtomicLong(0L);

    public SpeedTester(AtomicBoolean stopFlag) {
        super(stopFlag);
        Intrinsics.checkNotNullParameter(stopFlag, "stopFlag");
    }

    public static final void runDownload(SpeedTester speedTester, String guid, String host) {
        AppLogger.log("repeatDownload: guid: " + guid + ", host: " + host);
        TcpSpeedClient client = null;
        try {
            TcpSpeedClient newClient = new TcpSpeedClient(host);
            client = newClient;
            // Handshake: the guid line is sent and one reply is read before the download request
            // goes out.
            newClient.sendMessage("HI " + guid + "\n", true);
            TcpSpeedClient.receiveMessage(newClient);
            newClient.sendMessage("DOWNLOAD 2147483647 \n", true);
            byte[] bArr = new byte[8192];
            // Reads in 8192-byte chunks until the stop flag is set or read returns -1 at end of
            // stream; the flag is checked only between reads.
            while (!speedTester.isStopped()) {
                int read = ((InputStream) newClient.inputStream.getValue()).read(bArr);
                if (read == -1) {
                    break;
                }
                speedTester.downloadedBytes.getAndAdd(read);
            }
            // Reported as 1 whenever the loop ends without an exception, whether it ended by stop
            // or by end of stream.
            Reporter.putDownloadResult(host, 1);
        } catch (Exception e) {
            e.printStackTrace();
            // Only unknown-host and connect failures report 2; any other exception is printed and
            // reports nothing.
            if ((e instanceof UnknownHostException) || (e instanceof ConnectException)) {
                Reporter.putDownloadResult(host, 2);
            }
        } finally {
            // client is assigned only after the constructor succeeds, so a failing constructor
            // leaves nothing to close.
            if (client != null) {
                client.close();
            }
        }
    }

    @Override
    public final Object runTests(String guid, List hosts, Continuation completion) {
        AppLogger.log("doTest guid: " + guid + ", hosts: " + CollectionsKt.joinToString(hosts, ", ", "", "", -1, "...", null));
        // One Deferred per host; each runs in GlobalScope on the IO dispatcher rather than in the
        // caller's scope.
        ArrayList deferreds = new ArrayList(CollectionsKt.collectionSizeOrDefault(hosts, 10));
        Iterator it = ((Iterable) hosts).iterator();
        while (it.hasNext()) {
            RepeatDownloadJob repeatDownloadJob = new RepeatDownloadJob(this, guid, (String) it.next(), null);
            deferreds.add(BuildersKt.async(GlobalScope.INSTANCE, Dispatchers.getIO(), CoroutineStart.DEFAULT, repeatDownloadJob));
        }
        Object objAwaitAll = AwaitKt.awaitAll(deferreds, completion);
        // Passes the suspension marker through when awaitAll suspends, and otherwise completes
        // with Unit.
        return objAwaitAll == CoroutineSingletons.COROUTINE_SUSPENDED ? objAwaitAll : Unit.INSTANCE;
    }

    public long startRxBytes;
    public long lastRxBytes;

    @Override
    public final void startTests(String guid, List hosts, SpeedReporter speed) {
        Intrinsics.checkNotNullParameter(guid, "guid");
        Intrinsics.checkNotNullParameter(hosts, "hosts");
        Intrinsics.checkNotNullParameter(speed, "speed");
        AppLogger.log("onSampleStart guid: ".concat(guid));
        long uidRxBytes = TrafficStats.getUidRxBytes(android.os.Process.myUid());
        // without per-uid traffic stats, estimate from the bytes counted by the download loops
        if (uidRxBytes <= 0) {
            // Dividing by 0.97 scales the counted bytes up; for example, 970 counted bytes give an
            // estimate of 1000.
            uidRxBytes = (long) (this.downloadedBytes.get() / 0.97f);
        }
        long startBytes = uidRxBytes;
        this.lastRxBytes = startBytes;
        this.startRxBytes = startBytes;
        this.lastProgressNanos = SystemClock.elapsedRealtimeNanos();
        // The counter is cleared only after the fallback estimate above has read it.
        this.downloadedBytes.getAndSet(0L);
        BuildersKt.launch(GlobalScope.INSTANCE, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                new SpeedSampler(
                        ProtocolType.Tcp.testMethodConfig().getDownload().getSampleCount(),
                        this,
                        speed,
                        ProtocolType.Tcp.testMethodConfig().getDownload().getSampleIntervalMillis()
                )
        );
    }
}
