package com.bramerel.wolf.hell.videoplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * The editor's player: the platform's VideoView, with UniversalMediaController as its controls.
 */
public class UniversalVideoView extends VideoView {
    public UniversalVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void closePlayer() {
        stopPlayback();
    }
}
