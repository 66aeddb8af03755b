/*
 * Thin wrappers over android.util.Log that use one fixed tag unless a tag is given.
 */
package com.bramerel.wolf.hell.util;

import android.util.Log;

public class Logger {
    private static final String TAG = "WolfHell";

    public static void d(String message) {
        Log.d(TAG, message);
    }

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }
}
