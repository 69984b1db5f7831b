// Stand-in for Google Mobile Ads (play-services-ads), which is not served here and whose ad server
// is not rebuilt: there is no ad to serve, so every load answers that none is available.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;

public abstract class InterstitialAd {
    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {
        // Calls back inside load, unlike the library, which answers asynchronously.
        callback.onAdFailedToLoad(new LoadAdError(3, "No ad to show"));
    }

    public abstract void show(Activity activity);
}
