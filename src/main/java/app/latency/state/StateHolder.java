package app.latency.state;

import androidx.lifecycle.LifecycleOwner;

import kotlin.jvm.functions.Function2;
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
    public static void observe(StateHolder holder, LifecycleOwner owner, Function2 listener) {
        holder.events.observe(owner, new ObserverWrapper(0, new ObserveJob(listener, holder)));
    }

    public final void finish() {
        events.postValue(LifecycleEvent.End);
    }

    /**
     * Tells the observers registered with observe that the value changed.
     */
    public final void notifyChanged() {
        events.postValue(value);
    }

    @Override
    public final String toString() {
        return getClass().getSimpleName();
    }
}
