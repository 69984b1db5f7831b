/*
 * Shows a feedback screen whose star count and three colors come from intent extras, falling back
 * to bundled color resources. onCreate builds a FeedbackStyle from those colors, sets the toolbar
 * title and up arrow, and wires and colors the submit button. The back key, the toolbar up arrow
 * and a plain back press all end in onBackPressed, which marks FeedbackStatus false before
 * finishing. Views are looked up through a lazily built id-to-view cache.
 */
package com.synerix.android.lib.feedback;

import listeners.ActivityClickListener;

import kotlin.jvm.internal.Intrinsics;

import androidx.core.content.ContextCompat;

import feedback.FeedbackStatus;
import feedback.FeedbackStyle;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import java.util.HashMap;

public final class FeedbackActivity extends AppCompatActivity {
    /**
     * Created on the first findCachedView call. A null lookup is stored too, but it is queried
     * again next time because get returns null either way.
     */
    public HashMap viewCache;

    /**
     * Read from the "stars" extra, 0 when absent; nothing else in this class reads it.
     */
    public int stars;
    /**
     * Assigned in onCreate; the checks below throw an uninitialized-property error if it is read
     * while still null.
     */
    public FeedbackStyle style;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        stars = this.getIntent().getIntExtra("stars", 0);
        // Each color uses its resource default when the extra is missing; for example, no
        // "accent_color" extra gives R.color.gm_pink.
        style = new FeedbackStyle(this.getIntent().getIntExtra("primary_color", ContextCompat.getColor(this, R.color.gm_purple)), this.getIntent().getIntExtra("text_primary_color", ContextCompat.getColor(this, R.color.gm_white)), this.getIntent().getIntExtra("accent_color", ContextCompat.getColor(this, R.color.gm_pink)));
        ActionBar titleActionBar = this.getSupportActionBar();
        if (titleActionBar != null) {
            String title = getString(R.string.drawer_feedback);
            titleActionBar.setTitle(title);
        }
        ActionBar homeActionBar = this.getSupportActionBar();
        if (homeActionBar != null) {
            homeActionBar.setDisplayHomeAsUpEnabled(true);
        }
        ((TextView) this.findCachedView(R.id.feedbackSubmitBtn)).setOnClickListener(new ActivityClickListener(3, this));
        // style was assigned just above, so these checks pass here. The button gets the text color
        // first, then the primary color as its background.
        FeedbackStyle style2 = this.style;
        if (style2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("style");
            throw null;
        }
        ((TextView) this.findCachedView(R.id.feedbackSubmitBtn)).setTextColor(style2.textPrimaryColor);
        FeedbackStyle style3 = this.style;
        if (style3 != null) {
            ((TextView) this.findCachedView(R.id.feedbackSubmitBtn)).setBackgroundColor(style3.primaryColor);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("style");
            throw null;
        }
    }

    @Override
    public final void applyOverrideConfiguration(Configuration overrideConfiguration) {
        if (overrideConfiguration != null) {
            // Saved before setTo, which overwrites every field including uiMode.
            int uiMode = overrideConfiguration.uiMode;
            Context baseContext = this.getBaseContext();
            Intrinsics.checkNotNullExpressionValue(baseContext, "baseContext");
            Resources resources = baseContext.getResources();
            Intrinsics.checkNotNullExpressionValue(resources, "baseContext.resources");
            // Every field except uiMode is replaced by the base context's current configuration,
            // so an override can only change uiMode. A null override goes to super unchanged.
            overrideConfiguration.setTo(resources.getConfiguration());
            overrideConfiguration.uiMode = uiMode;
        }
        super.applyOverrideConfiguration(overrideConfiguration);
    }

    @Override
    public final void onBackPressed() {
        // Records that the screen was left this way before the activity finishes. The back key and
        // the up arrow both route here.
        FeedbackStatus.INSTANCE.setValue(Boolean.FALSE);
        super.onBackPressed();
        finish();
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        Intrinsics.checkNotNullParameter(event, "event");
        // Consumes the back key on its down event so onBackPressed runs here and the default key
        // handling is skipped.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        Intrinsics.checkNotNullParameter(item, "item");
        // android.R.id.home is the up arrow enabled in onCreate.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Memoizes findViewById by id. The map keeps its views for the activity's lifetime and is
     * never cleared here.
     */
    public final View findCachedView(int view) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View findViewById = (View) this.viewCache.get(view);
        if (findViewById == null) {
            findViewById = this.findViewById(view);
            this.viewCache.put(view, findViewById);
        }
        return findViewById;
    }
}
