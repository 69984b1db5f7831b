/*
 * One callback class with two behaviours chosen by mode; target is cast to CompositeReadyCondition
 * in mode 0 and to MainActivity in any other mode.
 */
package main;

import androidx.databinding.Observable;

import com.synerix.android.speedtest.lite.ui.main.MainActivity;

/**
 * Watches the observables a ready condition depends on. Mode 0 tells the condition's own
 * observers that it may have changed; mode 2 starts the test on the main screen once it can start.
 */
public final class ReadyCallback extends Observable.OnPropertyChangedCallback {
    public final int mode;
    public final Object target;

    public ReadyCallback(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public void onPropertyChanged(Observable sender, int propertyId) {
        if (mode == 0) {
            ((CompositeReadyCondition) target).notifyChange();
            return;
        }
        // Any mode other than 0 takes this path.
        ResultViewModel viewModel = ((MainActivity) target).getViewModel();
        if (viewModel.completed.get()) {
            // Removes itself before startTest, so a later change of completed cannot start a
            // second test.
            viewModel.completed.removeOnPropertyChangedCallback(this);
            viewModel.startTest();
        }
    }
}
