package app.latency.state;

import androidx.lifecycle.Observer;

import C3.p_2;
import r3.c_2;

public final class CallbackObserver implements Observer {

    public final p_2 listener;

    public CallbackObserver(p_2 listener) {
        super();

        this.listener = listener;
    }

    /**
     * Each emitted value must be a c_2, or the cast throws ClassCastException.
     */
    @Override
    public final void onChanged(Object x) {
        c_2 pair = (c_2) x;
        listener.e(pair.l, pair.m);
    }
}
