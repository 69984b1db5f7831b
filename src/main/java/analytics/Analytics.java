/*
 * Builds a fresh Bundle for each event and lets the caller's writer fill it. It then logs the
 * bundle through the FirebaseAnalytics instance for App.instance. logSimpleEvent sends an empty
 * bundle through EventParams.DEFAULT.
 */
package analytics;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.synerix.android.speedtest.lite.App;

import kotlin.jvm.functions.Function1;

/**
 * The app's analytics events, over FirebaseAnalytics.
 */
public final class Analytics {
    /**
     * Logs the event with the parameters that the writer puts in its bundle.
     */
    public static void logEvent(String name, Function1<? super Bundle, ?> params) {
        Bundle bundle = new Bundle();
        params.invoke(bundle);
        FirebaseAnalytics.getInstance(App.instance).logEvent(name, bundle);
    }

    public static void logSimpleEvent(String name) {
        logEvent(name, EventParams.DEFAULT);
    }
}
