/*
 * Process-wide singleton that wraps Context.bindService and unbindService. It refuses to bind to a
 * package whose tested flag bit is set, and it records each connection that is not an x_2 in a
 * concurrent map keyed by itself. bindService passes the caller's class name, used in
 * duplicate-binding logs, and no executor. Unbinding looks the connection up, unbinds the stored
 * entry and removes it, ignoring the exceptions the system raises for connections that are not
 * bound.
 */
package app.connection;

import P1.p_2;
import P1.x_2;

import U1.b_2;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import java.util.NoSuchElementException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

public final class ServiceConnectionTracker {

    /**
     * Volatile is needed for the double-checked locking below, so that another thread never sees a
     * partly built instance.
     */
    public static volatile ServiceConnectionTracker instance;
    public static final Object LOCK = new Object();

    public static ServiceConnectionTracker getInstance() {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new ServiceConnectionTracker();
                }
            }
        }
        // The volatile field is read once into a local, so the value checked is the value
        // returned.
        ServiceConnectionTracker tracker = instance;
        p_2.g(tracker);
        return tracker;
    }

    /**
     * Maps each tracked ServiceConnection to itself, so putIfAbsent can tell a fresh registration
     * from an equal one already present.
     */
    public final ConcurrentHashMap connections = new ConcurrentHashMap();

    public final boolean bindService(Context context, Intent intent, ServiceConnection connection, int flags) {
        // The class name, for example a hosting activity's fully qualified name, only feeds the
        // duplicate-binding log message.
        String caller = context.getClass().getName();
        return bindServiceInternal(context, caller, intent, connection, flags, null);
    }

    public final void unbindService(Context context, ServiceConnection connection) {
        if (connection instanceof x_2) {
            try {
                context.unbindService(connection);
            } catch (IllegalArgumentException | IllegalStateException | NoSuchElementException e) {
            }
        } else {
            if (connections.containsKey(connection)) {
                ServiceConnection value = null;
                try {
                    value = (ServiceConnection) connections.get(connection);
                    context.unbindService(value);
                } catch (IllegalArgumentException | IllegalStateException | NoSuchElementException e) {
                } finally {
                    // Removal sits in finally, so a failed unbind still drops the entry and leaves
                    // no stale registration.
                    connections.remove(connection);
                }
            } else {
                try {
                    context.unbindService(connection);
                } catch (IllegalArgumentException | IllegalStateException | NoSuchElementException e) {
                }
            }
        }
    }

    public final boolean bindServiceInternal(Context context, String caller, Intent intent, ServiceConnection connection, int flags, Executor executor) {
        ComponentName name = intent.getComponent();
        if (name != null) {
            String packageName = name.getPackageName();
            // result is not used
            "com.google.android.gms".equals(packageName);

            try {
                // When this bit is set, binding is refused without ever calling the system. A
                // NameNotFoundException from the lookup is swallowed, so an unknown package still
                // goes on to the bind attempt.
                boolean stopped = (b_2.a(context).d(packageName, 0).flags & 2097152) != 0;
                if (stopped) {
                    Log.w("ConnectionTracker", "Attempted to bind to a service in a STOPPED package.");
                    return false;
                }
            } catch (PackageManager.NameNotFoundException e) {
            }
        }
        boolean bound;
        if (connection instanceof x_2) {
            // The executor overload is used only on API 29 and up. Older devices, or a null
            // executor, fall back to the main-thread callback form and ignore the executor.
            if (Build.VERSION.SDK_INT >= 29 && executor != null) {
                bound = context.bindService(intent, flags, executor, connection);
            } else {
                bound = context.bindService(intent, connection, flags);
            }
        } else {
            ConcurrentHashMap map = connections;
            ServiceConnection existing = (ServiceConnection) map.putIfAbsent(connection, connection);
            // Binding the same object twice is silent, because putIfAbsent returns that same
            // object. The warning fires only when a distinct but equal connection is already
            // stored.
            if (existing != null && connection != existing) {
                Log.w("ConnectionTracker", String.format("Duplicate binding with the same ServiceConnection: %s, %s, %s.", connection, caller, intent.getAction()));
            }

            try {
                if (Build.VERSION.SDK_INT >= 29 && executor != null) {
                    bound = context.bindService(intent, flags, executor, connection);
                } else {
                    bound = context.bindService(intent, connection, flags);
                }
            } catch (Throwable e) {
                // The two-argument remove deletes the entry only if it maps to this exact object,
                // so an earlier equal registration survives. The throwable is then rethrown
                // unchanged.
                map.remove(connection, connection);
                throw e;
            }
            // A refused bind undoes the registration, so a later unbindService will not try to
            // unbind a connection the system never accepted.
            if (!bound) {
                map.remove(connection, connection);
                return false;
            }
        }
        return bound;
    }
}
