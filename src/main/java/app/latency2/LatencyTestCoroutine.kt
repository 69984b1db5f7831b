package app.latency2

import android.os.Bundle
import android.os.SystemClock
import androidx.lifecycle.H_2
import app.latency.state.ProtocolType
import ads.binder.Analytics
import com.synerix.android.speedtest.lib.base.model.LatencyResult
import speedtest.sdk.ResultHolder
import speedtest.sdk.SdkContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import java.net.URL
import java.util.TreeMap

suspend fun CoroutineScope.latencyTest(
    measurement: H_2,
    targetCount: Int,
    listener: (Map<String, LatencyResult>) -> Unit
) {
    val startTime = SystemClock.elapsedRealtime()

    // Entries that aren't valid URLs are dropped. Duplicate hosts collapse into one, so each host
    // is measured once.
    val hosts = measurement.m.mapNotNull {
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
    Analytics.eventLogger?.let { logEvent ->
        bundle.putString("testMethod", if (SdkContext.protocol == ProtocolType.Tcp) "socket" else "http")
        logEvent("dev_latency_server_info", bundle)
    }

    val latencyResults = FailureChecks.awaitResults(deferreds, targetCount, 4000)

    // If two results share a host, the later one wins.
    val map = latencyResults.associateBy { it.host }
    // The listener receives the entries ordered by hostComparator, not in completion order.
    val sortedMap = TreeMap<String, LatencyResult>(map.hostComparator()).apply { putAll(map) }
    listener(sortedMap)

    // The elapsed time covers the whole run, including the listener call.
    ResultHolder.emptyResult.latencyElapsedTime = SystemClock.elapsedRealtime() - startTime

    AppLogger.log("startLatencyTest elapsedTime#: ${ResultHolder.emptyResult.latencyElapsedTime}， maxTestCase：$targetCount")
}
