// Stand-in for the part of androidx.databinding's runtime (databinding-runtime) that is not served here,
// with only the members the app calls.
package androidx.databinding;

import java.lang.ref.WeakReference;

/**
 * Listens to one observed target (an Observable or a LiveData) for one local field of a binding, holding
 * the binding weakly so the target does not keep it alive.
 */
public abstract class WeakListener<T> extends WeakReference<ViewDataBinding> {

    protected final int mLocalFieldId;
    private T mTarget;

    protected WeakListener(ViewDataBinding binder, int localFieldId) {
        super(binder);
        mLocalFieldId = localFieldId;
    }

    protected abstract void addListener(T target);

    protected abstract void removeListener(T target);

    /**
     * Holds no lifecycle owner, unlike the library's WeakListener, which passes one on when it
     * starts observing.
     */
    public void setTarget(T object) {
        unregister();
        mTarget = object;
        if (mTarget != null) {
            addListener(mTarget);
        }
    }

    public boolean unregister() {
        boolean unregistered = false;
        if (mTarget != null) {
            removeListener(mTarget);
            unregistered = true;
        }
        mTarget = null;
        return unregistered;
    }

    public T getTarget() {
        return mTarget;
    }

    /** The binding, or null (and this stops listening) once it is gone. */
    protected ViewDataBinding getBinder() {
        ViewDataBinding binder = get();
        if (binder == null) {
            unregister();
        }
        return binder;
    }
}
