package speedtest.sdk;

import core.ClientHolder;

public abstract class TestConfigs {
    public static final ClientHolder largeConfig;
    public static final ClientHolder largeMethodConfig;
    public static final ClientHolder smallConfig;
    public static final ClientHolder smallMethodConfig;

    static {
        smallConfig = new ClientHolder(ConfigValue.smallSpeedConfig);
        largeConfig = new ClientHolder(ConfigValue.largeSpeedConfig);
        // Method configs are built from this class's smallConfig and largeConfig values.
        smallMethodConfig = new ClientHolder(ConfigValue.smallMethodConfig);
        largeMethodConfig = new ClientHolder(ConfigValue.largeMethodConfig);
    }
}
