/*
 * Process-wide singleton that the SDK's public calls pass through. initialize2 must run first, in
 * the main process. It stores the application context, creates the UserManager, starts an auto
 * login for a stored uid, and initializes the ad and stats modules. setCurrentActivity supplies
 * the activity used by ad, dialog and stats calls; until then that activity is null. Permission
 * handling works as a pair: requestPhonePermissions asks with request code 233, and
 * onPermissionResult reads the IMEI when it is granted and then starts activation.
 */
package com.garrezo.minisdk.internal;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;

import com.garrezo.minisdk.OnExitGameListener;
import com.garrezo.minisdk.ResultCallback;
import com.garrezo.minisdk.ad.AdGenre;
import com.garrezo.minisdk.ad.AdManager;
import com.garrezo.minisdk.ad.AdStatReporter;
import com.garrezo.minisdk.ad.RewardVideoAdEventListener;
import com.garrezo.minisdk.internal.stats.GameTimeStats;
import com.garrezo.minisdk.internal.stats.StatsReporter;
import com.garrezo.minisdk.util.DeviceUtils;
import com.garrezo.minisdk.util.Logger;
import com.garrezo.minisdk.util.PermissionsUtils;
import com.garrezo.minisdk.util.ProcessUtils;

public final class MiniSdkCore {
    private final static String TAG = "GarreZoMiniSDKImpl";

    @SuppressLint("StaticFieldLeak")
    private static MiniSdkCore instance;

    private Context context;
    private Activity activity;

    private UserManager userManager;

    private MiniSdkCore() {
    }

    /**
     * Creates the instance lazily and takes the lock only while it is still null.
     */
    public static MiniSdkCore getInstance() {
        if (instance == null) {
            synchronized (MiniSdkCore.class) {
                if (instance == null) {
                    instance = new MiniSdkCore();
                }
            }
        }
        return instance;
    }

    /**
     * Prefers the application context so the static instance does not hold an Activity, and falls
     * back to the given context if getApplicationContext returns null.
     */
    private Context toApplicationContext(Context contextImpl) {
        if (contextImpl instanceof Application) {
            return contextImpl;
        } else {
            Context context = contextImpl.getApplicationContext();
            if (context != null) {
                return context;
            }
            return contextImpl;
        }
    }

    public void showRewardVideo(int subSceneId, RewardVideoAdEventListener adEventListener) {
        AdManager.getInstance().showRewardVideoAd(activity, subSceneId, adEventListener);
    }

    public void onPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        // The IMEI is read only for request 233 when the first entry is READ_PHONE_STATE and
        // granted; the storage result is ignored. Activation runs after every result, including
        // other request codes and denials.
        if (requestCode == 233 && permissions.length > 0 && grantResults.length > 0 &&
                permissions[0].equals(Manifest.permission.READ_PHONE_STATE) && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Logger.d(TAG, "onRequestPermissionsResult: 读取手机imei权限已获取");
            DeviceUtils.readImei(context);
        }
        Activator.activate();
    }

    public void requestPhonePermissions(Activity activity) {
        // When hasPermissions returns false, both permissions are requested with code 233,
        // READ_PHONE_STATE first, which matches the permissions[0] check in onPermissionResult.
        if (!PermissionsUtils.hasPermissions(activity, Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            //没有相关的权限，则发起权限申请
            ActivityCompat.requestPermissions(activity, new String[]{
                            Manifest.permission.READ_PHONE_STATE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    233);
        }
    }

    public void initialize2(Context context) {
        // 仅在主进程中初始化SDK
        final String processName = ProcessUtils.getProcessName(context);
        // In any other process the method returns before anything is set, so getContext and
        // getUserId return null there.
        if (!context.getPackageName().equals(processName)) {
            Logger.d(TAG, "initialize: 非主进程调用，跳过初始化");
            return;
        }

        Logger.d(TAG, "initialize: 开始初始化SDK");
        this.context = toApplicationContext(context);

        userManager = new UserManager(this.context);
        final String userAccount = userManager.getUid();
        Logger.d(TAG, "initialize: 有存储的用户账号信息：user = " + userAccount);
        // Auto login runs only for a uid already loaded; when none is stored, the UserManager
        // constructor has already started a fresh fetch.
        if (userAccount != null) {
            LoginManager.autoLogin(userAccount);
        }
        Logger.d(TAG, "initialize: ua = " + DeviceUtils.getUserAgent(context));

        // 初始化广告引擎
        AdManager.getInstance().initialize(this.context);

        // Activation starts here only if the phone permission is already held; otherwise
        // onPermissionResult starts it once the user answers.
        if (PermissionsUtils.hasPermissions(context, Manifest.permission.READ_PHONE_STATE)) {
            Activator.activate();
        }

        StatsReporter.getInstance().initialize(context);

        Logger.d(TAG, "initialize: SDK初始化成功");
    }

    public void showExitDialog(final OnExitGameListener listener) {
        // Game time is paused while the dialog is up and resumed on cancel, by the button or by
        // dismissing the dialog.
        GameTimeStats.pause();
        // Uses the Material alert theme on API 21 and above, and 0 otherwise, which leaves the
        // builder's default theme.
        int theme = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? android.R.style.Theme_Material_Dialog_Alert : 0;
        // Needs an activity set through setCurrentActivity, because a dialog cannot be built on
        // the application context.
        new AlertDialog.Builder(activity, theme)
                .setMessage("确定退出游戏？")
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        GameTimeStats.resume();
                        if (listener != null) {
                            listener.onCancel();
                        }
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        GameTimeStats.resume();
                        if (listener != null) {
                            listener.onCancel();
                        }
                    }
                })
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Exit does not resume game time, unlike both cancel paths.
                        if (listener != null) {
                            listener.onExit();
                        }
                    }
                }).show();
    }

    public void requestUserAccount(ResultCallback<String> resultCallback) {
        // Before initialize2 has run, userManager is null and the callback fails at once.
        if (userManager != null) {
            userManager.requestUid(resultCallback);
        } else {
            if (resultCallback != null) {
                resultCallback.onFailed();
            }
        }
    }


    public void setCurrentActivity(Activity activity) {
        this.activity = activity;
        AdManager.getInstance().onActivityCreate(activity);
    }

    public boolean isRewardVideoReady() {
        // Every readiness check is reported as an ad request, whether or not an ad is ready.
        AdStatReporter.reportRequest(AdGenre.REWARD_VIDEO);
        return AdManager.getInstance().isRewardVideoAdReady();
    }

    public void showInteractionAd() {
        AdManager.getInstance().showInteractionAd(activity);
    }

    public void onGameResume2() {
        GameTimeStats.resume();
        StatsReporter.getInstance().onGameResume(activity);
    }

    public void onGamePause2() {
        GameTimeStats.pause();
        StatsReporter.getInstance().onGamePause(activity);
    }

    public Context getContext() {
        return context;
    }

    public Activity getActivity() {
        return activity;
    }

    public String getUserId() {
        if (userManager != null) {
            return userManager.getUid();
        }
        return null;
    }
}
