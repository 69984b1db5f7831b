/*
 * Holds a number that counts as ready only when it is non-null and at least zero.
 */
package app.latency.state;

public final class FloatState extends StateHolder {

    /**
     * Starting at -1 means LOSS reports not ready until it is given a non-negative value.
     */
    public static final FloatState LOSS = new FloatState(2, -1f);

    public FloatState(int defaults, Object value) {
        super(defaults, value);
    }

    @Override
    public final boolean isReady() {
        if (null == value) {
            return false;
        }

        return 0 <= ((Number) value).floatValue();
    }
}
