/*
 * Drives the main screen under Robolectric against the speed server and report endpoint that
 * TestNet opens. Each test presses the start control and then waits on the view model's observable
 * fields and on the test service's state. Every screen test goes through open, which hosts the
 * bound service before launching and waits for both the binding and the test resource, because
 * pressing start before that would find no service. The last test draws a BiCurveView on its own
 * to check that merging its points keeps their speeds.
 */
package com.synerix.android.speedtest.lite.ui.main

import android.graphics.Bitmap
import android.graphics.Canvas
import android.widget.Button
import app.latency.state.DownloadState
import app.latency.state.LifecycleEvent
import com.synerix.android.speedtest.lib.base.view.BiCurveView
import com.synerix.android.speedtest.lite.R
import curve.Curve
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast
import runner.TestRunner
import support.TestNet
import support.TestNet.Companion.await
import testflow.TestStates

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    /**
     * Hosting must come before launch: the activity binds during setup, and that bind only
     * resolves because serveTestService registered the service's binder with the shadow
     * application.
     */
    private fun open(net: TestNet): MainActivity {
        net.hostTestService()
        val activity = net.launch(MainActivity::class.java)
        await { activity.testService != null && activity.viewModel.resourceReady.get() }
        return activity
    }

    @Test
    fun theStartControlRunsATestAndThePanelShowsItsResult() {
        TestNet().use { net ->
            val activity = open(net)
            val panel = activity.binding
            // activeTests is static, so it is read before the click; the final assertion then
            // checks that this run added exactly one, whatever earlier tests left.
            val finished = MainActivity.activeTests
            activity.findViewById<Button>(R.id.startButton)!!.performClick()
            await { activity.viewModel.loading.get() }
            // While a run is loading, the same button shows the stop text, which is why the stop
            // test clicks it a second time.
            assertEquals(activity.getString(R.string.stop), activity.findViewById<Button>(R.id.startButton)!!.text)

            // live progress: the download's value and curve move before the test ends
            await { activity.viewModel.secondaryValue.get() > 0 && TestRunner.running.get() }
            assertTrue(panel.pingValue.text.isNotEmpty())
            // A point can still be in pendingPoints before the view draws, so both lists are
            // counted; more than one point means the curve grew while the download was running.
            await { Curve.Second.points.size + Curve.Second.pendingPoints.size > 1 }
            await { activity.testService.state.value == TestStates.FINISHED && !activity.viewModel.loading.get() }

            // The panel fields are used with their names as they stand: as StartApp's printout
            // pairs them, pingLabel holds upload, pingValue download and scoreText ping.
            assertTrue(panel.pingLabel.text.toString().toDouble() > 0)
            assertTrue(panel.pingValue.text.toString().toDouble() > 0)
            assertTrue(panel.scoreText.text.toString().toInt() > 0)
            assertTrue(panel.jitterLabel.text.startsWith("Jitter"))
            assertTrue(panel.lossLabel.text.startsWith("Loss"))
            assertTrue(panel.serverLabel.text.startsWith("Internal IP:"))
            assertTrue(panel.locationLabel.text.startsWith("External IP:"))
            assertEquals(finished + 1, MainActivity.activeTests)
        }
    }

    @Test
    fun stopDuringATestStopsItAndResetsThePanel() {
        TestNet().use { net ->
            val activity = open(net)
            val control = activity.findViewById<Button>(R.id.startButton)!!
            control.performClick()
            await { activity.viewModel.secondaryValue.get() > 0 }
            control.performClick()
            // Both conditions are awaited, because reading the panel when only one of them holds
            // could catch it partway through its reset.
            await { activity.testService.state.value == TestStates.STOPPED && !activity.viewModel.loading.get() }
            assertFalse(TestRunner.running.get())
            assertEquals(0L, activity.viewModel.secondaryValue.get())
            assertEquals("", activity.binding.lossLabel.text.toString())
            // the stopped download's sampler runs out its samples without starting the upload
            await { DownloadState.INSTANCE.events.value == LifecycleEvent.End }
            assertEquals(0L, activity.viewModel.secondaryValue.get())
            assertFalse("test_upload_start" in net.events)
        }
    }

    @Test
    fun aTestThatReachesNoServerShowsTheError() {
        // nothing listens on 127.0.0.3, so no ping host answers and the run ends without a record
        TestNet(pingHost = "127.0.0.3").use { net ->
            val activity = open(net)
            activity.findViewById<Button>(R.id.startButton)!!.performClick()
            await { ShadowToast.getTextOfLatestToast() != null }
            assertEquals(activity.getString(R.string.test_failed), ShadowToast.getTextOfLatestToast())
            assertFalse(activity.viewModel.loading.get())
        }
    }

    @Test
    fun aLongCurveMergesItsPointsWithoutLosingTheirSpeed() {
        val view = BiCurveView(RuntimeEnvironment.getApplication(), null)
        // The view is given a 400 by 200 box to match the bitmap it draws into.
        view.layout(0, 0, 400, 200)
        val canvas = Canvas(Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888))
        view.reset(Curve.First)
        // 100 samples at one speed: enough drawn points for the 12-point merge passes
        for (i in 1..100) {
            // Each call adds progress i/100 at a constant speed of 1,000,000 and draws at once, so
            // merging happens while the curve grows, not only at the end.
            view.appendValue(i / 100f, 1_000_000L, Curve.First)
            view.draw(canvas)
        }
        // The first entry of the combined list is left out; fewer than 100 remaining points shows
        // that the merge passes ran.
        val points = (Curve.First.pendingPoints + Curve.First.points).drop(1)
        assertTrue(points.size < 100)
        // the first merged point is the mean of the first five samples (progress 0.01 to 0.05)
        assertEquals(0.03f, points[0].progress, 0.001f)
        // Merged points are averages of equal speeds, so each must stay within 1 % below the
        // 1,000,000 input.
        assertTrue(points.all { it.speed in 990_000L..1_000_000L })
    }
}
