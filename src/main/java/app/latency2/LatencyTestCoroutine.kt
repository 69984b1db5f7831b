package app.latency2

import android.os.Bundle
import android.os.SystemClock
import com.synerix.android.speedtest.lib.base.model.TestResource
import app.latency.state.ProtocolType
import ads.binder.Analytics
import app.latency.LatencyReporter
import app.latency.PingSampler
import app.sampling.SampleListener
import app.speedtest.DeltaCalculator
import app.speedtest.ListenerCancelContinuation
import app.speedtest.SetDrainContinuation
import com.synerix.android.speedtest.lib.base.model.LatencyResult
import logging.AppLogger
import probe.ConnectivityProbeTarget
import speedtest.sdk.Reporter
import speedtest.sdk.ResultHolder
import speedtest.sdk.SdkContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.selects.select
import java.net.URL
import java.util.TreeMap
import java.util.concurrent.CancellationException
import java.util.concurrent.CopyOnWriteArraySet
import kotlin.coroutines.coroutineContext

suspend fun CoroutineScope.latencyTest(
    resource: TestResource,
    targetCount: Int,
    listener: (Map<String, LatencyResult>) -> Unit
) {
    val startTime = SystemClock.elapsedRealtime()

    // Entries that aren't valid URLs are dropped. Duplicate hosts collapse into one, so each host
    // is measured once.
    val hosts = resource.ping.mapNotNull {
        runCatching { URL(it) }.getOrNull()?.host
    }.toSet()

    // Each host is measured outside the caller's scope
    val deferreds = hosts.map { host ->
        GlobalScope.async(Dispatchers.IO) {
            testHostLatency(host)
        }
    }

    val bundle = Bundle().apply {
        putInt("upload_parallel", Analytics.uploadParallel())
        putInt("download_parallel", Analytics.downloadParallel())
        // This counts distinct hosts, not the raw entries of m.
        putInt("provide_server", deferreds.size)
    }
    // The event, and its testMethod field, are logged only when a logger is set.
    Analytics.eventListener?.let { logEvent ->
        bundle.putString("testMethod", if (SdkContext.protocol == ProtocolType.Tcp) "socket" else "http")
        logEvent("dev_latency_server_info", bundle)
    }

    val latencyResults = awaitResults(deferreds, targetCount, 4000)

    // If two results share a host, the later one wins.
    val map = latencyResults.associateBy { it.host }
    // The listener receives the entries ordered by hostComparator, not in completion order.
    val sortedMap = TreeMap<String, LatencyResult>(map.hostComparator()).apply { putAll(map) }
    listener(sortedMap)

    // The elapsed time covers the whole run, including the listener call.
    ResultHolder.emptyResult.latencyElapsedTime = SystemClock.elapsedRealtime() - startTime

    AppLogger.log("startLatencyTest elapsedTime#: ${ResultHolder.emptyResult.latencyElapsedTime}， maxTestCase：$targetCount")
}

/**
 * Pings one host [PING_SAMPLES] times (each a PingSampler call, the best of its rounds): ping is the best,
 * jitter the mean difference of consecutive pings, loss the share of pings with no answer.
 */
suspend fun CoroutineScope.testHostLatency(host: String): LatencyResult {
    val state = ConnectivityProbeTarget()
    repeat(PING_SAMPLES) {
        ensureActive()
        val sample = PingSampler(state, listOf(host), 0, null) as suspend CoroutineScope.() -> Int
        val ping = sample(this)
        if (ping > 0) state.times.add(ping)
    }
    val reported = ArrayList<LatencyResult>()
    val reporter = LatencyReporter(object : SampleListener {
        override fun onFinish() {}
        override fun onResult(result: Any?) { reported.add(result as LatencyResult) }
    }, state, null) as suspend CoroutineScope.() -> Unit
    reporter(this)
    return reported.single().apply {
        this.host = host
        if (ping > 0) {
            val deltas = state.times.windowed(2, transform = DeltaCalculator.INSTANCE as (List<Int>) -> Int)
            jitter = deltas.sum() / maxOf(deltas.size, 1)
        }
        // 1 valid, 2 failed, as the download and upload stages report their hosts
        Reporter.putPingResult(host, if (ping > 0) 1 else 2)
    }
}

private const val PING_SAMPLES = 5

/**
 * The first [count] results that arrive within [timeoutMs], in arrival order; the deferreds still
 * running then are cancelled.
 */
suspend fun <T> awaitResults(deferreds: Collection<Deferred<T>>, count: Int, timeoutMs: Long): List<T> {
    val pending = CopyOnWriteArraySet(deferreds)
    val collected = ArrayList<T>()
    val timer = GlobalScope.async { delay(timeoutMs) }
    try {
        // Each result leaves the pending set; at the deadline the rest are cancelled and select throws.
        while (pending.isNotEmpty() && select<Boolean> {
                pending.forEach { it.onAwait(SetDrainContinuation(pending, it, collected, count, null) as suspend (T) -> Boolean) }
                timer.onAwait(ListenerCancelContinuation(pending, null) as suspend (Unit) -> Boolean)
            }) {
        }
    } catch (e: CancellationException) {
        coroutineContext.ensureActive()
    } finally {
        timer.cancel()
        pending.forEach { it.cancel() }
    }
    return collected
}

/** Orders hosts by ping, hosts without a ping last; equal pings by host, so a TreeMap keeps every host. */
fun Map<String, LatencyResult>.hostComparator(): Comparator<String> =
    compareBy({ this[it]?.ping?.takeIf { ping -> ping > 0 } ?: Int.MAX_VALUE }, { it })
