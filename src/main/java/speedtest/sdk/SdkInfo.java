package speedtest.sdk;

import android.content.Context;
import android.telephony.TelephonyManager;

import core.ClientHolder;
import runtime.Checks;

public abstract class SdkInfo {
    /**
     * Each holder wraps the ConfigValue of the same name.
     */
    public static final ClientHolder androidId;
    public static final ClientHolder country;
    public static final ClientHolder locale;
    public static final ClientHolder packageName;
    public static final ClientHolder versionName;

    static {
        packageName = new ClientHolder(ConfigValue.packageName);
        versionName = new ClientHolder(ConfigValue.versionName);
        country = new ClientHolder(ConfigValue.countryCode);
        locale = new ClientHolder(ConfigValue.locale);
        androidId = new ClientHolder(ConfigValue.androidId);
    }

    /**
     * The app id is the package name; a null package name throws here.
     */
    public static String getAppId() {
        Object value = packageName.getValue();
        Checks.checkNotNullExpressionValue(value, "getValue(...)");
        return (String)value;
    }

    /**
     * Returns null without a TelephonyManager and "0000" when the SIM state is not 5, the ready
     * state; otherwise the operator as reported.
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
