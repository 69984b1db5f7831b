/*
 * Singleton that returns the processor count reported by Processors.count().
 */
package app.hardware;

import app.compat.Processors;

public final class CpuInfo {
    public static final CpuInfo INSTANCE = new CpuInfo();

    public final int count() {
        return Processors.count();
    }
}
