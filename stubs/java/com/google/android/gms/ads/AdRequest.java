// Stand-in for Google Mobile Ads (play-services-ads), which is not served here and whose ad server
// is not rebuilt: the members the app calls. An ad request carries nothing.
package com.google.android.gms.ads;

public final class AdRequest {
    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
