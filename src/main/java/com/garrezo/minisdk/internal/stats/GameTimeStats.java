/*
 * Accumulates foreground time from paired resume and pause calls, using the monotonic
 * elapsedRealtime clock so changes to the wall clock do not skew it. Repeated resumes or repeated
 * pauses are ignored, and takeGameTime hands over the total and starts a new count.
 */
package com.garrezo.minisdk.internal.stats;

import android.os.SystemClock;

/**
 * 统计游戏运行的时间：resume 和 pause 之间的时间
 */
public final class GameTimeStats {

    private static boolean running;
    private static long resumedAt;          // 最近一次 resume 的时间
    private static long gameTime;           // 上次取出后累计的游戏时间

    private GameTimeStats() {}

    public static synchronized void resume() {
        if (!running) {
            running = true;
            resumedAt = SystemClock.elapsedRealtime();
        }
    }

    public static synchronized void pause() {
        if (running) {
            running = false;
            gameTime += SystemClock.elapsedRealtime() - resumedAt;
        }
    }

    /**
     * 取出累计的游戏时间（毫秒）并清零
     */
    static synchronized long takeGameTime() {
        // A span that is still open is not included; it is added at the next pause.
        long time = gameTime;
        gameTime = 0;
        return time;
    }
}
