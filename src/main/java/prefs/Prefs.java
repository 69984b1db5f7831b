/*
 * Opens the private "speedtest_lite" preferences file of App.instance, so App.instance must be set
 * before the first call.
 */
package prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.synerix.android.speedtest.lite.App;

/**
 * The app's preferences: has_rate, has_feedback and test_succeed_times.
 */
public final class Prefs {
    public static final Prefs INSTANCE = new Prefs();

    public static SharedPreferences getPreferences(Prefs prefs) {
        return App.instance.getSharedPreferences("speedtest_lite", Context.MODE_PRIVATE);
    }
}
