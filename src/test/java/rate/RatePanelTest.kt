/*
 * Checks the rating panel that the main screen shows after a finished run, and the intents that
 * its stars and icons start. A run ends in one of two ways: by pressing start against TestNet's
 * servers, or through finish, which posts FINISHED with a built record just as the service would.
 * The panel appears as resultAdapter and goes away when that becomes null. Each star click is read
 * back through the preference flags it sets and through the next started intent, which Robolectric
 * records instead of launching.
 */
package rate

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageInfo
import android.widget.Button
import android.widget.LinearLayout
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.synerix.android.lib.feedback.FeedbackActivity
import com.synerix.android.speedtest.lite.R
import com.synerix.android.speedtest.lite.service.TestService
import com.synerix.android.speedtest.lite.store.room.Record
import com.synerix.android.speedtest.lite.ui.history.HistoryActivity
import com.synerix.android.speedtest.lite.ui.main.MainActivity
import core.AppGlobals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import prefs.Prefs
import prompt.Prompt
import support.TestNet
import support.TestNet.Companion.await
import testflow.TestStates
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class RatePanelTest {

    /**
     * Same order as in the main screen test: the service is hosted before launch, then the test
     * waits for the binding and the resource.
     */
    private fun open(net: TestNet): MainActivity {
        net.hostTestService()
        val activity = net.launch(MainActivity::class.java)
        await { activity.testService != null && activity.viewModel.resourceReady.get() }
        return activity
    }

    /** What the service hands the screen when a run ends with this record. */
    private fun finish(service: TestService, netType: Short, downloadSpeed: Long) {
        // Record takes its fields by position, and only netType and downloadSpeed vary between
        // tests. data is set before the post so it is already in place when the screen's observer
        // receives FINISHED.
        TestStates.FINISHED.data = Record(Date(), 20, downloadSpeed, 1_000_000L, netType, "net", "10.0.0.2", "", 3, 0, null)
        service.state.postValue(TestStates.FINISHED)
    }

    private fun stars(activity: MainActivity, count: Int) =
        (activity.resultAdapter!!.requireView().findViewById<LinearLayout>(R.id.rateStars)!!.getChildAt(count - 1) as Button).performClick()

    private fun nextStarted(activity: Activity): Intent {
        var intent: Intent? = null
        // Reading nextStartedActivity removes the intent it returns, so successive calls yield
        // intents in the order they were started; the value is captured inside the wait condition.
        await { shadowOf(activity).nextStartedActivity.also { intent = it } != null }
        return intent!!
    }

    /**
     * The preferences are fetched on each access, so a read sees writes the panel has just made.
     */
    private val prefs get() = Prefs.getPreferences(Prefs.INSTANCE)

    @Test
    fun aGoodTestAsksForARatingAndHighStarsOpenTheStoreOnce() {
        TestNet().use { net ->
            val activity = open(net)
            activity.findViewById<Button>(R.id.startButton)!!.performClick()
            await { activity.resultAdapter?.view != null }

            stars(activity, 5)
            val store = nextStarted(activity)
            assertEquals(Intent.ACTION_VIEW, store.action)
            assertEquals("https://play.google.com/store/apps/details?id=com.synerix.android.speedtest.lite", store.dataString)
            assertTrue(prefs.getBoolean("has_rate", false))
            await { activity.resultAdapter == null }

            // a second good test asks no more: the prompt path runs instead
            finish(activity.testService, 2, 50_000_000L)
            await { activity.viewModel.promptEvent.value != null }
            assertNull(activity.resultAdapter)
        }
    }

    @Test
    fun lowStarsOpenTheFeedbackFormWithThem() {
        TestNet().use { net ->
            val activity = open(net)
            finish(activity.testService, 2, 50_000_000L)
            await { activity.resultAdapter?.view != null }

            stars(activity, 2)
            val feedback = nextStarted(activity)
            assertEquals(ComponentName(activity, FeedbackActivity::class.java), feedback.component)
            assertEquals(2, feedback.getIntExtra("stars", 0))
            assertTrue(prefs.getBoolean("has_feedback", false))
            await { activity.resultAdapter == null }
        }
    }

    @Test
    fun withoutARatingTheReadiedPromptIsShown() {
        TestNet().use { net ->
            val activity = open(net)
            var shown: Activity? = null
            // The prompt wraps an InterstitialAd whose show only records the activity, so the test
            // sees the call without loading any ad.
            AppGlobals.prompt = Prompt(object : InterstitialAd() {
                override fun show(activity: Activity) {
                    shown = activity
                }
            })
            // no network: no rate strategy holds
            finish(activity.testService, 0, 50_000_000L)
            await { shown != null }
            assertEquals(activity, shown)
            // The prompt is used once: after it has been shown, AppGlobals no longer holds it.
            assertNull(AppGlobals.prompt)
            assertNull(activity.resultAdapter)
        }
    }

    @Test
    fun thePanelIconsOpenTheHistoryAndThePartnerAppOrItsStorePage() {
        TestNet().use { net ->
            val activity = open(net)
            activity.binding.expandIcon.performClick()
            assertEquals(ComponentName(activity, HistoryActivity::class.java), nextStarted(activity).component)

            activity.binding.chartImage.performClick()
            val store = nextStarted(activity)
            // Without the partner app installed, the click opens its store page; startsWith allows
            // further query parameters after the id.
            assertTrue(store.dataString!!.startsWith("https://play.google.com/store/apps/details?id=com.internet.speedtest.check.wifi.meter"))

            // Once the package is registered with the shadow package manager, the same click
            // launches the app itself, which is checked through the component's package.
            shadowOf(RuntimeEnvironment.getApplication().packageManager)
                .installPackage(PackageInfo().apply { packageName = "com.internet.speedtest.check.wifi.meter" })
            activity.binding.chartImage.performClick()
            assertEquals("com.internet.speedtest.check.wifi.meter", nextStarted(activity).component!!.packageName)
        }
    }
}
