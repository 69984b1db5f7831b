/*
 * Adapts a Kotlin function to a LiveData Observer. Equality and hash depend on the handler alone,
 * so two wrappers around the same handler compare equal even when their kind differs.
 */
package app.latency.state;

import androidx.lifecycle.Observer;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class ObserverWrapper implements Observer {

    public final int kind;
    public final Function1 handler;

    public ObserverWrapper(int kind, Function1 handler) {
        super();

        this.kind = kind;
        this.handler = handler;
    }

    public final Function1 getHandler() {
        return handler;
    }

    @Override
    public final void onChanged(Object p1) {
        handler.invoke(p1);
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj instanceof Observer) {
            if (obj instanceof ObserverWrapper) {
                return Intrinsics.areEqual(handler, ((ObserverWrapper) obj).getHandler());
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // The int is boxed and unboxed again, which gives the same value as handler.hashCode(),
        // keeping it consistent with equals.
        return ((Number)handler.hashCode()).intValue();
    }
}
