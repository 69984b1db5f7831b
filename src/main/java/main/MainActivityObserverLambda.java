package main;

import C3.p_2;

import app.latency.state.StateHolder;

import speed.SpeedReporter;

import com.synerix.android.speedtest.lite.ui.main.MainActivity;

/**
 * Callbacks for the two test phases; modes 0 and 1 serve the second phase, 2 and 3 the first.
 */
public final class MainActivityObserverLambda extends D3.j_2 implements p_2 {
    public final int mode;

    public final MainActivity activity;

    public MainActivityObserverLambda(MainActivity ac, int i) {
        super(2);
        this.mode = i;
        this.activity = ac;
    }

    @Override
    public final Object e(Object p0, Object p1) {
        r3.i_2 unit = r3.i_2.a;
        MainActivity a = this.activity;
        switch (mode) {
            case 0: {
                StateHolder observe = (StateHolder) p0;
                SpeedReporter result = (SpeedReporter) p1;
                D3.i_2.f(observe, "$this$observe");
                // Final results update view-model fields through the UI thread, then the samples
                // are plotted on the matching curve.
                a.runOnUiThread(new SpeedResultUpdater(a, result, 0));
                MainActivity.plotSamples(a, SpeedTestDisplayMode.SECOND, result);
                return unit;
            }
            case 1: {
                // Progress callbacks pass a float progress and a long value, which update the live
                // value and curve point.
                float progress = ((Number) p0).floatValue();
                long value = ((Number) p1).longValue();
                int tests = MainActivity.activeTests;
                a.getViewModel().secondValue.f(value);
                a.getCurveView().a(progress, value, SpeedTestDisplayMode.SECOND);
                return unit;
            }
            case 2: {
                StateHolder observe2 = (StateHolder) p0;
                SpeedReporter result2 = (SpeedReporter) p1;
                D3.i_2.f(observe2, "$this$observe");
                a.runOnUiThread(new SpeedResultUpdater(a, result2, 1));
                MainActivity.plotSamples(a, SpeedTestDisplayMode.FIRST, result2);
                return unit;
            }
            default: {
                float progress = ((Number) p0).floatValue();
                long value = ((Number) p1).longValue();
                int tests = MainActivity.activeTests;
                a.getViewModel().firstValue.f(value);
                a.getCurveView().a(progress, value, SpeedTestDisplayMode.FIRST);
                return unit;
            }
        }
    }
}
