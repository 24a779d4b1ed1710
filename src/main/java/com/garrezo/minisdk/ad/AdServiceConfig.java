/*
 * Per-genre ad config from the server. It has no setters or constructor, so its fields are filled
 * only by Gson conversion.
 */
package com.garrezo.minisdk.ad;

/**
 * 服务器下发的某类广告的配置
 */
public final class AdServiceConfig {
    private String codeId;              // 广告位 id
    private int interactionAdRate;      // 插屏广告展示频率

    public String getCodeId() {
        return codeId;
    }

    public int getInteractionAdRate() {
        return interactionAdRate;
    }
}
