/*
 * Lets the game hear that a reward video failed, finished or was closed.
 */
package com.garrezo.minisdk.ad;

/**
 * 激励视频广告事件回调
 */
public interface RewardVideoAdEventListener {
    void onError();

    void onPlayCompleted();

    void onCloseClick();
}
