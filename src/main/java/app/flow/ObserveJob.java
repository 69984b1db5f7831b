/*
 * Adapts a two-argument listener to a one-argument event callback. The event itself is ignored,
 * and the listener receives the holder and holder.value as read at the moment of the event.
 */
package app.flow;

import app.latency.state.StateHolder;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

/**
 * What StateHolder.observe registers on a state's events: on each event it calls the listener
 * with the holder and its value.
 */
public final class ObserveJob extends Lambda implements Function1 {
    public final Function2 listener;
    public final StateHolder holder;

    public ObserveJob(Function2 listener, StateHolder holder) {
        super(1);
        this.listener = listener;
        this.holder = holder;
    }

    @Override
    public final Object invoke(Object event) {
        return listener.invoke(holder, holder.value);
    }
}
