/*
 * Keeps one feedback map as JSON in a file under the app cache directory, and posts such maps as
 * URL-encoded form data. saveCache writes or deletes that file and readCache parses it back.
 * postToForm turns a map into a body with encodeForm, sends it to formHost, and reports success as
 * a boolean.
 */
package app.feedback

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.DataOutputStream
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

object FeedbackCache {

    /** Scheme and host the form is posted to: a setting, so that runs point it at this machine. */
    @JvmField
    var formHost: String = "https://docs.google.com"

    /**
     * A non-null map replaces the whole file with its JSON; null deletes the file, and a file that
     * is already missing is not an error.
     */
    fun saveCache(map: Map<String, String>?, ctx: Context): Any {
        return if (map != null) {
            val cacheFile = File(getCachePath(ctx))
            if (!cacheFile.exists()) {
                cacheFile.createNewFile()
            }
            cacheFile.writer().use {
                it.write(Gson().toJson(map))
            }
        } else {
            try {
                File(getCachePath(ctx)).delete()
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    /**
     * Returns true only for a 2xx status; any exception, such as a network or I/O failure, is
     * printed and becomes false, and the connection is disconnected in every case.
     */
    fun postToForm(map: Map<String, String>): Boolean {
        val formId: String = "YOUR_GOOGLE_FORM_ID"
        var connection: HttpURLConnection? = null
        return try {
            val urlString = "$formHost/forms/d/e/$formId/formResponse"
            val formBody = encodeForm(map).toByteArray()
            val url = URL(urlString)
            connection = url.openConnection() as HttpURLConnection
            connection.apply {
                doInput = true
                doOutput = true
                useCaches = false
                requestMethod = "POST"
                // Redirects are not followed, so a 3xx reply stays the final response and counts
                // as failure.
                instanceFollowRedirects = false
                addRequestProperty("Charset", "utf-8")
                addRequestProperty("Content-Length", formBody.size.toString())
                addRequestProperty(
                    "Content-Type",
                    "application/x-www-form-urlencoded"
                )
            }
            connection.outputStream.let {
                DataOutputStream(it).use { out ->
                    out.write(formBody)
                }
            }
            connection.responseCode in 200..299
        } catch (e: Exception) {
            e.printStackTrace()
            false
        } finally {
            connection?.disconnect()
        }
    }

    /**
     * Joins URL-encoded pairs with & in map iteration order. For example, {"a b" to "x&y", "n" to
     * "1"} gives a+b=x%26y&n=1, and an empty map gives an empty body.
     */
    fun encodeForm(map: Map<String, String>): String {
        return StringBuilder().also {
            for ((k, v) in map) {
                if (it.isNotEmpty()) {
                    it.append("&")
                }
                val key = URLEncoder.encode(k, "UTF-8")
                val value = URLEncoder.encode(v, "UTF-8")
                it.append(key)
                it.append("=")
                it.append(value)
            }
        }.toString()
    }

    /**
     * The file sits in the cache directory, which the system may clear, so a saved map can vanish
     * before it is read.
     */
    fun getCachePath(ctx: Context) = "${ctx.cacheDir.path}${File.separator}cacheFeedback"

    /**
     * Returns null when the file is absent; malformed JSON makes Gson throw, and
     * delayedCacheSender catches that.
     */
    fun readCache(ctx: Context): Map<String, String>? {
        return File(getCachePath(ctx)).let {
            if (it.exists()) {
                it.reader().use { reader ->
                    reader.readText()
                }
            } else {
                null
            }
        }?.let { jsonStr ->
            Gson().fromJson<Map<String, String>>(
                jsonStr,
                object : TypeToken<MutableMap<String, String>>() {}.type
            )
        }
    }
}
