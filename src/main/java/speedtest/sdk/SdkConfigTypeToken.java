/*
 * Captures SdkConfig as a Gson type token, so ConfigValue can parse configContent into it.
 */
package speedtest.sdk;

import com.synerix.android.speedtest.lib.base.common.SdkConfig;

import com.google.gson.reflect.TypeToken;

public final class SdkConfigTypeToken extends TypeToken<SdkConfig> {
}
