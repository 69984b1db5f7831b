/*
 * Registers broadcast receivers and starts foreground services through Context, adding a
 * permission guard for receivers that are not exported and have no permission.
 */
package app.compat2;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

import strings.StringFormat;

public abstract class ReceiverCompat {
    public static Intent registerReceiverCompat(Context context, BroadcastReceiver broadcastReceiver, IntentFilter intentFilter, String str, Handler handler, int i) {
        // When bit 4 is clear or a permission is supplied, the receiver is registered directly,
        // and only bit 1 of the flags is passed on.
        if ((i & 4) == 0 || str != null) {
            return context.registerReceiver(broadcastReceiver, intentFilter, str, handler, i & 1);
        }
        // Not exported and no permission given: guard the receiver with the app's own permission.
        String str2 = context.getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION";
        // The package-scoped permission must pass checkOpPermission with 0. Any other result
        // throws instead of registering an unguarded receiver.
        if (PermissionCompat.checkOpPermission(context, str2) == 0) {
            return context.registerReceiver(broadcastReceiver, intentFilter, str2, handler);
        }
        throw new RuntimeException(StringFormat.concat("Permission ", str2, " is required by your application to receive broadcasts, please add it to your manifest"));
    }

    public static ComponentName startForegroundServiceCompat(Context context, Intent intent) {
        return context.startForegroundService(intent);
    }
}
