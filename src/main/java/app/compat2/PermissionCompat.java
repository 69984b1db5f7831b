/*
 * Checks whether the running app holds a permission and returns the platform codes: 0 for granted,
 * -1 for denied, and -2 from checkOpPermission when the permission is granted but its app op is
 * not allowed. checkPermissionCompat is a plain check with a notification-setting fallback.
 * checkOpPermission adds an app-op check on top of the manifest permission.
 */
package app.compat2;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Binder;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;

import java.util.Objects;

import platform.AppOpsHelper;
import platform.NotificationChecks;
import platform.NotificationManagerWrapper;
import platform.OpStrings;

public abstract class PermissionCompat {
    public static final Object placeholder = null;

    public static int checkPermissionCompat(Context context, String str) {
        // Before API 33 the notification permission is reflected by the notification setting.
        if (Build.VERSION.SDK_INT < 33 && TextUtils.equals("android.permission.POST_NOTIFICATIONS", str)) {
            // An enabled notification setting maps to 0 and a disabled one to -1, the same codes
            // checkPermission returns.
            return NotificationChecks.areNotificationsEnabled(new NotificationManagerWrapper(context).notificationManager) ? 0 : -1;
        }
        return context.checkPermission(str, Process.myPid(), Process.myUid());
    }

    /**
     * The result stays -1 unless the permission itself passes. It then becomes 0 when the
     * permission has no app op, or when every op check returns mode 0.
     */
    public static int checkOpPermission(Context context, String str) {
        int myPid = Process.myPid();
        int myUid = Process.myUid();
        String packageName = context.getPackageName();
        int checkPermission = context.checkPermission(str, myPid, myUid);
        int result = -1;
        if (checkPermission != -1) {
            String op = OpStrings.permissionToOp(str);
            // A permission with no mapped op skips the op checks and falls through to 0.
            if (op != null) {
                // Without a context package name, the first package registered for this uid stands
                // in. A uid with no packages gives -1.
                if (packageName == null) {
                    String[] packagesForUid = context.getPackageManager().getPackagesForUid(myUid);
                    if (packagesForUid == null || packagesForUid.length <= 0) {
                        return result;
                    }
                    packageName = packagesForUid[0];
                }
                int currentUid = Process.myUid();
                String currentPackageName = context.getPackageName();
                int mode;
                // For this app's own package on API 29 and above, the op is checked first for the
                // Binder calling uid. Only if that is allowed is it checked again for this uid
                // with the op package name. Otherwise the op is noted as a proxy op.
                if (currentUid == myUid && Objects.equals(currentPackageName, packageName)) {
                    if (Build.VERSION.SDK_INT >= 29) {
                        AppOpsManager appOpsManager = AppOpsHelper.getAppOpsManager(context);
                        mode = AppOpsHelper.checkOpNoThrow(appOpsManager, op, Binder.getCallingUid(), packageName);
                        if (mode == 0) {
                            mode = AppOpsHelper.checkOpNoThrow(appOpsManager, op, myUid, AppOpsHelper.getOpPackageName(context));
                        }
                    } else {
                        mode = OpStrings.noteProxyOpNoThrow(OpStrings.getSystemService(context, AppOpsManager.class), op, packageName);
                    }
                } else {
                    mode = OpStrings.noteProxyOpNoThrow(OpStrings.getSystemService(context, AppOpsManager.class), op, packageName);
                }
                // Any op mode other than 0 counts as refused, so the permission is reported as -2
                // even though it was granted.
                if (mode != 0) {
                    return -2;
                }
            }
            result = 0;
        }
        return result;
    }
}
