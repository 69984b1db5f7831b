package app.asset;

import android.content.res.AssetManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;
import java.util.concurrent.Executor;

public final class AssetCache {
    public final AssetListener listener;
    public final String assetName;
    public final File file;
    public final byte[] key;
    public final Executor executor;

    public boolean closed = false;

    public byte[] buffer;
    public Slot[] slots;;

    public AssetCache(AssetManager am,
                      Executor executor,
                      AssetListener listener,
                      String path,
                      File file) {
        this.executor = executor;
        this.listener = listener;
        this.assetName = path;
        this.file = file;

        int v = android.os.Build.VERSION.SDK_INT;
        byte[] k;
        // Versions above 34 and, through the default branch, versions below 24 get no key, so key
        // may be null.
        if (v > 34) {
            k = null;
        } else {
            switch (v) {
                case 24:
                case 25: k = AssetKeys.KEY_24_25; break;
                case 26: k = AssetKeys.KEY_26; break;
                case 27: k = AssetKeys.KEY_27; break;
                case 28:
                case 29:
                case 30: k = AssetKeys.KEY_28_30; break;
                case 31:
                case 32:
                case 33:
                case 34: k = AssetKeys.KEY_31_34; break;
                default: k = null;
            }
        }
        key = k;
    }

    /**
     * Returns null when the asset cannot be opened as a file descriptor. The listener hears about
     * it only if the message mentions "compressed"; other IOExceptions propagate.
     */
    public final FileInputStream openAsset(AssetManager am, String path) throws IOException {
        FileInputStream in = null;
        try {
            in = am.openFd(path).createInputStream();
        } catch (FileNotFoundException e) {
            String msg = e.getMessage();
            if (msg != null && msg.contains("compressed")) {
                listener.onCompressed();
            }
        }
        return in;
    }

    /**
     * The listener is never called on the posting thread; delivery always goes through the
     * executor.
     */
    public final void post(int kind, Serializable payload) {
        CallbackTask task = new CallbackTask(this, kind, payload);
        executor.execute(task);
    }
}
