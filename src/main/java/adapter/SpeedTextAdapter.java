/*
 * Formats a byte rate as megabits per second with two decimals, and Locale.US keeps the dot
 * whatever the device locale.
 */
package adapter;

import android.widget.TextView;

import java.util.Locale;

/**
 * The result panel's binding adapter for speeds.
 */
public final class SpeedTextAdapter {
    /**
     * Shows a speed in bytes per second as megabits per second, e.g. 1,250,000 as "10.00".
     */
    public static void setLongText(TextView view, long bytesPerSec) {
        view.setText(String.format(Locale.US, "%.2f", bytesPerSec * 8 / 1_000_000.0));
    }
}
