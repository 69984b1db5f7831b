/*
 * A coroutine body in suspend-lambda form that loads an interstitial ad into AppGlobals.prompt
 * when none is stored. invoke builds a fresh instance through create and runs it at once.
 * invokeSuspend never suspends: it only starts the ad load and returns Unit, so the load ends
 * later through the callback. A failed load only logs, so prompt stays null and the next run tries
 * again.
 */
package core;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.synerix.android.speedtest.lite.App;
import com.synerix.android.speedtest.lite.R;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import logging.AppLogger;
import prompt.Prompt;

/**
 * Readies the prompt for after the test that starts: loads a full-screen ad, unless one waits.
 */
public final class AppTask extends SuspendLambda implements Function2<Object, Object, Object> {
    public AppTask(int arity, Continuation completion) {
        super(arity, completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        // Each call runs a new instance bound to its own completion, so no instance is resumed
        // twice.
        return ((AppTask) create(scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        // The value passed in is not kept; arity 2 matches Function2.
        return new AppTask(2, completion);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // A failure passed in as the result is rethrown before any work.
        ResultKt.throwOnFailure(result);
        // A stored prompt is kept, so no second ad is loaded while one waits.
        if (AppGlobals.prompt == null) {
            // Needs App.onCreate to have run, or App.instance is null.
            App app = App.instance;
            InterstitialAd.load(app, app.getString(R.string.interstitial_ad_unit), new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(@NonNull InterstitialAd ad) {
                    AppGlobals.prompt = new Prompt(ad);
                }

                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError error) {
                    // The prompt stays null, so the next call loads again.
                    AppLogger.log("prompt: no ad, " + error.getMessage());
                }
            });
        }
        return Unit.INSTANCE;
    }
}
