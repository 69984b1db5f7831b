/*
 * Ready when the held StateEntry has a non-null payload. Mask 3 has bit 0 set, so EMPTY always
 * starts with a null value and is not ready.
 */
package app.latency.state;

import model.StateEntry;

public final class PayloadState extends StateHolder {

    public static final PayloadState EMPTY = new PayloadState(3, null);
    public PayloadState(int defaults, Object value) {
        super(defaults, value);
    }

    @Override
    public final boolean isReady() {
        if (null == value) {
            return false;
        }

        return null != ((StateEntry) value).payload;
    }
}
