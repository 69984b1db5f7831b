package app.latency.state;

import speedtest.report.SpeedReporter;

public final class IdleState extends ObservedState {

    /**
     * Shared instance. Its reporter is built with 0, while ActiveState's uses 1.
     */
    public static final IdleState IDLE = new IdleState(new SpeedReporter(0));

    public IdleState(SpeedReporter value) {
        super(value);
    }
}
