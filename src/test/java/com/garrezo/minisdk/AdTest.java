/*
 * Robolectric tests of the ad flow through MiniSdkCore, against a test server whose settings
 * control the ad code id, interaction rate and daily cap. Listener events go into a synchronized
 * list. Load and show counts come from the SDK's log lines, and server-side effects from the
 * requests the server saw.
 */
package com.garrezo.minisdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.garrezo.minisdk.ad.RewardVideoAdEventListener;
import com.garrezo.minisdk.internal.MiniSdkCore;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class AdTest extends SdkTestCase {
    private final MiniSdkCore sdk = MiniSdkCore.getInstance();
    private final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    private final RewardVideoAdEventListener listener = new RewardVideoAdEventListener() {
        @Override
        public void onError() {
            events.add("onError");
        }

        @Override
        public void onPlayCompleted() {
            events.add("onPlayCompleted");
        }

        @Override
        public void onCloseClick() {
            events.add("onCloseClick");
        }
    };

    /**
     * Counts reward-video preload log lines whose message ends with the given result text.
     */
    private static int rewardLoads(String result) {
        return logged("RewardVideoAdManager", "预加载奖励视频广告" + result);
    }

    private static int interactionShows() {
        return logged("InteractionAdManager", "onAdShow");
    }

    @Test
    public void rewardVideoIsPreloadedShownAndReported() throws Exception {
        startGame();
        await(() -> MiniSdkCore.getInstance().isRewardVideoReady());
        await(() -> served("event=request genre=REWARD_VIDEO") > 0);

        int loads = rewardLoads("成功");
        sdk.showRewardVideo(7, listener);
        // Both listener events arrive before showRewardVideo returns, and exactly one more
        // successful load follows the show.
        assertEquals(Arrays.asList("onPlayCompleted", "onCloseClick"), events);
        assertEquals(loads + 1, rewardLoads("成功"));
        // The reward type 7 passed to showRewardVideo must reach both the show report and the
        // complete report, each sent exactly once.
        await(() -> served("event=show genre=REWARD_VIDEO platform=TT rewardType=7") == 1
                && served("event=complete genre=REWARD_VIDEO platform=TT rewardType=7") == 1);
    }

    @Test
    public void rewardVideoShownWithNoneReadyReportsAnErrorAndLoadsAgain() throws Exception {
        // An empty code id makes every reward-video load fail, so no ad is ever ready.
        server.settings.setProperty("REWARD_VIDEO.codeId", "");
        startGame();
        await(() -> rewardLoads("失败") == 1);

        sdk.showRewardVideo(7, listener);
        assertEquals(Collections.singletonList("onError"), events);
        // The failed show starts a second load by itself.
        assertEquals(2, rewardLoads("失败"));
    }

    @Test
    public void interactionAdIsShownOnEveryRateThCallCountedAcrossStarts() throws Exception {
        startGame();
        await(() -> served("/ad/config genre=REWARD_VIDEO") == 1);
        sdk.showInteractionAd();
        await(() -> served("/ad/config genre=INTERACTION") == 1);
        sdk.showInteractionAd();
        Thread.sleep(200);
        // Neither call in the first start shows an ad; the call count carries over the restart, so
        // the third call overall, in the second start, is the first to show.
        assertEquals(0, interactionShows());

        restartProcess();
        startGame();
        await(() -> served("/ad/config genre=REWARD_VIDEO") == 2);
        sdk.showInteractionAd();
        await(() -> interactionShows() == 1);
        await(() -> served("event=request genre=INTERACTION") == 1
                && served("event=show genre=INTERACTION platform=TT") == 1);

        // A rate of 1 shows the ad on every call.
        server.settings.setProperty("interactionAdRate", "1");
        restartProcess();
        startGame();
        await(() -> served("/ad/config genre=REWARD_VIDEO") == 3);
        sdk.showInteractionAd();
        await(() -> interactionShows() == 2);
        sdk.showInteractionAd();
        // No wait here, so the second show must be logged before showInteractionAd returns.
        assertEquals(3, interactionShows());
    }

    @Test
    public void withoutTheAppIdInTheManifestNoAdIsShown() throws Exception {
        // Without this meta-data no ad config is ever requested and no listener event fires.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.remove("HK_TT_APP_ID");
        startGame();
        await(() -> served("/login ") == 1);
        // The sleep gives stray ad requests time to appear before the counts are checked.
        Thread.sleep(300);

        assertFalse(sdk.isRewardVideoReady());
        sdk.showRewardVideo(7, listener);
        sdk.showInteractionAd();
        assertTrue(events.isEmpty());
        assertEquals(0, served("/ad/config"));
    }

    @Test
    public void atTheDisplayLimitNothingIsPreloaded() throws Exception {
        // One ad per day, an interaction ad on every call, and a reward video that never loads.
        server.settings.setProperty("maxAdLimit", "1");
        server.settings.setProperty("interactionAdRate", "1");
        server.settings.setProperty("REWARD_VIDEO.codeId", "");
        startGame();
        await(() -> rewardLoads("失败") == 1);
        // Under the cap, a readiness check that finds nothing starts another load.
        sdk.isRewardVideoReady();
        assertEquals(2, rewardLoads("失败"));

        // The one ad of the day shown: the limit is reached.
        sdk.showInteractionAd();
        await(() -> served("event=show genre=INTERACTION") == 1);
        // Once the day's single show is counted, the same check no longer starts a load.
        sdk.isRewardVideoReady();
        assertEquals(2, rewardLoads("失败"));
    }
}
