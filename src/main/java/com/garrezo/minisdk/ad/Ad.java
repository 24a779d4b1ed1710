package com.garrezo.minisdk.ad;

/**
 * 已加载、可缓存的广告
 */
public interface Ad {
}
