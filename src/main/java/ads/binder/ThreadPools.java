/*
 * Provides one shared executor backed by a single named thread, so tasks submitted to it run one
 * at a time in submission order.
 */
package ads.binder;

import threads.NamedThreadFactory;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public abstract class ThreadPools {
    public static final ExecutorService singleExecutor;

    static {
        new ThreadPoolExecutor(2, Integer.MAX_VALUE, 10, TimeUnit.SECONDS, new SynchronousQueue(), new NamedThreadFactory("ClientDefault", 1));
        singleExecutor = Executors.newSingleThreadExecutor(new NamedThreadFactory("ClientSingle", 1));
    }
}
