/*
 * Looks up Android's TrafficStats getRxBytes and getTxBytes methods, each taking an interface
 * name, once at class load and publishes them as static fields.
 */
package app.sampling;

import D3.i_2;

import a4.l_2;

import java.lang.reflect.Method;

public abstract class TrafficStatsReflection {
    public static final Method rxBytesMethod;
    public static final Method txBytesMethod;

    // Reflective access to the per-interface TrafficStats counters; fields stay null when unavailable.
    static {
        Method getRxBytes = null;
        Method getTxBytes = null;
        try {
            Class<?> clazz = Class.forName("android.net.TrafficStats");
            getRxBytes = clazz.getDeclaredMethod("getRxBytes", String.class);
            i_2.e(getRxBytes, "getDeclaredMethod(...)");
            getTxBytes = clazz.getDeclaredMethod("getTxBytes", String.class);
            i_2.e(getTxBytes, "getDeclaredMethod(...)");
            // Making the methods accessible lets later invoke calls reach them even if they are
            // not public.
            getRxBytes.setAccessible(true);
            getTxBytes.setAccessible(true);
        } catch (Throwable th) {
            l_2.g(th);
        }
        rxBytesMethod = getRxBytes;
        txBytesMethod = getTxBytes;
    }
}
