/*
 * Reads device identifiers and the WebView user agent. getDeviceId queries the Settings.Secure
 * ANDROID_ID through the ContextHolder context on every call. The IMEI is read by readImei and
 * kept in a static field for getImei.
 */
package com.garrezo.minisdk.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.webkit.WebSettings;

import com.garrezo.minisdk.internal.ContextHolder;

public final class DeviceUtils {
    private static final String TAG = "DeviceUtils";

    /**
     * Read by readImei once the phone permission is granted; null until then.
     */
    private static String imei;

    private DeviceUtils() {}

    @SuppressLint("HardwareIds")
    public static String getDeviceId() {
        return Settings.Secure.getString(ContextHolder.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getImei() {
        return imei;
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static void readImei(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            // Without READ_PHONE_STATE this throws SecurityException; the exception is logged and
            // any earlier imei value stays.
            imei = telephonyManager.getDeviceId();
        } catch (SecurityException e) {
            Logger.e(TAG, "读取 imei 失败：" + e.getMessage());
        }
    }

    public static String getUserAgent(Context context) {
        return WebSettings.getDefaultUserAgent(context);
    }
}
