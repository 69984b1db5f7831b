package main;

import androidx.lifecycle.H_2;

import com.synerix.android.speedtest.lite.ui.main.MainActivity;

import C3.a_2;

/**
 * Supplier for MainActivity selected by index; 0 yields the view model, while 1 and 2 raise a
 * testing flag.
 */
public final class MainActivityViewModelProvider extends D3.j_2 implements a_2 {
    public final int index;

    public final MainActivity activity;

    public MainActivityViewModelProvider(MainActivity ac, int i) {
        super(0);
        this.index = i;
        this.activity = ac;
    }

    @Override
    public final Object a() {
        r3.i_2 unit = r3.i_2.a;
        MainActivity activity = this.activity;
        switch (index) {
            case 0: {
                // Index 0 yields the ResultViewModel obtained through the activity.
                return (ResultViewModel) new H_2(activity).t(ResultViewModel.class);
            }
            case 1: {
                int i = MainActivity.activeTests;
                // Index 1 marks the second phase as testing, and index 2 below marks the first
                // phase.
                activity.getViewModel().secondTesting.g(true);
                return unit;
            }
            default: {
                int i = MainActivity.activeTests;
                activity.getViewModel().firstTesting.g(true);
                return unit;
            }
        }
    }
}
