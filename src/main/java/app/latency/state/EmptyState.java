package app.latency.state;

import r3.i_2;

public final class EmptyState extends StateHolder {
    /**
     * Mask 2 leaves bit 0 clear, so the given value is kept.
     */
    public static final EmptyState EMPTY = new EmptyState(2, i_2.a);

    public EmptyState(int defaults, Object value) {
        super(defaults, value);
    }
}
