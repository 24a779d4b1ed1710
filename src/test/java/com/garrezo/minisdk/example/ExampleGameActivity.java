/*
 * Plays the part of a game that uses the SDK. On create it initializes the SDK, names itself the
 * current activity and asks for phone permissions. It hands permission results on, calls the SDK's
 * resume and pause hooks from its own lifecycle, and shows the SDK's exit dialog on the back key.
 */
package com.garrezo.minisdk.example;

import android.app.Activity;
import android.os.Bundle;

import com.garrezo.minisdk.OnExitGameListener;
import com.garrezo.minisdk.internal.MiniSdkCore;

/**
 * The example game: what a game does with the SDK.
 */
public class ExampleGameActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MiniSdkCore.getInstance().initialize2(this);
        MiniSdkCore.getInstance().setCurrentActivity(this);
        MiniSdkCore.getInstance().requestPhonePermissions(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        MiniSdkCore.getInstance().onPermissionResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MiniSdkCore.getInstance().onGameResume2();
    }

    @Override
    protected void onPause() {
        MiniSdkCore.getInstance().onGamePause2();
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        MiniSdkCore.getInstance().showExitDialog(new OnExitGameListener() {
            @Override
            public void onCancel() {
                System.out.println("exit dialog: cancel, the game goes on");
            }

            @Override
            public void onExit() {
                System.out.println("exit dialog: exit");
                // finish is what makes isFinishing true in the tests that press exit.
                finish();
            }
        });
    }
}
