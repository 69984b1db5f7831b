/*
 * Function0 whose index picks a job. Index 0 returns the ResultViewModel from a ViewModelProvider
 * scoped to the activity. Index 1 dims the secondary value, and any other index dims the primary
 * value, both returning Unit. MainServiceConnection passes 1 and 2 as the phase-start callbacks
 * for download and upload, and SpeedResultUpdater undims each value when its result arrives.
 */
package main;

import androidx.lifecycle.ViewModelProvider;

import com.synerix.android.speedtest.lite.ui.main.MainActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class MainActivityViewModelProvider extends Lambda implements Function0 {
    public final int index;

    public final MainActivity activity;

    public MainActivityViewModelProvider(MainActivity ac, int i) {
        super(0);
        this.index = i;
        this.activity = ac;
    }

    @Override
    public final Object invoke() {
        Unit unit = Unit.INSTANCE;
        MainActivity activity = this.activity;
        switch (index) {
            case 0: {
                return new ViewModelProvider(activity).get(ResultViewModel.class);
            }
            case 1: {
                int i = MainActivity.activeTests;
                activity.getViewModel().secondaryValueDimmed.set(true);
                return unit;
            }
            default: {
                int i = MainActivity.activeTests;
                activity.getViewModel().primaryValueDimmed.set(true);
                return unit;
            }
        }
    }
}
