package com.garrezo.minisdk;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.provider.Settings;

import com.garrezo.minisdk.ad.AdDisplayLimiter;
import com.garrezo.minisdk.ad.AdManager;
import com.garrezo.minisdk.example.ExampleGameActivity;
import com.garrezo.minisdk.internal.MiniSdkCore;
import com.garrezo.minisdk.internal.api.ApiClient;
import com.garrezo.minisdk.internal.stats.GameTimeStats;
import com.garrezo.minisdk.internal.stats.StatsReporter;
import com.garrezo.minisdk.util.DeviceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.concurrent.Callable;

import apiserver.ApiServer;

/**
 * A device with the example game's manifest, and the API server stand-in on the port HK_API_URL names.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestCase {
    protected static final int PORT = 8421;
    protected final ApiServer server = new ApiServer();
    protected Application app;

    @Before
    public void startDevice() throws Exception {
        restartProcess();
        app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        server.start(PORT);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The SDK's static state outlives a test in Robolectric's class loader: clear it, as a new process would. */
    protected static void restartProcess() throws Exception {
        for (Class<?> type : new Class<?>[]{MiniSdkCore.class, AdManager.class, ApiClient.class, StatsReporter.class,
                GameTimeStats.class, AdDisplayLimiter.class, DeviceUtils.class}) {
            for (Field field : type.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())) {
                    field.setAccessible(true);
                    field.set(null, field.getType() == boolean.class ? false : field.getType().isPrimitive() ? 0 : null);
                }
            }
        }
    }

    protected static ActivityController<ExampleGameActivity> startGame() {
        return Robolectric.buildActivity(ExampleGameActivity.class).setup();
    }

    /** Waits up to five seconds for the condition. */
    protected static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 100 && !condition.call(); i++) {
            Thread.sleep(50);
        }
        assertTrue(condition.call());
    }

    /** How many requests the server served that hold every part. */
    protected int served(String... parts) {
        int count = 0;
        synchronized (server.requests) {
            for (String request : server.requests) {
                boolean all = true;
                for (String part : parts) all &= request.contains(part);
                if (all) count++;
            }
        }
        return count;
    }

    /** How many lines the SDK logged under the tag that start with the text. */
    protected static int logged(String tag, String start) {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.startsWith(start)) count++;
        }
        return count;
    }

    /** Keeps what a ResultCallback was told. */
    protected static class Result<T> implements ResultCallback<T> {
        public volatile T value;
        public volatile boolean failed;

        @Override
        public void onSucceed(T result) {
            value = result;
        }

        @Override
        public void onFailed() {
            failed = true;
        }
    }
}
