// Stand-in for the part of androidx.databinding's runtime (databinding-runtime) that is not served here,
// with only the members the app calls.
package androidx.databinding;

/** An observable boolean value; set notifies the bindings registered on it. */
public class ObservableBoolean extends BaseObservable {

    /**
     * Starts false; the library class also has a constructor taking an initial value, this stub
     * none.
     */
    private boolean mValue;

    public boolean get() {
        return mValue;
    }

    public void set(boolean value) {
        if (value != mValue) {
            mValue = value;
            notifyChange();
        }
    }
}
