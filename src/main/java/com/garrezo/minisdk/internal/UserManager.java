/*
 * Keeps the user's uid in memory, backed by SharedPreferences. The constructor loads the uid only
 * when both uid and token are stored; otherwise it starts a fetch through LoginManager.login.
 * requestUid answers from memory, waits on a fetch already running, or starts a new fetch. A
 * successful fetch stores the uid and token and notifies both the direct callback and any waiting
 * one.
 */
package com.garrezo.minisdk.internal;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.garrezo.minisdk.ResultCallback;
import com.garrezo.minisdk.util.Logger;

/**
 * Manages the unique user account (uid and token) stored in preferences.
 */
public final class UserManager {
    private static final String USER_PREFS_NAME = "hk_unique_user";
    private final static String TAG = "UserManager";

    private static final String UID_KEY = "UID";
    private static final String TOKEN_KEY = "TOKEN";

    private final SharedPreferences prefs;

    private String uid;
    private boolean isFetching;
    private ResultCallback<String> pendingCallback;

    public UserManager(Context context) {
        this.prefs = context.getSharedPreferences(USER_PREFS_NAME, Context.MODE_PRIVATE);
        String uid = prefs.getString(UID_KEY, null);
        String token = prefs.getString(TOKEN_KEY, null);
        // A missing token forces a new fetch even if a uid is stored, and uid stays null until
        // that fetch succeeds.
        if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(token)) {
            // first fetch uid
            fetchUid(null);
        } else {
            // An already-stored uid is only reused here and is not checked against the server.
            this.uid = uid;
        }
    }

    private void fetchUid(final ResultCallback<String> callback) {
        isFetching = true;
        LoginManager.login(new ResultCallback<LoginResult>() {
            @Override
            public void onSucceed(LoginResult loginInfo) {
                Logger.d(TAG, "获取唯一用户账号成功：" + loginInfo.toString());
                isFetching = false;
                // The field is set before the asynchronous apply below, so getUid returns the new
                // uid at once.
                uid = loginInfo.getUid();
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString(UID_KEY, loginInfo.getUid())
                        .putString(TOKEN_KEY, loginInfo.getToken());
                editor.apply();
                if (callback != null) {
                    callback.onSucceed(uid);
                }
                // The waiting callback is cleared after use, so it runs only once.
                if (pendingCallback != null) {
                    pendingCallback.onSucceed(uid);
                    pendingCallback = null;
                }
            }

            @Override
            public void onFailed() {
                isFetching = false;
                Logger.d(TAG, "获取唯一用户账号失败");
                if (callback != null) {
                    callback.onFailed();
                }
                if (pendingCallback != null) {
                    pendingCallback.onFailed();
                    pendingCallback = null;
                }
            }
        });
    }

    public String getUid() {
        return uid;
    }

    public void requestUid(final ResultCallback<String> callback) {
        if (TextUtils.isEmpty(uid)) {
            // if fetching, cache the callback
            if (isFetching) {
                // Only one waiter is kept, so a later request made during the same fetch replaces
                // an earlier one.
                pendingCallback = callback;
            } else {
                fetchUid(callback);
            }
        } else {
            // This path calls the callback without a null check, unlike the failure path in
            // MiniSdkCore.
            callback.onSucceed(uid);
        }
    }

}
