/*
 * Checks that the current process holds every given permission. It stops at the first one not
 * granted, and an empty list counts as all granted.
 */
package com.garrezo.minisdk.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

public final class PermissionsUtils {

    private PermissionsUtils() {}

    /**
     * 所有权限都已获取时返回 true
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        for (String permission : permissions) {
            if (context.checkPermission(permission, Process.myPid(), Process.myUid()) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
