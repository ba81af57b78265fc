/*
 * Shows the start screen and, on every onCreate, starts a background thread that downloads the
 * exit-page ads JSON. The thread keeps the bytes in memory and replaces the file on external
 * storage only after the whole body has arrived. A static completion flag is cleared before the
 * thread starts and set when the thread ends, whatever the outcome, so pollers such as the tests
 * can wait for it. Back never finishes the screen directly. It opens ExitAddsActivity for a result
 * under EXIT_REQUEST, and only a RESULT_OK answer to that request finishes this activity.
 */
package com.velnelin.statussaverforwhatsapp.status.saver.whatsapp.downloader;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.velnelin.statussaverforwhatsapp.status.saver.whatsapp.downloader.exit_adds.ExitAddsActivity;
import com.velnelin.statussaverforwhatsapp.status.saver.whatsapp.downloader.statussaver.MainActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The start screen: its button opens the status lists, and Back asks on the exit-ads page. It
 * also fetches the exit-ads JSON into the file that ExitAddsActivity reads.
 */
public class StartActivity_main extends AppCompatActivity {

    /**
     * Request code that links the exit page's answer to onActivityResult, which ignores every
     * other code.
     */
    private static final int EXIT_REQUEST = 1;
    /**
     * Volatile because the download thread writes it while the main thread and test pollers read
     * it without a lock. It is static, so it reflects only the thread started most recently by any
     * instance.
     */
    private static volatile boolean exitThreadCompleted;

    /**
     * True means only that the thread has ended, not that the file was written.
     */
    public static boolean isExitThreadCompleted() {
        return exitThreadCompleted;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);

        findViewById(R.id.btnStart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(StartActivity_main.this, MainActivity.class));
            }
        });

        // Runs on each onCreate, so a recreated activity starts another download and clears the
        // flag again.
        startExitThread(getString(R.string.exit_ads_url));
    }

    /**
     * Writes the fetched JSON only once it has all arrived, so a failed fetch leaves the file as
     * it was. The flag turns true when the thread ends either way.
     */
    private void startExitThread(final String address) {
        // Cleared before start() so a poller never mistakes a true left from an earlier run for
        // this one.
        exitThreadCompleted = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    // Buffers the whole body in memory, and the file is opened only after the read
                    // loop ends. An IOException during the read therefore never truncates the
                    // earlier file.
                    ByteArrayOutputStream json = new ByteArrayOutputStream();
                    // Throws IOException when the connection fails or the server answers with an
                    // error status, which jumps to the catch with the file untouched.
                    InputStream in = connection.getInputStream();
                    byte[] buffer = new byte[4096];
                    // read returns -1 at end of stream, and each pass copies only the n bytes it
                    // actually filled.
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        json.write(buffer, 0, n);
                    }
                    in.close();

                    File file = new File(Environment.getExternalStorageDirectory() + "/.ExampleStudio/ExitPageAds.txt");
                    // The result of mkdirs is not checked. If the folder cannot be made, the
                    // FileOutputStream below throws an IOException instead.
                    file.getParentFile().mkdirs();
                    // Opening the stream truncates any earlier file, so the downloaded JSON fully
                    // replaces it.
                    OutputStream out = new FileOutputStream(file);
                    json.writeTo(out);
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // Runs after success and after a caught IOException alike, so waiters always
                    // see the thread end.
                    exitThreadCompleted = true;
                }
            }
        }).start();
    }

    @Override
    public void onBackPressed() {
        // Replaces the default finish, so leaving depends on the exit page's answer.
        startActivityForResult(new Intent(this, ExitAddsActivity.class), EXIT_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_CANCELED, for example from the exit page's No button, keeps this screen open.
        if (requestCode == EXIT_REQUEST && resultCode == RESULT_OK) {
            finish();
        }
    }
}
