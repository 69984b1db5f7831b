/*
 * Waits three seconds, then reads any saved feedback map and starts its upload in GlobalScope, so
 * the upload is not tied to the calling scope and this function returns right after launching it.
 */
package app.feedback

import com.synerix.android.lib.feedback.FeedbackInitProvider
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

suspend fun CoroutineScope.delayedCacheSender(init: FeedbackInitProvider) {
    delay(TimeUnit.SECONDS.toMillis(3L))
    // If the provider has no context, nothing is read or sent.
    init.context?.applicationContext?.let { ctx ->
        try {
            // try upload cache in a few secs.
            FeedbackCache.readCache(ctx)?.let { cacheMap ->
                GlobalScope.launch {
                    uploadCache(cacheMap, ctx)
                }
            }
        } catch (e: Exception) {
            // Only read and parse errors from readCache reach this block; errors inside the
            // launched upload are not caught here.
            e.printStackTrace()
        }
    }
}

/** The start-up job that FeedbackInitProvider launches: [delayedCacheSender] for that provider. */
class DelayedCacheSender(private val init: FeedbackInitProvider) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = scope.delayedCacheSender(init)
}
