/*
 * Has the shape of a flow error handler but ignores both the collector and the throwable, and
 * switches to the main dispatcher to run a block built from the listener and payload, with the
 * variant code choosing the block.
 */
package app.connectivity

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext
import app.latency.LatencyReporter
import app.measure.ConnectionMetrics
import probe.ConnectivityProbeTarget
import app.sampling.SampleListener

public class ConnectivityCollectSuspend(
    private val listener: SampleListener,
    private val payload: Any?,
    private val variant: Int
) : suspend (FlowCollector<*>, Throwable) -> Unit {
    // Hands the payload back to the listener on the main thread, whatever the failure was.
    public override suspend fun invoke(collector: FlowCollector<*>, cause: Throwable) {
        // The variant decides both the block and the type the payload must have, so a payload of
        // another type throws ClassCastException before any switch happens.
        when (variant) {
            0 -> {
                withContext(Dispatchers.Main, ConnectivityProbeCollector(listener, payload as ConnectionMetrics))
            }

            else -> {
                withContext(Dispatchers.Main, LatencyReporter(listener, payload as ConnectivityProbeTarget))
            }
        }
    }
}
