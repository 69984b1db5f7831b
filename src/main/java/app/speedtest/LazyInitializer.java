/*
 * Returns the system service picked by selector from the provider's context. Wrapped as a
 * Function0, each instance can back one lazy property of NetworkInfoProvider.
 */
package app.speedtest;

import android.content.Context;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * The lazy system services of NetworkInfoProvider: 0 connectivity, 1 telephony, 2 Wi-Fi.
 */
public final class LazyInitializer extends Lambda implements Function0 {
    public final NetworkInfoProvider provider;
    public final int selector;

    public LazyInitializer(NetworkInfoProvider provider, int selector) {
        super(0);
        this.provider = provider;
        this.selector = selector;
    }

    @Override
    public final Object invoke() {
        switch (selector) {
            case 0:
                return provider.context.getSystemService(Context.CONNECTIVITY_SERVICE);
            case 1:
                return provider.context.getSystemService(Context.TELEPHONY_SERVICE);
            // Any selector other than 0 or 1 lands here, and only this service is fetched through
            // the application context.
            default:
                return provider.context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        }
    }
}
