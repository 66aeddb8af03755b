/*
 * Process-wide holder of the most recently picked song, so it outlives MusicActivity and can be
 * read by the screen that opened it.
 */
package com.bramerel.wolf.hell.music;

import com.bramerel.wolf.hell.entity.SongDetail;

/**
 * Holds the song picked in MusicActivity.
 */
public class MediaController {
    private static MediaController instance;
    /**
     * Null until a song is picked.
     */
    private SongDetail playingSongDetail;

    public static synchronized MediaController getInstance() {
        if (instance == null) {
            instance = new MediaController();
        }
        return instance;
    }

    public SongDetail getPlayingSongDetail() {
        return playingSongDetail;
    }

    public void setPlayingSongDetail(SongDetail songDetail) {
        playingSongDetail = songDetail;
    }
}
