/*
 * Supplies a shared OkHttp client built on first use, the resource address held in
 * resourceEndpoint, and a User-Agent of the form appId/versionName (Android release; model).
 */
package speedtest.sdk;

import android.content.Context;
import android.os.Build;

import kotlin.Lazy;
import kotlin.LazyKt;
import okhttp3.OkHttpClient;

/**
 * The SDK's HTTP settings: its client, the test-resource address and the User-Agent.
 */
public final class HttpConfig {
    public static final Lazy client = LazyKt.lazy(OkHttpClient::new);
    /**
     * The test-resource JSON address; while it is not set, the fetch fails and the cache file or
     * the bundled asset is used.
     */
    public static volatile String resourceEndpoint;

    public static String resourceUrl(Context context) {
        // Returns null until resourceEndpoint is set.
        return resourceEndpoint;
    }

    public static String userAgent() {
        return SdkInfo.getAppId() + "/" + SdkInfo.versionName.getValue() + " (Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
    }
}
