package app.latency.state;

import androidx.lifecycle.Observer;

import kotlin.Pair;
import kotlin.jvm.functions.Function2;

public final class CallbackObserver implements Observer {

    public final Function2 listener;

    public CallbackObserver(Function2 listener) {
        super();

        this.listener = listener;
    }

    /**
     * Each emitted value must be a Pair, or the cast throws ClassCastException.
     */
    @Override
    public final void onChanged(Object x) {
        Pair pair = (Pair) x;
        listener.invoke(pair.getFirst(), pair.getSecond());
    }
}
