/*
 * Tests SDK pieces directly, without the screen: the JSON bodies that Reporter posts, the
 * arguments that StateHolder observers receive, SpeedReporter's lifecycle events and averaging,
 * and how the SDK config falls back to defaults or parses its content. LiveData posts are only
 * delivered when the main looper runs, so each step is followed by idling that looper. Owner gives
 * an always-resumed lifecycle, so observers are active as soon as they are added.
 */
package speedtest.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.synerix.android.speedtest.lib.base.common.SdkConfig;
import com.synerix.android.speedtest.lib.base.common.TestMethodConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.latency.state.FloatState;
import app.latency.state.DownloadState;
import app.latency.state.LifecycleEvent;
import app.latency.state.StateHolder;
import kotlin.Unit;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import report.ReportSender;
import speedtest.report.SpeedReporter;
import speedtest.task.PacketLossListener;
import support.TestNet;

@RunWith(RobolectricTestRunner.class)
public class SdkCoreTest {

    /**
     * Held in RESUMED from construction and never moved, so LiveData observers added with it get
     * values straight away and are never removed.
     */
    static final class Owner implements LifecycleOwner {
        final LifecycleRegistry registry = new LifecycleRegistry(this);

        Owner() {
            registry.setCurrentState(Lifecycle.State.RESUMED);
        }

        @NonNull
        @Override
        public Lifecycle getLifecycle() {
            return registry;
        }
    }

    @Test
    public void reporterSendsResourceCheckAndResult() throws Exception {
        // appContext and android_id are set first, because the report's uuid and app_id come from
        // them, as the assertions below show.
        SdkContext.appContext = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(SdkContext.appContext.getContentResolver(), "android_id", "device-1");
        try (MockWebServer server = new MockWebServer()) {
            server.start();
            // Pointing ReportSender at the mock server captures each report body; the finally
            // block resets it so later tests post nowhere.
            ReportSender.url = server.url("/report").toString();
            // The results are recorded before reportResourceCheck lists them: download validity 1
            // and upload validity 2 come back as is_valid, and the download entry is tagged with
            // method tcp.
            Reporter.putDownloadResult("http://127.0.0.1/down", 1);
            Reporter.putUploadResult("127.0.0.1", 2);
            Reporter.putPingResult("127.0.0.1", 1);

            Reporter.reportResourceCheck();
            // takeRequest blocks for up to 5 s, so the check still works if the send happens on
            // another thread.
            JsonObject check = JsonParser.parseString(server.takeRequest(5, TimeUnit.SECONDS).getBody().readUtf8()).getAsJsonObject();
            assertEquals("ResourceCheck", check.get("report_type").getAsString());
            JsonObject data = check.getAsJsonObject("report_data");
            assertEquals("device-1", data.get("uuid").getAsString());
            assertEquals(RuntimeEnvironment.getApplication().getPackageName(), data.get("app_id").getAsString());
            JsonObject download = data.getAsJsonArray("download_resources").get(0).getAsJsonObject();
            assertEquals("http://127.0.0.1/down", download.get("url").getAsString());
            assertEquals(1, download.get("is_valid").getAsInt());
            assertEquals("tcp", download.get("test_method").getAsString());
            assertEquals(2, data.getAsJsonArray("upload_resources").get(0).getAsJsonObject().get("is_valid").getAsInt());

            // Positional arguments: ping 23, download 4,000,000, upload 1,000,000 and isp; with
            // the last argument null, latitude is reported as 0.0.
            Reporter.reportResult(23, 4_000_000L, 1_000_000L, "isp", null);
            RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
            JsonObject result = JsonParser.parseString(request.getBody().readUtf8()).getAsJsonObject();
            assertEquals("ReportResult", result.get("report_type").getAsString());
            data = result.getAsJsonObject("report_data");
            assertEquals(23, data.get("ping").getAsInt());
            assertEquals(4_000_000L, data.get("download_speed").getAsLong());
            assertEquals(1_000_000L, data.get("upload_speed").getAsLong());
            assertEquals("isp", data.get("isp").getAsString());
            assertEquals(0.0, data.get("latitude").getAsDouble(), 0.0);
        } finally {
            ReportSender.url = null;
        }
    }

    @Test
    public void stateObserversGetTheHolderAndItsValue() {
        // Clears any post left pending by an earlier test, which would otherwise keep this test's
        // posts from being delivered.
        TestNet.freshStates();
        List<Object[]> calls = new ArrayList<>();
        StateHolder.observe(FloatState.LOSS, new Owner(), (holder, value) -> {
            calls.add(new Object[]{holder, value});
            return Unit.INSTANCE;
        });
        // Idling delivers any value handed out on subscribing, and clearing the list drops it, so
        // only the loss update is counted.
        shadowOf(Looper.getMainLooper()).idle();
        calls.clear();

        // the packet-loss sink clamps into 0..100 and tells the observers
        PacketLossListener.INSTANCE.invoke(150f);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, calls.size());
        // The observer gets the holder as well as the value, so one lambda can tell states apart.
        assertSame(FloatState.LOSS, calls.get(0)[0]);
        assertEquals(100f, (Float) calls.get(0)[1], 0f);
    }

    @Test
    public void reporterStartsItsStateAndAveragesTheSpeeds() {
        List<Object> events = new ArrayList<>();
        DownloadState.INSTANCE.events.observe(new Owner(), events::add);
        // The download state's value is the SpeedReporter that the download stage reports into.
        SpeedReporter reporter = (SpeedReporter) DownloadState.INSTANCE.value;

        // prepare leads to the Start event asserted below.
        reporter.prepare();
        // Worked example: the 0 sample is not counted, so count is 2 and the speed is (3000 +
        // 1000) / 2 = 2000, while progress follows the latest report, 0.7.
        reporter.report(0.5f, 0L);
        reporter.report(0.6f, 3000L);
        reporter.report(0.7f, 1000L);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(LifecycleEvent.Start, events.get(events.size() - 1));
        assertEquals(2, reporter.count);
        assertEquals(2000L, reporter.getSpeed());
        assertEquals(0.7f, reporter.getValue().getFirst(), 0f);

        // finish posts End, which reaches the list only after the looper idles.
        DownloadState.INSTANCE.finish();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LifecycleEvent.End, events.get(events.size() - 1));
    }

    @Test
    public void sdkConfigIsTheDefaultOrParsedFromTheContent() {
        // Blank content yields the built-in defaults: TCP download of 625 samples over 10000 ms,
        // TCP upload sampled every 16 ms, HTTP upload of 50 samples and HTTP download every 200
        // ms.
        SdkContext.configContent = " ";
        SdkConfig config = (SdkConfig) ConfigValue.sdkConfig.invoke();
        TestMethodConfig tcp = config.getMethods().getTcp();
        assertEquals(625, tcp.getDownload().getSampleCount());
        assertEquals(16L, tcp.getUpload().getSampleIntervalMillis());
        assertEquals(10000L, tcp.getDownload().getDurationMillis());
        assertEquals(50, config.getMethods().getHttp().getUpload().getSampleCount());
        assertEquals(200L, config.getMethods().getHttp().getDownload().getSampleIntervalMillis());

        // sdkConfig is evaluated again on each invoke, so new content takes effect without a
        // reset; fields left out of the http sections still parse.
        SdkContext.configContent = "{\"methods\":{"
                + "\"tcp\":{\"upload\":{\"sampleCount\":10,\"sampleIntervalMillis\":100,\"durationMillis\":1000},"
                + "\"download\":{\"sampleCount\":20,\"sampleIntervalMillis\":50,\"durationMillis\":1000}},"
                + "\"http\":{\"upload\":{\"sampleCount\":1},\"download\":{\"sampleCount\":2}}}}";
        config = (SdkConfig) ConfigValue.sdkConfig.invoke();
        assertEquals(20, config.getMethods().getTcp().getDownload().getSampleCount());
        assertEquals(100L, config.getMethods().getTcp().getUpload().getSampleIntervalMillis());
        assertEquals(2, config.getMethods().getHttp().getDownload().getSampleCount());
    }
}
