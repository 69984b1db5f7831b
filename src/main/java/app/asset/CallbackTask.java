package app.asset;

import java.io.Serializable;

/**
 * Runs on the owning cache's executor and passes kind and payload unchanged to that cache's
 * listener.
 */
public final class CallbackTask implements Runnable {
    public final AssetCache owner; public final int kind; public final Object payload;
    public CallbackTask(AssetCache o, int k, Serializable p) { owner = o; kind = k; payload = p; }
    public void run() { owner.listener.deliver(kind, payload); }
}
