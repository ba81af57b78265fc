/*
 * Plays one status video from the "filepath" extra. A MediaController anchored to the VideoView
 * supplies the playback controls, and playback is requested as soon as the path is set.
 */
package com.velnelin.statussaverforwhatsapp.status.saver.whatsapp.downloader.statussaver;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.MediaController;
import android.widget.VideoView;

import com.velnelin.statussaverforwhatsapp.status.saver.whatsapp.downloader.R;

/**
 * Plays the status video at the "filepath" extra, with the media controls.
 */
public class VideoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);

        VideoView video = findViewById(R.id.video);
        MediaController controller = new MediaController(this);
        // The anchor view decides where on screen the controller bar is placed.
        controller.setAnchorView(video);
        video.setMediaController(controller);
        video.setVideoPath(getIntent().getStringExtra("filepath"));
        // Calling start before the file is prepared is allowed, because VideoView records the
        // request and begins playing once preparation completes.
        video.start();
    }
}
