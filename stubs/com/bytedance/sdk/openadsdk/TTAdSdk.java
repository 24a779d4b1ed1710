/*
 * Plain stand-in for the ad network SDK (not served): only the members the SDK calls. No UI, no network.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public final class TTAdSdk {

    public static TTAdManager init(Context context, TTAdConfig config) {
        return new TTAdManager();
    }
}
