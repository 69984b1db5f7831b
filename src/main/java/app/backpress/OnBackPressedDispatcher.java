/*
 * Decides who handles a back press and keeps the platform back callback in step with it. callbacks
 * is an ordered list; onBackPressed hands the press to the newest enabled entry, and if there is
 * none it runs the fallback Runnable. On API 33+ the constructor builds two BackInvokedAction
 * objects. updateEnabledCallbacks registers systemCallback with invokedDispatcher while at least
 * one callback is enabled and unregisters it otherwise.
 */
package app.backpress;

import backstack.BackStackManager;
import backstack.OnBackPressedCallback;
import collections.CallbackList;

import android.os.Build;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

import java.util.Iterator;
import java.util.ListIterator;

public final class OnBackPressedDispatcher {
    /**
     * While this is null, updateEnabledCallbacks computes the enabled flag but registers nothing.
     */
    public OnBackInvokedDispatcher invokedDispatcher;
    /**
     * Mirrors whether systemCallback is currently registered, so repeated updates neither register
     * twice nor unregister something that is not registered.
     */
    public boolean registered;
    /**
     * May be null, in which case a press with no enabled callback does nothing.
     */
    public final Runnable fallbackOnBackPressed;
    public final CallbackList callbacks;
    public BackInvokedAction onBackInvokedCallback;
    public OnBackInvokedCallback systemCallback;
    
    public OnBackPressedDispatcher(Runnable onBackPressedDelegate) {
        this.fallbackOnBackPressed = onBackPressedDelegate;
        this.callbacks = new CallbackList();
        if (Build.VERSION.SDK_INT >= 33) {
            // The two actions differ only in their int argument: the 0 action is handed to
            // callbacks as they start, and the 1 action is wrapped into systemCallback.
            this.onBackInvokedCallback = new BackInvokedAction(this, 0);
            this.systemCallback = BackInvokedCompat.INSTANCE.createCallback(new BackInvokedAction(this, 1));
        }
    }

    public final void onBackPressed() {
        CallbackList callbacks = this.callbacks;
        // Starting the iterator at size() makes previous() walk from the tail. Example: for [A
        // enabled, B disabled, C enabled] the target is C; for [A enabled, B disabled] it is A.
        ListIterator descendingIterator = callbacks.listIterator(callbacks.size());
        
        // the most recently added enabled callback handles the press
        OnBackPressedCallback target = null;
        while (true) {
            if (descendingIterator.hasPrevious()) {
                Object previous = descendingIterator.previous();
                if (((OnBackPressedCallback) previous).enabled) {
                    target = (OnBackPressedCallback) previous;
                    break;
                }
            } else {
                break;
            }
        }
        
        OnBackPressedCallback callback = target;

        if (callback != null) {
            BackStackManager owner = callback.backStackManager;
            // Pending work is flushed before policy is read, so the choice below sees the flushed
            // state.
            owner.flushPending(true);
            if (owner.policy.enabled) {
                owner.resetIfNeeded();
            } else {
                owner.defaultOnBackBehavior.run();
            }
        } else {
            Runnable runnable = this.fallbackOnBackPressed;
            if (runnable != null) {
                runnable.run();
            }
        }
    }

    public final void updateEnabledCallbacks() {
        CallbackList callbacks = this.callbacks;
        boolean hasEnabled = false;
        // Either branch ends with hasEnabled true exactly when at least one callback is enabled;
        // an empty list yields false.
        if (callbacks.isEmpty() || !callbacks.iterator().hasNext()) {
            Iterator it = callbacks.iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                } else if (((OnBackPressedCallback) it.next()).enabled) {
                    hasEnabled = true;
                    break;
                }
            }
        } else {
            Iterator it2 = callbacks.iterator();
            while (it2.hasNext()) {
                if (((OnBackPressedCallback) it2.next()).enabled) {
                    hasEnabled = true;
                }
            }
        }
        OnBackInvokedDispatcher dispatcher = this.invokedDispatcher;
        OnBackInvokedCallback currentCallback = this.systemCallback;
        // Before API 33 systemCallback stays null, so nothing is registered or unregistered there.
        if (dispatcher != null && currentCallback != null) {
            BackInvokedCompat compat = BackInvokedCompat.INSTANCE;
            // keep the system callback registered only while some callback is enabled
            if (hasEnabled && !this.registered) {
                // The 0 is passed through unchanged to BackInvokedCompat.registerCallback together
                // with the system callback.
                compat.registerCallback(dispatcher, 0, currentCallback);
                this.registered = true;
            } else if (!hasEnabled && this.registered) {
                compat.unregisterCallback(dispatcher, currentCallback);
                this.registered = false;
            }
        }
    }
}
