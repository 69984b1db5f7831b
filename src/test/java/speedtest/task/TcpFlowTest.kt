/*
 * Runs the TCP method's stages in the runner's order: resource fetch and latency test, download
 * through onResults, upload through onUpdate and packet loss through onComplete. Each stage is
 * awaited through its state's End event or the loss ready flag. Other tests cover the failure path
 * against an address nothing listens on, the timing of a download sample from the start of its
 * window, an upload whose server sends a bad stats line, and a loss test that is cancelled or
 * stopped. The analytics event names that TestNet collects show which paths ran and in what order.
 */
package speedtest.task

import app.latency.state.UploadState
import app.latency.state.FloatState
import app.latency.state.DownloadState
import app.latency.state.LatencyResultState
import app.latency.state.LifecycleEvent
import app.latency.state.PayloadState
import app.latency2.latencyTest
import app.measure.ConnectionMetrics
import app.speedtest2.SpeedTester
import app.speedtest.ResourceCache
import com.synerix.android.speedtest.lib.base.model.LatencyResult
import com.synerix.android.speedtest.lib.base.model.TestResource
import android.os.Looper
import android.os.SystemClock
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import model.StateEntry
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import runner.TestRunner
import speedtest.report.SpeedReporter
import speedtest.sdk.SdkContext
import support.TestNet
import support.TestNet.Companion.await
import java.net.ServerSocket
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.concurrent.thread

/**
 * The TCP method's stages, each started the way the runner starts them, against the stand-in server.
 */
@RunWith(RobolectricTestRunner::class)
class TcpFlowTest {

    @Test
    fun theWholeTcpFlowMeasuresPingSpeedsAndLoss() {
        TestNet().use { net ->
            ResourceCache.resourceData.value = null
            ResourceCache.refresh(true)
            await { ResourceCache.resourceData.value != null }
            val resource = ResourceCache.resourceData.value as TestResource
            // The latency results are stored in LatencyResultState, where findFirstPositive reads
            // them back.
            runBlocking { latencyTest(resource, 3) { LatencyResultState.EMPTY.value = it } }
            // PayloadState carries the run's guid and resource to the later stages.
            PayloadState.EMPTY.value = StateEntry("guid-1", resource, null)
            val ping = LatencyResultState.EMPTY.findFirstPositive()
            assertTrue(ping.ping > 0 && ping.jitter >= 0)

            val runner = SpeedTestRunner()
            // onResults starts the download and onUpdate the upload, both with null; each is
            // awaited to its End event before the next one starts.
            runner.onResults(null)
            await { DownloadState.INSTANCE.events.value == LifecycleEvent.End }
            assertTrue((DownloadState.INSTANCE.value as SpeedReporter).getSpeed() > 0)

            runner.onUpdate(null)
            await { UploadState.INSTANCE.events.value == LifecycleEvent.End }
            assertTrue((UploadState.INSTANCE.value as SpeedReporter).getSpeed() > 0)

            // LOSS is set to -1 before every loss stage; the stopped-loss test relies on this
            // value staying unchanged.
            FloatState.LOSS.value = -1f
            runner.onComplete()
            await { FloatState.LOSS.isReady }
            assertTrue((FloatState.LOSS.value as Float) in 0f..100f)

            await { "test_ploss_success" in net.events }
            // Comparing the exact list also shows that no stage ran twice or failed.
            assertEquals(
                listOf("req_test_res_success", "dev_latency_server_info", "test_download_start", "test_download_success",
                    "test_upload_start", "test_upload_success", "test_ploss_start", "test_ploss_success"),
                net.events.toList()
            )
        }
    }

    @Test
    fun anUnreachableHostTakesTheFailurePath() {
        TestNet().use { net ->
            // nothing listens on 127.0.0.3: every connect is refused
            LatencyResultState.EMPTY.value = mapOf("127.0.0.3" to LatencyResult("127.0.0.3", "", 5))
            PayloadState.EMPTY.value = StateEntry("guid-2", null, null)

            val runner = SpeedTestRunner()
            runner.onResults(null)
            await { "test_download_fail" in net.events }
            runner.onUpdate(null)
            await { "test_upload_fail" in net.events }
            FloatState.LOSS.value = -1f
            runner.onComplete()
            await { "test_ploss_fail" in net.events && FloatState.LOSS.isReady }
            // the failed loss test's -1 is stored clamped to 0
            assertEquals(0f, FloatState.LOSS.value as Float, 0f)
        }
    }

    @Test
    fun aDownloadSampleMeasuresFromTheStartOfItsWindow() {
        // The short CONFIG gives the TCP download 40 samples, 50 ms apart, over 2 s.
        SdkContext.configContent = TestNet.CONFIG
        val tester = SpeedTester(AtomicBoolean(false))
        val reporter = SpeedReporter(0)
        tester.startTests("guid-3", listOf<String>(), reporter)
        // 1,000,000 bytes (as counted, less 3 %) arrive before the first 50 ms sample
        tester.downloadedBytes.set(970_000L)
        // Polls every millisecond until the first sample is counted, so the speed read is that of
        // the first window alone.
        while (reporter.count == 0) Thread.sleep(1)
        assertTrue(reporter.getSpeed() > 5_000_000L)
        await { tester.finished.get() }
    }

    @Test
    fun anUploadWhoseStatsLineFailsStillEndsAtFullProgress() {
        SdkContext.configContent = TestNet.CONFIG
        // The test plays the server on port 8080 itself, so the script decides every line the
        // uploader reads.
        ServerSocket(8080).use { server ->
            thread {
                server.accept().use { socket ->
                    val input = socket.getInputStream().bufferedReader()
                    val output = socket.getOutputStream().writer()
                    // Script: read one line and answer HI, read the next line, send three stats
                    // lines of bytes b at time e with a non-numeric b in the last, then wait for
                    // one more line before closing.
                    input.readLine()
                    output.write("HI\n")
                    output.flush()
                    input.readLine()
                    // Worked example: taking e as milliseconds, 500,000 bytes at e=100 is 500,000
                    // / 0.1 s = 5,000,000, the asserted speed; the bad third line must leave it
                    // unchanged.
                    output.write("{\"b\":0,\"e\":0}\n{\"b\":500000,\"e\":100}\n{\"b\":\"x\",\"e\":200}\n")
                    output.flush()
                    input.readLine()
                }
            }
            val uploader = app.speedtest3.SpeedTestRunner(AtomicBoolean(false))
            // startNanos is set by hand, because this direct start bypasses whatever would set it
            // in a full run.
            uploader.startNanos = SystemClock.elapsedRealtimeNanos()
            val reporter = SpeedReporter(1)
            uploader.startTests("guid-4", listOf("127.0.0.1"), reporter)
            await { uploader.finished.get() }
            shadowOf(Looper.getMainLooper()).idle()
            // Even though the stats line failed, progress still ends at 1.
            assertEquals(1f, reporter.value!!.first, 0f)
            assertEquals(5_000_000L, reporter.getSpeed())
        }
    }

    @Test
    fun aStoppedLossTestStopsSendingAndGivesNoResult() {
        TestNet().use { net ->
            runBlocking {
                var returned = false
                // measurePacketLoss runs on IO and is cancelled after 300 ms of its 5000 ms
                // window; returned staying false shows that cancellation ended it, not a normal
                // return.
                val sender = launch(Dispatchers.IO) {
                    ConnectionMetrics.measurePacketLoss(ConnectionMetrics("127.0.0.1", 5000L), "guid-5", "127.0.0.1", SystemClock.elapsedRealtime(), 5000L)
                    returned = true
                }
                delay(300)
                sender.cancelAndJoin()
                assertFalse(returned)
            }

            LatencyResultState.EMPTY.value = mapOf("127.0.0.1" to LatencyResult("127.0.0.1", "", 5))
            PayloadState.EMPTY.value = StateEntry("guid-6", null, null)
            val runner = SpeedTestRunner()
            // Registering the runner with TestRunner is what lets TestRunner.stop reach its
            // lossJob.
            TestRunner.runner = runner
            FloatState.LOSS.value = -1f
            runner.onComplete()
            await { "test_ploss_start" in net.events }
            Thread.sleep(300)
            TestRunner.stop()
            // Joining lossJob waits for the stop to finish before the check that LOSS still holds
            // its -1, meaning no result was stored.
            runBlocking { runner.lossJob!!.join() }
            assertEquals(-1f, FloatState.LOSS.value as Float, 0f)
        }
    }
}
