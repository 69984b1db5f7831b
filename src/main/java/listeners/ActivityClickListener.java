/*
 * Gathers the feedback form from the screen and sends it on a new thread so the network post does
 * not block the click. If the post reports failure, the form is cached through the application
 * context. The screen closes right after the thread starts, without waiting for the send.
 */
package listeners;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import app.feedback.FeedbackCache;

import com.synerix.android.lib.feedback.FeedbackActivity;
import com.synerix.android.lib.feedback.R;

import java.util.HashMap;

/**
 * Submit button of the feedback screen (kind 3, the only kind built). Sends the stars and the text
 * the user wrote off the main thread and closes the screen; a form that fails to send is cached for
 * the next start. An empty text sends nothing and the screen stays open.
 */
public final class ActivityClickListener implements View.OnClickListener {
    public final FeedbackActivity activity;

    public ActivityClickListener(int kind, FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Text of only spaces is not empty, so it is still sent.
        String text = ((EditText) activity.findCachedView(R.id.feedbackContent)).getText().toString();
        if (text.isEmpty()) {
            return;
        }
        HashMap<String, String> form = new HashMap<>();
        // Form values are strings, so the star count is converted.
        form.put("stars", String.valueOf(activity.stars));
        form.put("text", text);
        // The application context is kept for the cache, since the activity is finished before the
        // thread may run.
        Context ctx = activity.getApplicationContext();
        new Thread(() -> {
            if (!FeedbackCache.INSTANCE.postToForm(form)) {
                FeedbackCache.INSTANCE.saveCache(form, ctx);
            }
        }).start();
        activity.finish();
    }
}
