package app.latency.state;

import androidx.lifecycle.LifecycleOwner;

import C3.p_2;
import app.flow.ObserveJob;
import speedtest.sdk.DistinctLiveData;

public abstract class StateHolder {

    /**
     * Volatile so a new value is seen across threads.
     */
    public volatile Object value;
    public final DistinctLiveData events;

    public StateHolder(int defaults, Object value) {
        super();

        this.events = new DistinctLiveData(null);
        // bit 0 of the mask makes the value fall back to null
        this.value = (defaults & 1) != 0 ? null : value;
    }

    /**
     * Subclasses override this. The base never reports ready.
     */
    public boolean isReady() {
        return false;
    }

    /**
     * Each call wraps the listener in a new job, so the registrations stay distinct.
     */
    public static void observe(StateHolder holder, LifecycleOwner owner, p_2 listener) {
        ObserveJob job = new ObserveJob(null, listener, holder, 2);

        holder.events.e(owner, new ObserverWrapper(0, job));
    }

    public final void finish() {
        events.i(LifecycleEvent.End);
    }

    @Override
    public final String toString() {
        return getClass().getSimpleName();
    }
}
