package com.garrezo.minisdk.ad.tt;

import android.app.Activity;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.garrezo.minisdk.ResultCallback;
import com.garrezo.minisdk.ad.AdGenre;
import com.garrezo.minisdk.ad.AdHostOwner;
import com.garrezo.minisdk.ad.AdPlatform;
import com.garrezo.minisdk.ad.AdServiceConfig;
import com.garrezo.minisdk.internal.Preferences;
import com.garrezo.minisdk.util.Logger;

import java.util.List;

/**
 * 插屏广告管理类
 */
class InteractionAdManager {

    private final TTAdNative adNative;              // TTAdNative 实例
    private final AdHostOwner mAdHostOwner;
    private AdServiceConfig mAdServiceConfig;       // 服务器广告配置
    /**
     * Persisted in Preferences, so the count carries over between launches.
     */
    private long mRequestCount;                     // 请求总的广告次数
    private static final String KEY_INTERACTION_REQUEST_COUNT = "INTERACTION_REQUEST_COUNT";

    private static final String TAG = "InteractionAdManager";

    public InteractionAdManager(TTAdNative adNative, AdHostOwner adHostOwner) {
        this.adNative = adNative;
        this.mAdHostOwner = adHostOwner;
        // 加载存储的广告请求次数
        mRequestCount = Preferences.getLong(KEY_INTERACTION_REQUEST_COUNT);
    }

    /**
     * 展示插屏广告
     */
    public void show(final Activity activity) {
        // Counted and saved before the config check, so every call counts even when the config
        // fetch later fails.
        mRequestCount ++;
        Logger.d(TAG, "show: request count = " + mRequestCount);
        Preferences.putLong(KEY_INTERACTION_REQUEST_COUNT, mRequestCount);
        // On config failure nothing is shown and the config stays null, so the next show() asks
        // again.
        if (mAdServiceConfig == null) {
            mAdHostOwner.loadAdServiceConfig(AdGenre.INTERACTION, new ResultCallback<AdServiceConfig>() {
                @Override
                public void onFailed() {
                    Logger.d(TAG, "onFailed: 获取服务器广告配置失败");
                }

                @Override
                public void onSucceed(AdServiceConfig result) {
                    Logger.d(TAG, "onSucceed: 获取服务器广告配置成功");
                    mAdServiceConfig = result;
                    showInteractionAd(activity);
                }
            });
        } else showInteractionAd(activity);
    }

    /**
     * 加载并展示插屏广告
     */
    private void showInteractionAd(final Activity activity) {
        // 如果展示频率不为 0 或 1 则按照展示规则展示
        int interactionAdRate = mAdServiceConfig.getInteractionAdRate();
        // A rate of 0 or 1 shows the ad on every call. Any other rate shows it only when the count
        // is a multiple of the rate; e.g. rate 3 shows on calls 3, 6 and 9.
        if (interactionAdRate != 0 && interactionAdRate != 1) {
            if (mRequestCount % interactionAdRate != 0) {
                // 本地计算不需要加载插屏广告
                Logger.d(TAG, "showInteractionAd: 不展示插屏广告");
                return;
            }
        }
        AdSlot adSlot = AdSlotFactory.createInteractionAdSlot(mAdServiceConfig);
        adNative.loadInteractionExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String error) {
                Logger.d(TAG, "onError: 加载插屏广告失败 ：code = " + code + ",error=" + error);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // Only the first returned ad is used.
                if (ads == null || ads.size() == 0) return;
                Logger.d(TAG, "onNativeExpressAdLoad: 加载插屏广告成功 ad count =" + ads.size());
                final TTNativeExpressAd ad = ads.get(0);
                ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                    @Override
                    public void onAdShow(View view, int type) {
                        Logger.d(TAG, "onAdShow: 插屏广告成功展示");
                        mAdHostOwner.onAdShow(AdPlatform.TT, AdGenre.INTERACTION, null, 0);
                    }

                    @Override
                    public void onAdClicked(View view, int type) {
                        Logger.d(TAG, "onAdClicked: 插屏广告点击");
                        mAdHostOwner.onAdClick(AdPlatform.TT, AdGenre.INTERACTION, null);
                    }

                    @Override
                    public void onRenderFail(View view, String msg, int code) {
                        Logger.d(TAG, "onRenderFail: 插屏广告模板渲染失败：code = " + code + " error = " + msg);
                    }

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        Logger.d(TAG, "onRenderSuccess: 插屏广告模板渲染成功：width = " + width + " height = " + height);
                        // The ad is shown only after its template has rendered; a render failure
                        // is just logged.
                        ad.showInteractionExpressAd(activity);
                    }
                });
                ad.render();
            }
        });
        // Reported as soon as the load request is issued, before the load succeeds or fails.
        mAdHostOwner.onRequestInteractionAd(AdGenre.INTERACTION);
    }

}
