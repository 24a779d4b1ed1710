/*
 * Runs the example game once under Robolectric. It sets the device ids, grants the permissions the
 * SDK asked for and requests the user account. It then waits for a reward video, tries interaction
 * ads three times, plays two minutes and exits through the dialog. It starts no API server of its
 * own, and it prints what it finds rather than asserting it.
 */
package com.garrezo.minisdk.example;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.garrezo.minisdk.ResultCallback;
import com.garrezo.minisdk.ad.RewardVideoAdEventListener;
import com.garrezo.minisdk.internal.MiniSdkCore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The README's example: the example game played under Robolectric against the running API server
 * stand-in. It prints what comes back through the SDK.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGameRun {

    @Test
    public void play() throws Exception {
        // The device: its ANDROID_ID and IMEI.
        Context app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "example-device");
        // The IMEI that the telephony shadow reports to the SDK.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");

        ActivityController<ExampleGameActivity> game = Robolectric.buildActivity(ExampleGameActivity.class).setup();
        // setup ran onCreate, where the SDK asked for permissions; these are the permissions it
        // asked for.
        String[] asked = shadowOf(game.get()).getLastRequestedPermission().requestedPermissions;
        System.out.println("permissions asked: " + String.join(", ", asked));
        // The player grants them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        // The results array holds two grants, so it matches a request for exactly two permissions;
        // 233 is passed as the request code.
        game.get().onRequestPermissionsResult(233, asked,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});

        final CountDownLatch account = new CountDownLatch(1);
        MiniSdkCore.getInstance().requestUserAccount(new ResultCallback<String>() {
            @Override
            public void onSucceed(String uid) {
                System.out.println("user account: uid = " + uid);
                account.countDown();
            }

            @Override
            public void onFailed() {
                System.out.println("user account: failed");
                account.countDown();
            }
        });
        // The wait gives up after 10 seconds and its result is ignored, so the run goes on with or
        // without an account.
        account.await(10, TimeUnit.SECONDS);

        boolean ready = false;
        // Polls up to 50 times, 200 ms apart, about 10 seconds in all.
        for (int i = 0; i < 50 && !ready; i++) {
            ready = MiniSdkCore.getInstance().isRewardVideoReady();
            if (!ready) Thread.sleep(200);
        }
        System.out.println("reward video ready: " + ready);
        MiniSdkCore.getInstance().showRewardVideo(7, new RewardVideoAdEventListener() {
            @Override
            public void onError() {
                System.out.println("reward video: onError");
            }

            @Override
            public void onPlayCompleted() {
                System.out.println("reward video: onPlayCompleted");
            }

            @Override
            public void onCloseClick() {
                System.out.println("reward video: onCloseClick");
            }
        });

        for (int i = 1; i <= 3; i++) {
            // Clearing the log first means only this call's onAdShow lines are counted.
            ShadowLog.clear();
            MiniSdkCore.getInstance().showInteractionAd();
            // Gives the ad 500 ms to show before the log is read.
            Thread.sleep(500);
            boolean shown = false;
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("InteractionAdManager")) {
                shown |= item.msg.startsWith("onAdShow");
            }
            System.out.println("interaction ad, call " + i + ": " + (shown ? "shown" : "not shown"));
        }

        // Two minutes of play, then the game goes to the background and comes back.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(2));
        // The pause after two minutes of clock time sends a game-time report, and resume starts
        // the count again.
        game.pause().resume();

        game.get().onBackPressed();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work the click posted, so the exit listener has finished the activity before
        // the result is printed.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("game finishing: " + game.get().isFinishing());
        // Gives work on other threads half a second before the test returns.
        Thread.sleep(500);
    }
}
