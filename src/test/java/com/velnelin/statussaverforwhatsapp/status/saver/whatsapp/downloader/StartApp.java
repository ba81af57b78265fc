/*
 * Follows the app's real launch path under Robolectric. It asks the package manager for the
 * launcher intent and builds that activity. It then alternates real sleeps with 20 ms main-looper
 * steps until the splash has started another activity. Next it prints the visible texts of the
 * splash, builds the named screen with the same intent so its extras carry over, and prints that
 * screen's class and texts.
 */
package com.velnelin.statussaverforwhatsapp.status.saver.whatsapp.downloader;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import static android.os.Looper.getMainLooper;

/**
 * The start, not a test: launches the manifest's launcher activity as Android would, lets the
 * splash run to its end, and prints the screen that it reached. Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // asSubclass throws ClassCastException at once if the launcher entry is not an Activity.
        Activity splash = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        Intent next = null;
        // No bound applies here: if the splash never starts an activity, the loop runs until the
        // runner stops it.
        while (next == null) {
            // The real sleep lets threads and timers outside the looper make progress between
            // idles.
            Thread.sleep(20);
            Shadows.shadowOf(getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            next = Shadows.shadowOf(splash).getNextStartedActivity();
        }
        System.out.println("Splash: " + texts(splash.getWindow().getDecorView()));
        Activity screen = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        System.out.println("Screen: " + screen.getClass().getName() + " " + texts(screen.getWindow().getDecorView()));
    }

    /**
     * Walks the view tree depth first in child order and collects each visible TextView's text,
     * bracketed and followed by a space. A view that is not visible hides its whole subtree,
     * because its children are never visited. For example, a visible layout holding a visible
     * "Start" label and a GONE "Skip" label yields "[Start] ". Buttons are TextViews, so their
     * labels appear too.
     */
    private static String texts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        String texts = view instanceof TextView ? "[" + ((TextView) view).getText() + "] " : "";
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts += texts(((ViewGroup) view).getChildAt(i));
            }
        }
        return texts;
    }
}
