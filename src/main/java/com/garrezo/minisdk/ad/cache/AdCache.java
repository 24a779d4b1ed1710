/*
 * Holds loaded ads in one first-in, first-out queue per genre. Every public method synchronizes on
 * the cache, and a genre's queue is created on first use, so any genre works without setup.
 */
package com.garrezo.minisdk.ad.cache;

import com.garrezo.minisdk.ad.Ad;
import com.garrezo.minisdk.ad.AdGenre;

import java.util.EnumMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * 按广告类型先进先出缓存广告，线程安全
 */
public final class AdCache {

    private final Map<AdGenre, LinkedList<Ad>> mCachedAds = new EnumMap<>(AdGenre.class);

    private LinkedList<Ad> getAds(AdGenre genre) {
        LinkedList<Ad> ads = mCachedAds.get(genre);
        if (ads == null) {
            ads = new LinkedList<>();
            mCachedAds.put(genre, ads);
        }
        return ads;
    }

    public synchronized Ad getFirstCachedAd(AdGenre genre) {
        // Peeks without removing and returns null when the queue is empty, so an ad stays cached
        // until removeFirstCachedAd is called.
        return getAds(genre).peekFirst();
    }

    public synchronized void cacheAd(AdGenre genre, Ad ad) {
        getAds(genre).addLast(ad);
    }

    public synchronized void removeFirstCachedAd(AdGenre genre) {
        getAds(genre).pollFirst();
    }

    public synchronized void clear(AdGenre genre) {
        getAds(genre).clear();
    }
}
