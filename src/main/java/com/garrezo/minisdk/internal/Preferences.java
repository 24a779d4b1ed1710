/*
 * Static reads and writes of longs and booleans in one private SharedPreferences file, looked up
 * through ContextHolder on every call. Writes use apply, so they reach memory at once and disk in
 * the background.
 */
package com.garrezo.minisdk.internal;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SDK 自己的 SharedPreferences 存储
 */
public final class Preferences {
    private static final String PREFS_NAME = "hk_sdk_prefs";

    private Preferences() {}

    private static SharedPreferences prefs() {
        return ContextHolder.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static long getLong(String key) {
        // A missing key reads as 0, which is how AdDisplayLimiter sees a day that was never
        // stored.
        return prefs().getLong(key, 0);
    }

    public static void putLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }
}
