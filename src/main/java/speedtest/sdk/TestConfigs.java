/*
 * Caches the small and large speed configs and the method configs built from them. Each is created
 * once on first access through ConfigValue, and reading a method config first creates its speed
 * config.
 */
package speedtest.sdk;

import kotlin.Lazy;
import kotlin.LazyKt;

public abstract class TestConfigs {
    public static final Lazy largeConfig;
    public static final Lazy largeMethodConfig;
    public static final Lazy smallConfig;
    public static final Lazy smallMethodConfig;

    static {
        smallConfig = LazyKt.lazy(ConfigValue.smallSpeedConfig);
        largeConfig = LazyKt.lazy(ConfigValue.largeSpeedConfig);
        smallMethodConfig = LazyKt.lazy(ConfigValue.smallMethodConfig);
        largeMethodConfig = LazyKt.lazy(ConfigValue.largeMethodConfig);
    }
}
