/*
 * Function2 callbacks for the two speed phases, selected by mode. Modes 0 and 2 receive a
 * StateHolder and a SpeedReporter: they post a SpeedResultUpdater to the UI thread and plot the
 * result's samples on the SECOND or FIRST curve. Mode 1 and any other mode receive a progress and
 * a value: they store the value in secondaryValue or primaryValue and append the point to the
 * matching curve. MainServiceConnection wires 0 and 1 to the download state, and 2 and 3 to the
 * upload state.
 */
package main;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import app.latency.state.StateHolder;

import speedtest.report.SpeedReporter;

import com.synerix.android.speedtest.lite.ui.main.MainActivity;

public final class MainActivityObserverLambda extends Lambda implements Function2 {
    public final int mode;

    public final MainActivity activity;

    public MainActivityObserverLambda(MainActivity ac, int i) {
        super(2);
        this.mode = i;
        this.activity = ac;
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        Unit unit = Unit.INSTANCE;
        MainActivity a = this.activity;
        switch (mode) {
            case 0: {
                StateHolder observe = (StateHolder) p0;
                SpeedReporter result = (SpeedReporter) p1;
                // A null receiver throws before any update.
                Intrinsics.checkNotNullParameter(observe, "$this$observe");
                a.runOnUiThread(new SpeedResultUpdater(a, result, 0));
                MainActivity.plotSamples(a, SpeedTestDisplayMode.SECOND, result);
                return unit;
            }
            case 1: {
                // Both arguments may be any Number; for example, Integer 50 and Long 1200 append
                // the point (50.0, 1200).
                float progress = ((Number) p0).floatValue();
                long value = ((Number) p1).longValue();
                int tests = MainActivity.activeTests;
                a.getViewModel().secondaryValue.set(value);
                a.getCurveView().appendValue(progress, value, SpeedTestDisplayMode.SECOND);
                return unit;
            }
            case 2: {
                StateHolder observe2 = (StateHolder) p0;
                SpeedReporter result2 = (SpeedReporter) p1;
                Intrinsics.checkNotNullParameter(observe2, "$this$observe");
                a.runOnUiThread(new SpeedResultUpdater(a, result2, 1));
                MainActivity.plotSamples(a, SpeedTestDisplayMode.FIRST, result2);
                return unit;
            }
            default: {
                float progress = ((Number) p0).floatValue();
                long value = ((Number) p1).longValue();
                int tests = MainActivity.activeTests;
                a.getViewModel().primaryValue.set(value);
                a.getCurveView().appendValue(progress, value, SpeedTestDisplayMode.FIRST);
                return unit;
            }
        }
    }
}
