/*
 * Wires a flow of deferred probe results into collection: the source passes through I1_2 with a
 * ConnectivityFlowBuilder, then through L3.f_2 with a ConnectivityCollectSuspend handler, and is
 * collected with the collector from L3.p_2.
 */
package app.connectivity

import com.google.android.gms.internal.measurement.I1_2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.flow.Flow
import app.measure.ConnectionMetrics
import result.ProbeResult
import app.sampling.SampleListener

public class ConnectivityFlowCollector(
    private val source: Flow<Deferred<ProbeResult?>>,
    private val listener: SampleListener,
    private val metrics: ConnectionMetrics
) : suspend (CoroutineScope) -> Unit {
    public override suspend fun invoke(scope: CoroutineScope) {
        val transformed = I1_2(source, 4, ConnectivityFlowBuilder(3, null, 0))
        // Variant 0 makes that handler pass the metrics to ConnectivityProbeCollector on the main
        // thread.
        val guarded = L3.f_2(transformed, ConnectivityCollectSuspend(listener, metrics, 0))
        val collector = L3.p_2(1, metrics)
        guarded.collect(collector)
    }
}
