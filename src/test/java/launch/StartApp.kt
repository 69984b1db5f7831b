package launch

import android.content.ComponentName
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.provider.Settings
import android.widget.Button
import com.synerix.android.speedtest.lite.R
import com.synerix.android.speedtest.lite.service.TestService
import com.synerix.android.speedtest.lite.ui.main.MainActivity
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import report.ReportSender
import speedtest.sdk.HttpConfig
import stubs.server.SpeedServer
import support.TestNet.Companion.await
import testflow.TestStates
import java.io.File

/**
 * The start command (README): runs the app under Robolectric as its host, the way a user does. The
 * stand-in speed server and an HTTP endpoint for the test resource and the reports run on this
 * machine; the app is created as Android would, its start control is pressed, and when the test
 * ends the screen's values are printed and a picture of it is saved as target/screen.png. Not part
 * of the test run: surefire only runs it when named with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        val speedServer = SpeedServer(8080).start().startPing(80)
        val http = MockWebServer()
        http.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse =
                if (request.path == "/report") MockResponse()
                else MockResponse().setBody(
                    """{"ping":["http://127.0.0.1/"],"download":["http://127.0.0.1/"],"upload":["http://127.0.0.1/"],"connectivity_detects":[]}"""
                )
        }
        http.start()
        try {
            HttpConfig.resourceEndpoint = http.url("/resources").toString()
            ReportSender.url = http.url("/report").toString()
            Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "robolectric-host")
            // the host creates the service that the screen binds
            val service = Robolectric.buildService(TestService::class.java).create().get()
            shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, TestService::class.java), service.onBind(Intent()))

            val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            await { activity.testService != null && activity.viewModel.resourceReady.get() }
            activity.findViewById<Button>(R.id.startButton)!!.performClick()
            await { activity.viewModel.loading.get() }
            await(120_000) { service.state.value == TestStates.FINISHED && !activity.viewModel.loading.get() }

            val panel = activity.binding
            listOf(
                "Upload (Mbps)" to panel.pingLabel, "Download (Mbps)" to panel.pingValue, "Ping (ms)" to panel.scoreText,
                "" to panel.jitterLabel, "" to panel.lossLabel, "" to panel.ispLabel, "" to panel.serverLabel, "" to panel.locationLabel
            ).forEach { (label, view) -> println(if (label.isEmpty()) view.text else "$label: ${view.text}") }

            val root = activity.window.decorView
            val picture = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(picture))
            File("target/screen.png").outputStream().use { picture.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("screen saved as target/screen.png")
        } finally {
            speedServer.close()
            http.shutdown()
        }
    }
}
