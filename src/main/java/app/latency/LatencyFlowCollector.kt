/*
 * Starts one async ping per request, reports every result of each finished ping to `reporter` in
 * request order, then hands each Deferred to api.track. Exceptions from starting the batch are
 * printed and end collection, while await failures propagate.
 */
package app.latency

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.onEach
import app.sampling.SampleListener
import shared.ConnectivityProbeTarget

internal suspend fun CoroutineScope.latencyFlowCollector(
    requests: List<PingRequest>,
    api: ConnectivityProbeTarget,
    reporter: SampleListener
) {
    val scope = this
    flow { latencyRequestBatch(requests, scope, api) }
        .catch {
            it.printStackTrace()
        }
        .onEach { deferred ->
            deferred.await().resultList.forEach { result ->
                reporter.onResult(result)
            }
        }
        .collect { deferred ->
            api.track(deferred)
        }
}
