/*
 * Runnable that performs one of two MainActivity actions, chosen by mode. Mode 0 starts a test
 * right away if the view model's completed flag is already set; otherwise it registers a
 * ReadyCallback on that flag. Any other mode refreshes hasResult from the static activeTests
 * counter.
 */
package main;

import androidx.databinding.ObservableBoolean;

import com.synerix.android.speedtest.lite.ui.main.MainActivity;

import kotlin.jvm.internal.Intrinsics;

import core.AppGlobals;

public final class MainActivityActionRunnable implements Runnable {
    /**
     * 0 selects the start action; any other value selects the hasResult refresh.
     */
    public final int mode;

    public final MainActivity activity;

    public MainActivityActionRunnable(MainActivity activity, int index) {
        this.mode = index;
        this.activity = activity;
    }

    @Override
    public final void run() {
        MainActivity a = this.activity;
        switch (mode) {
            case 0: {
                int i = MainActivity.activeTests;
                Intrinsics.checkNotNullParameter(a, "this$0");
                if (a.getViewModel().completed.get()) {
                    a.getViewModel().startTest();
                } else {
                    // Start as soon as the ready condition changes
                    a.getViewModel().completed.addOnPropertyChangedCallback(new ReadyCallback(2, a));
                }
                return;
            }
            default: {
                int i = MainActivity.activeTests;
                Intrinsics.checkNotNullParameter(a, "this$0");
                ObservableBoolean c = a.getViewModel().hasResult;
                AppGlobals target = AppGlobals.INSTANCE;
                // activeTests is incremented for each finished test that has a record. For
                // example, after the first such test it is 1, so hasResult becomes true; while it
                // is still 0, hasResult is set false.
                c.set(MainActivity.activeTests > 0);
                return;
            }
        }
    }
}
