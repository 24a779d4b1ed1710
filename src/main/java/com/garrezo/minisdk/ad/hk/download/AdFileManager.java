package com.garrezo.minisdk.ad.hk.download;

import com.garrezo.minisdk.internal.ContextHolder;
import com.garrezo.minisdk.util.Logger;

import java.io.File;

/**
 * 广告文件管理类
 */
public class AdFileManager {

    /**
     * 广告图片文件夹
     */
    private static final String IMAGE_DIR = "ad_images";
    /**
     * 广告视频文件夹
     */
    private static final String VIDEO_DIR = "ad_videos";

    private static final String AD_CACHE_DIR = "ad_caches";

    private static final String TAG = "AdFileManager";

    /**
     * 获取广告图片的文件夹
     */
    public static File getImageDir() {
        // The directory is created on first use. The path is returned whether or not mkdirs
        // succeeded.
        File cacheDir = ContextHolder.getContext().getExternalCacheDir();
        File imageDir = new File(cacheDir, AD_CACHE_DIR + File.separatorChar + IMAGE_DIR);
        if (!imageDir.exists()) imageDir.mkdirs();
        return imageDir;
    }

    /**
     * 获取广告视频文件
     */
    public static File getVideoFile(String md5) {
        // The file is named by the md5 alone, with no extension. This is the same path
        // getCachedVideoFile returns.
        return new File(getVideoDir(), md5);
    }

    /**
     * 获取广告视频文件夹
     */
    private static File getVideoDir() {
        File cacheDir = ContextHolder.getContext().getExternalCacheDir();
        File videoDir = new File(cacheDir, AD_CACHE_DIR + File.separatorChar + VIDEO_DIR);
        if (!videoDir.exists()) videoDir.mkdirs();
        return videoDir;
    }

    /**
     * 获取缓存的广告视频文件
     */
    public static File getCachedVideoFile(String md5) {
        return new File(getVideoDir(), md5);
    }

    /**
     * 删除广告视频文件
     */
    public static void deleteVideoFile(String fileName) {
        // 删除缓存的广告视频文件
        File file = new File(getVideoDir(), fileName);
        // A missing file is a no-op.
        if (file.exists()) {
            Logger.d(TAG, "deleteVideoFile: 删除缓存的广告视频文件 file = " + file.getPath());
            file.delete();
        }
    }

}
