/*
 * Builds ad SDK request slots from the server's per-genre config. Both kinds get the code id;
 * reward videos also get the current screen orientation.
 */
package com.garrezo.minisdk.ad.tt;

import android.content.Context;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.garrezo.minisdk.ad.AdServiceConfig;

/**
 * 按服务器配置创建广告位
 */
final class AdSlotFactory {

    private AdSlotFactory() {}

    static AdSlot createInteractionAdSlot(AdServiceConfig config) {
        return new AdSlot.Builder()
                .setCodeId(config.getCodeId())
                .build();
    }

    /**
     * 激励视频广告位同时带上屏幕方向
     */
    static AdSlot createRewardVideoAdSlot(Context context, AdServiceConfig config) {
        return new AdSlot.Builder()
                .setCodeId(config.getCodeId())
                .setOrientation(context.getResources().getConfiguration().orientation)
                .build();
    }
}
