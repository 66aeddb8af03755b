/*
 * Builds paths of the app's folders under SlideshowMaker on external storage, creating each folder
 * on every lookup, and offers plain copy, delete and extension helpers that report errors only by
 * printing them.
 */
package com.bramerel.wolf.hell.util;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The app's folders under external storage, each made when asked for.
 */
public class FileUtil {
    private static String folder(String name) {
        File dir = new File(Environment.getExternalStorageDirectory(), "SlideshowMaker/" + name);
        // Its result is not checked, so the path is returned even if the folder could not be made.
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /** The pictures of the slideshow, as .0.jpg, .1.jpg, ... */
    public static String getImageInput() {
        return folder(".imageinput");
    }

    public static String getSlideVideo() {
        return folder(".slidevideo");
    }

    public static String getImageBorder() {
        return folder(".imageborder");
    }

    public static String getMyVideo() {
        return folder("MyVideo");
    }

    public static void copyFile(String from, String to) {
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            // Copies in 8 KB chunks until read reports the end of the stream.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void deleteFile(String path) {
        if (path != null) {
            new File(path).delete();
        }
    }

    public static void deleteFileInDir(String dir) {
        // listFiles gives null for a missing folder; only direct entries are deleted, and a
        // non-empty subfolder stays.
        File[] files = new File(dir).listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    public static String getExtension(String fileName) {
        // With no dot the index is -1, so the whole name is returned; "a.b.mp3" gives "mp3".
        return fileName.substring(fileName.lastIndexOf('.') + 1);
    }
}
