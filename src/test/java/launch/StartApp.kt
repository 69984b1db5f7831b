/*
 * Runs one whole speed test inside Robolectric with native graphics and waits up to two minutes
 * for the service to finish, then writes the panel to the console and to a PNG. Unlike a
 * TestNet-based test, it opens the servers and the service itself and never resets the app's
 * shared states or destroys the activity, so it is meant for a single standalone run.
 */
package launch

import android.graphics.Bitmap
import android.graphics.Canvas
import android.provider.Settings
import android.widget.Button
import com.synerix.android.speedtest.lite.R
import com.synerix.android.speedtest.lite.ui.main.MainActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import stubs.server.SpeedServer
import support.TestNet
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
        // Reports are accepted into a throwaway list that nothing reads; endpoints also points
        // HttpConfig and ReportSender at this server.
        val http = TestNet.endpoints(TestNet.resourceJson("127.0.0.1"), ArrayList())
        try {
            // The device id is set before the activity starts, since Robolectric has none until
            // one is put.
            Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "robolectric-host")
            // the host creates the service that the screen binds
            val service = TestNet.serveTestService().get()

            val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            await { activity.testService != null && activity.viewModel.resourceReady.get() }
            activity.findViewById<Button>(R.id.startButton)!!.performClick()
            await { activity.viewModel.loading.get() }
            // No short CONFIG is installed here, so the stages run at the SDK's default lengths;
            // the wait is raised to 120 s from the 30 s default.
            await(120_000) { service.state.value == TestStates.FINISHED && !activity.viewModel.loading.get() }

            val panel = activity.binding
            // A pair with an empty label prints the view's text alone, because those views already
            // carry their own prefix, such as Jitter or Internal IP:.
            listOf(
                "Upload (Mbps)" to panel.pingLabel, "Download (Mbps)" to panel.pingValue, "Ping (ms)" to panel.scoreText,
                "" to panel.jitterLabel, "" to panel.lossLabel, "" to panel.ispLabel, "" to panel.serverLabel, "" to panel.locationLabel
            ).forEach { (label, view) -> println(if (label.isEmpty()) view.text else "$label: ${view.text}") }

            val root = activity.window.decorView
            // The decor view is drawn at its own laid-out size; the NATIVE graphics mode is what
            // makes this drawing produce real pixels.
            val picture = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(picture))
            // PNG is lossless, so the quality argument of 100 has no effect; the target directory
            // must already exist under the working directory, or opening the stream throws.
            File("target/screen.png").outputStream().use { picture.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("screen saved as target/screen.png")
        } finally {
            // The servers close in finally, so a failed or timed-out wait still frees ports 8080
            // and 80 for the next run.
            speedServer.close()
            http.shutdown()
        }
    }
}
