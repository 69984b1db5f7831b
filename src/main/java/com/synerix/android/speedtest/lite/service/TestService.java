/*
 * A bound service that drives a test run and publishes its progress as LiveData. A client binds
 * it, gets a TestBinder holding the service, observes getState and calls stopTest. The run itself
 * lives in the static TestRunner, so isTestRunning reads that shared flag and not any field of the
 * service. On creation it registers a ServiceObserver on the loss state.
 */
package com.synerix.android.speedtest.lite.service;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import androidx.lifecycle.LifecycleService;
import androidx.lifecycle.MutableLiveData;

import app.latency.state.UploadState;
import app.latency.state.FloatState;
import app.latency.state.DownloadState;
import app.latency.state.StateHolder;
import connection.ServiceObserver;
import connection.TestBinder;
import runner.TestRunner;
import testflow.TestState;
import testflow.TestStates;

/**
 * Runs the speed tests for the screen that binds it, and tells it the test's state.
 */
public final class TestService extends LifecycleService {
    /**
     * The flags to bind this service with.
     */
    public static final int defaultFlags = Context.BIND_AUTO_CREATE;
    /**
     * Whether the test observers are attached to this service.
     */
    public boolean started;
    /**
     * Starts at STOPPED, so an observer that attaches before any run sees an idle state.
     */
    private final MutableLiveData<TestState> state = new MutableLiveData<>(TestStates.STOPPED);

    @Override
    public void onCreate() {
        // Must run first so the lifecycle this service lends to the observer below is set up.
        super.onCreate();
        // the packet-loss result ends the run
        StateHolder.observe(FloatState.LOSS, this, new ServiceObserver(this, 2));
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Lets LifecycleService advance its lifecycle on bind; its return value is replaced by the
        // TestBinder.
        super.onBind(intent);
        return new TestBinder(this);
    }

    public MutableLiveData<TestState> getState() {
        return state;
    }

    public boolean isTestRunning() {
        return TestRunner.running.get();
    }

    /**
     * Stops the running test; with clear the speeds it measured are dropped too.
     */
    public void stopTest(boolean clear) {
        // The runner is stopped before the speeds are released, so no phase writes into a released
        // state.
        TestRunner.stop();
        if (clear) {
            DownloadState.INSTANCE.release();
            UploadState.INSTANCE.release();
        }
        // postValue, not setValue, so stopTest may be called off the main thread; STOPPED reaches
        // observers later on the main thread.
        state.postValue(TestStates.STOPPED);
    }
}
