/*
 * UI-thread Runnable that applies a finished phase's speed to the view model: mode 0 undims and
 * sets the secondary value, and any other mode does the same for the primary value.
 * MainActivityObserverLambda posts it with mode 0 for download and 1 for upload, undoing the
 * dimming that MainActivityViewModelProvider applied when each phase started.
 */
package main;

import androidx.databinding.ObservableLong;

import kotlin.jvm.internal.Intrinsics;

import speedtest.report.SpeedReporter;

import com.synerix.android.speedtest.lite.ui.main.MainActivity;

public final class SpeedResultUpdater implements Runnable {
    public final int mode;

    public final MainActivity activity;

    public final SpeedReporter result;

    public SpeedResultUpdater(MainActivity ac, SpeedReporter speedResult, int i) {
        this.mode = i;
        this.activity = ac;
        this.result = speedResult;
    }

    @Override
    public final void run() {
        SpeedReporter speedResult = this.result;
        MainActivity a = this.activity;
        switch (mode) {
            case 0: {
                Intrinsics.checkNotNullParameter(a, "this$0");
                int i = MainActivity.activeTests;
                a.getViewModel().secondaryValueDimmed.set(false);
                ObservableLong secondValue = a.getViewModel().secondaryValue;
                // A null result throws here, after the value has already been undimmed.
                Intrinsics.checkNotNull(speedResult);
                secondValue.set(speedResult.getSpeed());
                return;
            }
            default: {
                Intrinsics.checkNotNullParameter(a, "this$0");
                int i = MainActivity.activeTests;
                a.getViewModel().primaryValueDimmed.set(false);
                ObservableLong firstValue = a.getViewModel().primaryValue;
                Intrinsics.checkNotNull(speedResult);
                firstValue.set(speedResult.getSpeed());
                return;
            }
        }
    }
}
