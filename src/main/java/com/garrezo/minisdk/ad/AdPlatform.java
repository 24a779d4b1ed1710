/*
 * Ad networks that report events; TT is the only one listed.
 */
package com.garrezo.minisdk.ad;

/**
 * 广告平台
 */
public enum AdPlatform {
    TT
}
