/*
 * Observable flag whose value is computed on each read: get() is true only when both testOn and
 * resourceReady are set on the view model. The constructor registers one shared ReadyCallback on
 * every dependency passed in.
 */
package main;

import androidx.databinding.Observable;
import androidx.databinding.ObservableBoolean;

public final class CompositeReadyCondition extends ObservableBoolean {
    public final ResultViewModel state;

    public CompositeReadyCondition(ResultViewModel resultViewModel, Observable[] dependencies) {
        this.state = resultViewModel;
        // An empty dependency array registers no callback, so nothing is notified on changes and
        // the flag only reflects state when read.
        if (dependencies.length != 0) {
            ReadyCallback callback = new ReadyCallback(0, this);
            for (int i = 0; i < dependencies.length; i++) {
                dependencies[i].addOnPropertyChangedCallback(callback);
            }
        }
    }

    @Override
    public final boolean get() {
        ResultViewModel state = this.state;
        return state.testOn.get() && state.resourceReady.get();
    }
}
