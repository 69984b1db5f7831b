/*
 * Holds one static object that callers can share as a lock.
 */
package ads.binder;

import java.util.Arrays;
import java.util.HashSet;

public final class LockHolder {
    public static final Object LOCK = new Object();

    static {
        new HashSet<>(Arrays.asList(new String[0]));
    }
}
