/*
 * The two ad kinds: rewarded video and interstitial-style interaction ads.
 */
package com.garrezo.minisdk.ad;

/**
 * 广告类型
 */
public enum AdGenre {
    REWARD_VIDEO,
    INTERACTION
}
