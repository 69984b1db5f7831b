/*
 * testMethodConfig reads SdkContext.sdkConfig on every call, so it reflects the config at that
 * moment. Any value other than Tcp gets the HTTP settings.
 */
package app.latency.state;

import com.synerix.android.speedtest.lib.base.common.MethodSet;
import com.synerix.android.speedtest.lib.base.common.SdkConfig;
import com.synerix.android.speedtest.lib.base.common.TestMethodConfig;

import speedtest.sdk.SdkContext;

/**
 * The test method: over the speed server's sockets or over HTTP.
 */
public enum ProtocolType {
    Tcp,
    Http;

    /**
     * This method's upload and download settings from the SDK config.
     */
    public final TestMethodConfig testMethodConfig() {
        MethodSet methods = ((SdkConfig) SdkContext.sdkConfig.getValue()).getMethods();
        return this == Tcp ? methods.getTcp() : methods.getHttp();
    }
}
