/*
 * Writes to Logcat under one tag: log at info level, debug at debug level.
 */
package logging;

import android.util.Log;

/**
 * The app's debug logger.
 */
public final class AppLogger {
    public static final String TAG = "SpeedTest";

    public static void log(String message) {
        Log.i(TAG, message);
    }

    public static void debug(String message) {
        Log.d(TAG, message);
    }
}
