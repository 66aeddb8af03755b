package com.bramerel.wolf.hell;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;

/**
 * The start, run by the README's start command: copies the pictures named by -Dpictures (comma-separated,
 * in order) into FileUtil.getImageInput(), starts SelectAudioActivity with -Dduration as "duration_val",
 * lets ffmpeg finish and writes what the screen shows to -Dscreen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {
    @Test
    public void start() throws Exception {
        String pictures = System.getProperty("pictures", "");
        Host.putPictures(pictures.isEmpty() ? new String[0] : pictures.split(","));
        SelectAudioActivity activity = Host.startEditor(System.getProperty("duration", "2")).get();
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        String png = System.getProperty("screen", "editor.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Playing: " + shadowOf(activity.videoView).getVideoPath() + " ("
                + Host.field(activity, "durationSlideVideo") + " ms); toast: " + ShadowToast.getTextOfLatestToast() + "; screen: " + png);
    }
}
