/*
 * Robolectric tests of the account flow through MiniSdkCore: first-start device login, later login
 * with the stored uid, one-time device activation with retry, the phone-permission request, and
 * failure paths. They read the SDK's SharedPreferences files directly ("hk_unique_user" for uid
 * and token, "hk_sdk_prefs" for the ACTIVATED flag) and check which requests the test server saw.
 * They use await because logins and reports finish asynchronously.
 */
package com.garrezo.minisdk;

import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Process;
import android.telephony.TelephonyManager;

import com.garrezo.minisdk.internal.MiniSdkCore;
import com.garrezo.minisdk.util.DeviceUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.util.Collections;

public class AccountTest extends SdkTestCase {

    /**
     * The file name and keys here must match what the SDK writes; after a rename on the SDK side,
     * these reads would return null.
     */
    private SharedPreferences account() {
        return app.getSharedPreferences("hk_unique_user", Context.MODE_PRIVATE);
    }

    /**
     * ACTIVATED is stored in the same file Preferences uses, and is read with the same default of
     * false.
     */
    private boolean activated() {
        return app.getSharedPreferences("hk_sdk_prefs", Context.MODE_PRIVATE).getBoolean("ACTIVATED", false);
    }

    @Test
    public void firstStartLogsTheDeviceIn() throws Exception {
        MiniSdkCore.getInstance().initialize2(app);
        // Asked while the login runs: answered when it ends.
        final Result<String> uid = new Result<>();
        MiniSdkCore.getInstance().requestUserAccount(uid);
        await(() -> uid.value != null);

        // The uid given to the callback, the in-memory user id and the stored UID must all be the
        // same value.
        assertEquals(uid.value, MiniSdkCore.getInstance().getUserId());
        assertEquals(uid.value, account().getString("UID", null));
        assertNotNull(account().getString("TOKEN", null));
        // Exactly one device login is expected; a second login during this start would fail the
        // test.
        assertEquals(1, served("POST /login deviceId=device-1"));
    }

    @Test
    public void nextStartLogsInWithTheStoredUid() throws Exception {
        MiniSdkCore.getInstance().initialize2(app);
        await(() -> account().getString("TOKEN", null) != null);
        String uid = account().getString("UID", null);

        // After the restart, the stored uid should log in through /login/user instead of a fresh
        // device login.
        restartProcess();
        startGame();
        await(() -> served("/login/user uid=" + uid) == 1);
        // The auto login's result applies the remote config: the engine preloads a reward video.
        await(() -> MiniSdkCore.getInstance().isRewardVideoReady());
        assertEquals(uid, MiniSdkCore.getInstance().getUserId());
        // The trailing space keeps /login/user requests out of this count, so it still shows only
        // the first start's device login.
        assertEquals(1, served("POST /login "));
    }

    @Test
    public void activationIsRetriedUntilItSucceedsThenNeverSent() throws Exception {
        // With the phone permission already granted and the server down, the first activation
        // attempt fails and is logged once.
        shadowOf(app).grantPermissions(READ_PHONE_STATE);
        server.stop();
        MiniSdkCore.getInstance().initialize2(app);
        await(() -> logged("Activator", "激活失败") == 1);

        server.start(PORT);
        // A permission result with request code 233, even with empty arrays, is expected to start
        // another activation attempt.
        MiniSdkCore.getInstance().onPermissionResult(233, new String[0], new int[0]);
        await(this::activated);
        assertEquals(1, served("/activate deviceId=device-1"));

        restartProcess();
        MiniSdkCore.getInstance().initialize2(app);
        // After the restart the ACTIVATED flag should block any new /activate; waiting for the
        // start event and then sleeping gives a stray request time to arrive before the count is
        // checked.
        await(() -> served("event=start") == 1);
        Thread.sleep(300);
        assertEquals(1, served("/activate"));
    }

    @Test
    public void permissionsAreAskedWhileOneIsMissingThenTheImeiIsReadAndTheDeviceActivated() throws Exception {
        Activity game = startGame().get();
        // Starting the game asks for both permissions with request code 233, and nothing is
        // activated before they are granted.
        ShadowActivity.PermissionsRequest asked = shadowOf(game).getLastRequestedPermission();
        assertArrayEquals(new String[]{READ_PHONE_STATE, WRITE_EXTERNAL_STORAGE}, asked.requestedPermissions);
        assertEquals(233, asked.requestCode);
        assertEquals(0, served("/activate"));

        // One still missing: asked again.
        shadowOf(app).grantPermissions(READ_PHONE_STATE);
        MiniSdkCore.getInstance().requestPhonePermissions(game);
        ShadowActivity.PermissionsRequest askedAgain = shadowOf(game).getLastRequestedPermission();
        assertNotSame(asked, askedAgain);
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
        MiniSdkCore.getInstance().requestPhonePermissions(game);
        // With every permission granted no new request is made, so the last request object is
        // unchanged.
        assertSame(askedAgain, shadowOf(game).getLastRequestedPermission());

        // The fake IMEI is set before the result arrives because handling the result reads it.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
        game.onRequestPermissionsResult(233, asked.requestedPermissions, new int[]{PERMISSION_GRANTED, PERMISSION_GRANTED});
        assertEquals("860000000000001", DeviceUtils.getImei());
        await(() -> served("/activate deviceId=device-1") == 1);
    }

    @Test
    public void failures() throws Exception {
        // Server down: the account request fails.
        server.stop();
        MiniSdkCore.getInstance().initialize2(app);
        Result<String> uid = new Result<>();
        MiniSdkCore.getInstance().requestUserAccount(uid);
        await(() -> uid.failed);
        // Back up: the next request logs in, and the one already answered is not answered again.
        server.start(PORT);
        Result<String> retried = new Result<>();
        MiniSdkCore.getInstance().requestUserAccount(retried);
        await(() -> retried.value != null);
        // The first callback, already failed, never receives the uid from the later login.
        assertNull(uid.value);

        // A refused auto login is logged and leaves the stored uid.
        account().edit().putString("UID", "999").putString("TOKEN", "token").commit();
        restartProcess();
        MiniSdkCore.getInstance().initialize2(app);
        await(() -> logged("LoginManager", "SDK内部自动登录失败") == 1);
        assertEquals("999", MiniSdkCore.getInstance().getUserId());
        assertEquals("999", account().getString("UID", null));

        // Outside the main process nothing starts, and the account request fails at once.
        restartProcess();
        // Listing the current pid under a name ending in ":ads" makes this run as a process other
        // than the main one.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(
                new ActivityManager.RunningAppProcessInfo(app.getPackageName() + ":ads", Process.myPid(), null)));
        MiniSdkCore.getInstance().initialize2(app);
        // A null context shows that initialize2 stopped before storing the context.
        assertNull(MiniSdkCore.getInstance().getContext());
        Result<String> none = new Result<>();
        MiniSdkCore.getInstance().requestUserAccount(none);
        // There is no await here, so the failure must be delivered before requestUserAccount
        // returns.
        assertTrue(none.failed);
    }
}
