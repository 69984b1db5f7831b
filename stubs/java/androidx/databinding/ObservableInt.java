// Stand-in for the part of androidx.databinding's runtime (databinding-runtime) that is not served here,
// with only the members the app calls.
package androidx.databinding;

/** An observable int value; set notifies the bindings registered on it. */
public class ObservableInt extends BaseObservable {

    /**
     * Starts at 0; the library class also has a constructor taking an initial value, this stub
     * none.
     */
    private int mValue;

    public int get() {
        return mValue;
    }

    public void set(int value) {
        if (value != mValue) {
            mValue = value;
            notifyChange();
        }
    }
}
