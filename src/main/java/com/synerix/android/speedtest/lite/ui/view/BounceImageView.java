/*
 * An image view that starts an endless up-and-down translation each time it is attached to a
 * window.
 */
package com.synerix.android.speedtest.lite.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image that keeps bouncing, to draw the eye to it.
 */
public final class BounceImageView extends AppCompatImageView {
    /**
     * Only this constructor exists, so the view must be created with attributes, as when inflated
     * from XML.
     */
    public BounceImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Rises up to 6 dp from its place: density times 6 gives pixels, e.g. 18 px at density 3,
        // and a negative y is up.
        Animation bounce = new TranslateAnimation(0f, 0f, 0f, -getResources().getDisplayMetrics().density * 6);
        bounce.setDuration(600L);
        bounce.setRepeatCount(Animation.INFINITE);
        // REVERSE plays every other repeat backward: 600 ms up, 600 ms down.
        bounce.setRepeatMode(Animation.REVERSE);
        startAnimation(bounce);
    }
}
