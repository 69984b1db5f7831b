package app.speedtest3;

import jvm.Checks;

import coroutines.AbstractCoroutine;
import coroutines.CoroutineStart;
import coroutines.DeferredCoroutine;
import coroutines.DelayKt;
import coroutines.Dispatchers;

import scheduling.CoroutineDispatcher;

import speedtest.sdk.Reporter;
import speedtest.sdk.SpeedTestTask;

import app.latency.state.ProtocolType;

import report.SpeedReporter;

import app.packetloss.TcpSpeedClient;

import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import runtime.ClientHolder;
import runtime.Unit;

import collections.CollectionsKt;
import collections.ListsKt;

import context.Continuation;
import context.ContinuationInterceptor;
import context.CoroutineContext;
import context.EmptyCoroutineContext;

import intrinsics.CoroutineSingletons;

/**
 * Holds one ClientHolder per ServiceFactory variant. The jobs read their Gson, sample Type and
 * upload token through these.
 */
public final class SpeedTestRunner extends SpeedTestTask {
    public final ClientHolder gsonProvider;
    public final ClientHolder typeProvider;
    public final ClientHolder tokenProvider;

    public SpeedTestRunner(AtomicBoolean stopFlag) {
        super(stopFlag);
        Checks.checkNotNullParameter(stopFlag, "stopFlag");
        this.gsonProvider = new ClientHolder(ServiceFactory.GSON);
        this.typeProvider = new ClientHolder(ServiceFactory.TYPE_HOLDER);
        this.tokenProvider = new ClientHolder(ServiceFactory.RANDOM_TOKEN);
    }

    @Override
    public final Object runTests(String guid, List hosts, Continuation continuation) {
        List list = hosts;
        // Presized to the number of hosts.
        ArrayList arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(list));
        for (String str : (Iterable<String>) list) {
            CoroutineContext scopeContext = Dispatchers.globalContext;
            UploadRetryJob job = new UploadRetryJob(this, guid, str, null);
            EmptyCoroutineContext emptyContext = EmptyCoroutineContext.INSTANCE;
            if ((2 & 1) != 0) {
                scopeContext = emptyContext;
            }
            CoroutineStart start = CoroutineStart.DEFAULT;
            CoroutineContext coroutineContext = DelayKt.newCoroutineContext(emptyContext, scopeContext, true);
            CoroutineDispatcher dispatcher = Dispatchers.DEFAULT;
            // The Default dispatcher is added only when the context has no interceptor of its own.
            if (coroutineContext != dispatcher && coroutineContext.get(ContinuationInterceptor.KEY) == null) {
                coroutineContext = coroutineContext.plus(dispatcher);
            }
            AbstractCoroutine coroutine = new DeferredCoroutine(coroutineContext, true);
            coroutine.start(start, coroutine, job);
            arrayList.add(coroutine);
        }
        Object awaitAll = DelayKt.awaitAll(arrayList, continuation);
        // Passes the suspended marker through so the caller suspends; otherwise completion yields
        // Unit.
        return awaitAll == CoroutineSingletons.COROUTINE_SUSPENDED ? awaitAll : Unit.INSTANCE;
    }

    @Override
    public final void startTests(String guid, List hosts, SpeedReporter callback) {
        Checks.checkNotNullParameter(guid, "guid");
        Checks.checkNotNullParameter(hosts, "hosts");
        Checks.checkNotNullParameter(callback, "speed");
        String host = (String) ListsKt.first(hosts);
        DelayKt.launch(Dispatchers.globalContext, new TcpUploadJob(host, guid, this, callback, null), 2);
    }

    /**
     * Uses the same greeting as the monitor. Each upload command is then followed by a fixed block
     * of token text until stopped.
     */
    public static final void uploadToHost(SpeedTestRunner speedTestRunner, String str, String str2) {
        ClientHolder clientHolder = speedTestRunner.tokenProvider;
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
                    if (i > ((String) clientHolder.get()).length()) {
                        substring = (String) clientHolder.get();
                    } else {
                        substring = ((String) clientHolder.get()).substring(0, i);
                        Checks.checkNotNullExpressionValue(substring, "substring(...)");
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
        return ProtocolType.Tcp.getConfig().getUpload().getDurationMillis();
    }
}
