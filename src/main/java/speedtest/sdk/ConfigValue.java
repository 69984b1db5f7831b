/*
 * Supplies the SDK's lazily created values: the holders in SdkInfo, Reporter, TestConfigs and
 * SdkContext each pass one static instance to LazyKt.lazy, which calls invoke once on first access
 * and caches the result. Cases 0 to 4 read app and device data through SdkContext.getContext, so
 * appContext must be set before those holders are touched. Cases 9, 10 and the default read other
 * holders, forming a chain: the SDK config falls back to method configs, which wrap the small or
 * large speed configs.
 */
package speedtest.sdk;

import kotlin.text.StringsKt;

import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.synerix.android.speedtest.lib.base.common.MethodSet;
import com.synerix.android.speedtest.lib.base.common.SdkConfig;
import com.synerix.android.speedtest.lib.base.common.SpeedTestConfig;
import com.synerix.android.speedtest.lib.base.common.TestMethodConfig;

import com.google.gson.Gson;

import kotlin.jvm.functions.Function0;
import com.google.gson.reflect.TypeToken;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;
import java.util.Locale;

// Each instance computes one lazily held value, chosen by its index.
public final class ConfigValue extends Lambda implements Function0 {
    public static final ConfigValue packageName = new ConfigValue(0, 0);
    public static final ConfigValue versionName = new ConfigValue(0, 1);
    public static final ConfigValue countryCode = new ConfigValue(0, 2);
    public static final ConfigValue locale = new ConfigValue(0, 3);
    public static final ConfigValue androidId = new ConfigValue(0, 4);
    public static final ConfigValue downloadResults = new ConfigValue(0, 5);
    public static final ConfigValue gson = new ConfigValue(0, 6);
    public static final ConfigValue pingResults = new ConfigValue(0, 7);
    public static final ConfigValue uploadResults = new ConfigValue(0, 8);
    public static final ConfigValue smallMethodConfig = new ConfigValue(0, 9);
    public static final ConfigValue largeMethodConfig = new ConfigValue(0, 10);
    public static final ConfigValue smallSpeedConfig = new ConfigValue(0, 11);
    public static final ConfigValue largeSpeedConfig = new ConfigValue(0, 12);
    public static final ConfigValue sdkConfig = new ConfigValue(0, 13);
    /**
     * Selects the case in invoke; 0 to 12 have their own case, and any other value, including 13,
     * builds the SDK config.
     */
    public final int index;

    /**
     * arity is Lambda's parameter count; every instance here passes 0, matching Function0.
     */
    public ConfigValue(int arity, int index) {
        super(arity);
        this.index = index;
    }

    @Override
    public final Object invoke() {
        String packageName;
        switch (this.index) {
            case 0: {
                packageName = SdkContext.getContext().getApplicationContext().getPackageName();
                return packageName;
            }
            case 1: {
                // Looks up this app's own package, because getAppId returns the package name from
                // case 0.
                String versionName = "";
                try {
                    versionName = SdkContext.getContext().getPackageManager().getPackageInfo(SdkInfo.getAppId(), 128).versionName;
                }
                catch (Exception ex) {
                    // the version name stays empty when the lookup fails
                }
                return versionName;
            }
            case 2: {
                Object systemService = SdkContext.getContext().getSystemService("phone");
                boolean isTelephony = systemService instanceof TelephonyManager;
                // Stays null when the phone service is not a TelephonyManager, so readers of
                // SdkInfo.country must accept null.
                String countryCode = null;
                TelephonyManager manager;
                if (isTelephony) {
                    manager = (TelephonyManager) systemService;
                } else {
                    manager = null;
                }
                if (manager != null) {
                    String networkCountryIso = manager.getNetworkCountryIso();
                    if (networkCountryIso != null) {
                        Locale locale = Locale.ROOT;
                        Intrinsics.checkNotNullExpressionValue(locale, "ROOT");
                        // The network ISO code is lowercased with the root locale, e.g. "US"
                        // becomes "us", so the result does not depend on the device language.
                        countryCode = networkCountryIso.toLowerCase(locale);
                        Intrinsics.checkNotNullExpressionValue(countryCode, "toLowerCase(...)");
                    } else {
                        // The fallback returns the first configured locale's country without
                        // lowercasing, so this path can give "US" where the network path gives
                        // "us".
                        Object value = SdkInfo.locale.getValue();
                        Intrinsics.checkNotNullExpressionValue(value, "getValue(...)");
                        countryCode = ((Locale) value).getCountry();
                    }
                }
                return countryCode;
            }
            case 3: {
                return SdkContext.getContext().getResources().getConfiguration().getLocales().get(0);
            }
            case 4: {
                // The secure-settings ANDROID_ID string, which Reporter sends as uuid.
                String androidId = Settings.Secure.getString(SdkContext.getContext().getContentResolver(), "android_id");
                return androidId;
            }
            case 5: {
                // Cases 5, 7 and 8 each return a fresh map; Reporter's lazies keep one map per
                // kind, and its put methods fill them.
                HashMap hashMap = new HashMap();
                return hashMap;
            }
            case 6: {
                Gson gson = new Gson();
                return gson;
            }
            case 7: {
                HashMap hashMap;
                hashMap = new HashMap();
                return hashMap;
            }
            case 8: {
                HashMap hashMap;
                hashMap = new HashMap();
                return hashMap;
            }
            case 9: {
                // Both arguments receive the same cached SpeedTestConfig instance, because the
                // lazy returns one object.
                return new TestMethodConfig((SpeedTestConfig) TestConfigs.smallConfig.getValue(), (SpeedTestConfig) TestConfigs.smallConfig.getValue());
            }
            case 10: {
                return new TestMethodConfig((SpeedTestConfig) TestConfigs.largeConfig.getValue(), (SpeedTestConfig) TestConfigs.largeConfig.getValue());
            }
            case 11: {
                // Fixed parameter sets for the small and large speed configs; their meaning is set
                // by SpeedTestConfig.
                return new SpeedTestConfig(50, 200L, -1L, 10000L);
            }
            case 12: {
                return new SpeedTestConfig(625, 16L, -1L, 10000L);
            }
            default: {
                String content = SdkContext.configContent;
                // configContent must be assigned before SdkContext.sdkConfig is first read;
                // otherwise this throws UninitializedPropertyAccessException naming configContent.
                if (content == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("configContent");
                    throw null;
                }
                SdkConfig sdkConfig;
                if (!StringsKt.isBlank(content)) {
                    Gson gson = new Gson();
                    String json = SdkContext.configContent;
                    if (json == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("configContent");
                        throw null;
                    }
                    TypeToken sdkConfigType = new SdkConfigTypeToken();
                    Object parsed = gson.fromJson(json, TypeToken.get(sdkConfigType.getType()));
                    // Gson returns null for input such as "null", and this turns that into a
                    // NullPointerException.
                    Intrinsics.checkNotNull(parsed);
                    sdkConfig = (SdkConfig) parsed;
                } else {
                    // Blank content, e.g. only whitespace, uses built-in defaults, with the large
                    // method config as the first MethodSet argument and the small one as the
                    // second.
                    sdkConfig = new SdkConfig(new MethodSet((TestMethodConfig) TestConfigs.largeMethodConfig.getValue(), (TestMethodConfig) TestConfigs.smallMethodConfig.getValue()));
                }
                return sdkConfig;
            }
        }
    }

}
