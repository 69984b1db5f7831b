// Stand-in for the part of androidx.databinding's runtime (databinding-runtime) that is not served here,
// with only the members the app calls.
package androidx.databinding;

/** An observable long value; set notifies the bindings registered on it. */
public class ObservableLong extends BaseObservable {

    /**
     * Starts at 0; the library class also has a constructor taking an initial value, this stub
     * none.
     */
    private long mValue;

    public long get() {
        return mValue;
    }

    public void set(long value) {
        if (value != mValue) {
            mValue = value;
            notifyChange();
        }
    }
}
