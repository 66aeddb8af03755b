/*
 * Drives the slideshow editor, SelectAudioActivity, under Robolectric through adding a song,
 * taking it off, adding a frame and saving, and checks the files it writes by running the host's
 * ffprobe and ffmpeg on them. editorPickingTheSong is the shared path: it opens MusicActivity from
 * the editor, clicks the first song, hands MusicActivity's result back to the editor and waits for
 * FFmpeg. saveAs and awaitPreview then fill in the save dialog and catch the PreviewVideoActivity
 * intent that saving starts. Byte-for-byte comparisons show when a save is a plain copy of the
 * working video.
 */
package com.bramerel.wolf.hell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bramerel.wolf.hell.music.MediaController;
import com.bramerel.wolf.hell.music.MusicActivity;
import com.bramerel.wolf.hell.system.Config;
import com.bramerel.wolf.hell.util.FileUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.Color;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class MusicAndSaveTest {
    /**
     * Name of the working video with music, kept in FileUtil.getSlideVideo(); taking the music off
     * deletes it.
     */
    private static final String AUDIO_VIDEO = "/.audio_video_tmp.mp4";

    /** A 6-second slide video with the device's one song picked in MusicActivity. */
    private SelectAudioActivity editorWithSong(int songSeconds) throws Exception {
        // songSeconds sets the served song's length: 10 is longer than the 6 s video, and 2 is
        // shorter, so the song must be repeated.
        Host.serveSong("Night Drive", "The Wolves", songSeconds);
        return editorPickingTheSong();
    }

    /**
     * Serves no song itself, so the failure test can delete the served file before the pick.
     */
    private SelectAudioActivity editorPickingTheSong() throws Exception {
        Host.makePictures(3);
        SelectAudioActivity editor = Host.startEditor("2").get();
        editor.findViewById(R.id.rlAddMusic).performClick();
        // Robolectric records the intent without starting MusicActivity, so the test builds that
        // activity from the same intent.
        ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(MusicActivity.class.getName(), pick.intent.getComponent().getClassName());

        MusicActivity music = Robolectric.buildActivity(MusicActivity.class, pick.intent).setup().get();
        ListView songs = music.findViewById(R.id.listMusic);
        // Builds row 0 straight from the adapter, so the served song must be the first entry in
        // the list.
        View row = songs.getAdapter().getView(0, null, songs);
        assertEquals("Night Drive", ((TextView) row.findViewById(android.R.id.text1)).getText().toString());
        assertEquals("The Wolves", ((TextView) row.findViewById(android.R.id.text2)).getText().toString());
        songs.performItemClick(row, 0, 0);
        assertTrue(music.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(music).getResultCode());

        // Delivers MusicActivity's result to the editor, which starts FFmpeg work; awaitFFmpeg
        // lets that work end before anything is asserted.
        shadowOf(editor).receiveResult(pick.intent, shadowOf(music).getResultCode(), shadowOf(music).getResultIntent());
        Host.awaitFFmpeg();
        return editor;
    }

    /**
     * csv=p=0 prints one codec type per stream line and then the duration, for example
     * "video\naudio\n6.016000\n"; callers rely on this order.
     */
    private static String streams(String video) throws Exception {
        return Host.run("ffprobe", "-v", "error", "-show_entries", "stream=codec_type:format=duration",
                "-of", "csv=p=0", video);
    }

    /** The preview plays the slide video with music: a video and an audio track, covering its 6 s. */
    private static void assertPlaysSixSecondsWithMusic(SelectAudioActivity editor) throws Exception {
        String withMusic = FileUtil.getSlideVideo() + AUDIO_VIDEO;
        assertEquals(withMusic, shadowOf(editor.videoView).getVideoPath());
        String probed = streams(withMusic);
        assertTrue(probed, probed.contains("video\naudio\n"));
        // Worked example: in "video\naudio\n6.016000\n", the text after the last "audio\n" is
        // "6.016000", which is within 0.2 of 6.0.
        assertEquals(6.0, Double.parseDouble(probed.substring(probed.lastIndexOf("audio\n") + 6).trim()), 0.2);
    }

    private static void assertSameBytes(String expected, String actual) throws Exception {
        // Reads both files whole; on failure the message is the actual path.
        assertTrue(actual, Arrays.equals(Files.readAllBytes(Paths.get(expected)), Files.readAllBytes(Paths.get(actual))));
    }

    /**
     * Assumes that the latest dialog is the one opened by imageDone. The dialog is returned so
     * that a caller can tell whether a new one appeared.
     */
    private static MaterialDialog saveAs(SelectAudioActivity editor, String name) {
        editor.imageDone.performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getInputEditText().setText(name);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        return dialog;
    }

    private static String awaitPreview(SelectAudioActivity editor) throws Exception {
        // Saving finishes asynchronously, so the loop waits until some activity has started; the
        // saved path comes back as "extra.wolf.entity".
        Host.idleUntil(() -> shadowOf(editor).peekNextStartedActivity() != null);
        Intent preview = shadowOf(editor).getNextStartedActivity();
        assertEquals(PreviewVideoActivity.class.getName(), preview.getComponent().getClassName());
        return preview.getStringExtra("extra.wolf.entity");
    }

    @Test
    public void longerSongIsPutOnTheVideo() throws Exception {
        SelectAudioActivity editor = editorWithSong(10);

        assertEquals("Night Drive", editor.txt_playesongname.getText().toString());
        assertEquals("The Wolves", editor.txt_songartistname.getText().toString());
        assertEquals(View.VISIBLE, editor.btnDeleteMusic.getVisibility());
        // btnMusicChange is hidden while a song is set; deleteTakesTheMusicOff checks the reverse.
        assertEquals(View.GONE, editor.btnMusicChange.getVisibility());
        assertPlaysSixSecondsWithMusic(editor);
    }

    @Test
    public void shorterSongIsJoinedToCoverTheVideo() throws Exception {
        SelectAudioActivity editor = editorWithSong(2);

        // The loop list for the join must name the song's path exactly 4 times. Splitting with
        // limit -1 keeps the trailing piece, so the count is the number of pieces minus one.
        String list = new String(Files.readAllBytes(Paths.get(FileUtil.getSlideVideo(), Config.NAME_FILE_LOOP)));
        String path = MediaController.getInstance().getPlayingSongDetail().getPath();
        assertEquals(4, list.split("file '" + path + "'\n", -1).length - 1);
        // The join must leave no .mergefile.mp3 behind in the MyVideo folder.
        assertFalse(new File(FileUtil.getMyVideo() + "/.mergefile.mp3").exists());
        assertPlaysSixSecondsWithMusic(editor);
    }

    @Test
    public void songThatCannotBeJoinedLeavesTheVideoWithoutMusic() throws Exception {
        // The song is served and then deleted, so the pick succeeds but joining has no file to
        // read.
        new File(Host.serveSong("Night Drive", "The Wolves", 2)).delete();
        SelectAudioActivity editor = editorPickingTheSong();

        assertEquals("Merge wolf fail", ShadowToast.getTextOfLatestToast());
        // The last dialog shown must be closed after the failure.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        String slideVideo = FileUtil.getSlideVideo() + "/.slide_video_tmp.mp4";
        assertEquals(slideVideo, shadowOf(editor.videoView).getVideoPath());
        saveAs(editor, "silent");
        // With no music, saving copies the plain slide video unchanged.
        assertSameBytes(slideVideo, awaitPreview(editor));
    }

    @Test
    public void deleteTakesTheMusicOff() throws Exception {
        SelectAudioActivity editor = editorWithSong(10);

        // Deleting must remove the music video and restore the plain slide video in the player.
        editor.btnDeleteMusic.performClick();

        assertFalse(new File(FileUtil.getSlideVideo() + AUDIO_VIDEO).exists());
        assertEquals("", editor.txt_playesongname.getText().toString());
        assertEquals(View.GONE, editor.btnDeleteMusic.getVisibility());
        assertEquals(View.VISIBLE, editor.btnMusicChange.getVisibility());
        assertEquals(FileUtil.getSlideVideo() + "/.slide_video_tmp.mp4", shadowOf(editor.videoView).getVideoPath());
    }

    @Test
    public void saveCopiesTheVideoWithItsMusicAndOpensThePreview() throws Exception {
        SelectAudioActivity editor = editorWithSong(10);

        saveAs(editor, "my clip");

        // The name "my clip" is saved as myclip.mp4, so the space is dropped.
        String saved = FileUtil.getMyVideo() + "/myclip.mp4";
        assertEquals(saved, awaitPreview(editor));
        assertSameBytes(FileUtil.getSlideVideo() + AUDIO_VIDEO, saved);
    }

    @Test
    public void saveDialogNamesTakenEmptyAndCancel() throws Exception {
        // A single picture and no song: save naming alone is tested here.
        Host.makePictures(1);
        SelectAudioActivity editor = Host.startEditor("1").get();

        saveAs(editor, "");
        String empty = new File(awaitPreview(editor)).getName();
        // An empty name falls back to "SlideshowMaker" followed by digits.
        assertTrue(empty, empty.matches("SlideshowMaker\\d+\\.mp4"));

        saveAs(editor, "taken");
        awaitPreview(editor);
        // The second save under "taken" must be refused with a toast, and a fresh dialog must be
        // shown.
        MaterialDialog first = saveAs(editor, "taken");
        assertEquals(editor.getString(R.string.type_name_exited), ShadowToast.getTextOfLatestToast());
        MaterialDialog again = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(again != first && again.isShowing());

        // Cancelling that dialog closes it without starting a preview.
        again.getActionButton(DialogAction.NEGATIVE).performClick();
        Host.idleUntil(() -> !again.isShowing());
        assertTrue(shadowOf(editor).peekNextStartedActivity() == null);
    }

    @Test
    public void saveWithAFramePutsItOverTheVideoWithItsMusic() throws Exception {
        SelectAudioActivity editor = editorWithSong(10);
        RecyclerView themes = editor.findViewById(R.id.recyclerViewTheme);
        themes.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Choosing a theme writes the frame image to filePathSave asynchronously; the loop waits
        // until the file has bytes.
        Host.idleUntil(() -> new File(editor.filePathSave).length() > 0);

        saveAs(editor, "framed");
        // A framed save runs FFmpeg to lay the frame over the video, so the test waits for it
        // before looking for the preview.
        Host.awaitFFmpeg();

        String saved = FileUtil.getMyVideo() + "/framed.mp4";
        assertEquals(saved, awaitPreview(editor));
        assertTrue(streams(saved).contains("video\naudio\n"));
        String still = FileUtil.getSlideVideo() + "/still.png";
        // Extracts the frame at 1 s as a PNG so that a pixel near the left edge can be read.
        Host.run("ffmpeg", "-v", "error", "-ss", "1", "-i", saved, "-frames:v", "1", still);
        // theme_frame01 is red; the slide's pictures are blue-grey
        Color border = new Color(ImageIO.read(new File(still)).getRGB(20, 360));
        assertTrue(border.toString(), border.getRed() > 180 && border.getGreen() < 90 && border.getBlue() < 90);

        // icon_none takes the frame off again: the video is saved as it is
        themes.findViewHolderForAdapterPosition(0).itemView.performClick();
        // With the frame removed, this save must equal the music video byte for byte.
        saveAs(editor, "plain");
        Host.awaitFFmpeg();
        assertSameBytes(FileUtil.getSlideVideo() + AUDIO_VIDEO, awaitPreview(editor));
    }

    @Test
    public void previewPlaysTheSavedFile() throws Exception {
        // The test needs no file at this path; it checks only that the player gets the path and
        // plays.
        Intent intent = new Intent().putExtra("extra.wolf.entity", "/sdcard/MyVideo/clip.mp4");
        PreviewVideoActivity preview = Robolectric.buildActivity(PreviewVideoActivity.class, intent).setup().get();

        com.bramerel.wolf.hell.videoplayer.UniversalVideoView player = preview.findViewById(R.id.videoView);
        assertEquals("/sdcard/MyVideo/clip.mp4", shadowOf(player).getVideoPath());
        assertTrue(player.isPlaying());
    }
}
