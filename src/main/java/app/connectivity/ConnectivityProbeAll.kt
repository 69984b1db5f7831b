/*
 * Starts one ConnectivityProbe per resource as an async job in the given scope and emits each
 * Deferred into the flow collector. Requests run in parallel while the flow delivers them in list
 * order. An empty list emits nothing.
 */
package app.connectivity

import com.synerix.android.speedtest.lib.base.model.ConnectDetectResource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.FlowCollector
import logging.AppLogger
import app.measure.ConnectionMetrics
import result.ProbeResult

public class ConnectivityProbeAll(
    private val resources: List<ConnectDetectResource>,
    private val scope: CoroutineScope,
    private val metrics: ConnectionMetrics
) : suspend (FlowCollector<Deferred<ProbeResult?>>) -> Unit {
    public override suspend fun invoke(collector: FlowCollector<Deferred<ProbeResult?>>) {
        // All probes are started at once, then emitted in list order.
        val executeList = ArrayList<Deferred<ProbeResult?>>()
        val size: Int = resources.size
        for (i in 0 until size) {
            AppLogger.debug("ConnectivityFactory Execute index: " + i)
            // These deferreds are children of scope, not of the collecting coroutine, so they run
            // and are cancelled with scope.
            executeList.add(scope.async(block = ConnectivityProbe(metrics, resources, i)))
        }
        for (deferred in executeList) {
            // emit suspends until downstream is done with the value, but the probes keep running
            // meanwhile.
            collector.emit(deferred)
        }
    }
}
