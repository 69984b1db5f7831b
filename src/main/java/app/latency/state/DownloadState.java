/*
 * Wraps one SpeedReporter, built with 0, as ObservedState, and exposes it through INSTANCE.
 */
package app.latency.state;

import speedtest.report.SpeedReporter;

public final class DownloadState extends ObservedState {

    /**
     * Shared instance. Its reporter is built with 0, while UploadState's uses 1.
     */
    public static final DownloadState INSTANCE = new DownloadState(new SpeedReporter(0));

    public DownloadState(SpeedReporter value) {
        super(value);
    }
}
