/*
 * Limits how many ads are shown in each local calendar day. The cap arrives through setMaxLimit.
 * The day number and that day's count are stored in Preferences, and a count stored under an
 * earlier day reads as zero, so the count resets at local midnight without any timer.
 */
package com.garrezo.minisdk.ad;

import android.text.format.DateUtils;

import com.garrezo.minisdk.internal.Preferences;

import java.util.TimeZone;

/**
 * 每天展示广告的次数限制，上限由登录结果下发
 */
public final class AdDisplayLimiter {
    private static final String KEY_SHOW_DAY = "AD_SHOW_DAY";
    private static final String KEY_SHOW_COUNT = "AD_SHOW_COUNT";

    /**
     * Starts at 0, so canDisplayAd returns false until setMaxLimit runs with a positive value.
     */
    private static volatile int sMaxLimit;

    private AdDisplayLimiter() {}

    public static void setMaxLimit(int maxLimit) {
        sMaxLimit = maxLimit;
    }

    /**
     * 今天展示的广告次数未达上限时可以展示
     */
    static boolean canDisplayAd() {
        return getShowCountToday() < sMaxLimit;
    }

    static synchronized void onAdShow() {
        long count = getShowCountToday();
        Preferences.putLong(KEY_SHOW_DAY, today());
        Preferences.putLong(KEY_SHOW_COUNT, count + 1);
    }

    private static long getShowCountToday() {
        return Preferences.getLong(KEY_SHOW_DAY) == today() ? Preferences.getLong(KEY_SHOW_COUNT) : 0;
    }

    /**
     * 本地时区的天数
     */
    private static long today() {
        long now = System.currentTimeMillis();
        // The zone offset is added before dividing so that days break at local midnight; at UTC+8,
        // for example, 20:00 UTC is already the next local day.
        return (now + TimeZone.getDefault().getOffset(now)) / DateUtils.DAY_IN_MILLIS;
    }
}
