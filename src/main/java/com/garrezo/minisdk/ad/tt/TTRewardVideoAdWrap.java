/*
 * Wraps a loaded reward video from the ad SDK as an Ad so it can be queued in AdCache.
 * getRewardVideoAd returns the same object so it can be displayed.
 */
package com.garrezo.minisdk.ad.tt;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.garrezo.minisdk.ad.Ad;

/**
 * 可缓存的头条激励视频广告
 */
final class TTRewardVideoAdWrap implements Ad {
    private final TTRewardVideoAd mRewardVideoAd;

    private TTRewardVideoAdWrap(TTRewardVideoAd rewardVideoAd) {
        mRewardVideoAd = rewardVideoAd;
    }

    static TTRewardVideoAdWrap create(TTRewardVideoAd rewardVideoAd) {
        return new TTRewardVideoAdWrap(rewardVideoAd);
    }

    TTRewardVideoAd getRewardVideoAd() {
        return mRewardVideoAd;
    }
}
