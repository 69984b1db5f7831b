/*
 * State backed by a SpeedReporter, ready once the reporter's count is above zero. The observer
 * field keeps whatever observer StateChangeHandler attached, so that observer can be removed
 * later.
 */
package app.latency.state;

import androidx.lifecycle.Observer;

import speedtest.report.SpeedReporter;

public abstract class ObservedState extends StateHolder {

    public Observer observer;

    public ObservedState(SpeedReporter value) {
        super(2, value);
    }

    @Override
    public final boolean isReady() {
        if (null == value) {
            return false;
        }

        return 0 < ((SpeedReporter) value).count;
    }

    /**
     * The events value is cleared before the reporter is stopped.
     */
    public final void release() {
        events.setValue(null);

        SpeedReporter reporter = (SpeedReporter) value;
        if (null != reporter) {
            reporter.stop();
        }
    }
}
