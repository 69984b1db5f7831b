/*
 * Samples received bytes n times at a fixed interval, reporting each rate, then ends the download
 * test. Each sample is compared with the previous one kept on the shared SpeedTester, which it
 * then overwrites.
 */
package app.speedtest2

import android.net.TrafficStats
import android.os.SystemClock
import app.latency.state.DownloadState
import app.latency.state.ProtocolType
import logging.AppLogger
import speedtest.report.SpeedReporter
import speedtest.sdk.SdkContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

// Samples the download speed n times, one sample per interval, then reports the result.
class SpeedSampler(
    private val n: Int,
    private val stats: SpeedTester,
    private val reporter: SpeedReporter,
    private val interval: Long
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {

    repeat(n) { i ->

        delay(interval)

        var rxBytes = TrafficStats.getUidRxBytes(
            android.os.Process.myUid()
        )

        // Fall back to the bytes counted by the test itself when the system counter is unavailable
        if (rxBytes <= 0) {
            rxBytes = (stats.downloadedBytes.get() / 0.97f).toLong()
        }

        val now = SystemClock.elapsedRealtimeNanos()
        // Nanoseconds become whole milliseconds, so speed is in bytes per second: 500,000 bytes
        // over 250 ms gives 2,000,000.
        val dt = (now - stats.lastProgressNanos) / 1_000_000

        val speed = (rxBytes - stats.lastRxBytes) * 1000.0 / dt

        // Baselines move only after the rate is computed, so the next sample covers just its own
        // interval.
        stats.lastProgressNanos = now
        stats.lastRxBytes = rxBytes

        reporter.reportProgress(speed.toLong())
    }

    stats.finished.set(true)
    reporter.report(1f, reporter.getSpeed())

    DownloadState.INSTANCE.finish()

    // Read after finish(), so the event reflects the final state.
    val eventName = if (DownloadState.INSTANCE.isReady()) {
        "test_download_success"
    } else {
        "test_download_fail"
    }

    ads.binder.Analytics.eventListener?.let { listener ->

        val bundle = android.os.Bundle()

        // Only Tcp is labelled socket; every other protocol is reported as http.
        val method = when (SdkContext.protocol) {
            ProtocolType.Tcp -> "socket"
            else -> "http"
        }

        bundle.putString("testMethod", method)

        listener(eventName, bundle)
    }

    val rxBytes = stats.lastRxBytes - stats.startRxBytes

    val receiveBytes = stats.downloadedBytes

    // Ratio of the test's own byte count to the system counter's change; it is only logged.
    val rate = receiveBytes.get() * 1f / (stats.lastRxBytes - stats.startRxBytes)

    AppLogger.log("RxBytes: $rxBytes, receiveBytes: $receiveBytes， rate: $rate")
}
}
