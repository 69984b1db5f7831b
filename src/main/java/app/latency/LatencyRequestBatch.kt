package app.latency

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.FlowCollector
import logging.AppLogger
import shared.ConnectivityProbeTarget

/**
 * Starts one ping per request in [scope] and then emits the pending results in request order.
 */
internal suspend fun FlowCollector<Deferred<PingStatResult>>.latencyRequestBatch(
    requests: List<PingRequest>,
    scope: CoroutineScope,
    api: ConnectivityProbeTarget
) {
    val list = ArrayList<Deferred<PingStatResult>>()
    for (index in 0 until requests.size) {
        AppLogger.log("LatencyRequest Execute index: $index")
        // Every ping is started before the first emit, so they run concurrently, while emitting in
        // list order keeps results in request order.
        list.add(scope.async { api.pingStats(request = requests[index]) })
    }
    list.forEach { f ->
        emit(f)
    }
}
