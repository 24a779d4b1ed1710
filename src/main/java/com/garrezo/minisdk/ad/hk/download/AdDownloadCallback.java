/*
 * Reports whether an ad video file download succeeded or failed.
 */
package com.garrezo.minisdk.ad.hk.download;

/**
 * 广告视频文件下载结果回调
 */
public interface AdDownloadCallback {
    void onSucceed();

    void onFailed();
}
