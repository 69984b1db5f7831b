/*
 * Requests one resource's URL up to three times and returns a ProbeResult for the first attempt
 * that counts as success, or null when none does. Success is either a 204 straight from the server
 * or a 200 whose body, with newlines stripped, equals the resource's expected content and whose
 * code matches. Each attempt uses a fresh I1_2 holder for the connection, and the connection is
 * always disconnected before the result is built.
 */
package app.connectivity

import android.os.SystemClock
import android.text.TextUtils
import com.synerix.android.speedtest.lib.base.model.ConnectDetectResource
import com.google.android.gms.internal.measurement.I1_2
import java.net.HttpURLConnection
import java.net.URL
import java.util.regex.Pattern
import kotlinx.coroutines.CoroutineScope
import logging.AppLogger
import app.measure.ConnectionMetrics
import result.ProbeResult

public class ConnectivityProbe(
    private val metrics: ConnectionMetrics,
    private val resources: List<ConnectDetectResource>,
    private val index: Int
) : suspend (CoroutineScope) -> ProbeResult? {
    public override suspend fun invoke(scope: CoroutineScope): ProbeResult? {
        // An index outside the list throws IndexOutOfBoundsException before any request is made.
        val resource: ConnectDetectResource = resources.get(index)
        // Up to three attempts; the first one that counts as a success is returned.
        var attempt: Int = 0
        while (attempt < 3) {
            val ioUtils = I1_2(11, false)
            // 599 stays when no response code could be read.
            var responseCode: Int = 599
            // -1 stays when no response code was read, so a failed attempt reports no time.
            var connTime: Long = -1L
            try {
                ioUtils.m = URL(resource.url).openConnection() as HttpURLConnection
                (ioUtils.m as HttpURLConnection).setConnectTimeout(4000)
                (ioUtils.m as HttpURLConnection).setReadTimeout(4000)
                (ioUtils.m as HttpURLConnection).setUseCaches(false)
                // elapsedRealtime is monotonic, so changing the wall clock does not skew the
                // measured time.
                val startTime: Long = SystemClock.elapsedRealtime()
                responseCode = (ioUtils.m as HttpURLConnection).getResponseCode()
                // The time covers connecting and reading the response headers, but not reading the
                // body.
                connTime = SystemClock.elapsedRealtime() - startTime

                var body: String? = ioUtils.M()
                if (!TextUtils.isEmpty(body)) {
                    // Removing newlines lets a body such as "ok\n" match expected content "ok".
                    body = body?.let { Pattern.compile("\n").matcher(it).replaceAll("") }
                }
                AppLogger.debug("ConnectivityRequest ResponseCode:" + responseCode + " ResponseBody:" + body + " Content:" + resource.content)
                // A 200 whose code and body match the expected resource is reported as 204.
                if (responseCode == 200 && responseCode == resource.code && resource.content == body) {
                    responseCode = 204
                }
            } catch (t: Throwable) {
                AppLogger.debug("ConnectivityRequest Probably not a portal: exception " + t)
            } finally {
                // The connection is null when openConnection threw, so only an opened connection
                // is disconnected.
                val connection = ioUtils.m as HttpURLConnection?
                if (connection != null) {
                    connection.disconnect()
                }
                ioUtils.m = null
            }
            val result = ProbeResult()
            result.responseCode = responseCode
            result.respTime = connTime
            if (responseCode == 204) {
                return result
            }
            attempt += 1
        }
        // Reached after three attempts without a 204.
        return null
    }
}
