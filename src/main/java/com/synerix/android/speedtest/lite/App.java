package com.synerix.android.speedtest.lite;

import android.app.Application;

import speedtest.sdk.SdkContext;

/**
 * The Application: hands the SDK what it needs.
 */
public final class App extends Application {
    public static App instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        SdkContext.appContext = this;
    }
}
