/*
 * A flow sink whose behaviour is set by actionType. With 0, every emit rethrows the Throwable held
 * in target. With 1, it keeps the fastest probe response time in a ConnectionMetrics. With any
 * other value, it collects positive latencies into a ConnectivityProbeTarget.
 */
package app.galnotra

import app.common.ConnectivityProbeTarget
import app.logging.AppLogger
import app.measure.ConnectionMetrics
import app.probe.ProbeResult
import kotlinx.coroutines.Deferred

internal class ProbeCollector(
    val actionType: Int,
    val target: Any?
) : ConnectivityFlowSink<Any?> {

    override suspend fun emit(value: Any?) {
        when(actionType) {
            0 -> {
                val e = target as Throwable
                throw e
            }
            else -> process(value as Deferred<Any?>)
        }
    }

    suspend fun process(deferred: Deferred<Any?>) {
        when (actionType) {
            1 -> {
                val probeResult = deferred.await() as ProbeResult?
                if (probeResult != null) {
                    val metrics = target as ConnectionMetrics
                    val oldVal = metrics.bits
                    val currentVal = probeResult.responseTime
                    // A non-positive old value means no time has been stored yet; for example,
                    // results 120, 80 and 95 leave bits at 120, then 80, then still 80.
                    if (oldVal <= 0 || currentVal < oldVal) {
                        metrics.bits = currentVal
                        AppLogger.log("ConnectivityFactory Process responseTime_204: $currentVal")
                    }
                }
            }
            else -> {
                val result: Int? = deferred.await() as Int?
                result?.let {
                    val probeTarget = target as ConnectivityProbeTarget
                    // Null and non-positive latencies are dropped.
                    if (result > 0) {
                        probeTarget.latencies.add(result)
                        AppLogger.log("LatencyRequest Process latency: $result")
                    }
                }
            }
        }
    }
}
