/*
 * Reacts to lifecycle events posted for an ObservedState. On Start it runs the optional start
 * callback, removes any observer left by an earlier Start, and attaches a new CallbackObserver
 * wrapping onActive to the state's SpeedReporter under the owner. On End it hands the state and
 * its value to onEnd, then detaches and clears the stored observer. All three callbacks may be
 * null and are then skipped.
 */
package app.latency.state;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.LifecycleOwner;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import logging.AppLogger;
import com.synerix.android.speedtest.lite.ui.main.MainActivity;
import kotlin.Unit;
import speedtest.report.SpeedReporter;

public final class StateChangeHandler extends Lambda implements Function1 {

    public final ObservedState state;
    public final Function0 onStart;
    public final Function2 onActive;
    public final Function2 onEnd;
    public final LifecycleOwner owner;

    public StateChangeHandler(ObservedState state, Function0 onStart, Function2 onActive, Function2 onEnd, MainActivity owner) {
        super(1);

        this.state = state;
        this.onStart = onStart;
        this.onActive = onActive;
        this.onEnd = onEnd;
        this.owner = owner;
    }

    @Override
    public final Object invoke(Object p1) {
        LifecycleEvent event = (LifecycleEvent) p1;

        // The log shows the subclass's simple name from toString, for example "SomeState.onState
        // -> Start".
        AppLogger.log(state + ".onState -> " + event);

        // A null event does nothing; release posts null, as does the initial events value.
        if (null != event) {
            switch (event) {
                case Start:
                    if (null != onStart) {
                        onStart.invoke();
                    }
                    // Removing the previous observer first stops a repeated Start from leaving two
                    // observers that both fire onActive.
                    if (null != state.observer) {
                        LiveData data = (SpeedReporter) state.value;
                        if (null != data) {
                            data.removeObserver(state.observer);
                        }
                    }
                    if (null != onActive) {
                        CallbackObserver observer = new CallbackObserver(onActive);
                        LiveData data = (SpeedReporter) state.value;
                        if (null != data) {
                            // Binding to the owner's lifecycle lets LiveData drop the observer by
                            // itself once the owner is destroyed.
                            data.observe(owner, observer);
                        }
                        // The observer is stored even when the reporter is null, so End still
                        // clears it.
                        state.observer = observer;
                    }
                    break;
                case End:
                    if (null != onEnd) {
                        // onEnd runs while the observer is still attached, so any emission during
                        // it still reaches onActive.
                        onEnd.invoke(state, state.value);
                    }
                    if (null != state.observer) {
                        LiveData data = (SpeedReporter) state.value;
                        if (null != data) {
                            data.removeObserver(state.observer);
                        }
                    }
                    state.observer = null;
                    break;
                default:
                    break;
            }
        }
        return Unit.INSTANCE;
    }
}
