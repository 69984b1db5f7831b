/*
 * Measures packet loss over a TCP control connection. The code sends a HI line with the uuid,
 * reads one reply, and sends INITPLOSS; only if the acknowledgement starts with OK does it call
 * ConnectionMetrics.measurePacketLoss, whose return value is taken as the number of packets sent.
 * It then polls the server's received count and turns the shortfall into a percentage. The class
 * wraps the same function as a suspend block that takes a scope, and the result reaches callers
 * only through the listener.
 */
package app.packetloss

import android.os.Bundle
import android.os.SystemClock
import android.util.Log
import app.latency.state.ProtocolType
import ads.binder.Analytics
import app.measure.ConnectionMetrics
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.isActive
import logging.AppLogger
import speedtest.sdk.SdkContext
import kotlinx.coroutines.delay

/**
 * 丢包率测试
 */
suspend fun packetLossTest(
    metrics: ConnectionMetrics,
    listener: (Float) -> Unit,
    uuid: String,
    currentTime: Long
) {
    // Stays -1 when the acknowledgement is not OK, when nothing was sent, or when an exception is
    // swallowed.
    var packetLossRate = -1f
    val client = TcpSpeedClient(metrics.inner as String)
    try {
        run {
            client.sendMessage("HI $uuid\n", true)

            TcpSpeedClient.receiveMessage(client)

            val packetLossInitCmd = "INITPLOSS\n"
            client.sendMessage(packetLossInitCmd, true)
            val ack = TcpSpeedClient.receiveMessage(client)
            if (ack?.startsWith("OK") == true) {
                // The last argument is 65% of metrics.bits, truncated; for example, 10000 gives
                // 6500.
                val sendCount = ConnectionMetrics.measurePacketLoss(
                    metrics,
                    uuid,
                    metrics.inner as String,
                    currentTime,
                    (metrics.bits * 0.65f).toLong()
                )
                var receiveCount = 0
                var waitCount = 0
                AppLogger.log("sendCount: $sendCount")
                // Poll the server until every packet is counted or the retry/time budget runs out
                do {
                    client.sendMessage("PLOSS\n", true)
                    receiveCount =
                        ConnectionMetrics.parsePacketLoss(metrics, TcpSpeedClient.receiveMessage(client))
                    // The pause follows every poll, so there are at most five polls, or fewer once
                    // the time since currentTime reaches metrics.bits milliseconds.
                    delay(1000)
                    waitCount++
                } while (receiveCount != sendCount && waitCount < 5 && (SystemClock.elapsedRealtime() - currentTime) < metrics.bits)
                Log.d("PacketLossTest", "receiveCounts: $receiveCount, sendCount:$sendCount")
                // For example, 200 sent and 190 counted gives 10 * 100 / 200 = 5.0.
                if (sendCount > 0) packetLossRate = (sendCount - receiveCount) * 100f / sendCount.toFloat()
            }
        }
    } catch (e: CancellationException) {
        // Rethrown so cancellation reaches the caller; the finally block still runs but skips the
        // listener.
        throw e
    } catch (_: Exception) {
    } finally {
        client.close()
        // Other exceptions are swallowed, so this block always reports exactly once. A negative rate
        // is logged as a failure; a cancelled (stopped) test gives the listener no rate.
        val eventName = if (packetLossRate < 0) "test_ploss_fail" else "test_ploss_success"
        Analytics.eventListener?.let { logEvent ->
            val bundle = Bundle()
            bundle.putString(
                "testMethod", if (SdkContext.protocol == ProtocolType.Tcp) "socket" else "http"
            )
            logEvent(eventName, bundle)
        }
        if (currentCoroutineContext().isActive) listener(packetLossRate)
    }
}

/**
 * The packet-loss test as the coroutine block that the TCP runner launches.
 */
class PacketLossTestCoroutine(
    private val metrics: ConnectionMetrics,
    private val listener: (Float) -> Unit,
    private val uuid: String,
    private val currentTime: Long
) : suspend (CoroutineScope) -> Unit {
    /**
     * The scope argument is unused; the test runs in the calling coroutine's context.
     */
    override suspend fun invoke(scope: CoroutineScope) = packetLossTest(metrics, listener, uuid, currentTime)
}
