package app.speedtest3;

import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.AwaitKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;

import speedtest.sdk.Reporter;
import speedtest.sdk.SpeedTestTask;

import app.latency.state.ProtocolType;

import speedtest.report.SpeedReporter;

import app.packetloss.TcpSpeedClient;

import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;

import kotlin.collections.CollectionsKt;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

/**
 * Holds one Lazy per ServiceFactory variant. The jobs read their Gson, sample Type and
 * upload token through these.
 */
public final class SpeedTestRunner extends SpeedTestTask {
    public final Lazy gsonProvider;
    public final Lazy typeProvider;
    public final Lazy tokenProvider;

    public SpeedTestRunner(AtomicBoolean stopFlag) {
        super(stopFlag);
        Intrinsics.checkNotNullParameter(stopFlag, "stopFlag");
        this.gsonProvider = LazyKt.lazy(ServiceFactory.GSON);
        this.typeProvider = LazyKt.lazy(ServiceFactory.TYPE_HOLDER);
        this.tokenProvider = LazyKt.lazy(ServiceFactory.RANDOM_TOKEN);
    }

    @Override
    public final Object runTests(String guid, List hosts, Continuation continuation) {
        List list = hosts;
        // Presized to the number of hosts.
        ArrayList deferreds = new ArrayList(CollectionsKt.collectionSizeOrDefault(list, 10));
        for (String str : (Iterable<String>) list) {
            UploadRetryJob job = new UploadRetryJob(this, guid, str, null);
            deferreds.add(BuildersKt.async(GlobalScope.INSTANCE, Dispatchers.getIO(), CoroutineStart.DEFAULT, job));
        }
        Object awaitAll = AwaitKt.awaitAll(deferreds, continuation);
        // Passes the suspended marker through so the caller suspends; otherwise completion yields
        // Unit.
        return awaitAll == CoroutineSingletons.COROUTINE_SUSPENDED ? awaitAll : Unit.INSTANCE;
    }

    @Override
    public final void startTests(String guid, List hosts, SpeedReporter callback) {
        Intrinsics.checkNotNullParameter(guid, "guid");
        Intrinsics.checkNotNullParameter(hosts, "hosts");
        Intrinsics.checkNotNullParameter(callback, "speed");
        String host = (String) CollectionsKt.first(hosts);
        BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getIO(), CoroutineStart.DEFAULT, new TcpUploadJob(host, guid, this, callback, null));
    }

    /**
     * Uses the same greeting as the monitor. Each upload command is then followed by a fixed block
     * of token text until stopped.
     */
    public static final void uploadToHost(SpeedTestRunner speedTestRunner, String str, String str2) {
        Lazy uploadText = speedTestRunner.tokenProvider;
        TcpSpeedClient tcpSpeedClient = null;
        try {
            tcpSpeedClient = new TcpSpeedClient(str2);
            tcpSpeedClient.sendMessage("HI " + str + "\n", true);
            TcpSpeedClient.receiveMessage(tcpSpeedClient);
            while (!speedTestRunner.isStopped()) {
                tcpSpeedClient.sendMessage(TcpSpeedClient.uploadCommand, true);
                // Each upload command is followed by 32,000,000 characters taken from the token
                int i = 32000000;
                do {
                    String substring;
                    // The last chunk is cut to the remaining count so each block totals exactly
                    // 32,000,000. With a 10,000-character token, that is 3,200 full sends.
                    if (i > ((String) uploadText.getValue()).length()) {
                        substring = (String) uploadText.getValue();
                    } else {
                        substring = ((String) uploadText.getValue()).substring(0, i);
                        Intrinsics.checkNotNullExpressionValue(substring, "substring(...)");
                    }
                    tcpSpeedClient.sendMessage(substring, false);
                    i -= substring.length();
                } while (i > 0 && !speedTestRunner.isStopped());
            }
            // Result 1 is recorded only when the loop ends through stop without an exception.
            Reporter.putUploadResult(str2, 1);
        } catch (Exception e) {
            e.printStackTrace();
            // Result 2 is recorded only for an unknown host or a refused connection; other
            // failures record nothing.
            if ((e instanceof UnknownHostException) || (e instanceof ConnectException)) {
                Reporter.putUploadResult(str2, 2);
            }
        } finally {
            // Null when the client constructor threw.
            if (tcpSpeedClient != null) {
                tcpSpeedClient.close();
            }
        }
    }

    /**
     * Milliseconds from the Tcp config, whatever protocol is currently selected.
     */
    public final long getUploadDuration() {
        return ProtocolType.Tcp.testMethodConfig().getUpload().getDurationMillis();
    }
}
