/*
 * A lazily created singleton that builds the one ad engine and serves as its host. SDK calls pass
 * straight through to the engine. In the other direction, the engine gets server ad config through
 * ApiClient, the current Activity from MiniSdkCore and the daily limit from AdDisplayLimiter. Its
 * show, click, complete and request events become stat reports, and each show is also counted
 * against the daily limit.
 */
package com.garrezo.minisdk.ad;

import android.app.Activity;
import android.content.Context;

import com.garrezo.minisdk.ResultCallback;
import com.garrezo.minisdk.ad.cache.AdCache;
import com.garrezo.minisdk.ad.tt.TTAdEngineImpl;
import com.garrezo.minisdk.internal.MiniSdkCore;
import com.garrezo.minisdk.internal.api.ApiCallback;
import com.garrezo.minisdk.internal.api.ApiClient;
import com.garrezo.minisdk.util.Logger;

/**
 * 广告管理：创建广告引擎并作为它的宿主
 */
public final class AdManager implements AdHostOwner {
    private static final String TAG = "AdManager";

    private static AdManager instance;

    /**
     * The engine gets its own AdCache. The constructor registers this object as host before any
     * engine method can run, because the engine's event methods call the host.
     */
    private final AbstractAdEngine mAdEngine = new TTAdEngineImpl(new AdCache());

    private AdManager() {
        mAdEngine.setAdHostOwner(this);
    }

    public static AdManager getInstance() {
        // Created on the first call; later calls return the same instance.
        if (instance == null) {
            synchronized (AdManager.class) {
                if (instance == null) instance = new AdManager();
            }
        }
        return instance;
    }

    public void initialize(Context context) {
        mAdEngine.initialize(context);
    }

    public void onActivityCreate(Activity activity) {
        mAdEngine.onActivityCreate(activity);
    }

    public void onRemoteConfigApplied() {
        mAdEngine.onRemoteConfigApplied();
    }

    /**
     * 没有就绪的激励视频时预加载
     */
    public boolean isRewardVideoAdReady() {
        // A miss starts a preload, so the caller gets false now and a later check may find a
        // loaded ad; a hit starts no load.
        boolean ready = mAdEngine.isRewardVideoAdReady();
        if (!ready) {
            mAdEngine.preloadAds();
        }
        return ready;
    }

    public void showRewardVideoAd(Activity activity, int rewardType, RewardVideoAdEventListener listener) {
        mAdEngine.showRewardVideoAd(activity, rewardType, listener);
    }

    public void showInteractionAd(Activity activity) {
        mAdEngine.showInteractionAd(activity);
    }

    @Override
    public void loadAdServiceConfig(final AdGenre genre, final ResultCallback<AdServiceConfig> callback) {
        // Asynchronous: the callback runs once, receiving the config when the code is zero, or
        // onFailed on any server code, HTTP error or network error.
        ApiClient.getInstance().getAdServiceConfig(genre).enqueue(new ApiCallback<AdServiceConfig>() {
            @Override
            protected void onSuccess(AdServiceConfig config) {
                callback.onSucceed(config);
            }

            @Override
            protected void onFailure(String error) {
                Logger.d(TAG, "获取广告配置失败：genre = " + genre + ", error = " + error);
                callback.onFailed();
            }
        });
    }

    @Override
    public void onAdShow(AdPlatform platform, AdGenre genre, Ad ad, int rewardType) {
        // Counting the show here makes canDisplayAd return false once today's count reaches the
        // cap.
        AdDisplayLimiter.onAdShow();
        AdStatReporter.report("show", platform, genre, rewardType);
    }

    @Override
    public void onAdClick(AdPlatform platform, AdGenre genre, Ad ad) {
        // Clicks are reported without a reward type, so that field is left out of the form.
        AdStatReporter.report("click", platform, genre, null);
    }

    @Override
    public void onAdPlayComplete(AdPlatform platform, AdGenre genre, Ad ad, int rewardType) {
        AdStatReporter.report("complete", platform, genre, rewardType);
    }

    @Override
    public void onRequestInteractionAd(AdGenre genre) {
        AdStatReporter.reportRequest(genre);
    }

    @Override
    public Activity getActivity() {
        return MiniSdkCore.getInstance().getActivity();
    }

    @Override
    public boolean canDisplayAd() {
        return AdDisplayLimiter.canDisplayAd();
    }
}
