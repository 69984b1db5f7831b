/*
 * Process-wide SDK state. appContext must be assigned before getContext is called, or getContext
 * throws naming "context". protocol defaults to Tcp and tags Reporter results. configContent feeds
 * the sdkConfig lazy, which parses it once.
 */
package speedtest.sdk;

import android.content.Context;

import app.latency.state.ProtocolType;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.Intrinsics;

public abstract class SdkContext {
    public static Context appContext;
    public static ProtocolType protocol;
    public static final Lazy sdkConfig;

    public static String configContent;

    static {
        SdkContext.protocol = ProtocolType.Tcp;
        sdkConfig = LazyKt.lazy(ConfigValue.sdkConfig);
    }

    public static Context getContext() {
        Context context = appContext;
        if (context == null) {
            Intrinsics.throwUninitializedPropertyAccessException("context");
            throw null;
        }

        return context;
    }

}
