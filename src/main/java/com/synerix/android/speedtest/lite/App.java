/*
 * Sets up process-wide state before any screen or service runs: it publishes itself as a static
 * instance and fills the SDK's static fields.
 */
package com.synerix.android.speedtest.lite;

import android.app.Application;

import com.google.firebase.analytics.FirebaseAnalytics;

import kotlin.Unit;
import speedtest.sdk.SdkContext;

/**
 * The Application: hands the SDK its context, its config (blank: the built-in one) and the
 * analytics sink for its events.
 */
public final class App extends Application {
    public static App instance;

    @Override
    public void onCreate() {
        super.onCreate();
        // AppTask reads App.instance, so it is only valid once onCreate has run.
        instance = this;
        SdkContext.appContext = this;
        SdkContext.configContent = "";
        // Each SDK event goes to Firebase Analytics under its own name; Unit is returned because
        // the hook is a Kotlin function.
        ads.binder.Analytics.eventListener = (name, bundle) -> {
            FirebaseAnalytics.getInstance(this).logEvent(name, bundle);
            return Unit.INSTANCE;
        };
    }
}
