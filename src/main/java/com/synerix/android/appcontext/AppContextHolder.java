/*
 * Tracks the most recently created, started or resumed activity in a static field by registering
 * itself for activity lifecycle callbacks on the application. init has to run before any tracking
 * happens. Until then, or when the application context is not an Application, no callbacks arrive
 * and currentActivity stays null. The paused, stopped and save-state callbacks only check their
 * arguments.
 */
package com.synerix.android.appcontext;

import runtime.Checks;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.List;

import core.Unit;

import startup.AppContext;

import collections.ActivityRegistry;

public final class AppContextHolder implements AppContext, Application.ActivityLifecycleCallbacks {
    /**
     * Static, so it is shared by every instance. It holds the activity from the latest created,
     * started or resumed event and is null before any such event.
     */
    public static Activity currentActivity;

    @Override
    public final List getActivityList() {
        // Returns the list held by ActivityRegistry as is; nothing in this class adds to or
        // removes from it.
        return ActivityRegistry.activities;
    }

    @Override
    public final Object init(Context context) {
        Checks.checkParameterNotNull(context, "context");
        // Going through the application context means registration lands on the Application even
        // when an Activity is passed in.
        Context context2 = context.getApplicationContext();
        Checks.checkExpressionNotNull(context2, "context.applicationContext");
        Application application = null;
        // A context that is not an Application skips registration silently, and init still returns
        // Unit.
        if (context2 instanceof Application) {
            application = (Application) context2;
        }
        if (application != null) {
            application.registerActivityLifecycleCallbacks(this);
        }
        return Unit.INSTANCE;
    }

    @Override
    public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        Checks.checkParameterNotNull(activity, "activity");
        currentActivity = activity;
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
        Checks.checkParameterNotNull(activity, "activity");
        // Clears only when the destroyed activity is the tracked one, so destroying a background
        // activity after another has resumed keeps the newer reference.
        if (Checks.areEqual(currentActivity, activity)) currentActivity = null;
    }

    @Override
    public final void onActivityPaused(Activity activity) {
        Checks.checkParameterNotNull(activity, "activity");
    }

    @Override
    public final void onActivityResumed(Activity activity) {
        Checks.checkParameterNotNull(activity, "activity");
        currentActivity = activity;
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        Checks.checkParameterNotNull(activity, "activity");
        Checks.checkParameterNotNull(outState, "outState");
    }

    @Override
    public final void onActivityStarted(Activity activity) {
        Checks.checkParameterNotNull(activity, "activity");
        currentActivity = activity;
    }

    @Override
    public final void onActivityStopped(Activity activity) {
        Checks.checkParameterNotNull(activity, "activity");
    }
}
