/*
 * Holds the main screen's state in data-binding observables that the layout reads, plus LiveData
 * channels for one-shot events that the activity consumes. completed combines testOn and
 * resourceReady, and status with testSwitch records whether a test was started. As an
 * AndroidViewModel it outlives configuration changes, so it holds no views, and the share action
 * starts its chooser from the application context.
 */
package main;

import android.app.Application;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.databinding.Observable;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;
import androidx.databinding.ObservableLong;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.synerix.android.speedtest.lite.R;

import testflow.ResultEvent;

/**
 * The main screen's state: the result panel's values and flags, and the events the screen acts on.
 * Primary is the first phase (upload), secondary the second (download).
 */
public final class ResultViewModel extends AndroidViewModel {
    public final ObservableBoolean testOn = new ObservableBoolean();
    public final ObservableBoolean resourceReady = new ObservableBoolean();
    /**
     * A test can start: it is switched on and its resources are ready.
     */
    public final CompositeReadyCondition completed = new CompositeReadyCondition(this, new Observable[]{testOn, resourceReady});
    public final ObservableBoolean hasResult = new ObservableBoolean();
    /**
     * Read by the main screen's button to choose between start and stop, and to set its label.
     */
    public final ObservableBoolean loading = new ObservableBoolean();
    public final ObservableBoolean primaryValueDimmed = new ObservableBoolean();
    public final ObservableBoolean secondaryValueDimmed = new ObservableBoolean();
    /**
     * Bytes per second, like secondaryValue; onShareIconClick turns both into Mbps.
     */
    public final ObservableLong primaryValue = new ObservableLong();
    public final ObservableLong secondaryValue = new ObservableLong();
    public final ObservableInt score = new ObservableInt();
    public final ObservableField<String> ispText = new ObservableField<>();
    public final ObservableField<String> serverText = new ObservableField<>();
    public final ObservableField<String> locationText = new ObservableField<>();
    public final ObservableBoolean resultVisible = new ObservableBoolean();
    public final ObservableBoolean resultShown = new ObservableBoolean();
    public final ObservableBoolean detailsHidden = new ObservableBoolean();
    public final ObservableBoolean moreInfoVisible = new ObservableBoolean();
    public final ObservableBoolean moreInfoButtonVisible = new ObservableBoolean();
    public final ObservableBoolean chartVisible = new ObservableBoolean();
    public final ObservableInt shareIconRes = new ObservableInt();
    /**
     * The panel's actions as (action, value) pairs: 0 store page, 1 history, 2 feedback, 3 partner app.
     */
    public final MutableLiveData<ResultEvent> events = new MutableLiveData<>();
    public final MutableLiveData<ResultEvent> rateEvent = new MutableLiveData<>();
    public final MutableLiveData<ResultEvent> promptEvent = new MutableLiveData<>();
    /**
     * true starts a test, false stops it.
     */
    public final MutableLiveData<Boolean> testSwitch = new MutableLiveData<>();
    /**
     * 1 while a started test runs, else 0.
     */
    public int status;

    public ResultViewModel(@NonNull Application application) {
        super(application);
        // These three start set: the more-info button and chart are shown and the share icon is
        // chosen.
        moreInfoButtonVisible.set(true);
        chartVisible.set(true);
        shareIconRes.set(R.drawable.ic_share);
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * status is set before the switch, so testSwitch observers already see 1.
     */
    public void startTest() {
        status = 1;
        testSwitch.setValue(true);
    }

    /**
     * Hides the rate panel.
     */
    public void dismissRate() {
        // Wrapped in a ResultEvent so the activity handles it once.
        rateEvent.setValue(new ResultEvent<>(false));
    }

    /**
     * Shares the result the panel shows.
     */
    public void onShareIconClick() {
        Application app = getApplication();
        // Bytes per second times 8 over a million gives Mbps: 2,500,000 shows as 20.0.
        String text = app.getString(R.string.share_result, primaryValue.get() * 8 / 1_000_000.0,
                secondaryValue.get() * 8 / 1_000_000.0, score.get());
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
        // The application context has no task, so FLAG_ACTIVITY_NEW_TASK is required; the chooser
        // has no title.
        app.startActivity(Intent.createChooser(send, null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
