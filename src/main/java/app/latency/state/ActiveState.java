package app.latency.state;

import speedtest.report.SpeedReporter;

public final class ActiveState extends ObservedState {

    /**
     * Shared instance. Its reporter is built with 1, while IdleState's uses 0.
     */
    public static final ActiveState ACTIVE = new ActiveState(new SpeedReporter(1));

    public ActiveState(SpeedReporter value) {
        super(value);
    }
}
