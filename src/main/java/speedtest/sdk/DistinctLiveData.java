package speedtest.sdk;

import androidx.lifecycle.MutableLiveData;

import runtime.Checks;

public final class DistinctLiveData extends MutableLiveData {
    /**
     * Mirrors the last value passed in; volatile so other threads read the latest.
     */
    public volatile Object value;

    public DistinctLiveData(Object value) {
        this.value = value;
    }

    @Override
    public final void i(Object value) {
        // A null is forwarded but does not replace the mirrored value.
        if (value != null) {
            this.value = value;
        }
        super.i(value);
    }

    @Override
    public final void k(Object value) {
        // The superclass is called even when the value is equal.
        if (!Checks.areEqual(value, this.value)) {
            this.value = value;
        }
        super.k(value);
    }
}
