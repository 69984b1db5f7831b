package speedtest.task

import app.latency.state.ActiveState
import app.latency.state.FloatState
import app.latency.state.IdleState
import app.latency.state.LatencyResultState
import app.latency.state.LifecycleEvent
import app.latency.state.PayloadState
import app.latency2.latencyTest
import app.speedtest.ResourceCache
import com.synerix.android.speedtest.lib.base.model.LatencyResult
import com.synerix.android.speedtest.lib.base.model.TestResource
import kotlinx.coroutines.runBlocking
import model.StateEntry
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import speedtest.report.SpeedReporter
import support.TestNet
import support.TestNet.Companion.await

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
            runBlocking { latencyTest(resource, 3) { LatencyResultState.EMPTY.value = it } }
            PayloadState.EMPTY.value = StateEntry("guid-1", resource, null)
            val ping = LatencyResultState.EMPTY.findFirstPositive()
            assertTrue(ping.ping > 0 && ping.jitter >= 0)

            val runner = SpeedTestRunner()
            runner.onResults(null)
            await { IdleState.IDLE.events.value == LifecycleEvent.End }
            assertTrue((IdleState.IDLE.value as SpeedReporter).getSpeed() > 0)

            runner.onUpdate(null)
            await { ActiveState.ACTIVE.events.value == LifecycleEvent.End }
            assertTrue((ActiveState.ACTIVE.value as SpeedReporter).getSpeed() > 0)

            FloatState.DEFAULT.value = -1f
            runner.onComplete()
            await { FloatState.DEFAULT.isReady }
            assertTrue((FloatState.DEFAULT.value as Float) in 0f..100f)

            await { "test_ploss_success" in net.events }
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
            FloatState.DEFAULT.value = -1f
            runner.onComplete()
            await { "test_ploss_fail" in net.events && FloatState.DEFAULT.isReady }
            // the failed loss test's -1 is stored clamped to 0
            assertEquals(0f, FloatState.DEFAULT.value as Float, 0f)
        }
    }
}
