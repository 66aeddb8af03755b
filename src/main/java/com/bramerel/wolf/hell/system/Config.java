package com.bramerel.wolf.hell.system;

import android.content.Context;

public class Config {
    /** The concat list that SelectAudioActivity writes to loop a short song. */
    public static final String NAME_FILE_LOOP = ".loop_audio.txt";
    public static int SCREENWIDTH;

    public static void init(Context context) {
        SCREENWIDTH = context.getResources().getDisplayMetrics().widthPixels;
    }
}
