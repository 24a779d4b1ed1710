/*
 * Turns ad events into "stats" reports through ApiClient. Request events carry only the genre, and
 * no ad report carries a game time.
 */
package com.garrezo.minisdk.ad;

import com.garrezo.minisdk.internal.api.ApiClient;

/**
 * 广告统计上报
 */
public final class AdStatReporter {

    private AdStatReporter() {}

    public static void reportRequest(AdGenre genre) {
        report("request", null, genre, null);
    }

    static void report(String event, AdPlatform platform, AdGenre genre, Integer rewardType) {
        ApiClient.getInstance().reportStats(event, platform, genre, rewardType, null);
    }
}
