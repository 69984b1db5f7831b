/*
 * Latency observer for MainActivity. Whenever the observed holder is ready, it takes the ping of
 * the first positive entry from the latency state it was built with and copies that ping into the
 * view model's score. The value comes from pingSource rather than from the map argument.
 */
package main;

import androidx.databinding.ObservableInt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import app.latency.state.LatencyResultState;
import app.latency.state.StateHolder;

import com.synerix.android.speedtest.lite.ui.main.MainActivity;

import java.util.Map;

public final class PingObserver extends Lambda implements Function2 {
    public final LatencyResultState pingSource;

    public final MainActivity activity;

    public PingObserver(MainActivity ac, LatencyResultState latencyResultState) {
        super(2);
        this.activity = ac;
        this.pingSource = latencyResultState;
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        StateHolder observe = (StateHolder) p0;
        Map latencyResult = (Map) p1;
        Intrinsics.checkNotNullParameter(observe, "$this$observe");
        // Callbacks that arrive while the holder is not ready leave score unchanged.
        if (observe.isReady()) {
            MainActivity mainActivity = this.activity;
            int tests = MainActivity.activeTests;
            ObservableInt pingValue = mainActivity.getViewModel().score;
            int ping = this.pingSource.findFirstPositive().getPing();
            // The ping is written only when it differs, so a repeat reading notifies nothing.
            if (ping != pingValue.get()) {
                pingValue.set(ping);
            }
        }
        return Unit.INSTANCE;
    }
}
