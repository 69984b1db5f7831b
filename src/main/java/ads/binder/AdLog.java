/*
 * Static helpers that write to the Android log under the "Ads" tag, each checked first by
 * isLoggable. Messages longer than 4000 characters are split by MessageChunks using the shared
 * LOGGER splitter. The first chunk goes under "Ads" and the rest under "Ads-cont", so a long
 * message can be rebuilt in order from the log. logException builds a remote-call failure message
 * that carries a line number taken from the current stack.
 */
package ads.binder;

import android.util.Log;

import app.content.MultiTypeHolder;

import text.Strings;

public abstract class AdLog {
    /**
     * Shared splitter handed to every MessageChunks built for a message over 4000 characters.
     */
    public static final MultiTypeHolder LOGGER = new MultiTypeHolder(28, new MessageSplitter());

    public static String remoteCallErrorMessage() {
        StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        // With fewer than 4 frames there is no frame at index 3, so the message goes out without a
        // line number.
        if (stackTrace.length < 4) {
            return "#007 Could not call remote method.";
        }
        // Appends the line number of the frame at depth 3 of the current thread's stack.
        return Strings.format("#007 Could not call remote method. @", stackTrace[3].getLineNumber());
    }

    public static void logInfo(String str) {
        // Level 3 is Log.DEBUG, so this output depends on the tag's configured level.
        if (!isLoggable(3)) {
            return;
        }
        // Null or short messages skip splitting and go out in one call.
        if (str != null && str.length() > 4000) {
            MultiTypeHolder multiTypeHolder = LOGGER;
            // True only for the first chunk, so only that chunk carries the plain "Ads" tag.
            boolean z = true;
            MessageChunks messageChunks = new MessageChunks(multiTypeHolder, str);
            while (messageChunks.hasNext()) {
                String str2 = (String) messageChunks.next();
                if (z) {
                    Log.d("Ads", str2);
                } else {
                    Log.d("Ads-cont", str2);
                }
                z = false;
            }
            return;
        }
        Log.d("Ads", str);
    }

    public static void logError(String str) {
        // Level 6 is Log.ERROR, which isLoggable accepts unconditionally.
        if (!isLoggable(6)) {
            return;
        }
        if (str != null && str.length() > 4000) {
            MultiTypeHolder multiTypeHolder = LOGGER;
            boolean z = true;
            MessageChunks messageChunks = new MessageChunks(multiTypeHolder, str);
            while (messageChunks.hasNext()) {
                String str2 = (String) messageChunks.next();
                if (z) {
                    Log.e("Ads", str2);
                } else {
                    Log.e("Ads-cont", str2);
                }
                z = false;
            }
            return;
        }
        Log.e("Ads", str);
    }

    public static void logErrorWithCause(String str, Throwable th) {
        if (!isLoggable(6)) {
            return;
        }
        // Cause-bearing calls are not split, whatever the message length.
        Log.e("Ads", str, th);
    }

    public static void logWarning(String str) {
        if (!isLoggable(5)) {
            return;
        }
        if (str != null && str.length() > 4000) {
            MultiTypeHolder multiTypeHolder = LOGGER;
            boolean z = true;
            MessageChunks messageChunks = new MessageChunks(multiTypeHolder, str);
            while (messageChunks.hasNext()) {
                String str2 = (String) messageChunks.next();
                if (z) {
                    Log.w("Ads", str2);
                } else {
                    Log.w("Ads-cont", str2);
                }
                z = false;
            }
            return;
        }
        Log.w("Ads", str);
    }

    public static void logWarningWithCause(String str, Throwable th) {
        if (!isLoggable(5)) {
            return;
        }
        Log.w("Ads", str, th);
    }

    public static void logException(Exception exc) {
        if (!isLoggable(5)) {
            return;
        }
        // A null exception still logs the message, just without a cause.
        if (exc != null) {
            logWarningWithCause(remoteCallErrorMessage(), exc);
        } else {
            logWarning(remoteCallErrorMessage());
        }
    }

    /**
     * Levels 5 and up (WARN, ERROR) return true unconditionally; lower levels pass only when
     * Log.isLoggable allows them for "Ads", so warnings and errors cannot be silenced by tag
     * settings.
     */
    public static boolean isLoggable(int i2) {
        if (i2 >= 5 || Log.isLoggable("Ads", i2)) {
            return true;
        }
        return false;
    }
}
