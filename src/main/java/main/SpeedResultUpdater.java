package main;

import speed.SpeedReporter;

import com.synerix.android.speedtest.lite.ui.main.MainActivity;

/**
 * Posted to the UI thread to publish a phase's final speed; mode 0 is the second phase, any other
 * the first.
 */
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
                D3.i_2.f(a, "this$0");
                int i = MainActivity.activeTests;
                // The testing flag for the phase is cleared before its final speed is written to
                // the matching value.
                a.getViewModel().secondTesting.g(false);
                R.j_2 secondValue = a.getViewModel().secondValue;
                D3.i_2.c(speedResult);
                secondValue.f(speedResult.getSpeed());
                return;
            }
            default: {
                D3.i_2.f(a, "this$0");
                int i = MainActivity.activeTests;
                a.getViewModel().firstTesting.g(false);
                R.j_2 firstValue = a.getViewModel().firstValue;
                D3.i_2.c(speedResult);
                firstValue.f(speedResult.getSpeed());
                return;
            }
        }
    }
}
