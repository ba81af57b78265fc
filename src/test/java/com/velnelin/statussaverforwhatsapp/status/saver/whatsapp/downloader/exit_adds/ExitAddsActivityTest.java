/*
 * Tests the exit page: which ads its grid shows with and without the downloaded file, the store
 * intent a tapped ad sends, and the result code each way out returns. One test writes the ads file
 * at the same external storage path the start screen's download uses, after granting read
 * permission. This exercises the page's parsing directly, without any network.
 */
package com.velnelin.statussaverforwhatsapp.status.saver.whatsapp.downloader.exit_adds;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.GridView;
import android.widget.TextView;

import com.velnelin.statussaverforwhatsapp.status.saver.whatsapp.downloader.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ExitAddsActivityTest {

    /**
     * getChildAt counts only cells that are laid out, so this works only for cells currently on
     * screen.
     */
    private static String name(GridView grid, int position) {
        return ((TextView) grid.getChildAt(position).findViewById(R.id.adName)).getText().toString();
    }

    @Test
    public void withoutAnAdsFileShowsTheBuiltInAdsThatOpenTheirStoreLinks() {
        // No ads file is written in this test, so the page must fall back to its built-in list.
        ExitAddsActivity activity = Robolectric.buildActivity(ExitAddsActivity.class).setup().get();
        assertEquals("Trending Apps (Ads)", ((TextView) activity.findViewById(R.id.textdes)).getText().toString());
        GridView grid = activity.findViewById(R.id.gridView);
        // All nine built-in cells are laid out at once, the first being the birthday-cake ad.
        assertEquals(9, grid.getChildCount());
        assertEquals("Name Photo on birthday cake", name(grid, 0));

        // Tapping the second cell must start an ACTION_VIEW intent carrying that ad's market link.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.examplestudio.photo.in.aquarium.live.wallpaper.under.water.fishes.editor",
                store.getDataString());
    }

    @Test
    public void readsTheAdsFileUntilAnEntryLacksARequiredKey() throws Exception {
        // Read permission is granted before the activity is built, so the page can open the file
        // on its first load.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        File file = new File(Environment.getExternalStorageDirectory(), ".ExampleStudio/ExitPageAds.txt");
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        // Writes four entries. One has every key plus a local icon path. Two lacks only the local
        // path. Three lacks app_play_store_link. Four is complete. Parsing must stop at Three, so
        // Four is never shown even though it is valid. The local path is optional, and the store
        // link is not.
        out.write(("{\"exit_ads\":[\n"
                + "{\"app_name\":\"One\",\"app_icon_link\":\"http://localhost/1.png\",\"local_path_for_app_icon\":\"/none/1.png\","
                + "\"app_play_store_link\":\"market://details?id=one\",\"version_number\":1},\n"
                + "{\"app_name\":\"Two\",\"app_icon_link\":\"http://localhost/2.png\","
                + "\"app_play_store_link\":\"market://details?id=two\",\"version_number\":2},\n"
                + "{\"app_name\":\"Three\",\"app_icon_link\":\"http://localhost/3.png\",\"version_number\":3},\n"
                + "{\"app_name\":\"Four\",\"app_icon_link\":\"http://localhost/4.png\","
                + "\"app_play_store_link\":\"market://details?id=four\",\"version_number\":4}]}").getBytes("UTF-8"));
        out.close();

        GridView grid = Robolectric.buildActivity(ExitAddsActivity.class).setup().get().findViewById(R.id.gridView);
        // Only the two entries before the first incomplete one appear, with no built-in ads mixed
        // in.
        assertEquals(2, grid.getChildCount());
        assertEquals("One", name(grid, 0));
        assertEquals("Two", name(grid, 1));
    }

    @Test
    public void yesAndBackAnswerOkWhileNoCancels() {
        Activity activity = Robolectric.buildActivity(ExitAddsActivity.class).setup().get();
        // Yes finishes with RESULT_OK, which the start screen takes as a request to leave.
        activity.findViewById(R.id.btnyes).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());

        // A fresh activity is built for each check because the previous one is already finishing.
        activity = Robolectric.buildActivity(ExitAddsActivity.class).setup().get();
        // No finishes with RESULT_CANCELED, so the start screen stays open.
        activity.findViewById(R.id.btnno).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());

        activity = Robolectric.buildActivity(ExitAddsActivity.class).setup().get();
        // Back is treated as Yes and returns RESULT_OK.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }
}
