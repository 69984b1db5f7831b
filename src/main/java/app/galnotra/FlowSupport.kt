package app.galnotra

import app.common.NamedMarker
import java.util.concurrent.CancellationException
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.Job
import kotlinx.coroutines.currentCoroutineContext

/**
 * Marker value named NONE.
 */
@JvmField
val NONE = NamedMarker("NONE", 1)

/**
 * Marker value named PENDING.
 */
@JvmField
val PENDING = NamedMarker("PENDING", 1)

@Suppress("UNCHECKED_CAST")
internal suspend fun <T> ProbeCollector.handleCollectorException(
    catchBlock: FlowExceptionHandler<T>,
    cause: Throwable?
) {
    try {
        catchBlock(this as ConnectivityFlowSink<T>, cause)
    } catch (e: Throwable) {
        // Skip this when it is the same object, since addSuppressed on itself throws
        // IllegalArgumentException.
        if(cause != null && cause !== e) {
            e.addSuppressed(cause)
        }
        throw e
    }
}

@OptIn(InternalCoroutinesApi::class)
suspend fun <T> ConnectivityScope<T>.collectWithFinally(
    collector: ConnectivityFlowSink<T>
): Throwable? {
    val thisRef = this@collectWithFinally
    // exception thrown by the downstream collector, if any
    val holder = Ref.ObjectRef<Throwable?>()
    // Returns null on completion or the upstream exception. Downstream and cancellation exceptions
    // are rethrown.
    return try {
        thisRef.collect(CollectorWrapper(collector, holder))
        null
    } catch (capture: Throwable) {
        // case 1: downstream exception was not swallowed
        if (holder.element == capture) throw capture

        // case 2: current flow was cancelled with this exception
        val coroutine = currentCoroutineContext()[Job]
        // Cancellation of this coroutine with this same exception is rethrown, not returned.
        if (coroutine != null && coroutine.isCancelled &&
            coroutine.getCancellationException() == capture) {
            throw capture
        }

        // case 3: upstream exception only
        val finalCause = holder.element ?: return capture

        // case 4: multi exception
        if(capture is CancellationException) {
            // If a CancellationException follows a downstream failure, the downstream exception
            // wins and carries the cancellation as suppressed.
            finalCause.addSuppressed(capture)
            throw finalCause
        }
        // Any other exception wins and carries the downstream one as suppressed.
        capture.addSuppressed(finalCause)
        throw capture
    }
}
