/*
 * Runs the full connectivity check by building a probe flow from ConnectivityProbeAll wrapped in
 * MultiTypeHolder with code 7 and collecting it through ConnectivityFlowCollector under a time
 * limit.
 */
package app.connectivity

import com.synerix.android.speedtest.lib.base.model.ConnectDetectResource
import app.content.MultiTypeHolder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withTimeout
import app.measure.ConnectionMetrics
import app.sampling.SampleListener

public class ConnectivityTimeoutRunner(
    private val resources: List<ConnectDetectResource>,
    private val metrics: ConnectionMetrics,
    private val listener: SampleListener
) : suspend (CoroutineScope) -> Unit {
    public override suspend fun invoke(scope: CoroutineScope) {
        // Probes are launched in the caller's scope rather than inside the timeout block. If the
        // limit is hit, withTimeout throws TimeoutCancellationException to the caller.
        val probeAll = ConnectivityProbeAll(resources, scope, metrics)
        val probeFlow = MultiTypeHolder(7, probeAll)
        val flowCollector = ConnectivityFlowCollector(probeFlow, listener, metrics)
        // The whole check is limited to 14 seconds.
        withTimeout(14000L, flowCollector)
    }
}
