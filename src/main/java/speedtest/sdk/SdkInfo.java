/*
 * Caches app and device identity values, each computed once by ConfigValue on first access;
 * reading any of them needs SdkContext.appContext set. getAppId returns the package name and
 * throws NullPointerException if it is null.
 */
package speedtest.sdk;

import android.content.Context;
import android.telephony.TelephonyManager;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.Intrinsics;

public abstract class SdkInfo {
    public static final Lazy androidId;
    public static final Lazy country;
    public static final Lazy locale;
    public static final Lazy packageName;
    public static final Lazy versionName;

    static {
        packageName = LazyKt.lazy(ConfigValue.packageName);
        versionName = LazyKt.lazy(ConfigValue.versionName);
        country = LazyKt.lazy(ConfigValue.countryCode);
        locale = LazyKt.lazy(ConfigValue.locale);
        androidId = LazyKt.lazy(ConfigValue.androidId);
    }

    public static String getAppId() {
        Object value = packageName.getValue();
        Intrinsics.checkNotNullExpressionValue(value, "getValue(...)");
        return (String)value;
    }

    /**
     * Returns null when the phone service is not a TelephonyManager, the SIM operator when
     * getSimState returns 5, and "0000" for any other state.
     */
    public static String getSimOperator(Context context) {
        Object systemService = context.getSystemService("phone");
        boolean isTelephony = systemService instanceof TelephonyManager;
        TelephonyManager manager = null;
        if (isTelephony) {
            manager = (TelephonyManager) systemService;
        } else {
            manager = null;
        }
        String simOperator = null;
        if (manager != null) {
            if (manager.getSimState() == 5) {
                simOperator = manager.getSimOperator();
            } else {
                simOperator = "0000";
            }
        }
        return simOperator;
    }
}
