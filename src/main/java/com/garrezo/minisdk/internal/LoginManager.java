/*
 * Static login calls to the API. login sends the device id and IMEI, and autoLogin sends a stored
 * user. On success, both set AdDisplayLimiter's maximum from the result and call
 * AdManager.onRemoteConfigApplied.
 */
package com.garrezo.minisdk.internal;

import com.garrezo.minisdk.ResultCallback;
import com.garrezo.minisdk.ad.AdDisplayLimiter;
import com.garrezo.minisdk.ad.AdManager;
import com.garrezo.minisdk.internal.api.ApiCallback;
import com.garrezo.minisdk.internal.api.ApiClient;
import com.garrezo.minisdk.util.DeviceUtils;
import com.garrezo.minisdk.util.Logger;

public final class LoginManager {
    private final static String TAG = "LoginManager";

    public static void login(final ResultCallback<LoginResult> callback) {
        ApiClient.getInstance().login(DeviceUtils.getDeviceId(), DeviceUtils.getImei()).enqueue(new ApiCallback<LoginResult>() {
            @Override
            protected void onSuccess(LoginResult loginInfo) {
                // The caller's callback runs before the ad limit and remote config are applied.
                callback.onSucceed(loginInfo);
                AdDisplayLimiter.setMaxLimit(loginInfo.getMaxAdLimit());
                AdManager.getInstance().onRemoteConfigApplied();
            }

            @Override
            protected void onFailure(String error) {
                // The error text is dropped; the caller only learns that login failed.
                callback.onFailed();
            }
        });
    }

    public static void autoLogin(final String user) {
        Logger.d(TAG, "开始内部登录：user = " + user);
        ApiClient.getInstance().loginWithUser(user).enqueue(new ApiCallback<LoginResult>() {
            @Override
            protected void onSuccess(LoginResult loginInfo) {
                Logger.d(TAG, "SDK内部自动登录成功");
                AdDisplayLimiter.setMaxLimit(loginInfo.getMaxAdLimit());
                AdManager.getInstance().onRemoteConfigApplied();
            }

            @Override
            protected void onFailure(String error) {
                // A failed auto login is only logged and is not retried here.
                Logger.d(TAG, "SDK内部自动登录失败：error = " + error);
            }
        });
    }
}
