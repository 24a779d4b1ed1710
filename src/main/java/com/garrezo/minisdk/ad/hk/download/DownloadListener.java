package com.garrezo.minisdk.ad.hk.download;

/**
 * onDownloadSucceed fires once per finished chunk, not once per file.
 */
public interface DownloadListener {
    public void onDownloadError();

    public void onDownloadSucceed();
}
