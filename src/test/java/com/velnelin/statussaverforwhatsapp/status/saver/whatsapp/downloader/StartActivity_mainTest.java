/*
 * Checks the start screen under Robolectric, covering its navigation and its ads download. For the
 * download, a local HTTP server listens on the port and path taken from the app's exit_ads_url
 * string. Building the activity starts the download thread, so each test first polls the static
 * completion flag, because that thread runs outside Robolectric's looper. The served-file test
 * then opens the exit page and checks that it first shows the built-in ads and later switches to
 * the downloaded one.
 */
package com.velnelin.statussaverforwhatsapp.status.saver.whatsapp.downloader;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.GridView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.velnelin.statussaverforwhatsapp.status.saver.whatsapp.downloader.exit_adds.ExitAddsActivity;
import com.velnelin.statussaverforwhatsapp.status.saver.whatsapp.downloader.statussaver.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartActivity_mainTest {

    /**
     * The same path that the download thread writes to, built on Robolectric's external storage
     * directory.
     */
    private final File adsFile = new File(Environment.getExternalStorageDirectory(), ".ExampleStudio/ExitPageAds.txt");

    private StartActivity_main openAndWaitForTheExitThread() throws Exception {
        StartActivity_main activity = Robolectric.buildActivity(StartActivity_main.class).setup().get();
        // Polls at most 1000 times at 10 ms each, about ten seconds, stopping as soon as the flag
        // turns true.
        for (int i = 0; i < 1000 && !StartActivity_main.isExitThreadCompleted(); i++) {
            Thread.sleep(10);
        }
        // Fails here if the thread is still running, rather than letting later asserts read a
        // half-finished state.
        assertTrue(StartActivity_main.isExitThreadCompleted());
        return activity;
    }

    @Test
    public void startOpensTheListsAndBackAsksOnTheExitPage() throws Exception {
        StartActivity_main activity = openAndWaitForTheExitThread();
        // The button's listener starts MainActivity, and the shadow records that intent instead of
        // launching it.
        activity.findViewById(R.id.btnStart).performClick();
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.onBackPressed();
        Intent exit = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(ExitAddsActivity.class.getName(), exit.getComponent().getClassName());
        // A cancelled answer to the exit request must leave the start screen running.
        shadowOf(activity).receiveResult(exit, Activity.RESULT_CANCELED, null);
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        exit = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Only RESULT_OK under the same request finishes the start screen.
        shadowOf(activity).receiveResult(exit, Activity.RESULT_OK, null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void exitThreadSavesTheServedAdsThatTheExitPageReloads() throws Exception {
        // A single ad entry carrying every key the exit page reads, so it must replace the
        // built-in list.
        final String json = "{\"exit_ads\":[{\"app_name\":\"Served\",\"app_icon_link\":\"http://localhost/i.png\","
                + "\"app_play_store_link\":\"market://details?id=served\",\"version_number\":1}]}";
        URL address = new URL(RuntimeEnvironment.getApplication().getString(R.string.exit_ads_url));
        // Binds to the port of the resource URL, so the app reaches this server with its own
        // address unchanged. The host is bound to localhost.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", address.getPort()), 0);
        server.createContext(address.getPath(), new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // The length is given as the number of UTF-8 bytes, which the client then reads in
                // full.
                exchange.sendResponseHeaders(200, json.getBytes("UTF-8").length);
                exchange.getResponseBody().write(json.getBytes("UTF-8"));
                exchange.close();
            }
        });
        server.start();
        try {
            openAndWaitForTheExitThread();
        } finally {
            // Stopped in finally so that a failed wait does not leave the port bound for later
            // tests.
            server.stop(0);
        }
        // The saved file must match the served body byte for byte.
        assertEquals(json, new String(Files.readAllBytes(adsFile.toPath()), "UTF-8"));

        ExitAddsActivity exitPage = Robolectric.buildActivity(ExitAddsActivity.class).setup().get();
        GridView grid = exitPage.findViewById(R.id.gridView);
        // Right after setup the page still shows the nine built-in ads, and the saved file is
        // applied only later.
        assertEquals(9, grid.getAdapter().getCount());
        // Sleeps and advances the main looper in rounds, up to 100 of them, until the count leaves
        // nine. This gives work posted back to the main thread the chance to run.
        for (int i = 0; i < 100 && grid.getAdapter().getCount() == 9; i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // Only the served ad remains once the update lands.
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals("Served", ((TextView) grid.getChildAt(0).findViewById(R.id.adName)).getText().toString());
    }

    @Test
    public void failedFetchLeavesTheAdsFileAsItWas() throws Exception {
        // Seeds a known earlier file. No server is started in this test, so the fetch fails and
        // the file must keep its old contents.
        adsFile.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(adsFile);
        out.write("earlier".getBytes("UTF-8"));
        out.close();
        openAndWaitForTheExitThread();
        assertEquals("earlier", new String(Files.readAllBytes(adsFile.toPath()), "UTF-8"));
    }
}
