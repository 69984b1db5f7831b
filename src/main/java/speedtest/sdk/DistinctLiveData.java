/*
 * Keeps a volatile copy of the latest value beside LiveData's own. postValue stores only non-null
 * values, and setValue stores a value that differs from the copy. Both always pass the value on to
 * MutableLiveData.
 */
package speedtest.sdk;

import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.internal.Intrinsics;

public final class DistinctLiveData extends MutableLiveData {
    public volatile Object value;

    public DistinctLiveData(Object value) {
        this.value = value;
    }

    @Override
    public final void postValue(Object value) {
        if (value != null) {
            this.value = value;
        }
        super.postValue(value);
    }

    @Override
    public final void setValue(Object value) {
        if (!Intrinsics.areEqual(value, this.value)) {
            this.value = value;
        }
        super.setValue(value);
    }
}
