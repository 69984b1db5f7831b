/*
 * Undoes one registration of an OnBackPressedCallback with an OnBackPressedDispatcher. cancel
 * removes the callback from the dispatcher's list and removes this handle from the callback's
 * cancellables. On API 33+ it also clears the callback's invoked hook and makes the dispatcher
 * re-check its system registration.
 */
package app.backpress;

import backstack.OnBackPressedCallback;

import android.os.Build;

public final class BackCancellable implements Cancellable {
    public final OnBackPressedDispatcher dispatcher;
    public final OnBackPressedCallback callback;

    public BackCancellable(OnBackPressedDispatcher dispatcher, OnBackPressedCallback callback) {
        this.dispatcher = dispatcher;
        this.callback = callback;
    }

    @Override
    public final void cancel() {
        this.dispatcher.callbacks.remove(this.callback);
        this.callback.cancellables.remove(this);
        if (Build.VERSION.SDK_INT >= 33) {
            this.callback.onBackInvokedCallback = null;
            this.dispatcher.updateEnabledCallbacks();
        }
    }
}
