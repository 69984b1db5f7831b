/*
 * Runs as a suspend block that posts the cached form map. Only a true result from postToForm
 * clears the cache, by saving null.
 */
package app.feedback

import android.content.Context
import kotlinx.coroutines.CoroutineScope

/**
 * Sends a cached form again. The cache is deleted once the form is sent; after a failed send it stays
 * for the next start.
 */
class UploadCacheBlock(private val cacheMap: Map<String, String>, private val ctx: Context) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        if (FeedbackCache.postToForm(cacheMap)) {
            FeedbackCache.saveCache(null, ctx)
        }
    }
}
