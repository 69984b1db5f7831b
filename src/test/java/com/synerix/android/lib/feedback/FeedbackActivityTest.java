/*
 * Drives the feedback screen against a MockWebServer on a free loopback port. A filled form is
 * posted and closes the screen, and an empty form does nothing. A failed post is cached to a file
 * and resent by FeedbackInitProvider at the next start, and back or up closes the screen.
 * FeedbackCache.formHost is pointed at the mock server before each test.
 */
package com.synerix.android.lib.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;

import app.feedback.FeedbackCache;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {
    private final MockWebServer server = new MockWebServer();
    private final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * This file holds a form whose post failed; the tests check whether it exists to see if a form
     * is pending.
     */
    private final File cache = new File(FeedbackCache.INSTANCE.getCachePath(ctx));

    @Before
    public void setUp() throws Exception {
        server.start(java.net.InetAddress.getByName("127.0.0.1"), 0);
        FeedbackCache.formHost = "http://127.0.0.1:" + server.getPort();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Every submit opens a fresh activity with a two-star extra, so each posted body is expected
     * to carry stars=2.
     */
    private FeedbackActivity submit(String text) {
        Intent intent = new Intent(ctx, FeedbackActivity.class).putExtra("stars", 2);
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.feedbackContent)).setText(text);
        activity.findViewById(R.id.feedbackSubmitBtn).performClick();
        return activity;
    }

    @Test
    public void submitPostsStarsAndTextAndCloses() throws Exception {
        // One queued empty response answers the single post this test expects.
        server.enqueue(new MockResponse());
        FeedbackActivity activity = submit("slow upload");
        RecordedRequest request = server.takeRequest(10, TimeUnit.SECONDS);
        assertEquals("/forms/d/e/YOUR_GOOGLE_FORM_ID/formResponse", request.getPath());
        String body = request.getBody().readUtf8();
        // The body is form-encoded, so the space in the text arrives as +.
        assertTrue(body, body.contains("stars=2") && body.contains("text=slow+upload"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void emptyTextSendsNothingAndStays() throws Exception {
        FeedbackActivity activity = submit("");
        // Nothing reaches the server within half a second, the screen stays open, and no pending
        // form is written.
        assertNull(server.takeRequest(500, TimeUnit.MILLISECONDS));
        assertFalse(activity.isFinishing());
        assertFalse(cache.exists());
    }

    @Test
    public void failedFormIsCachedAndSentAtNextStart() throws Exception {
        // With the server down the post fails, which is the path that writes the cache file. The
        // file is written off the test thread, so it is polled for up to ten seconds.
        server.shutdown();
        submit("no network");
        for (int i = 0; i < 100 && !cache.exists(); i++) Thread.sleep(100);
        assertTrue(cache.exists());

        // A new server on its own port receives the resend, since the first one has been shut
        // down.
        MockWebServer form = new MockWebServer();
        form.enqueue(new MockResponse());
        form.start(java.net.InetAddress.getByName("127.0.0.1"), 0);
        FeedbackCache.formHost = "http://127.0.0.1:" + form.getPort();
        // Setting up this provider is the start-up step that sends the cached form.
        Robolectric.setupContentProvider(FeedbackInitProvider.class);
        RecordedRequest request = form.takeRequest(10, TimeUnit.SECONDS);
        String body = request.getBody().readUtf8();
        assertTrue(body, body.contains("stars=2") && body.contains("text=no+network"));
        // After a successful resend the cache file is deleted; its removal is polled for up to
        // five seconds.
        for (int i = 0; i < 50 && cache.exists(); i++) Thread.sleep(100);
        assertFalse(cache.exists());
        form.shutdown();
    }

    @Test
    public void backAndUpClose() {
        FeedbackActivity back = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        // The back key and the home (up) menu item both finish the screen without sending, and
        // FeedbackStatus then holds FALSE.
        back.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(back.isFinishing());
        FeedbackActivity up = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        assertTrue(shadowOf(up).clickMenuItem(android.R.id.home));
        assertTrue(up.isFinishing());
        assertEquals(Boolean.FALSE, feedback.FeedbackStatus.INSTANCE.getValue());
    }
}
