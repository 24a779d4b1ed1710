/*
 * Tests game-time reporting and the exit dialog on a Robolectric device. The shadow clock supplies
 * play time, and dialog buttons are pressed with the main looper idled afterwards. Each pause of
 * the game sends a game_time report to the local ApiServer, and reportedSeconds reads the newest
 * one.
 */
package com.garrezo.minisdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import com.garrezo.minisdk.example.ExampleGameActivity;
import com.garrezo.minisdk.internal.MiniSdkCore;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StatsTest extends SdkTestCase {

    private static void play(int seconds) {
        // Advances only Robolectric's clock, so time passes for the SDK without the test waiting.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(seconds));
    }

    private static void click(int button) {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
        // Idling runs what the click posted to the main looper before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void back() {
        ShadowAlertDialog.getLatestDialog().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Whole seconds of the game time reported last, once the server has that many reports. */
    private long reportedSeconds(final int reports) throws Exception {
        await(() -> served("event=game_time") == reports);
        String last = null;
        synchronized (server.requests) {
            for (String request : server.requests) {
                if (request.contains("event=game_time")) last = request;
            }
        }
        // Takes everything after "gameTime=" to the end of the request, so gameTime must be the
        // last key. Dividing turns milliseconds into whole seconds: 30000 gives 30.
        return Long.parseLong(last.substring(last.indexOf("gameTime=") + "gameTime=".length())) / 1000;
    }

    @Test
    public void playTimeIsReportedAtEachPauseWithoutTheExitDialogsTime() throws Exception {
        ActivityController<ExampleGameActivity> game = startGame().pause();
        // Reports go out on their own threads: each is awaited before the next, so the last one served is the newest.
        reportedSeconds(1);
        game.resume();
        play(30);
        game.pause();
        // The 30 seconds played between resume and pause.
        assertEquals(30, reportedSeconds(2));

        game.resume();
        play(10);
        game.get().onBackPressed();
        play(100);
        click(AlertDialog.BUTTON_NEGATIVE);
        play(5);
        // A second resume in a row changes nothing.
        MiniSdkCore.getInstance().onGameResume2();
        play(5);
        game.pause();
        // 10 s before the dialog plus 5 s and 5 s after it; the 100 s with the dialog open are
        // left out.
        assertEquals(20, reportedSeconds(3));

        // Leaving the dialog with the back key resumes too.
        game.resume();
        game.get().onBackPressed();
        play(100);
        back();
        play(5);
        game.pause();
        // Only the 5 s after the back key closed the dialog count.
        assertEquals(5, reportedSeconds(4));
    }

    @Test
    public void exitDialogAnswersCancelOrExit() throws Exception {
        ActivityController<ExampleGameActivity> game = startGame();
        final List<String> answers = new ArrayList<>();
        OnExitGameListener listener = new OnExitGameListener() {
            @Override
            public void onCancel() {
                answers.add("cancel");
            }

            @Override
            public void onExit() {
                answers.add("exit");
            }
        };
        MiniSdkCore.getInstance().showExitDialog(listener);
        // The negative button answers cancel, the positive button answers exit, and the back key
        // answers cancel.
        click(AlertDialog.BUTTON_NEGATIVE);
        MiniSdkCore.getInstance().showExitDialog(listener);
        click(AlertDialog.BUTTON_POSITIVE);
        MiniSdkCore.getInstance().showExitDialog(listener);
        back();
        assertEquals(Arrays.asList("cancel", "exit", "cancel"), answers);

        // With no listener the dialog must still close without throwing.
        MiniSdkCore.getInstance().showExitDialog(null);
        click(AlertDialog.BUTTON_NEGATIVE);
        game.get().onBackPressed();
        click(AlertDialog.BUTTON_POSITIVE);
        // The game's own listener finishes the activity on exit.
        assertTrue(game.get().isFinishing());
    }
}
