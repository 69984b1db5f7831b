package app.latency.state;

import androidx.lifecycle.A_2;
import androidx.lifecycle.LifecycleOwner;

import C3.a_2;
import C3.l_2;
import C3.p_2;
import D3.j_2;
import logging.AppLogger;
import com.synerix.android.speedtest.lite.ui.main.MainActivity;
import r3.i_2;
import speed.SpeedReporter;

/**
 * Handles events from a state's events stream by attaching or detaching an owner-scoped observer
 * on the state's reporter.
 */
public final class StateChangeHandler extends j_2 implements l_2 {

    public final ObservedState state;
    public final a_2 onStart;
    public final p_2 onActive;
    public final p_2 onEnd;
    public final LifecycleOwner owner;

    public StateChangeHandler(ObservedState state, a_2 onStart, p_2 onActive, p_2 onEnd, MainActivity owner) {
        super(1);

        this.state = state;
        this.onStart = onStart;
        this.onActive = onActive;
        this.onEnd = onEnd;
        this.owner = owner;
    }

    @Override
    public final Object g(Object p1) {
        LifecycleEvent event = (LifecycleEvent) p1;

        AppLogger.log(state + ".onState -> " + event);

        if (null != event) {
            switch (event) {
                case Start:
                    if (null != onStart) {
                        onStart.a();
                    }
                    // Drop the previous observer first so a repeated Start does not stack
                    // observers on the reporter.
                    if (null != state.observer) {
                        A_2 data = (SpeedReporter) state.value;
                        if (null != data) {
                            data.j(state.observer);
                        }
                    }
                    if (null != onActive) {
                        CallbackObserver observer = new CallbackObserver(onActive);
                        A_2 data = (SpeedReporter) state.value;
                        if (null != data) {
                            data.e(owner, observer);
                        }
                        // Stored even when the reporter is null, so a later End still clears it.
                        state.observer = observer;
                    }
                    break;
                case End:
                    if (null != onEnd) {
                        // onEnd runs while the observer is still attached.
                        onEnd.e(state, state.value);
                    }
                    if (null != state.observer) {
                        A_2 data = (SpeedReporter) state.value;
                        if (null != data) {
                            data.j(state.observer);
                        }
                    }
                    // Always cleared, so the next Start finds no stale observer.
                    state.observer = null;
                    break;
                default:
                    break;
            }
        }
        return i_2.a;
    }
}
