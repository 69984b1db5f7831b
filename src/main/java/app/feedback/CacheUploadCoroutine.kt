/*
 * Runs an UploadCacheBlock for the cached field map on Dispatchers.IO and suspends until it
 * finishes.
 */
package app.feedback

import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun CoroutineScope.uploadCache(cacheMap: Map<String, String>, ctx: Context) {
    withContext(Dispatchers.IO, UploadCacheBlock(cacheMap, ctx))
}
