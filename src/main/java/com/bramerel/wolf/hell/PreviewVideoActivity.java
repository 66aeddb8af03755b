/*
 * Previews one saved video: the path comes from the intent, the layout's controller is attached,
 * and playback starts at once.
 */
package com.bramerel.wolf.hell;

import android.os.Bundle;

import com.bramerel.wolf.hell.videoplayer.UniversalVideoView;

/**
 * Plays the saved video named by the extra "extra.wolf.entity".
 */
public class PreviewVideoActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_video);
        UniversalVideoView videoView = findViewById(R.id.videoView);
        videoView.setMediaController(findViewById(R.id.media_controller));
        // Without the extra, getStringExtra returns null.
        videoView.setVideoPath(getIntent().getStringExtra("extra.wolf.entity"));
        videoView.start();
    }
}
