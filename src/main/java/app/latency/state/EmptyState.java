/*
 * State holder whose value is only Unit, so its readiness stays at the base class's false.
 */
package app.latency.state;

import kotlin.Unit;

public final class EmptyState extends StateHolder {
    public static final EmptyState EMPTY = new EmptyState(2, Unit.INSTANCE);

    public EmptyState(int defaults, Object value) {
        super(defaults, value);
    }
}
