// Stand-in for the part of androidx.databinding's runtime (databinding-runtime) that is not served here,
// with only the members the app calls.
package androidx.databinding;

/** An observable object value; set notifies the bindings registered on it. */
public class ObservableField<T> extends BaseObservable {

    /**
     * Starts null; the library class also has a constructor taking an initial value, this stub
     * none.
     */
    private T mValue;

    public T get() {
        return mValue;
    }

    public void set(T value) {
        if (value != mValue) {
            mValue = value;
            notifyChange();
        }
    }
}
