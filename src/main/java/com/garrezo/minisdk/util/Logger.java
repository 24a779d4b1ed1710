/*
 * Thin wrapper over android.util.Log for debug and error messages under a tag the caller gives.
 */
package com.garrezo.minisdk.util;

import android.util.Log;

/**
 * SDK 日志输出
 */
public final class Logger {

    private Logger() {}

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
