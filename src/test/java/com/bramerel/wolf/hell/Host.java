package com.bramerel.wolf.hell;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

import com.bramerel.wolf.hell.util.FileUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import nl.bravobit.ffmpeg.FFmpeg;

/**
 * The host's part under Robolectric, for the start and the tests: puts the pictures where the app reads
 * them, starts the editor, and runs the main looper until the app's background work is done. The tests
 * also take the device's media from here: pictures and songs made by ffmpeg, the songs served through
 * MediaStore.
 */
public final class Host {
    private Host() {
    }

    public static void putPictures(String... paths) {
        FileUtil.deleteFileInDir(FileUtil.getImageInput());
        for (int i = 0; i < paths.length; i++) {
            FileUtil.copyFile(paths[i], FileUtil.getImageInput() + "/." + i + ".jpg");
        }
    }

    public static ActivityController<SelectAudioActivity> startEditor(String durationVal) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectAudioActivity.class)
                .putExtra("duration_val", durationVal);
        ActivityController<SelectAudioActivity> editor = Robolectric.buildActivity(SelectAudioActivity.class, intent);
        editor.setup();
        awaitFFmpeg();
        return editor;
    }

    /** A private field of the editor, such as durationSlideVideo. */
    public static Object field(SelectAudioActivity editor, String name) throws Exception {
        Field field = SelectAudioActivity.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(editor);
    }

    public static void awaitFFmpeg() throws Exception {
        idleUntil(() -> !FFmpeg.getInstance(null).isCommandRunning());
    }

    public static void idleUntil(Callable<Boolean> done) throws Exception {
        long deadline = System.currentTimeMillis() + 120_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (done.call()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("the app's background work did not finish");
            }
            Thread.sleep(20);
        }
    }

    /** Runs a command of the machine (ffmpeg, ffprobe) and returns what it printed. */
    public static String run(String... command) throws Exception {
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        StringBuilder output = new StringBuilder();
        BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
        for (String line; (line = reader.readLine()) != null; ) {
            output.append(line).append('\n');
        }
        if (process.waitFor() != 0) {
            throw new AssertionError(output);
        }
        return output.toString();
    }

    /** Puts n pictures of different colours in the input folder. */
    public static void makePictures(int n) throws Exception {
        for (int i = 0; i < n; i++) {
            run("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "color=c=0x" + (i * 30 + 20) + "6090:s=64x48",
                    "-frames:v", "1", FileUtil.getImageInput() + "/." + i + ".jpg");
        }
    }

    /** Makes an mp3 song of the given length, serves it as the device's only song and returns its path. */
    public static String serveSong(String title, String artist, int seconds) throws Exception {
        File music = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC);
        music.mkdirs();
        String path = new File(music, title + ".mp3").getPath();
        run("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "sine=d=" + seconds, path);
        Songs.rows.clear();
        Songs.rows.add(new Object[]{7, title, artist, path, title + ".mp3", seconds * 1000L});
        Robolectric.setupContentProvider(Songs.class, MediaStore.AUTHORITY);
        return path;
    }

    /** The device's songs, in the order of MusicActivity's columns. */
    public static class Songs extends ContentProvider {
        static final List<Object[]> rows = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (Object[] row : rows) {
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
