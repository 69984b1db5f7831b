/*
 * Runs the main screen: it binds TestService, builds ResultViewModel lazily, and ties the model's
 * LiveData events and observable flags to handlers, the start button and the result labels.
 * Handler and action objects take a mode number, so one class serves several events. The start
 * button reads loading to choose between start and stop. Starting waits for resources through a
 * posted action; stopping goes through testSwitch. Latency and loss results reach the labels
 * through StateHolder observers tied to this activity's lifecycle, and the service is unbound in
 * onDestroy.
 */
package com.synerix.android.speedtest.lite.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.Observable;
import androidx.lifecycle.LiveData;

import com.synerix.android.speedtest.lib.base.view.BiCurveView;
import com.synerix.android.speedtest.lite.R;
import com.synerix.android.speedtest.lite.service.TestService;

import app.latency.state.FloatState;
import app.latency.state.LatencyResultState;
import app.latency.state.StateHolder;
import app.ui.result.ResultItemBindingImpl;
import curve.Curve;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import main.MainActivityActionRunnable;
import main.MainActivityEventHandler;
import main.MainActivityViewModelProvider;
import main.MainServiceConnection;
import main.ResultViewModel;
import rate.RateFragment;
import speedtest.report.SpeedReporter;
import testflow.ResultEvent;

/**
 * The main screen: the speed curves, the start/stop control and the result panel. It binds the
 * test service and hands each event of the screen to its MainActivityEventHandler mode.
 */
public final class MainActivity extends AppCompatActivity {
    /**
     * How many tests finished since the app started.
     */
    public static int activeTests;
    /**
     * Static, so it survives the activity being recreated.
     */
    public static long lastTestTime;
    public TestService testService;
    public boolean isRecording;
    /**
     * The rate panel while it is shown.
     */
    public RateFragment resultAdapter;
    /**
     * Wraps the result panel; null until onCreate builds it.
     */
    public ResultItemBindingImpl binding;
    /**
     * Looked up on the first getViewModel call; the cast there expects the provider to return a
     * ResultViewModel.
     */
    private final Lazy viewModel = LazyKt.lazy(new MainActivityViewModelProvider(this, 0));
    /**
     * One connection for the activity's whole life, so the same instance reaches both bindService
     * and unbindService, as Android requires.
     */
    private final MainServiceConnection connection = new MainServiceConnection(this);
    private BiCurveView curveView;

    public ResultViewModel getViewModel() {
        return (ResultViewModel) viewModel.getValue();
    }

    public BiCurveView getCurveView() {
        return curveView;
    }

    /**
     * A phase's end: its curve is drawn to the end at the phase's speed.
     */
    public static void plotSamples(MainActivity activity, Curve curve, SpeedReporter reporter) {
        // The point is appended after any earlier samples, at progress 1 on the 0-to-1 scale that
        // Point uses.
        activity.getCurveView().appendValue(1f, reporter.getSpeed(), curve);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Must follow setContentView, or findViewById returns null.
        curveView = findViewById(R.id.curveView);
        binding = new ResultItemBindingImpl(findViewById(R.id.resultPanel));
        // The first access here creates the lazy view model.
        ResultViewModel model = getViewModel();
        binding.setViewModel(model);

        // Modes 0 to 2 each take one event stream; observeEvent passes each event's content on
        // only once.
        observeEvent(model.rateEvent, new MainActivityEventHandler(this, 0));
        observeEvent(model.promptEvent, new MainActivityEventHandler(this, 1));
        observeEvent(model.events, new MainActivityEventHandler(this, 2));
        MainActivityEventHandler startStop = new MainActivityEventHandler(this, 3);
        // testSwitch carries a plain Boolean, not an event, so it is observed directly, and a
        // re-created activity gets its latest value again.
        model.testSwitch.observe(this, startStop::invoke);
        // Mode 4 is only invoked from the click listener, with the click's direction.
        MainActivityEventHandler testOn = new MainActivityEventHandler(this, 4);

        Button control = findViewById(R.id.startButton);
        control.setOnClickListener(view -> {
            // loading is the run state: a click while loading stops, otherwise it starts.
            boolean start = !model.loading.get();
            // The handler learns the direction before either branch acts.
            testOn.invoke(start);
            if (start) {
                // starts once the test resources are ready
                runOnUiThread(new MainActivityActionRunnable(this, 0));
            } else {
                // setValue on the main thread reaches the active startStop observer at once.
                model.testSwitch.setValue(false);
            }
        });
        // Keeps the label in step with loading whichever code changes it.
        model.loading.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable sender, int propertyId) {
                control.setText(model.loading.get() ? R.string.stop : R.string.start);
            }
        });
        // Both result observers follow this activity's lifecycle and only write a label once the
        // holder is ready, so interim values leave the labels blank.
        StateHolder.observe(LatencyResultState.EMPTY, this, (holder, value) -> {
            if (((StateHolder) holder).isReady()) {
                // The jitter comes from the first positive latency result, not from value.
                binding.jitterLabel.setText(getString(R.string.jitter, LatencyResultState.EMPTY.findFirstPositive().getJitter()));
            }
            return Unit.INSTANCE;
        });
        StateHolder.observe(FloatState.LOSS, this, (holder, value) -> {
            if (((StateHolder) holder).isReady()) {
                // value is cast to Float, so the loss state must publish a Float here.
                binding.lossLabel.setText(getString(R.string.loss, (Float) value));
            }
            return Unit.INSTANCE;
        });

        // BIND_AUTO_CREATE creates the service if needed, and it lives while bound until onDestroy
        // unbinds it.
        bindService(new Intent(this, TestService.class), connection, TestService.defaultFlags);
    }

    /**
     * Hands each event's content, once, to the handler.
     */
    private void observeEvent(LiveData<ResultEvent> source, MainActivityEventHandler handler) {
        source.observe(this, event -> {
            Object content = event.getContentIfNotHandled();
            // A null content, such as for an event already handled, is dropped, so the handler
            // never receives null.
            if (content != null) {
                handler.invoke(content);
            }
        });
    }

    /**
     * Clears the result panel and the curves for a new test.
     */
    public void resetViews() {
        // Zeros the values and clears the texts so no stale figures show; the two labels are
        // cleared directly because they are not model fields.
        ResultViewModel model = getViewModel();
        model.primaryValue.set(0L);
        model.secondaryValue.set(0L);
        model.score.set(0);
        model.primaryValueDimmed.set(false);
        model.secondaryValueDimmed.set(false);
        model.ispText.set(null);
        model.serverText.set(null);
        model.locationText.set(null);
        binding.jitterLabel.setText(null);
        binding.lossLabel.setText(null);
        // Both curves are reset, one per phase.
        curveView.reset(Curve.First);
        curveView.reset(Curve.Second);
    }

    @Override
    protected void onDestroy() {
        // Unbinds before super so the connection is released while the activity is still valid,
        // matching the bind in onCreate.
        unbindService(connection);
        super.onDestroy();
    }
}
