/*
 * Checks the latency stage against a local server: per-host results keyed and ordered by host, one
 * analytics event per run, the count and timeout limits of awaitResults, and the host ordering
 * rule.
 */
package app.latency2

import ads.binder.Analytics
import android.os.Bundle
import com.synerix.android.speedtest.lib.base.model.LatencyResult
import com.synerix.android.speedtest.lib.base.model.TestResource
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.SpeedServer
import java.util.TreeMap

@RunWith(RobolectricTestRunner::class)
class LatencyTestTest {

    @Test
    fun latencyTestMeasuresEachPingHostAndSortsThem() {
        val server = SpeedServer(0).start().startPing(80)
        val events = ArrayList<Pair<String, Bundle>>()
        // Every analytics event is captured here, and the finally block removes the listener so
        // later tests do not record into this list.
        Analytics.eventListener = { name, bundle -> events.add(name to bundle) }
        try {
            // 127.0.0.2 is loopback too, but nothing listens there: its connects are refused.
            val resource = TestResource(listOf("http://127.0.0.2/", "http://127.0.0.1/", "not a url"), listOf(), listOf(), listOf())
            var results: Map<String, LatencyResult>? = null
            runBlocking { latencyTest(resource, 2) { results = it } }

            // The unparsable entry leaves no key. The answering host comes before the refused one,
            // whose ping is -1.
            assertEquals(listOf("127.0.0.1", "127.0.0.2"), results!!.keys.toList())
            val reachable = results!!.getValue("127.0.0.1")
            assertTrue(reachable.ping > 0)
            assertTrue(reachable.jitter >= 0)
            // Every connect to the stand-in succeeds, however fast: no ping is lost.
            assertEquals(0.0, reachable.loss, 0.0)
            assertEquals(-1, results!!.getValue("127.0.0.2").ping)
            val (name, bundle) = events.single()
            assertEquals("dev_latency_server_info", name)
            assertEquals(2, bundle.getInt("provide_server"))
            assertEquals("socket", bundle.getString("testMethod"))
        } finally {
            Analytics.eventListener = null
            server.close()
        }
    }

    @Test
    fun awaitResultsTakesAtMostCountWithinTheTimeoutAndCancelsTheRest() = runBlocking {
        val late = CompletableDeferred<Int>()
        // With count 1, the first finished result is taken and the still-pending deferred is
        // cancelled.
        assertEquals(listOf(1), awaitResults(listOf(CompletableDeferred(1), CompletableDeferred(2), late), 1, 5000))
        assertTrue(late.isCancelled)

        val never = CompletableDeferred<Int>()
        val start = System.currentTimeMillis()
        // Only one of the two wanted results ever arrives, so the call returns after the 200 ms
        // timeout with what it has, well under the 2 s bound, and cancels the rest.
        assertEquals(listOf(3), awaitResults(listOf(CompletableDeferred(3), never), 2, 200))
        assertTrue(System.currentTimeMillis() - start < 2000)
        assertTrue(never.isCancelled)
    }

    @Test
    fun hostComparatorOrdersByPingFailedLastAndKeepsTies() {
        // Equal pings fall back to the host name, so a and b both survive in the TreeMap with a
        // first. The failed ping of -1 sorts after every success.
        val map = mapOf("b" to 20, "a" to 20, "c" to -1, "d" to 5).mapValues { LatencyResult(it.key, "", it.value) }
        assertEquals(listOf("d", "a", "b", "c"), TreeMap<String, LatencyResult>(map.hostComparator()).apply { putAll(map) }.keys.toList())
    }
}
