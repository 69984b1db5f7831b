/*
 * A Timeout that never records anything: each override ignores its arguments and returns this
 * instance or does nothing.
 */
package app.io;

import runtime.Checks;

import java.util.concurrent.TimeUnit;

public final class NoOpTimeout extends Timeout {
    @Override
    public final Timeout timeout(long timeoutMillis) {
        return this;
    }

    @Override
    public final void clearDeadline() {
    }

    @Override
    public final Timeout deadline(long duration, TimeUnit unit) {
        // The unit must still be non-null even though it is otherwise ignored.
        Checks.checkNotNullParameter(unit, "unit");
        return this;
    }
}
