/*
 * Sends a device activation request at most until one succeeds. A stored preference flag is
 * checked first and set only in the success callback, so a failed request is tried again on the
 * next call.
 */
package com.garrezo.minisdk.internal;

import com.garrezo.minisdk.internal.api.ApiCallback;
import com.garrezo.minisdk.internal.api.ApiClient;
import com.garrezo.minisdk.util.Logger;

public final class Activator {
    private final static String TAG = "Activator";

    private static final String ACTIVATED_KEY = "ACTIVATED";

    /**
     * 激活设备，激活成功后不再重复请求
     */
    public static void activate() {
        // Two calls made before the first response both send a request, because the flag is
        // written only on success.
        boolean activated = Preferences.getBoolean(ACTIVATED_KEY, false);
        if (!activated) {
            ApiClient.getInstance().activate("Activator").enqueue(new ApiCallback<Void>() {
                @Override
                protected void onFailure(String error) {
                    Logger.d(TAG, "激活失败");
                }

                @Override
                protected void onSuccess(Void data) {
                    Logger.d(TAG, "激活成功");
                    Preferences.putBoolean(ACTIVATED_KEY, true);
                }
            });
        }
    }
}
