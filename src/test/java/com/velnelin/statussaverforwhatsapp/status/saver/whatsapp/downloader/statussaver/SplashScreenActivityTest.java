/*
 * Robolectric tests of the app's launch flow and of HomeWatcher. The first test finds the launcher
 * activity from the package's launch intent and starts SplashScreenActivity. It then checks that a
 * back press does not close it. Next it alternates real sleeps with idling the main looper until
 * the splash starts another activity. It then checks the final progress text, the target activity
 * and that the splash is finishing. The second test sends three close-system-dialogs broadcasts
 * and expects one callback each for home and recents only.
 */
package com.velnelin.statussaverforwhatsapp.status.saver.whatsapp.downloader.statussaver;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.velnelin.statussaverforwhatsapp.status.saver.whatsapp.downloader.R;
import com.velnelin.statussaverforwhatsapp.status.saver.whatsapp.downloader.StartActivity_main;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {

    @Test
    public void launcherCountsToHundredThenOpensTheStartScreen() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(SplashScreenActivity.class.getName(), launch.getComponent().getClassName());
        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class, launch).setup().get();
        splash.onBackPressed();
        // A back press during the splash must leave the activity running.
        assertTrue(!splash.isFinishing());

        Intent next = null;
        // At most 1000 rounds of 20 ms each. If no activity is started in that time, next stays
        // null and the class-name check below throws a NullPointerException.
        for (int i = 0; i < 1000 && next == null; i++) {
            // The real sleep lets wall-clock time pass, and idleFor advances the looper's virtual
            // clock by the same 20 ms.
            Thread.sleep(20);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
            next = shadowOf(splash).getNextStartedActivity();
        }
        assertEquals("100 %", ((TextView) splash.findViewById(R.id.progress_status)).getText().toString());
        assertEquals(StartActivity_main.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void homeWatcherTellsHomeFromRecentApps() {
        Context context = RuntimeEnvironment.getApplication();
        final List<String> presses = new ArrayList<>();
        HomeWatcher watcher = new HomeWatcher(context);
        watcher.setOnHomePressedListener(new HomeWatcher.OnHomePressedListener() {
            @Override
            public void onHomePressed() {
                presses.add("home");
            }

            @Override
            public void onRecentAppPressed() {
                presses.add("recents");
            }
        });
        watcher.startWatch();
        // A "voiceinteraction" reason must trigger neither callback, so the list ends up with only
        // two entries.
        for (String reason : new String[]{"homekey", "recentapps", "voiceinteraction"}) {
            context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", reason));
        }
        // Broadcasts are delivered on the main looper, so the queue is run here before the list is
        // checked.
        shadowOf(getMainLooper()).idle();
        // List equality also checks the order: home, then recents.
        assertEquals(java.util.Arrays.asList("home", "recents"), presses);
    }
}
