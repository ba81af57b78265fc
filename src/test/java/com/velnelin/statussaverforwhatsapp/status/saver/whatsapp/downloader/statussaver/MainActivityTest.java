/*
 * Exercises the status lists screen against Robolectric's external storage. It writes real PNG
 * files into a statuses folder and a sent-videos folder, builds MainActivity, and inspects several
 * results: the pager's fragments, the static lists MainActivity fills, the intents started by
 * taps, drawer rows and Back, and the banner and title layout. setUp grants both storage
 * permissions and creates both folders before every test. open() idles the main looper and clears
 * the queue of started activities, so each test sees only the intents its own actions cause. A
 * test that changes the shared static ad counter restores it in finally.
 */
package com.velnelin.statussaverforwhatsapp.status.saver.whatsapp.downloader.statussaver;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.velnelin.statussaverforwhatsapp.status.saver.whatsapp.downloader.R;
import com.velnelin.statussaverforwhatsapp.status.saver.whatsapp.downloader.StartActivity_main;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The folders the screen scans: statuses holds images and videos, and sent supplies only extra
     * videos.
     */
    private File statuses, sent;

    @Before
    public void setUp() {
        // Granted before any activity is built, so the first load can read both folders.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        statuses = new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/.Statuses");
        sent = new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/WhatsApp Video/Sent");
        statuses.mkdirs();
        sent.mkdirs();
    }

    /**
     * Writes a valid 4x4 PNG whatever the extension, so any image decoding succeeds. It then sets
     * the modification time, which the expected list orders are based on. For example, a file
     * given 3000000 must come before one given 1000000 in a newest-first list.
     */
    private File file(File folder, String name, long modified) throws Exception {
        File file = new File(folder, name);
        FileOutputStream out = new FileOutputStream(file);
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        // Set after the stream is closed, so no later write moves the time.
        file.setLastModified(modified);
        return file;
    }

    private MainActivity open() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs work the activity posted during setup, such as filling the lists, before any
        // assert.
        shadowOf(getMainLooper()).idle();
        // Drops intents started during setup, so getNextStartedActivity returns only what the
        // test's own clicks start.
        shadowOf(activity).clearNextStartedActivities();
        return activity;
    }

    /** Runs the drawer's slide, which Robolectric draws no frames for. */
    private void settle(DrawerLayout drawer) {
        // Runs 60 frames of 16 ms each, about one second, calling computeScroll by hand each frame
        // so the slide can complete.
        for (int i = 0; i < 60; i++) {
            shadowOf(getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
            drawer.computeScroll();
        }
    }

    /**
     * Returns the view of the first attached fragment of that class. It fails with a named
     * assertion rather than returning null, so a missing page is reported clearly.
     */
    private View page(MainActivity activity, Class<? extends Fragment> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        throw new AssertionError(type + " not shown");
    }

    @Test
    public void listsStatusesNewestFirstWithTheSentVideos() throws Exception {
        // The times fix the expected orders. Among images, b at 3000000 comes before a at 1000000.
        // c.mp4 at 2000000 leads the video list even though every sent video is newer, so status
        // videos come before sent ones.
        File oldImage = file(statuses, "a.jpg", 1000000);
        File newImage = file(statuses, "b.jpg", 3000000);
        File status = file(statuses, "c.mp4", 2000000);
        File[] sentVideos = new File[5];
        for (int i = 0; i < 5; i++) {
            // The sent videos fall by 1000 each, from v0 at 9000000 to v4 at 8996000, so newest
            // first gives v0 through v4 in order.
            sentVideos[i] = file(sent, "v" + i + ".mp4", 9000000 - i * 1000);
        }
        // Newest file of all, but its extension is not a video one, so it must be left out: six
        // videos are expected, not seven.
        file(sent, "note.txt", 9500000);
        MainActivity activity = open();

        android.support.design.widget.TabLayout tabs = activity.findViewById(R.id.viewpagertab1);
        assertEquals("Images", tabs.getTabAt(0).getText().toString());
        assertEquals("Videos", tabs.getTabAt(1).getText().toString());
        RecyclerView images = page(activity, ImageFragment.class).findViewById(R.id.recyclerView);
        assertEquals(2, images.getAdapter().getItemCount());
        // MainActivity.imagePaths is static, so the test reads the order directly: b.jpg before
        // a.jpg.
        assertEquals(Arrays.asList(newImage.getAbsolutePath(), oldImage.getAbsolutePath()), MainActivity.imagePaths);
        RecyclerView videos = page(activity, Recording.class).findViewById(R.id.recyclerView);
        // One status video plus five sent ones, with note.txt excluded.
        assertEquals(6, videos.getAdapter().getItemCount());
        List<String> videoPaths = new ArrayList<>();
        for (Model_Video video : MainActivity.al_video) {
            videoPaths.add(video.getStr_path());
        }
        assertEquals(Arrays.asList(status.getAbsolutePath(), sentVideos[0].getAbsolutePath(), sentVideos[1].getAbsolutePath(),
                sentVideos[2].getAbsolutePath(), sentVideos[3].getAbsolutePath(), sentVideos[4].getAbsolutePath()), videoPaths);

        // The first image cell is the newest one, b.jpg, and its path must travel in the
        // "filepath" extra.
        images.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageViewer.class.getName(), viewer.getComponent().getClassName());
        assertEquals(newImage.getAbsolutePath(), viewer.getStringExtra("filepath"));
        ImageViewer imageViewer = Robolectric.buildActivity(ImageViewer.class, viewer).setup().get();
        ImageView image = imageViewer.findViewById(R.id.image);
        // Glide decodes off the main thread, so the test sleeps and idles for up to 200 rounds of
        // 10 ms until a drawable appears.
        for (int i = 0; i < 200 && image.getDrawable() == null; i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
        }
        assertNotNull(image.getDrawable());

        videos.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent player = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(status.getAbsolutePath(), player.getStringExtra("filepath"));
        VideoActivity videoActivity = Robolectric.buildActivity(VideoActivity.class, player).setup().get();
        VideoView video = videoActivity.findViewById(R.id.video);
        // The shadow records the path passed to setVideoPath, so the check needs no real playback.
        assertEquals(status.getAbsolutePath(), shadowOf(video).getVideoPath());
    }

    @Test
    public void tapOpensOneViewerWhenNoAdIsDue() throws Exception {
        file(statuses, "a.jpg", 1000000);
        file(statuses, "c.mp4", 2000000);
        MainActivity activity = open();
        // Clearing the splash's interstitial and setting its counter puts taps into the no-ad case
        // the test name describes. Each tap must then start exactly one screen.
        SplashScreenActivity.interstitial = null;
        SplashScreenActivity.adCount = 1;
        try {
            ((RecyclerView) page(activity, ImageFragment.class).findViewById(R.id.recyclerView))
                    .findViewHolderForAdapterPosition(0).itemView.performClick();
            assertEquals(ImageViewer.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
            // A second queued intent would mean the tap started two screens.
            assertEquals(null, shadowOf(activity).getNextStartedActivity());
            ((RecyclerView) page(activity, Recording.class).findViewById(R.id.recyclerView))
                    .findViewHolderForAdapterPosition(0).itemView.performClick();
            assertEquals(VideoActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
            assertEquals(null, shadowOf(activity).getNextStartedActivity());
        } finally {
            // Restores the static counter even if an assert fails, so later tests start from zero.
            SplashScreenActivity.adCount = 0;
        }
    }

    /**
     * Rebuilds the selection list with count entries at positions 0 to count - 1 and marks only
     * the given indexes as long-clicked. For example, count 3 with indexes 0 and 2 selects the
     * first and last entries.
     */
    private void select(ArrayList<Model_LongClick> selection, int count, int... selected) {
        selection.clear();
        for (int i = 0; i < count; i++) {
            Model_LongClick click = new Model_LongClick();
            click.setPosition(i);
            click.setLclick(false);
            selection.add(click);
        }
        for (int i : selected) {
            selection.get(i).setLclick(true);
        }
    }

    @Test
    public void deleteRemovesOnlyTheSelectedFiles() throws Exception {
        File[] images = new File[3];
        File[] videos = new File[4];
        for (int i = 0; i < 4; i++) {
            if (i < 3) {
                // Images get 3000000, 2999000 and 2998000, so newest first is i0, i1, i2. The
                // videos follow the same pattern starting from 2000000.
                images[i] = file(statuses, "i" + i + ".jpg", 3000000 - i * 1000);
            }
            videos[i] = file(statuses, "v" + i + ".mp4", 2000000 - i * 1000);
        }
        MainActivity activity = open();
        // Positions 0 and 2 are i0 and i2, so only i1 may survive.
        select(MainActivity.imageclickpos, 3, 0, 2);
        // With the first page current, delete acts on the image selection.
        activity.findViewById(R.id.deleteitem).performClick();
        assertEquals(Arrays.asList(false, true, false), Arrays.asList(images[0].exists(), images[1].exists(), images[2].exists()));

        // Switching to the videos page makes delete read videoselectedpos instead.
        MainActivity.viewpager.setCurrentItem(1);
        // Positions 1 and 3 map to v1 and v3, so v0 and v2 must remain.
        select(MainActivity.videoselectedpos, 4, 1, 3);
        activity.findViewById(R.id.deleteitem).performClick();
        assertEquals(Arrays.asList(true, false, true, false),
                Arrays.asList(videos[0].exists(), videos[1].exists(), videos[2].exists(), videos[3].exists()));
    }

    @Test
    public void emptyFoldersShowTheNoStatusTextsUntilThePermissionAnswerReloads() throws Exception {
        // Both folders are empty here, so both pages must show their no-status text.
        MainActivity activity = open();
        TextView noImages = page(activity, ImageFragment.class).findViewById(R.id.textViewnoimg);
        assertEquals("No Status Images !", noImages.getText().toString());
        assertEquals(View.VISIBLE, noImages.getVisibility());
        TextView noVideos = page(activity, Recording.class).findViewById(R.id.textViewnoimg);
        assertEquals("No Status Videos !", noVideos.getText().toString());
        assertEquals(View.VISIBLE, page(activity, Recording.class).findViewById(R.id.nostatusvid).getVisibility());

        file(statuses, "a.jpg", 1000000);
        // Code 0 and empty arrays still have to trigger a reload from disk. The test checks only
        // that the new file appears, not how the answer is read.
        activity.onRequestPermissionsResult(0, new String[0], new int[0]);
        shadowOf(getMainLooper()).idle();
        View images = page(activity, ImageFragment.class);
        assertEquals(1, ((RecyclerView) images.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        // The no-status text must hide once the list has an item.
        assertEquals(View.GONE, images.findViewById(R.id.textViewnoimg).getVisibility());
    }

    @Test
    public void helpDialogClosesOnlyThroughOk() {
        MainActivity activity = open();
        activity.findViewById(R.id.helpitem).performClick();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Back must leave the dialog showing, so only the OK button closes it.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.positive_button).performClick();
        assertFalse(dialog.isShowing());
    }

    /**
     * Native graphics and a 360x640 dp phone configuration give real text measurement and real
     * layout widths.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void titleFitsBesideTheBarIconsOnAPhone() {
        TextView title = open().findViewById(R.id.itemcount);
        assertEquals("Status Saver for Whatsapp", title.getText().toString());
        // The title's pixel width must fit in the view's width minus its total padding, so the
        // whole title shows.
        assertTrue(title.getPaint().measureText(title.getText().toString())
                <= title.getWidth() - title.getTotalPaddingLeft() - title.getTotalPaddingRight());
    }

    @Test
    public void drawerRowsOpenTheirLinks() {
        MainActivity activity = open();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        ListView rows = activity.findViewById(R.id.left_drawer);
        activity.findViewById(R.id.nav_drawer).performClick();
        // The drawer slides open only as settle advances frames.
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        assertEquals("Rate Us", ((TextView) rows.getChildAt(2).findViewById(R.id.name)).getText().toString());
        // Row 1 only closes the drawer and starts no screen.
        rows.performItemClick(rows.getChildAt(1), 1, 1);
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertEquals(null, shadowOf(activity).getNextStartedActivity());

        rows.performItemClick(rows.getChildAt(2), 2, 2);
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // Rate Us opens the store page for this app's own package name.
        assertEquals("market://details?id=" + activity.getPackageName(), rate.getDataString());

        rows.performItemClick(rows.getChildAt(3), 3, 3);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // Share is wrapped in a chooser, and the inner intent carries the text with the app's
        // store link.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Save the pictures and videos of WhatsApp statuses with this app: "
                + "https://play.google.com/store/apps/details?id=" + activity.getPackageName(),
                share.getStringExtra(Intent.EXTRA_TEXT));

        // A null view is passed, so the handler must work from the position alone. Position 9 must
        // start the home screen.
        rows.performItemClick(null, 9, 9);
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void drawerRowsKeepTheirOwnContentWhenReused() {
        ListView rows = open().findViewById(R.id.left_drawer);
        android.widget.ListAdapter adapter = rows.getAdapter();
        // Inflates row 1 fresh, then passes that view back as convertView for row 2. The reused
        // view must show row 2's own name.
        View home = adapter.getView(1, null, rows);
        assertEquals("Rate Us", ((TextView) adapter.getView(2, home, rows).findViewById(R.id.name)).getText().toString());
        // Rows 5 and 6 report different view types, so the list never recycles one row's layout
        // for the other.
        assertTrue(adapter.getItemViewType(5) != adapter.getItemViewType(6));
    }

    @Test
    public void backClosesTheDrawerThenReturnsToTheStartScreen() {
        MainActivity activity = open();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        activity.findViewById(R.id.nav_drawer).performClick();
        settle(drawer);
        // With the drawer open, the first Back only closes it and starts nothing.
        activity.onBackPressed();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertEquals(null, shadowOf(activity).getNextStartedActivity());

        // With the drawer closed, Back returns to the start screen and finishes this one.
        activity.onBackPressed();
        assertEquals(StartActivity_main.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void bannerShowsOnlyOnline() {
        // Robolectric reports a connected network by default, so the banner is visible.
        assertEquals(View.VISIBLE, open().findViewById(R.id.ad_lay).getVisibility());
        ConnectivityManager connectivity = (ConnectivityManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, a screen opened afterwards hides the banner, which shows the
        // check is made when the screen opens.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertEquals(View.GONE, open().findViewById(R.id.ad_lay).getVisibility());
    }
}
