/*
 * Plain stand-in for the ad network SDK (not served): only the members the SDK calls. No UI, no network.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative();
    }
}
