/*
 * Services an ad engine needs from its host: per-genre server config, the current Activity and the
 * daily display check. It also receives show, click, completion and request events for reporting.
 */
package com.garrezo.minisdk.ad;

import android.app.Activity;

import com.garrezo.minisdk.ResultCallback;

/**
 * 广告引擎的宿主：提供配置、当前 Activity 和展示限制，接收广告事件
 */
public interface AdHostOwner {
    void loadAdServiceConfig(AdGenre genre, ResultCallback<AdServiceConfig> callback);

    void onAdShow(AdPlatform platform, AdGenre genre, Ad ad, int rewardType);

    void onAdClick(AdPlatform platform, AdGenre genre, Ad ad);

    void onAdPlayComplete(AdPlatform platform, AdGenre genre, Ad ad, int rewardType);

    void onRequestInteractionAd(AdGenre genre);

    Activity getActivity();

    boolean canDisplayAd();
}
