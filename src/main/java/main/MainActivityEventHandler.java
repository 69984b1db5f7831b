/*
 * One Function1 class serves several MainActivity events, and the mode picks which one: 0 shows or
 * hides the rate fragment, 1 shows the prompt, 2 runs menu and rating actions keyed by a Pair, 3
 * starts or stops a test, 4 toggles testOn, 5 handles resource arrival, and any other mode reacts
 * to TestState changes. Each branch casts the argument to the type it expects, updates the view
 * model, fragments, preferences or bound TestService, and returns Unit. The start branch and the
 * state branch share stored values. The preferences has_rate, has_feedback and test_succeed_times
 * gate rating requests. The start branch places a Record in TestStates.FINISHED.data, and the
 * state branch reads it back.
 */
package main;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;

import app.compat.AppUtils;
import app.latency.state.DownloadState;
import app.latency.state.UploadState;
import app.latency.state.LatencyResultState;
import app.latency.state.ObservedState;
import app.latency.state.PayloadState;
import app.latency.state.StateHolder;
import app.speedtest.NetworkInfoProvider;


import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.view.WindowManager;
import android.widget.Toast;

import com.synerix.android.lib.feedback.FeedbackActivity;
import com.synerix.android.speedtest.lib.base.model.TestResource;
import com.synerix.android.speedtest.lite.R;
import com.synerix.android.speedtest.lite.base.RateConfig;
import com.synerix.android.speedtest.lite.service.TestService;
import com.synerix.android.speedtest.lite.store.room.Record;
import com.synerix.android.speedtest.lite.ui.history.HistoryActivity;
import com.synerix.android.speedtest.lite.ui.main.MainActivity;

import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;

import analytics.Analytics;
import analytics.EventParams;
import connection.ServiceObserver;
import connection.ServiceObservers;
import core.AppGlobals;
import core.AppTask;
import prefs.Prefs;
import prompt.Prompt;
import rate.RateFragment;
import runner.TestRunner;
import storage.RecordTask;
import testflow.RateHelper;
import testflow.ResultEvent;
import testflow.TestState;
import testflow.TestStates;


public final class MainActivityEventHandler extends Lambda implements Function1 {
    /**
     * Values 0 to 5 have their own case; any other value, such as the 6 passed by
     * MainServiceConnection, handles TestState updates.
     */
    public final int mode;

    public final MainActivity activity;

    public MainActivityEventHandler(MainActivity ac, int i) {
        super(1);
        this.mode = i;
        this.activity = ac;
    }

    @Override
    public final Object invoke(Object it) {
        // Used only in the finished-state branch, where it stays null unless the record has a
        // nonzero network type and then falls back to an empty string.
        String objB = null;
        // Used as an installed flag in Pair action 3; it becomes 1 only if getApplicationInfo
        // finds the package without throwing.
        int i = 0;
        switch (mode) {
            case 0: {
                // true shows a fresh RateFragment and false removes the current one. resultAdapter
                // holds the fragment this handler last added and is cleared on every removal.
                boolean isVisible = ((Boolean) it).booleanValue();
                MainActivity activity = this.activity;
                if (isVisible) {
                    RateFragment current = activity.resultAdapter;
                    FragmentManager fragmentManager = activity.getSupportFragmentManager();
                    // The old fragment is removed and resultAdapter cleared before the replacement
                    // is built, so at most one RateFragment is tracked at a time.
                    if (current != null) {
                        RateFragment previous = current;
                        if (previous != null) {
                            FragmentTransaction transaction = fragmentManager.beginTransaction();
                            transaction.remove(previous);
                            transaction.commit();
                            activity.resultAdapter = null;
                        }
                    }
                    RateFragment cursor = new RateFragment();
                    FragmentTransaction addTransaction = fragmentManager.beginTransaction();
                    // replace, not add, swaps out whatever already sits in rateContainer.
                    // RateView_show is logged, and the new fragment recorded, after the commit.
                    addTransaction.replace(R.id.rateContainer, cursor, null);
                    addTransaction.commit();
                    Analytics.logEvent("RateView_show", EventParams.DEFAULT);
                    activity.resultAdapter = cursor;
                } else {
                    int tests = MainActivity.activeTests;
                    // Hiding with no tracked fragment does nothing.
                    RateFragment current = activity.resultAdapter;
                    if (current != null) {
                        RateFragment cursor2 = current;
                        FragmentTransaction removeTransaction = activity.getSupportFragmentManager().beginTransaction();
                        removeTransaction.remove(cursor2);
                        removeTransaction.commit();
                        activity.resultAdapter = null;
                    }
                }
                return Unit.INSTANCE;
            }
            case 1: {
                // Only true acts, and only if AppGlobals.prompt has been set; false leaves any
                // shown prompt alone.
                if (((Boolean) it).booleanValue()) {
                    int tests = MainActivity.activeTests;
                    MainActivity mainActivity = this.activity;
                    mainActivity.getClass();
                    Prompt prompt = AppGlobals.prompt;
                    if (prompt != null) {
                        prompt.show(mainActivity);
                    }
                }
                return Unit.INSTANCE;
            }
            case 2: {
                Pair content = (Pair) it;
                Intrinsics.checkNotNullParameter(content, "it");
                // content.first selects the action: 0 opens this app's store page, 1 history, 2
                // feedback and 3 the other speed-test app.
                int intValue = ((Number) content.getFirst()).intValue();
                MainActivity mainActivity = this.activity;
                if (intValue != 0) {
                    if (intValue != 1) {
                        if (intValue != 2) {
                            // Action 3 first checks whether the other app is installed.
                            // getApplicationInfo throws when the package is missing, which leaves
                            // i at 0.
                            if (intValue == 3) {
                                AppGlobals target = AppGlobals.INSTANCE;
                                Intrinsics.checkNotNullParameter(mainActivity, "context");
                                try {
                                    mainActivity.getPackageManager().getApplicationInfo("com.internet.speedtest.check.wifi.meter", 0);
                                    i = 1;
                                } catch (Throwable unused) {
                                }
                                try {
                                    Intent intent = null;
                                    // If the app is installed, its splash activity is launched
                                    // directly by component name. Otherwise its store listing
                                    // opens: a play.google.com host goes through AppUtils.openUrl,
                                    // and any other host through a plain VIEW intent. Any failure
                                    // is caught and only printed.
                                    if (i != 0) {
                                        intent = new Intent("android.intent.action.VIEW");
                                        intent.setComponent(ComponentName.unflattenFromString("com.internet.speedtest.check.wifi.meter/com.quickbird.speedtestmaster.activity.SplashActivity"));
                                        mainActivity.startActivity(intent);
                                    } else {
                                        Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.internet.speedtest.check.wifi.meter&referrer=utm_source%3Dstlite");
                                        if (Intrinsics.areEqual(uri.getHost(), "play.google.com")) {
                                            AppUtils.openUrl(mainActivity, "https://play.google.com/store/apps/details?id=com.internet.speedtest.check.wifi.meter&referrer=utm_source%3Dstlite");
                                        } else {
                                            mainActivity.startActivity(new Intent("android.intent.action.VIEW", uri));
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } else if (!mainActivity.isFinishing()) {
                            Intent intent2 = new Intent(mainActivity, FeedbackActivity.class);
                            intent2.putExtra("stars", ((Number) content.getSecond()).intValue());
                            mainActivity.startActivity(intent2);
                            Prefs.getPreferences(Prefs.INSTANCE).edit().putBoolean("has_feedback", true).apply();
                            mainActivity.getViewModel().dismissRate();
                        }
                    } else {
                        mainActivity.startActivity(new Intent(mainActivity, HistoryActivity.class));
                    }
                } else {
                    // Action 0 opens this app's store page and counts as rated.
                    String string = "com.synerix.android.speedtest.lite";
                    AppUtils.openUrl(mainActivity, "https://play.google.com/store/apps/details?id=".concat(string));
                    // After has_rate is stored, later rate checks stop asking.
                    Prefs.getPreferences(Prefs.INSTANCE).edit().putBoolean("has_rate", true).apply();
                    int tests = MainActivity.activeTests;
                    mainActivity.getViewModel().dismissRate();
                    // lastTestTime is stamped with the current time in milliseconds after the rate
                    // view is dismissed.
                    MainActivity.lastTestTime = System.currentTimeMillis();
                }
                return Unit.INSTANCE;
            }
            case 3: {
                String eventName;
                // true starts a test; false stops the bound service's test and logs Test_stop.
                boolean isStart = ((Boolean) it).booleanValue();
                if (isStart) {
                    MainActivity activity2 = this.activity;
                    int tests = MainActivity.activeTests;
                    // The screen stays on for the whole run; the FINISHED branch below clears this
                    // flag.
                    activity2.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    activity2.resetViews();
                    TestService testService = activity2.testService;
                    // Service-side start work runs only when a service is bound and idle. A start
                    // while a test is running still resets the views and logs analytics, but does
                    // not restart the test.
                    if (testService != null && !testService.isTestRunning()) {
                        // State observers receive RUNNING, which the state branch maps to loading
                        // set true.
                        testService.getState().postValue(TestStates.RUNNING);
                        StateHolder latencyState = LatencyResultState.EMPTY;
                        // Latency events and the latency map are cleared, and both speed states
                        // released, before the new run begins.
                        latencyState.events.setValue(null);
                        latencyState.value = new LinkedHashMap<>();
                        ObservedState uploadState = UploadState.INSTANCE;
                        uploadState.release();
                        ObservedState downloadState = DownloadState.INSTANCE;
                        downloadState.release();
                        TestState finishedState = TestStates.FINISHED;
                        // A blank Record with the current date and active network type is handed
                        // to RecordTask, together with the unknown-network label, and then stored
                        // as FINISHED.data. The state branch treats a null data as a failed test.
                        Record record = new Record(new Date(), 0, 0L, 0L, new NetworkInfoProvider(testService).getActiveNetworkType(), null, null, null, 0, 480, null);
                        String unknownNetwork = testService.getString(R.string.unknown_network);
                        Intrinsics.checkNotNullExpressionValue(unknownNetwork, "getString(...)");
                        BuildersKt.launch(GlobalScope.INSTANCE, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new RecordTask(record, testService, unknownNetwork, null));
                        finishedState.data = record;
                        // The payload, latency, download and upload observers are attached only on
                        // the service's first start. started then stays true, so repeated starts
                        // do not register them again.
                        if (!testService.started) {
                            StateHolder.observe(PayloadState.EMPTY, testService, ServiceObservers.payloadObserver);
                            StateHolder.observe(latencyState, testService, new ServiceObserver(testService, 0));
                            StateHolder.observe(downloadState, testService, ServiceObservers.downloadObserver);
                            StateHolder.observe(uploadState, testService, new ServiceObserver(testService, 1));
                            testService.started = true;
                        }
                        TestRunner.start(PayloadState.EMPTY);
                    }
                    // Test_start carries the activity's current network type, which
                    // NetworkTypeBundleWriter writes as wifi, mobile or the raw number.
                    NetworkInfoProvider networkInfoProvider = new NetworkInfoProvider(activity2);
                    short activeNetworkType = networkInfoProvider.getActiveNetworkType();
                    NetworkTypeBundleWriter logger = new NetworkTypeBundleWriter(activeNetworkType);
                    Analytics.logEvent("Test_start", logger);
                    // AppTask 2 is launched on the main dispatcher when has_rate or has_feedback
                    // is already set, or when test_succeed_times exceeds the limit. The limit is
                    // strategy 3's max show times if strategy 3 is current, otherwise 3. For
                    // example, with strategy 3 inactive, 4 successes gives 4 > 3 and the task
                    // launches, while 3 successes breaks out without launching it.
                    rateCheck:
                    {
                        // Any exception from the preference or config reads is swallowed, so the
                        // rest of the start still runs.
                        try {
                            AppGlobals globals = AppGlobals.INSTANCE;
                            Prefs prefs = Prefs.INSTANCE;
                            if (!Prefs.getPreferences(prefs).getBoolean("has_rate", false)) {
                                if (!Prefs.getPreferences(prefs).getBoolean("has_feedback", false)) {
                                    int succeedTimes = Prefs.getPreferences(prefs).getInt("test_succeed_times", 0);
                                    RateConfig config = RateHelper.getConfig();
                                    if (succeedTimes <= (config.getCurrentStrategies().contains(3) ? config.getStrategies().getStrategy3().getMaxShowTimes() : 3)) {
                                        break rateCheck;
                                    }
                                }
                            }
                            BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getMain(), CoroutineStart.DEFAULT, new AppTask(2, null));
                        } catch (Exception e2) {
                        }
                    }
                    MainActivity activity3 = this.activity;
                    // The first start only sets isRecording; every later start logs Test_again.
                    if (!activity3.isRecording) {
                        activity3.isRecording = true;
                    } else {
                        eventName = "Test_again";
                        Analytics.logSimpleEvent(eventName);
                    }
                } else {
                    // Test_stop is logged even when no service is bound.
                    TestService testService2 = this.activity.testService;
                    if (testService2 != null) {
                        int flags = TestService.defaultFlags;
                        // Stopping passes false; the toggle handler passes true.
                        testService2.stopTest(false);
                    }
                    eventName = "Test_stop";
                    Analytics.logSimpleEvent(eventName);
                }
                return Unit.INSTANCE;
            }
            case 4: {
                // The flag is copied into testOn. On false, the views are reset, the service test
                // is stopped with true, and FALSE is posted to both rateEvent and promptEvent.
                Boolean isDownload = (Boolean) it;
                int tests = MainActivity.activeTests;
                MainActivity mainActivity = this.activity;
                ObservableBoolean testOn = mainActivity.getViewModel().testOn;
                // A null argument throws here, before testOn is touched.
                Intrinsics.checkNotNull(isDownload);
                testOn.set(isDownload);
                // On true, the views are reset only when the view model status is not 1.
                if (!isDownload.booleanValue()) {
                    mainActivity.resetViews();
                    TestService testService3 = mainActivity.testService;
                    if (testService3 != null) {
                        testService3.stopTest(true);
                    }
                    mainActivity.getViewModel().rateEvent.postValue(new ResultEvent(Boolean.FALSE));
                    mainActivity.getViewModel().promptEvent.postValue(new ResultEvent(Boolean.FALSE));
                } else if (mainActivity.getViewModel().status != 1) {
                    mainActivity.resetViews();
                }
                return Unit.INSTANCE;
            }
            case 5: {
                // Any TestResource arrival sets resourceReady. loading is cleared only when a
                // service is bound and idle, so a running test keeps loading set.
                TestResource testResource = (TestResource) it;
                MainActivity mainActivity = this.activity;
                TestService testService4 = mainActivity.testService;
                if (testService4 != null && !testService4.isTestRunning()) {
                    mainActivity.getViewModel().loading.set(false);
                }
                // resourceReady and testOn together make up CompositeReadyCondition's value.
                mainActivity.getViewModel().resourceReady.set(true);
                return Unit.INSTANCE;
            }
            default: {
                // States are compared with equals. RUNNING sets loading and STOPPED clears it;
                // FINISHED ends the test, and any other state is ignored.
                TestState testState = (TestState) it;
                if (Intrinsics.areEqual(testState, TestStates.RUNNING)) {
                    int tests = MainActivity.activeTests;
                    this.activity.getViewModel().loading.set(true);
                } else if (Intrinsics.areEqual(testState, TestStates.STOPPED)) {
                    int tests = MainActivity.activeTests;
                    this.activity.getViewModel().loading.set(false);
                } else {
                    TestState resultState = TestStates.FINISHED;
                    if (Intrinsics.areEqual(testState, resultState)) {
                        MainActivity mainActivity = this.activity;
                        // The keep-screen-on flag added at start is cleared, and both values are
                        // undimmed, before the result is inspected.
                        mainActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                        mainActivity.getViewModel().primaryValueDimmed.set(false);
                        mainActivity.getViewModel().secondaryValueDimmed.set(false);
                        mainActivity.getViewModel().loading.set(false);
                        Object obj = resultState.data;
                        // Null data means the run produced no record: a failure toast is shown,
                        // the views are reset and status returns to 0.
                        if (obj == null) {
                            Toast.makeText(mainActivity, mainActivity.getString(R.string.test_failed), Toast.LENGTH_SHORT).show();
                            mainActivity.resetViews();
                            mainActivity.getViewModel().setStatus(0);
                        } else {
                            Record result = (Record) obj;
                            mainActivity.getViewModel().loading.set(false);
                            mainActivity.getViewModel().secondaryValueDimmed.set(false);
                            mainActivity.getViewModel().primaryValueDimmed.set(false);
                            // Counts finished tests that have a record; MainActivityActionRunnable
                            // mode 1 derives hasResult from this count.
                            MainActivity.activeTests++;
                            // resultVisible is raised only while resultShown is still false.
                            if (!mainActivity.getViewModel().resultShown.get()) {
                                mainActivity.getViewModel().resultVisible.set(true);
                            }
                            ObservableField netName = mainActivity.getViewModel().ispText;
                            // Network type 0 leaves the ISP text empty. Any other type fills the
                            // net_name template with the record's network name.
                            if (result.getNetType() != 0) {
                                objB = mainActivity.getString(R.string.net_name, result.getNetName());
                            }
                            if (objB == null) {
                                objB = "";
                            }
                            netName.set(objB);
                            mainActivity.getViewModel().serverText.set(mainActivity.getString(R.string.internal_ip, result.getInternalIp()));
                            mainActivity.getViewModel().locationText.set(mainActivity.getString(R.string.external_ip, result.getExternalIp()));
                            // Only results that RateHelper judges successful increment
                            // test_succeed_times; for example, a stored 2 becomes 3, applied
                            // asynchronously.
                            boolean successful = RateHelper.isSuccessful(result);
                            Prefs prefs = Prefs.INSTANCE;
                            if (successful) {
                                int succeedTimes = Prefs.getPreferences(prefs).getInt("test_succeed_times", 0) + 1;
                                Prefs.getPreferences(prefs).edit().putInt("test_succeed_times", succeedTimes).apply();
                            }
                            // Ask for a rating only if one of the configured strategies is satisfied
                            boolean satisfied = false;
                            // Strategies are checked in configured order, and the first satisfied
                            // one among ids 1, 2 and 3 ends the loop; any other id never matches.
                            // Once has_rate or has_feedback is set, no strategy is checked at all.
                            if (!Prefs.getPreferences(prefs).getBoolean("has_rate", false) && !Prefs.getPreferences(prefs).getBoolean("has_feedback", false)) {
                                Iterator<Integer> it2 = RateHelper.getConfig().getCurrentStrategies().iterator();
                                while (it2.hasNext()) {
                                    int next = it2.next().intValue();
                                    if (next == 1
                                            ? RateHelper.getConfig().getStrategies().getStrategy1().isSatisfied(result)
                                            : next == 2
                                            ? RateHelper.getConfig().getStrategies().getStrategy2().isSatisfied(result)
                                            : next == 3 && RateHelper.getConfig().getStrategies().getStrategy3().isSatisfied(result)) {
                                        satisfied = true;
                                        break;
                                    }
                                }
                            }
                            // Each finished test with a record posts TRUE to exactly one event:
                            // rateEvent if a strategy matched, otherwise promptEvent.
                            if (satisfied) {
                                mainActivity.getViewModel().rateEvent.postValue(new ResultEvent(Boolean.TRUE));
                            } else {
                                AppGlobals globals = AppGlobals.INSTANCE;
                                mainActivity.getViewModel().promptEvent.postValue(new ResultEvent(Boolean.TRUE));
                            }
                            // hasResult is refreshed on the UI thread after activeTests was
                            // incremented above. Status then returns to 0 and the measurement is
                            // logged.
                            mainActivity.runOnUiThread(new MainActivityActionRunnable(mainActivity, 1));
                            mainActivity.getViewModel().setStatus(0);
                            Analytics.logEvent("test_measure_info", ContentBundleWriter.INSTANCE);
                        }
                    }
                }
                return Unit.INSTANCE;
            }
        }
    }
}
