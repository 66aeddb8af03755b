/*
 * Robolectric tests of the editor screen, SelectAudioActivity, driven through Host: each test
 * writes pictures with the machine's ffmpeg, starts the editor with a duration string and idles
 * the main looper until the background ffmpeg work ends. The tests then check the slide video, the
 * toasts and dialogs, the theme and effect panels, the tabs, the back confirmation, pause and
 * resume, and the banner ads. Helpers read colours and find dialogs, and shared static settings
 * are restored after every test.
 */
package com.bramerel.wolf.hell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.bramerel.wolf.hell.util.Constant;
import com.bramerel.wolf.hell.util.FileUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class EditorTest {
    /**
     * Tests change the ffmpeg.path property and Constant.ADS_TYPE; resetting both keeps later
     * tests on the defaults.
     */
    @After
    public void restoreSettings() {
        System.clearProperty("ffmpeg.path");
        Constant.ADS_TYPE = "admob";
    }

    static int color(int resource) {
        return RuntimeEnvironment.getApplication().getResources().getColor(resource);
    }

    /**
     * Throws ClassCastException if the view's background is not a plain colour.
     */
    static int background(View view) {
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    /**
     * The last AlertDialog shown, or null if none; other kinds of dialog are passed over.
     */
    static AlertDialog latestAlert() {
        AlertDialog alert = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog) {
                alert = (AlertDialog) dialog;
            }
        }
        return alert;
    }

    @Test
    public void picturesBecomeTheSlideVideo() throws Exception {
        // Three pictures at two seconds each give the expected 6000 ms slide video.
        Host.makePictures(3);
        SelectAudioActivity editor = Host.startEditor("2").get();

        // The processing dialog must be closed once ffmpeg is done.
        ProgressDialog processing = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals("Processing", shadowOf(processing).getTitle());
        assertFalse(processing.isShowing());
        String slide = FileUtil.getSlideVideo() + "/.slide_video_tmp.mp4";
        assertEquals(slide, shadowOf(editor.videoView).getVideoPath());
        assertTrue(editor.videoView.isPlaying());
        // Allowed to be off by 100 ms.
        assertEquals(6000, (long) Host.field(editor, "durationSlideVideo"), 100);
        // ffprobe prints the width and height of the video's stream; the pictures are 64x48, but
        // the video is square at 720.
        assertEquals("720,720\n", Host.run("ffprobe", "-v", "error", "-show_entries", "stream=width,height",
                "-of", "csv=p=0", slide));
    }

    @Test
    public void onePictureHasItsOwnCommand() throws Exception {
        Host.makePictures(1);
        // One picture uses the single-image command; "1.5" seconds gives about 1500 ms.
        SelectAudioActivity editor = Host.startEditor("1.5").get();

        assertEquals(1500, (long) Host.field(editor, "durationSlideVideo"), 100);
    }

    @Test
    public void noPicturesShowsTheFailureToast() throws Exception {
        SelectAudioActivity editor = Host.startEditor("2").get();

        // With no pictures the failure toast shows and the duration stays 0.
        assertEquals("Create slide wolf failure", ShadowToast.getTextOfLatestToast());
        assertEquals(0, (long) Host.field(editor, "durationSlideVideo"));
    }

    @Test
    public void noWorkingFFmpegShowsDeviceNotSupported() throws Exception {
        // A path to no program makes ffmpeg unusable, so the editor shows the not-supported alert,
        // whose positive button finishes it.
        System.setProperty("ffmpeg.path", "/nonexistent/ffmpeg");
        Host.makePictures(1);
        SelectAudioActivity editor = Host.startEditor("2").get();

        AlertDialog unsupported = latestAlert();
        assertTrue(unsupported.isShowing());
        unsupported.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idleUntil(editor::isFinishing);
    }

    @Test
    public void themeFrameIsShownAndSaved() throws Exception {
        Host.makePictures(1);
        SelectAudioActivity editor = Host.startEditor("1").get();
        RecyclerView themes = editor.findViewById(R.id.recyclerViewTheme);
        assertEquals(31, themes.getAdapter().getItemCount());

        // Tapping theme 5 saves its frame as an image at filePathSave; the test waits until that
        // file has content.
        themes.findViewHolderForAdapterPosition(5).itemView.performClick();
        Host.idleUntil(() -> new File(editor.filePathSave).length() > 0);

        // The chosen item shows colorPrimaryDark, and its neighbour shows the plain bottomstripup.
        assertEquals(color(R.color.colorPrimaryDark), background(themes.findViewHolderForAdapterPosition(5).itemView));
        assertEquals(color(R.color.bottomstripup), background(themes.findViewHolderForAdapterPosition(4).itemView));
        assertTrue(editor.mBorderImage.getDrawable() instanceof BitmapDrawable);
        assertTrue((boolean) Host.field(editor, "isFrameVideo"));
        BufferedImage saved = ImageIO.read(new File(editor.filePathSave));
        BufferedImage frame = ImageIO.read(new File("src/main/res/drawable-nodpi/theme_frame05.png"));
        // A corner pixel matches the frame drawable, and the centre pixel's alpha (the top 8 bits,
        // via >>> 24) is 0, so the middle stays transparent.
        assertEquals(frame.getRGB(2, 2), saved.getRGB(2, 2));
        assertEquals(0, saved.getRGB(saved.getWidth() / 2, saved.getHeight() / 2) >>> 24);

        // Theme 0 removes the frame; idleUntil(() -> true) runs a single 20 ms looper pass, since
        // no file is awaited.
        themes.findViewHolderForAdapterPosition(0).itemView.performClick();
        Host.idleUntil(() -> true);
        assertFalse(editor.mBorderImage.getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void effectTabOpensAtOnceWithoutALoadedAd() throws Exception {
        Host.makePictures(1);
        SelectAudioActivity editor = Host.startEditor("1").get();

        // The effect panel, child 3, shows at once, without waiting for an ad.
        editor.findViewById(R.id.linearEffect).performClick();
        assertEquals(3, ((ViewFlipper) editor.findViewById(R.id.view_flipper_editor)).getDisplayedChild());
        Host.idleUntil(() -> true);
        RecyclerView effects = editor.findViewById(R.id.recyclerViewEffect);
        assertEquals(45, effects.getAdapter().getItemCount());
        effects.findViewHolderForAdapterPosition(2).itemView.performClick();
        // Effect 2 puts a bitmap over the video and writes its file.
        Host.idleUntil(() -> editor.mBorderImage.getDrawable() instanceof BitmapDrawable);
        assertTrue(new File(editor.filePathSave).exists());
    }

    @Test
    public void tabsSwitchThePanelAndTheHighlight() throws Exception {
        Host.makePictures(1);
        SelectAudioActivity editor = Host.startEditor("1").get();
        ViewFlipper panels = editor.findViewById(R.id.view_flipper_editor);
        int[] tabs = {R.id.linearTheme, R.id.linearMusic, R.id.linearEffect};

        // The tabs, in order, open children 1 to 3; only the chosen tab has colorPrimaryDark, and
        // the others have bottomstrip.
        for (int chosen = 0; chosen < tabs.length; chosen++) {
            editor.findViewById(tabs[chosen]).performClick();
            assertEquals(chosen + 1, panels.getDisplayedChild());
            for (int tab = 0; tab < tabs.length; tab++) {
                assertEquals(color(tab == chosen ? R.color.colorPrimaryDark : R.color.bottomstrip),
                        background(editor.findViewById(tabs[tab])));
            }
        }
    }

    @Test
    public void backAsksBeforeClosing() throws Exception {
        Host.makePictures(1);
        SelectAudioActivity editor = Host.startEditor("1").get();

        // The back image and the back key both ask first; the negative button keeps the editor
        // open and the positive one finishes it.
        editor.imageBack.performClick();
        AlertDialog ask = latestAlert();
        assertEquals("Are you sure you want to exit?",
                ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Host.idleUntil(() -> !ask.isShowing());
        assertFalse(editor.isFinishing());

        // A full key press, down then up, as the platform delivers it.
        editor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        editor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idleUntil(editor::isFinishing);
    }

    @Test
    public void pauseKeepsThePositionAndResumePlaysOn() throws Exception {
        Host.makePictures(1);
        ActivityController<SelectAudioActivity> controller = Host.startEditor("2");
        SelectAudioActivity editor = controller.get();
        editor.videoView.seekTo(1200);

        controller.pause();
        assertFalse(editor.videoView.isPlaying());
        // Moving to 0 while paused must be undone by resume, which goes back to 1200 ms, the
        // position at pause.
        editor.videoView.seekTo(0);
        controller.resume();

        assertEquals(1200, editor.videoView.getCurrentPosition());
        assertTrue(editor.videoView.isPlaying());
    }

    @Test
    public void adsFollowTheSettingsAndTheNetwork() throws Exception {
        Host.makePictures(1);
        ActivityController<SelectAudioActivity> controller = Host.startEditor("1");
        SelectAudioActivity editor = controller.get();
        // With admob, one Google AdView is added; calling addBannnerAds again must not add a
        // second.
        assertEquals(1, editor.linearAds.getChildCount());
        assertTrue(editor.linearAds.getChildAt(0) instanceof com.google.android.gms.ads.AdView);
        editor.addBannnerAds();
        assertEquals(1, editor.linearAds.getChildCount());
        controller.pause().resume().stop().destroy();

        // Each later editor starts fresh and reads the changed setting: facebook gives its own
        // AdView, and no active network gives no banner.
        Constant.ADS_TYPE = "facebook";
        editor = Host.startEditor("1").get();
        assertTrue(editor.linearAds.getChildAt(0) instanceof com.facebook.ads.AdView);

        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(network).setActiveNetworkInfo(null);
        editor = Host.startEditor("1").get();
        assertEquals(0, editor.linearAds.getChildCount());
    }
}
