/*
 * Wraps one SpeedReporter, built with 1, as ObservedState, and exposes it through INSTANCE.
 */
package app.latency.state;

import speedtest.report.SpeedReporter;

public final class UploadState extends ObservedState {

    /**
     * Shared instance. Its reporter is built with 1, while DownloadState's uses 0.
     */
    public static final UploadState INSTANCE = new UploadState(new SpeedReporter(1));

    public UploadState(SpeedReporter value) {
        super(value);
    }
}
