/*
 * The global AppGlobals.prompt slot is cleared before the ad is shown, so this ad is not offered
 * again through that slot.
 */
package prompt;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.synerix.android.speedtest.lite.ui.main.MainActivity;

import core.AppGlobals;

/**
 * A full-screen ad shown once after a test in which no rating is asked.
 */
public final class Prompt {
    public final InterstitialAd ad;

    public Prompt(InterstitialAd ad) {
        this.ad = ad;
    }

    public void show(MainActivity activity) {
        AppGlobals.prompt = null;
        ad.show(activity);
    }
}
