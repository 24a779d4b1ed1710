/*
 * Connects the game's ad layer to the TTAdSdk library. initialize starts the SDK only when an app
 * id and name are configured. The reward video and interaction managers are built only after both
 * onActivityCreate and onRemoteConfigApplied have run, in either order, and the reward video is
 * then preloaded. Until then, show calls do nothing and isRewardVideoAdReady returns false. Reward
 * video events go to the listener from the latest showRewardVideoAd call and to the base class
 * reporting hooks.
 */
package com.garrezo.minisdk.ad.tt;

import android.app.Activity;
import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.garrezo.minisdk.ad.AbstractAdEngine;
import com.garrezo.minisdk.ad.AdGenre;
import com.garrezo.minisdk.ad.AdPlatform;
import com.garrezo.minisdk.ad.RewardVideoAdEventListener;
import com.garrezo.minisdk.ad.cache.AdCache;
import com.garrezo.minisdk.util.Logger;
import com.garrezo.minisdk.util.MetaUtils;

public class TTAdEngineImpl extends AbstractAdEngine {
    private static final String TAG = "TTAdEngineImpl";

    private static final String KEY_TT_APP_ID = "HK_TT_APP_ID";
    private static final String KEY_TT_APP_NAME = "HK_TT_APP_NAME";

    /**
     * These two flags act as a latch: whichever of onActivityCreate and onRemoteConfigApplied runs
     * second sees the other flag set and builds the managers.
     */
    private boolean mActivityCreated;
    private boolean mRemoteConfigApplied;

    /**
     * Stays null unless initialize got a valid app id and name; createAdManagers does nothing
     * while it is null.
     */
    private TTAdManager ttAdManager;

    private RewardVideoAdManager mRewardVideoAdManager;
    private InteractionAdManager mInteractionAdManager;
    /**
     * The same cache is passed to every RewardVideoAdManager this engine creates.
     */
    private final AdCache mAdCache;

    public TTAdEngineImpl(AdCache adCache) {
        mAdCache = adCache;
    }

    @Override
    public void initialize(Context context) {
        Logger.d(TAG, "初始化头条穿山甲广告SDK...");
        int appId = MetaUtils.getInt(context, KEY_TT_APP_ID);
        String appName = MetaUtils.getString(context, KEY_TT_APP_NAME);
        // The SDK starts only with a positive id and a non-null name; otherwise ttAdManager stays
        // null and no ad manager is ever created.
        if (appId > 0 && appName != null) {
            TTAdConfig config = new TTAdConfig.Builder()
                    // 填写申请到的appid
                    .appId(String.valueOf(appId))
                    // 应用名
                    .appName(appName)
                    // 使用TextureView控件播放视频,默认为SurfaceView,若在xml界面使用SurfaceView播放视频出现层级异常的问题时,请使用此配置.
                    .useTextureView(true)
                    .titleBarTheme(-1)
                    // 允许展示通知
                    .allowShowNotify(true)
                    // 不允许再锁屏页面展示激励视频广告
                    .allowShowPageWhenScreenLock(false)
                    .debug(false)
                    .directDownloadNetworkType(4, 5)
                    //多进程适配，当App不实现多进程时需要忽略此配置，否则不同进程间数据SharePreference无法同步造成数据丢失
                    .supportMultiProcess(false)
                    .build();
            // The returned manager is what createAdManagers later uses to make a TTAdNative.
            ttAdManager = TTAdSdk.init(context, config);
            Logger.d(TAG, "initialize: 头条穿山甲广告SDK初始化成功");
        } else {
            Logger.d(TAG, "initialize: 头条穿山甲广告SDK初始化失败");
        }
    }

    @Override
    public void onActivityCreate(Activity activity) {
        mActivityCreated = true;
        // If the server config has not arrived yet, only the flag is recorded and
        // onRemoteConfigApplied builds the managers later.
        if (mRemoteConfigApplied) {
            Logger.d(TAG, "onActivityCreate: 服务器广告配置已加载，预加载广告");
            createAdManagers(activity);
            if (mRewardVideoAdManager != null) {
                mRewardVideoAdManager.preload();
            }
        }
    }

    @Override
    public void onRemoteConfigApplied() {
        mRemoteConfigApplied = true;
        if (mActivityCreated) {
            Logger.d(TAG, "onRemoteConfigApplied: 获取服务器配置成功在onCreate之后");
            // This path has no activity argument, so it uses the host's current one; if that is
            // null, nothing is built until the next onActivityCreate.
            Activity activity = getAdHostOwner().getActivity();
            if (activity != null) {
                createAdManagers(activity);
                if (mRewardVideoAdManager != null) {
                    mRewardVideoAdManager.preload();
                }
            }
        }
    }

    /**
     * Each call builds new managers that replace the earlier ones, both sharing one TTAdNative
     * made from the given activity.
     */
    private void createAdManagers(Activity activity) {
        if (ttAdManager != null) {
            TTAdNative ttAdNative = ttAdManager.createAdNative(activity);
            mRewardVideoAdManager = new RewardVideoAdManager(ttAdNative, mAdCache, getAdHostOwner());
            // Routes SDK reward video events through rewardVideoAdListener below.
            mRewardVideoAdManager.setAdListener(rewardVideoAdListener);
            mInteractionAdManager = new InteractionAdManager(ttAdNative, getAdHostOwner());
        }
    }

    @Override
    public boolean isRewardVideoAdReady() {
        if (mRewardVideoAdManager == null) {
            return false;
        }
        return mRewardVideoAdManager.isRewardVideoAdReady();
    }

    @Override
    public void preloadAds() {
        // Unlike the preloads in onActivityCreate and onRemoteConfigApplied, this one first asks
        // the host whether ads may be shown.
        if (getAdHostOwner().canDisplayAd()) {
            if (mRewardVideoAdManager != null) {
                mRewardVideoAdManager.preload();
            }
        }
    }

    @Override
    public void showRewardVideoAd(Activity activity, int rewardType, RewardVideoAdEventListener listener) {
        super.showRewardVideoAd(activity, rewardType, listener);
        // Each show replaces the stored listener, even when no manager exists, so later events
        // reach only the most recent caller.
        mRewardVideoAdEventListener = listener;
        if (mRewardVideoAdManager != null) {
            mRewardVideoAdManager.show(activity);
        }
    }

    @Override
    public void showInteractionAd(Activity activity) {
        if (mInteractionAdManager != null) {
            mInteractionAdManager.show(activity);
        }
    }

    private RewardVideoAdEventListener mRewardVideoAdEventListener;

    /**
     * Turns manager events into calls on the game's listener, the base class reporting methods, or
     * both.
     */
    private RewardVideoAdManager.AdListener rewardVideoAdListener = new RewardVideoAdManager.AdListener() {

        @Override
        public void onError() {
            if (mRewardVideoAdEventListener != null) {
                mRewardVideoAdEventListener.onError();
            }
        }

        @Override
        public void onShow() {
            onAdShow(AdPlatform.TT, AdGenre.REWARD_VIDEO, null);
        }

        @Override
        public void onClick() {
            onAdClick(AdPlatform.TT, AdGenre.REWARD_VIDEO, null);
        }

        @Override
        public void onComplete() {
            // The game is told of completion before the base class records it.
            if (mRewardVideoAdEventListener != null) {
                mRewardVideoAdEventListener.onPlayCompleted();
            }
            onAdPlayComplete(AdPlatform.TT, AdGenre.REWARD_VIDEO, null);
        }

        @Override
        public void onFinish() {
            // The close is reported as onCloseClick to the game listener and is not passed to any
            // base class hook.
            if (mRewardVideoAdEventListener != null) {
                mRewardVideoAdEventListener.onCloseClick();
            }
        }
    };
}
