package app.galnotra

import app.collect.SafeCollector
import kotlinx.coroutines.currentCoroutineContext

internal class CatchingFlow<T>(
    @JvmField val upstream: ConnectivityScope<T>,
    @JvmField val catchBlock: FlowExceptionHandler<T>
) : ConnectivityScope<T> {
    override suspend fun collect(collector: ConnectivityFlowSink<T>) {
        try {
            // Collect upstream
            upstream.collect(collector)
        } catch (e: Throwable) {
            // Run the block with a collector that rethrows, then rethrow the cause
            ProbeCollector(0, e).handleCollectorException(catchBlock, e)
            throw e
        }
        // Normal completion: run the block without a cause
        val safeCollector = SafeCollector<T>(collector, currentCoroutineContext())
        try {
            catchBlock(safeCollector, null)
        } finally {
            safeCollector.release()
        }
    }
}
