/*
 * Plays the player's part in a Robolectric run: point writes the server URL into the app's
 * meta-data, await advances the paused main looper until a condition holds, next builds the
 * activity the SDK last asked to start, and the other methods act on that activity's views by
 * resource-id name. Tests call point first, then alternate next, actions and await.
 */
package com.galtenix.sdk.example;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galtenix.sdk.util.ResourceUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * The player in a Robolectric run: opens what the SDK starts, types, clicks, and waits for answers.
 */
public class User {

    /** Points the game's meta-data xy_server_url at the server, as the game's manifest would. */
    public static void point(String baseUrl) {
        Application app = RuntimeEnvironment.getApplication();
        ApplicationInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo;
        // The bundle is null when the manifest declares no meta-data, so one is created before the
        // key is put.
        if (info.metaData == null) {
            info.metaData = new Bundle();
        }
        info.metaData.putString("xy_server_url", baseUrl);
    }

    /** Lets the main thread run, and its clock go on, until the condition holds. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // At most 500 rounds; each sleeps 10 ms of real time so other threads can answer, then
        // moves the looper's clock 100 ms, giving up after about 5 s real and 50 s on the looper.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("no answer in time");
        }
    }

    /** Opens the activity that was started last. */
    public static Activity next() throws ClassNotFoundException {
        // Takes the oldest started intent off the queue, so each call opens a different screen;
        // with none left the intent is null and this throws.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // Runs what the new screen posted during setup.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    public static View view(Activity screen, String idName) {
        return screen.findViewById(ResourceUtils.getIdByName(idName));
    }

    public static String text(Activity screen, String idName) {
        return ((TextView) view(screen, idName)).getText().toString();
    }

    public static void type(Activity screen, String idName, String text) {
        ((TextView) view(screen, idName)).setText(text);
    }

    public static void click(Activity screen, String idName) {
        view(screen, idName).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the first view under root that shows the text. */
    public static boolean press(View root, String text) {
        // contentEquals compares the shown CharSequence with the text; Buttons match too since
        // they are TextViews.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root.performClick();
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            if (press(((ViewGroup) root).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }
}
