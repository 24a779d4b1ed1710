package com.garrezo.minisdk.ad.tt;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.garrezo.minisdk.ResultCallback;
import com.garrezo.minisdk.ad.Ad;
import com.garrezo.minisdk.ad.AdGenre;
import com.garrezo.minisdk.ad.AdHostOwner;
import com.garrezo.minisdk.ad.AdServiceConfig;
import com.garrezo.minisdk.ad.cache.AdCache;
import com.garrezo.minisdk.internal.ContextHolder;
import com.garrezo.minisdk.util.Logger;

/**
 * 激励广告的管理类
 */
class RewardVideoAdManager {

    private final TTAdNative adNative;                     // TTAdNative 实例
    private final AdCache mAdCache;
    private final AdHostOwner mAdHostOwner;
    private AdListener adListener;                      // 广告状态的监听器

    private AdServiceConfig mRewardVideoAdConfig;       // 激励广告配置信息

    private static final String TAG = "RewardVideoAdManager";

    public RewardVideoAdManager(TTAdNative adNative, AdCache adCache, AdHostOwner adHostOwner) {
        this.adNative = adNative;
        this.mAdCache = adCache;
        this.mAdHostOwner = adHostOwner;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * 激励广告是否已就绪
     */
    public boolean isRewardVideoAdReady() {
        // Only a TT wrapper at the head of the cache counts as ready; any other kind of cached ad
        // reads as not ready.
        return mAdCache.getFirstCachedAd(AdGenre.REWARD_VIDEO) instanceof TTRewardVideoAdWrap;
    }

    /**
     * 激励视频广告预加载
     */
    public void preload() {
        loadRewardVideoAd();
    }

    /**
     * 展示激励广告
     */
    public void show(Activity activity) {
        Ad ad = mAdCache.getFirstCachedAd(AdGenre.REWARD_VIDEO);
        if (ad instanceof TTRewardVideoAdWrap) {
            showRewardVideoAd(activity, ((TTRewardVideoAdWrap) ad).getRewardVideoAd());
        } else {
            // adListener must be set before show(); it is called without a null check.
            adListener.onError();
            // 不能用广告了 清除广告缓存
            mAdCache.clear(AdGenre.REWARD_VIDEO);
            // 重新加载
            preload();
        }
    }

    /**
     * 加载激励广告
     */
    private void loadRewardVideoAd() {
        // The config is fetched once and reused. On failure it stays null, so the next preload
        // retries the fetch.
        if (mRewardVideoAdConfig == null) {
            mAdHostOwner.loadAdServiceConfig(AdGenre.REWARD_VIDEO, new ResultCallback<AdServiceConfig>() {
                @Override
                public void onFailed() {
                    Logger.d(TAG, "获取服务器奖励视频广告配置失败");
                }

                @Override
                public void onSucceed(AdServiceConfig result) {
                    Logger.d(TAG, "获取服务器奖励视频广告配置成功");
                    mRewardVideoAdConfig = result;
                    loadTTRewardVideoAd();
                }
            });
        } else {
            Logger.d(TAG, "loadRewardVideoAd: 奖励视频广告配置已获取，加载头条奖励视频广告");
            loadTTRewardVideoAd();
        }
    }

    /**
     * 加载激励广告视频
     */
    private void loadTTRewardVideoAd() {
        // Called only after mRewardVideoAdConfig is set.
        AdSlot adSlot = AdSlotFactory.createRewardVideoAdSlot(ContextHolder.getContext(), mRewardVideoAdConfig);
        adNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                Logger.d(TAG, "预加载奖励视频广告失败：code = " + code + ",message = " + message);
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {
                // The loaded ad is cached as soon as it arrives; onRewardVideoCached below only
                // logs.
                Logger.d(TAG, "预加载奖励视频广告成功");
                // 缓存广告
                mAdCache.cacheAd(AdGenre.REWARD_VIDEO, TTRewardVideoAdWrap.create(ttRewardVideoAd));
            }

            @Override
            public void onRewardVideoCached() {
                Logger.d(TAG, "预加载的奖励视频广告已缓存");
            }
        });
    }

    /**
     * 展示广告
     */
    private void showRewardVideoAd(final Activity activity, final TTRewardVideoAd rewardVideoAd) {
        rewardVideoAd.setShowDownLoadBar(true);
        rewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
            @Override
            public void onAdShow() {
                Logger.d(TAG, "onAdShow: 广告成功展示");
                // 展示后立即预加载下一个广告
                preload();
                // 回调用户展示广告
                adListener.onShow();
            }

            @Override
            public void onAdVideoBarClick() {
                Logger.d(TAG, "onAdVideoBarClick: 点击了广告");
                adListener.onClick();
            }

            @Override
            public void onAdClose() {
                Logger.d(TAG, "onAdClose: 点击了关闭广告");
                // 移除缓存的广告
                mAdCache.removeFirstCachedAd(AdGenre.REWARD_VIDEO);
                // 回调用户关闭动作 完成
                adListener.onFinish();
            }

            @Override
            public void onVideoComplete() {
                Logger.d(TAG, "onVideoComplete: 奖励视频广告播放完成");
                adListener.onComplete();
            }

            @Override
            public void onVideoError() {
                Logger.d(TAG, "onVideoError: 广告播放失败");
                adListener.onError();
            }

            @Override
            public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                // Reward verification is only logged; the listener is not told.
                Logger.d(TAG, "onRewardVerify: " + rewardVerify + "--" + rewardName + "--" + rewardAmount);
            }

            @Override
            public void onSkippedVideo() {
                // 跳过了播放 回调完成
                Logger.d(TAG, "onSkippedVideo: 跳过了播放");
                // A skipped video is reported as onComplete, the same as one played to the end.
                adListener.onComplete();
            }
        });
        // 展示广告
        rewardVideoAd.showRewardVideoAd(activity);
    }


    public interface AdListener {
        /**
         * 广告展示
         */
        void onShow();

        /**
         * 点击广告
         */
        void onClick();

        /**
         * 播放完成
         */
        void onComplete();

        /**
         * 出错
         */
        void onError();

        /**
         * 广告结束
         */
        void onFinish();
    }

}
