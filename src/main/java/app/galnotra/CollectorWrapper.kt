/*
 * Forwards each value to the wrapped upstream sink and records any exception it throws in holder
 * before rethrowing it, so collectWithFinally can tell downstream failures apart.
 */
package app.galnotra

import kotlin.jvm.internal.Ref

internal class CollectorWrapper<T>(
    @JvmField val upstream: ConnectivityFlowSink<T>,
    @JvmField val holder: Ref.ObjectRef<Throwable?>
) : ConnectivityFlowSink<T> {
    override suspend fun emit(value: T) {
        try {
            return upstream.emit(value)
        } catch (e: Throwable) {
            holder.element = e
            throw e
        }
    }
}
