package app.latency.state;

import androidx.lifecycle.Observer;

import C3.l_2;
import D3.i_2;

public final class ObserverWrapper implements Observer {

    public final int kind;
    public final l_2 handler;

    public ObserverWrapper(int kind, l_2 handler) {
        super();

        this.kind = kind;
        this.handler = handler;
    }

    public final l_2 getHandler() {
        return handler;
    }

    @Override
    public final void onChanged(Object p1) {
        handler.g(p1);
    }

    /**
     * Equality follows the wrapped handler, so wrappers around the same handler count as one
     * observer.
     */
    @Override
    public final boolean equals(Object obj) {
        if (obj instanceof Observer) {
            if (obj instanceof ObserverWrapper) {
                return i_2.a(handler, ((ObserverWrapper) obj).getHandler());
            }
        }
        return false;
    }

    /**
     * Uses the handler's hash, so it stays consistent with equals.
     */
    @Override
    public final int hashCode() {
        return ((Number)handler.hashCode()).intValue();
    }
}
