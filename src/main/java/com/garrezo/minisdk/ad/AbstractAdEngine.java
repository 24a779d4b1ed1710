/*
 * Base class for ad engines. It holds the host that AdManager sets and forwards show, click and
 * play-complete events to that host. The reward type given to showRewardVideoAd is kept so that
 * the later show and complete events can carry it; click events are sent without it. Subclasses
 * supply loading, readiness checks and display.
 */
package com.garrezo.minisdk.ad;

import android.app.Activity;
import android.content.Context;

/**
 * 广告引擎：持有宿主，把广告事件连同激励类型（子场景 id）交给宿主
 */
public abstract class AbstractAdEngine {

    private AdHostOwner mAdHostOwner;
    private int mRewardType;            // 当前展示的激励视频的子场景 id

    /**
     * Package-private, so only classes in this package, such as AdManager, can set the host. It
     * must be set before any event method runs.
     */
    void setAdHostOwner(AdHostOwner adHostOwner) {
        mAdHostOwner = adHostOwner;
    }

    public AdHostOwner getAdHostOwner() {
        return mAdHostOwner;
    }

    public abstract void initialize(Context context);

    public abstract void onActivityCreate(Activity activity);

    public abstract void onRemoteConfigApplied();

    public abstract boolean isRewardVideoAdReady();

    public abstract void preloadAds();

    /**
     * Only records the reward type. An engine that overrides this and calls it keeps the value
     * used by onAdShow and onAdPlayComplete.
     */
    public void showRewardVideoAd(Activity activity, int rewardType, RewardVideoAdEventListener listener) {
        mRewardType = rewardType;
    }

    public abstract void showInteractionAd(Activity activity);

    protected void onAdShow(AdPlatform platform, AdGenre genre, Ad ad) {
        mAdHostOwner.onAdShow(platform, genre, ad, mRewardType);
    }

    protected void onAdClick(AdPlatform platform, AdGenre genre, Ad ad) {
        mAdHostOwner.onAdClick(platform, genre, ad);
    }

    protected void onAdPlayComplete(AdPlatform platform, AdGenre genre, Ad ad) {
        mAdHostOwner.onAdPlayComplete(platform, genre, ad, mRewardType);
    }
}
