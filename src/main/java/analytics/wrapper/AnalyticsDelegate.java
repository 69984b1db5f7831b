/*
 * Wraps a MeasurementApi and passes every interface call, with its arguments unchanged, to that
 * instance. Each result comes straight from the wrapped instance. The delegate holds no state and
 * adds no logic of its own. Because the class and all its methods are final, nothing can change
 * how calls are forwarded.
 */
package analytics.wrapper;

import android.os.Bundle;

import measurement.MeasurementApi;

import java.util.List;
import java.util.Map;

// Delegate every call to the wrapped analytics instance.
public final class AnalyticsDelegate extends AnalyticsBase {
    /**
     * Set only in the constructor and never checked there, so a null delegate makes every
     * forwarding method throw NullPointerException.
     */
    public final MeasurementApi delegate;

    public AnalyticsDelegate(MeasurementApi delegate){
        this.delegate = delegate;
    }

    @Override
    public final long nextId(){
        return this.delegate.nextId();
    }

    @Override
    public final String currentName(){
        return this.delegate.currentName();
    }

    @Override
    public final void clear(String first, String second, Bundle bundle){
        this.delegate.clear(first, second, bundle);
    }

    @Override
    public final void log(String first, String second, Bundle bundle){
        this.delegate.log(first, second, bundle);
    }

    @Override
    public final int maxCount(String name){
        // Whatever count the wrapped instance gives for this name is returned as is, with no
        // bounds applied.
        return this.delegate.maxCount(name);
    }

    @Override
    public final void apply(Bundle bundle){
        this.delegate.apply(bundle);
    }

    @Override
    public final List query(String first, String second){
        return this.delegate.query(first, second);
    }

    @Override
    public final void begin(String name){
        this.delegate.begin(name);
    }

    @Override
    public final String primaryId(){
        return this.delegate.primaryId();
    }

    @Override
    public final String secondaryId(){
        return this.delegate.secondaryId();
    }

    @Override
    public final void end(String name){
        this.delegate.end(name);
    }

    @Override
    public final Map queryMap(String first, String second, boolean flag){
        return this.delegate.queryMap(first, second, flag);
    }

    @Override
    public final String currentClass(){
        return this.delegate.currentClass();
    }
}
