/*
 * A singleton that sends a "start" stat when initialized and a "game_time" stat on each game
 * pause. The pause report takes whatever GameTimeStats has accumulated and clears it, so each span
 * is reported at most once. Whether the total includes the pause being handled depends on
 * GameTimeStats.pause having run before onGamePause.
 */
package com.garrezo.minisdk.internal.stats;

import android.app.Activity;
import android.content.Context;

import com.garrezo.minisdk.internal.api.ApiClient;
import com.garrezo.minisdk.util.Logger;

/**
 * 游戏启动和游戏时间的统计上报
 */
public final class StatsReporter {
    private static final String TAG = "StatsReporter";

    private static StatsReporter instance;

    private StatsReporter() {}

    public static StatsReporter getInstance() {
        if (instance == null) {
            synchronized (StatsReporter.class) {
                if (instance == null) instance = new StatsReporter();
            }
        }
        return instance;
    }

    public void initialize(Context context) {
        ApiClient.getInstance().reportStats("start", null, null, null, null);
    }

    public void onGameResume(Activity activity) {
        Logger.d(TAG, "onGameResume: 开始统计游戏时间");
    }

    /**
     * 上报上次上报后累计的游戏时间
     */
    public void onGamePause(Activity activity) {
        ApiClient.getInstance().reportStats("game_time", null, null, null, GameTimeStats.takeGameTime());
    }
}
