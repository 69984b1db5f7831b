package main;

import C3.p_2;

import app.latency.state.LatencyResultState;
import app.latency.state.StateHolder;

import com.synerix.android.speedtest.lite.ui.main.MainActivity;

import java.util.Map;

/**
 * Copies the first positive ping from the latency results into the view model once the holder is
 * ready.
 */
public final class PingObserver extends D3.j_2 implements p_2 {
    public final LatencyResultState pingSource;

    public final MainActivity activity;

    public PingObserver(MainActivity ac, LatencyResultState latencyResultState) {
        super(2);
        this.activity = ac;
        this.pingSource = latencyResultState;
    }

    @Override
    public final Object e(Object p0, Object p1) {
        StateHolder observe = (StateHolder) p0;
        Map latencyResult = (Map) p1;
        D3.i_2.f(observe, "$this$observe");
        // Updates made before the holder is ready are ignored.
        if (observe.isReady()) {
            MainActivity mainActivity = this.activity;
            int tests = MainActivity.activeTests;
            R.i_2 pingValue = mainActivity.getViewModel().ping;
            int ping = this.pingSource.findFirstPositive().getPing();
            // m is written and c() called only when the ping differs, so a repeat reading causes
            // no call.
            if (ping != pingValue.m) {
                pingValue.m = ping;
                pingValue.c();
            }
        }
        return r3.i_2.a;
    }
}
