/*
 * Reads values from the app's manifest meta-data Bundle, which is fetched from PackageManager on
 * every call. If the package lookup fails or there is no meta-data, getInt falls back to 0 and
 * getString to null.
 */
package com.garrezo.minisdk.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * 读取应用 AndroidManifest.xml 中的 meta-data
 */
public final class MetaUtils {
    private static final String TAG = "MetaUtils";

    private MetaUtils() {}

    public static int getInt(Context context, String key) {
        Bundle metaData = getMetaData(context);
        // Bundle.getInt also returns 0 for a missing key or a non-int value, so 0 cannot tell
        // "absent" from "set to 0".
        return metaData == null ? 0 : metaData.getInt(key);
    }

    public static String getString(Context context, String key) {
        Bundle metaData = getMetaData(context);
        // A numeric android:value is stored as a number, so getString returns null for it.
        return metaData == null ? null : metaData.getString(key);
    }

    private static Bundle getMetaData(Context context) {
        try {
            return context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.e(TAG, "读取 meta-data 失败：" + e.getMessage());
            return null;
        }
    }
}
