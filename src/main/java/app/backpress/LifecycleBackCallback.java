/*
 * Keeps an OnBackPressedCallback in a dispatcher only while a Lifecycle is started. ON_START
 * appends the callback to the dispatcher, wraps that step in a BackCancellable and remembers it in
 * registration. ON_STOP cancels that BackCancellable. ON_DESTROY runs cancel, which also calls
 * lifecycle.f and drops this object from the callback's cancellables.
 */
package app.backpress;

import backstack.OnBackPressedCallback;
import runtime.Checks;

import android.os.Build;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

public final class LifecycleBackCallback implements LifecycleEventObserver, Cancellable {
    public BackCancellable registration;
    public final OnBackPressedDispatcher dispatcher;
    public final Lifecycle lifecycle;
    public final OnBackPressedCallback onBackPressedCallback;

    public LifecycleBackCallback(OnBackPressedDispatcher dispatcher, Lifecycle lifecycle, OnBackPressedCallback onBackPressedCallback) {
        Checks.checkNotNullParameter(lifecycle, "lifecycle");
        this.dispatcher = dispatcher;
        this.lifecycle = lifecycle;
        this.onBackPressedCallback = onBackPressedCallback;
        
        // The constructor only passes itself to lifecycle.a; the dispatcher is not touched until
        // an ON_START event arrives.
        this.lifecycle.a(this);
    }

    @Override
    public final void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_START) {
            OnBackPressedDispatcher dispatcher = this.dispatcher;
            OnBackPressedCallback callback = this.onBackPressedCallback;
            Checks.checkNotNullParameter(callback, "onBackPressedCallback");
            // Appending to the tail makes this the first callback that onBackPressed's reverse
            // scan meets, as long as it is enabled.
            dispatcher.callbacks.addLast(callback);
            BackCancellable cancellable = new BackCancellable(dispatcher, callback);
            callback.cancellables.add(cancellable);
            // The enabled set is recomputed after addLast so that the new callback is counted; the
            // callback then shares the dispatcher's single BackInvokedAction.
            if (Build.VERSION.SDK_INT >= 33) {
                dispatcher.updateEnabledCallbacks();
                callback.onBackInvokedCallback = dispatcher.onBackInvokedCallback;
            }
            // A later ON_START replaces this handle with a new one.
            this.registration = cancellable;
        } else if (event == Lifecycle.Event.ON_STOP) {
            BackCancellable current = registration;
            if (current != null) {
                // ON_STOP leaves registration set, so a later cancel still reaches this handle.
                current.cancel();
            }
        } else if (event == Lifecycle.Event.ON_DESTROY) {
            cancel();
        }
     }

    @Override
    public final void cancel() {
        this.lifecycle.f(this);
        this.onBackPressedCallback.cancellables.remove(this);

        BackCancellable registration = this.registration;
        if (registration != null) {
            registration.cancel();
        }

        // Cleared so that calling cancel again does not cancel the same registration a second
        // time.
        this.registration = null;
    }

}
