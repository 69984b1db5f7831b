/*
 * Sets up and tears down everything a test run needs outside the app, and resets the app's shared
 * static state so that each test starts as if from a fresh launch. Construction opens both
 * servers, installs the short CONFIG, sets the device id and routes analytics events into events.
 * It also stops any running test and clears the LiveData, the database singleton and the cached
 * resource. hostTestService and launch queue their teardown in cleanup, which close runs in
 * reverse before clearing the global hooks and shutting the servers, so a TestNet belongs in use.
 * The companion's helpers are shared with the Java tests and StartApp.
 */
package support

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.provider.Settings
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import androidx.lifecycle.LiveData
import app.latency.state.UploadState
import app.latency.state.FloatState
import app.latency.state.DownloadState
import app.latency.state.LatencyResultState
import app.latency.state.PayloadState
import app.speedtest.ResourceCache
import com.synerix.android.speedtest.lite.service.TestService
import com.synerix.android.speedtest.lite.store.room.RecordDatabase
import org.robolectric.Robolectric
import org.robolectric.android.controller.ServiceController
import org.robolectric.RuntimeEnvironment
import runner.TestRunner
import testflow.TestStates
import org.robolectric.Shadows.shadowOf
import report.ReportSender
import speedtest.sdk.HttpConfig
import speedtest.sdk.SdkContext
import stubs.server.SpeedServer
import java.io.Closeable
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.LinkedBlockingQueue

/**
 * The machine's side of a test run: the stand-in speed server (8080 and ping on 80, the ports the
 * app's clients use) and an HTTP endpoint that serves the test resource and takes the reports.
 */
class TestNet(pingHost: String = "127.0.0.1") : Closeable {
    /**
     * Property initializers run in order before init, so both servers are up and the endpoints
     * wired before the app's state is reset to this resource.
     */
    val speedServer: SpeedServer = SpeedServer(8080).start().startPing(80)
    /**
     * Report bodies posted to /report, in arrival order; a blocking queue lets a test wait for the
     * next one.
     */
    val reports = LinkedBlockingQueue<String>()
    /**
     * Analytics event names are appended from whichever thread logs them, which the copy-on-write
     * list tolerates while a test reads it.
     */
    val events = CopyOnWriteArrayList<String>()
    private val resource = resourceJson(pingHost)
    private val http = endpoints(resource, reports)

    init {
        SdkContext.configContent = CONFIG
        // a device has an ANDROID_ID; Robolectric's has none until it is set
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, "device-1")
        ads.binder.Analytics.eventListener = { name: String, _: Bundle -> events.add(name) }
        // the SDK's states are the app's globals: a test starts from a fresh app, whose test
        // resource is this one
        TestRunner.stop()
        freshStates()
        // The private singleton is closed and its field nulled through reflection, so no open
        // database instance carries over into this test.
        val database = RecordDatabase::class.java.getDeclaredField("instance").apply { isAccessible = true }
        (database.get(null) as RecordDatabase?)?.close()
        database.set(null, null)
        PayloadState.EMPTY.value = null
        // The cache is filled with this test's parsed resource at once, and lastUpdated is zeroed.
        ResourceCache.resourceData.value = ResourceCache.parseResource(resource)
        ResourceCache.lastUpdated = 0L
        // Drops any record that an earlier finish left on the FINISHED constant.
        TestStates.FINISHED.data = null
    }

    /**
     * Teardown actions in the order they were registered; the methods below fill it.
     */
    private val cleanup = ArrayList<() -> Unit>()

    /** The test service the screen binds, destroyed when the test ends. */
    fun hostTestService(): TestService {
        val controller = serveTestService()
        // destroy is queued rather than run, so the service stays alive until close.
        cleanup += { controller.destroy() }
        return controller.get()
    }

    /** Starts an activity as Android would, to be destroyed when the test ends. */
    fun <T : Activity> launch(type: Class<T>): T {
        val controller = Robolectric.buildActivity(type).setup()
        // The activity is taken back through pause, stop and destroy, the order Android uses.
        cleanup += { controller.pause().stop().destroy() }
        return controller.get()
    }

    override fun close() {
        // Reverse order destroys the activity before the service it is bound to; runCatching keeps
        // one failing step from skipping the rest and the server shutdown.
        cleanup.asReversed().forEach { runCatching(it) }
        ads.binder.Analytics.eventListener = null
        HttpConfig.resourceEndpoint = null
        ReportSender.url = null
        speedServer.close()
        http.shutdown()
    }

    companion object {
        /** A test resource whose hosts are pingHost. */
        @JvmStatic
        fun resourceJson(pingHost: String) =
            """{"ping":["http://$pingHost/"],"download":["http://$pingHost/"],"upload":["http://$pingHost/"],"connectivity_detects":[]}"""

        /** An HTTP endpoint that serves the resource and keeps the reports; the app's settings point at it. */
        @JvmStatic
        fun endpoints(resource: String, reports: MutableCollection<String>): MockWebServer {
            val http = MockWebServer()
            http.dispatcher = object : Dispatcher() {
                override fun dispatch(request: RecordedRequest): MockResponse {
                    // Any path other than /report, /resources included, is answered with the
                    // resource JSON.
                    if (request.path == "/report") {
                        reports.add(request.body.readUtf8())
                        return MockResponse()
                    }
                    return MockResponse().setBody(resource)
                }
            }
            http.start()
            // These globals are what point the app at this server; close sets both back to null.
            HttpConfig.resourceEndpoint = http.url("/resources").toString()
            ReportSender.url = http.url("/report").toString()
            return http
        }

        /** Does the host's part of bindService: the test service is created and bound when asked for. */
        @JvmStatic
        fun serveTestService(): ServiceController<TestService> {
            val app = RuntimeEnvironment.getApplication()
            val controller = Robolectric.buildService(TestService::class.java).create()
            // The binder from onBind is registered under TestService's component name, so an
            // activity's bindService receives it.
            shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, TestService::class.java), controller.get().onBind(Intent()))
            return controller
        }

        /**
         * The app's states are static LiveData, while Robolectric drops the main looper's queue after
         * each test: a post still queued then would hold back every later post to that LiveData.
         */
        @JvmStatic
        fun freshStates() {
            // Setting LiveData's private mPendingData back to NOT_SET marks each listed LiveData
            // as having no pending post, so the next postValue schedules its delivery again.
            val pending = LiveData::class.java.getDeclaredField("mPendingData").apply { isAccessible = true }
            val notSet = LiveData::class.java.getDeclaredField("NOT_SET").apply { isAccessible = true }.get(null)
            listOf(LatencyResultState.EMPTY, PayloadState.EMPTY, FloatState.LOSS, DownloadState.INSTANCE, UploadState.INSTANCE)
                .flatMap { listOf(it.events, it.value as? LiveData<*>) }
                .plus(ResourceCache.resourceData)
                .forEach { if (it != null) pending.set(it, notSet) }
        }

        /** Short stages (2 s download and upload) for every test that reads the SDK config. */
        const val CONFIG = """{"methods":{
            "tcp":{"upload":{"sampleCount":10,"sampleIntervalMillis":200,"durationMillis":2000},
                   "download":{"sampleCount":40,"sampleIntervalMillis":50,"durationMillis":2000}},
            "http":{"upload":{"sampleCount":10,"sampleIntervalMillis":200,"durationMillis":2000},
                    "download":{"sampleCount":10,"sampleIntervalMillis":200,"durationMillis":2000}}}}"""

        /**
         * Runs the main looper, and Robolectric's clock along with the real one, until the condition
         * holds; fails after the timeout.
         */
        @JvmStatic
        fun await(timeoutMs: Long = 30_000, condition: () -> Boolean) {
            // The deadline uses wall-clock time, because Robolectric's clock moves only when it is
            // advanced.
            val end = System.currentTimeMillis() + timeoutMs
            while (!condition()) {
                // The check comes before each wait, so the condition is always tested at least
                // once; after the deadline it throws IllegalStateException with "timed out".
                check(System.currentTimeMillis() < end) { "timed out" }
                // Each round sleeps 20 ms of real time, then advances the paused main looper by
                // the same 20 ms, running posted updates and delayed tasks so that Robolectric's
                // clock keeps pace with the real one.
                Thread.sleep(20)
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            }
        }
    }
}
