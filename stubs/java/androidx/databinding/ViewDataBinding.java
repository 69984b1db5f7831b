// Stand-in for the part of androidx.databinding's runtime (databinding-runtime) that is not served here,
// with only the members the app's generated binding classes call; built on databinding-common's Observable.
package androidx.databinding;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

/**
 * Base of the generated binding classes: finds the layout's views, listens to the observables and
 * LiveData the bindings read (one local field each), and on a change runs executeBindings on the main
 * thread.
 */
public abstract class ViewDataBinding extends BaseObservable {

    protected static final int SDK_INT = Build.VERSION.SDK_INT;

    private static final String BINDING_TAG_PREFIX = "binding_";

    private static final CreateWeakListener CREATE_PROPERTY_LISTENER = WeakPropertyListener::new;

    protected static final CreateWeakListener CREATE_LIVE_DATA_LISTENER = LiveDataListener::new;

    protected final WeakListener[] mLocalFieldObservers;

    /** True while a LiveData is being registered; the value it hands over at once is read by executeBindings anyway. */
    protected boolean mInLiveDataRegisterObserver;

    private final Handler mUIThreadHandler = new Handler(Looper.getMainLooper());

    private boolean mPendingRebind;

    private boolean mIsExecutingPendingBindings;

    private final Runnable mRebindRunnable = new Runnable() {
        @Override
        public void run() {
            synchronized (ViewDataBinding.this) {
                mPendingRebind = false;
            }
            // Binds at once; the library first checks that the root view is attached to a window,
            // and otherwise waits until it attaches.
            executePendingBindings();
        }
    };

    /** The subclass tags root itself and takes its views from mapBindings; localFieldCount is the number of observed fields. */
    protected ViewDataBinding(View root, int localFieldCount) {
        // root is ignored in this stub, while the library keeps it as the view getRoot returns;
        // there is also no lifecycle owner, containing binding or rebind callback here.
        mLocalFieldObservers = new WeakListener[localFieldCount];
    }

    /** Marks the local field dirty for a change of its observable; true when a rebind is needed. */
    protected abstract boolean onFieldChange(int localFieldId, Object object, int fieldId);

    public abstract boolean setVariable(int variableId, Object value);

    public abstract boolean hasPendingBindings();

    protected abstract void executeBindings();

    /** Runs the pending bindings now, on the calling thread. */
    public void executePendingBindings() {
        if (mIsExecutingPendingBindings) {
            requestRebind();
            return;
        }
        if (!hasPendingBindings()) {
            return;
        }
        mIsExecutingPendingBindings = true;
        executeBindings();
        mIsExecutingPendingBindings = false;
    }

    /** Schedules executePendingBindings on the main thread, once for any number of requests. */
    protected void requestRebind() {
        synchronized (this) {
            if (mPendingRebind) {
                return;
            }
            mPendingRebind = true;
        }
        // Always posts to the main Handler; the library waits for the next Choreographer frame on
        // API 16 and up, and skips the rebind while its lifecycle owner is not started.
        mUIThreadHandler.post(mRebindRunnable);
    }

    /** Listens to observable as local field localFieldId (null stops listening); true when the target changed. */
    protected boolean updateRegistration(int localFieldId, Observable observable) {
        WeakListener listener = mLocalFieldObservers[localFieldId];
        if (observable == null) {
            return listener != null && listener.unregister();
        }
        if (listener != null && listener.getTarget() == observable) {
            return false;
        }
        registerTo(localFieldId, observable, CREATE_PROPERTY_LISTENER);
        return true;
    }

    @SuppressWarnings("unchecked")
    protected void registerTo(int localFieldId, Object observable, CreateWeakListener listenerCreator) {
        if (observable == null) {
            return;
        }
        WeakListener listener = mLocalFieldObservers[localFieldId];
        if (listener == null) {
            listener = listenerCreator.create(this, localFieldId);
            mLocalFieldObservers[localFieldId] = listener;
        }
        listener.setTarget(observable);
    }

    private void handleFieldChange(int localFieldId, Object object, int fieldId) {
        if (mInLiveDataRegisterObserver) {
            return;
        }
        if (onFieldChange(localFieldId, object, fieldId)) {
            requestRebind();
        }
    }

    /**
     * Puts the views of the tree under view into bindings: the root by its tag "layout/..._N", bound views
     * by their tag "binding_N", the others by their id through viewsWithIds (id to slot).
     */
    protected static void mapBindings(View view, Object[] bindings, SparseIntArray viewsWithIds, boolean isRoot) {
        Object objTag = view.getTag();
        String tag = objTag instanceof String ? (String) objTag : null;
        int index = -1;
        if (isRoot && tag != null && tag.startsWith("layout")) {
            String number = tag.substring(tag.lastIndexOf('_') + 1);
            if (!number.isEmpty() && TextUtils.isDigitsOnly(number)) {
                index = Integer.parseInt(number);
            }
        } else if (tag != null && tag.startsWith(BINDING_TAG_PREFIX)) {
            index = Integer.parseInt(tag.substring(BINDING_TAG_PREFIX.length()));
        } else if (view.getId() > 0 && viewsWithIds != null) {
            index = viewsWithIds.get(view.getId(), -1);
        }
        if (index >= 0 && bindings[index] == null) {
            bindings[index] = view;
        }
        // Unlike the library, this stub neither binds included layouts nor skips views that
        // already carry a binding.
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                mapBindings(viewGroup.getChildAt(i), bindings, viewsWithIds, false);
            }
        }
    }

    private static class WeakPropertyListener extends WeakListener<Observable> {

        private final Observable.OnPropertyChangedCallback mCallback = new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable sender, int propertyId) {
                ViewDataBinding binder = getBinder();
                if (binder != null && getTarget() == sender) {
                    binder.handleFieldChange(mLocalFieldId, sender, propertyId);
                }
            }
        };

        WeakPropertyListener(ViewDataBinding binder, int localFieldId) {
            super(binder, localFieldId);
        }

        @Override
        protected void addListener(Observable target) {
            target.addOnPropertyChangedCallback(mCallback);
        }

        @Override
        protected void removeListener(Observable target) {
            target.removeOnPropertyChangedCallback(mCallback);
        }
    }

    private static class LiveDataListener extends WeakListener<LiveData<?>> implements Observer<Object> {

        LiveDataListener(ViewDataBinding binder, int localFieldId) {
            super(binder, localFieldId);
        }

        @Override
        protected void addListener(LiveData<?> target) {
            // Observes forever; the library observes with the binding's lifecycle owner, so
            // updates stop once that owner is destroyed.
            target.observeForever(this);
        }

        @Override
        protected void removeListener(LiveData<?> target) {
            target.removeObserver(this);
        }

        @Override
        public void onChanged(Object value) {
            ViewDataBinding binder = getBinder();
            if (binder != null) {
                binder.handleFieldChange(mLocalFieldId, getTarget(), 0);
            }
        }
    }
}
