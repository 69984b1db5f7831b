/*
 * Connects MainActivity to TestService. On connection it stores the service, sets loading, and
 * attaches observers for resource data, latency, the download and upload phases, and the service's
 * test state. Each observer routes through the handler classes in this package, and a coroutine
 * task is launched afterwards. The LiveData observers are tied to the activity's lifecycle, and
 * disconnection only clears the activity's service reference.
 */
package main;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.GlobalScope;

import connection.TestBinder;
import app.latency.state.DownloadState;
import app.latency.state.UploadState;
import app.latency.state.LatencyResultState;
import app.latency.state.ObserverWrapper;
import app.latency.state.StateChangeHandler;
import app.latency.state.StateHolder;
import app.speedtest.ResourceCache;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import androidx.lifecycle.LiveData;

import com.synerix.android.speedtest.lite.service.TestService;
import com.synerix.android.speedtest.lite.ui.main.MainActivity;

public final class MainServiceConnection implements ServiceConnection {
    public final MainActivity activity;

    public MainServiceConnection(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override // android.content.ServiceConnection
    public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        // Any other binder type is ignored entirely, including the coroutine launch.
        if (iBinder instanceof TestBinder) {
            TestService testService = ((TestBinder) iBinder).service;
            MainActivity mainActivity = this.activity;
            // The field is assigned even when null, so the handlers null-check testService before
            // using it.
            mainActivity.testService = testService;
            if (testService != null) {
                mainActivity.getViewModel().loading.set(true);
                LiveData resourceData = ResourceCache.resourceData;
                MainActivityEventHandler resourceHandler = new MainActivityEventHandler(mainActivity, 5);
                // Resource arrival goes to handler mode 5, which sets resourceReady and may clear
                // loading.
                resourceData.observe(mainActivity, new ObserverWrapper(1, resourceHandler));
                LatencyResultState latencyState = LatencyResultState.EMPTY;
                // PingObserver reads the ping back from this same latency state.
                StateHolder.observe(latencyState, mainActivity, new PingObserver(mainActivity, latencyState));
                DownloadState downloadState = DownloadState.INSTANCE;
                MainActivityViewModelProvider secondStart = new MainActivityViewModelProvider(mainActivity, 1);
                MainActivityObserverLambda secondResult = new MainActivityObserverLambda(mainActivity, 0);
                MainActivityObserverLambda secondProgress = new MainActivityObserverLambda(mainActivity, 1);
                // The download state drives the second phase: supplier 1 marks it testing, lambda 1
                // reports progress and lambda 0 the result.
                StateChangeHandler downloadCallbacks = new StateChangeHandler(downloadState, secondStart, secondProgress, secondResult, mainActivity);
                ObserverWrapper downloadObserver = new ObserverWrapper(0, downloadCallbacks);
                downloadState.events.observe(mainActivity, downloadObserver);
                UploadState uploadState = UploadState.INSTANCE;
                MainActivityViewModelProvider firstStart = new MainActivityViewModelProvider(mainActivity, 2);
                MainActivityObserverLambda firstResult = new MainActivityObserverLambda(mainActivity, 2);
                MainActivityObserverLambda firstProgress = new MainActivityObserverLambda(mainActivity, 3);
                // The upload state drives the first phase with supplier 2 and lambdas 3 and 2,
                // mirroring the download wiring.
                StateChangeHandler uploadCallbacks = new StateChangeHandler(uploadState, firstStart, firstProgress, firstResult, mainActivity);
                ObserverWrapper uploadObserver = new ObserverWrapper(0, uploadCallbacks);
                uploadState.events.observe(mainActivity, uploadObserver);
                LiveData state = testService.getState();
                MainActivityEventHandler stateHandler = new MainActivityEventHandler(mainActivity, 6);
                // Service state goes to handler mode 6, the default branch, which handles RUNNING,
                // STOPPED and FINISHED.
                state.observe(mainActivity, new ObserverWrapper(1, stateHandler));
            }
            // Launched even when the binder carried a null service.
            BuildersKt.launch(GlobalScope.INSTANCE, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ServiceConnectedTask(mainActivity, null));
        }
    }

    @Override // android.content.ServiceConnection
    public final void onServiceDisconnected(ComponentName componentName) {
        // After this, the start, stop, toggle and resource handlers skip their service work
        // because they check for null.
        this.activity.testService = null;
    }
}
