/*
 * Opens one status image from the path its caller puts in the "filepath" extra. Glide loads the
 * image asynchronously, so the drawable appears only after onCreate has returned, and the tests
 * poll for it.
 */
package com.velnelin.statussaverforwhatsapp.status.saver.whatsapp.downloader.statussaver;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.velnelin.statussaverforwhatsapp.status.saver.whatsapp.downloader.R;

/**
 * Shows the status image at the "filepath" extra, filling the screen.
 */
public class ImageViewer extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_viewer);

        ImageView image = findViewById(R.id.image);
        Glide.with(this).load(getIntent().getStringExtra("filepath")).into(image);
    }
}
