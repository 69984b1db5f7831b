/*
 * An Executor whose mode picks between running a task inline on the caller's thread and handing it
 * to a shared background executor.
 */
package app.measurement;

import java.util.concurrent.Executor;

public final class DispatchExecutor implements Executor {
    public final int mode;

    public DispatchExecutor(int mode) {
        this.mode = mode;
    }

    @Override
    public final void execute(Runnable runnable) {
        // Mode 0 runs synchronously; any other value goes to the background executor from
        // TaskExecutors.
        switch (this.mode) {
            case 0:
                runnable.run();
                return;
            default:
                tasks.TaskExecutors.getInstance().delegate.backgroundExecutor.execute(runnable);
                return;
        }
    }
}
