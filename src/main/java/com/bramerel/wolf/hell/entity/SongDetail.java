/*
 * Immutable record of one MediaStore song row, filled by MusicActivity from cursor columns in the
 * same order as the constructor's parameters.
 */
package com.bramerel.wolf.hell.entity;

/**
 * One song of the device's MediaStore. The duration is in milliseconds.
 */
public class SongDetail {
    private final int id;
    private final String title;
    private final String artist;
    private final String path;
    private final String display_name;
    /**
     * Kept as the text the cursor returned, not parsed.
     */
    private final String duration;

    public SongDetail(int id, String title, String artist, String path, String display_name, String duration) {
        this.id = id;
        this.title = title;
        this.artist = artist;
        this.path = path;
        this.display_name = display_name;
        this.duration = duration;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getArtist() {
        return artist;
    }

    public String getPath() {
        return path;
    }

    public String getDisplay_name() {
        return display_name;
    }

    /**
     * Returns that text unchanged; a caller that needs a number has to parse it.
     */
    public String getDurationLong() {
        return duration;
    }
}
