package com.bramerel.wolf.hell.util;

/**
 * ffmpeg arguments for each step of the editor.
 */
public class FFmpegCmdUtil {
    /** Fits each picture into a size x size square, padded with black. */
    private static String fitSquare(int size) {
        return "scale=" + size + ":" + size + ":force_original_aspect_ratio=decrease,pad=" + size + ":" + size
                + ":(ow-iw)/2:(oh-ih)/2,setsar=1,format=yuv420p";
    }

    public static String[] cmdCreatVideoWith1Image(String imagePath, String output, float timeImage, int sizeVideo) {
        return new String[]{"-y", "-loop", "1", "-i", imagePath, "-t", String.valueOf(timeImage),
                "-vf", fitSquare(sizeVideo), "-r", "25", "-c:v", "libx264", output};
    }

    /** Each picture of the numbered sequence (from 0) is shown timeImage seconds. */
    public static String[] cmdCreateVideo(float timeImage, String imagePattern, String output, int sizeVideo) {
        return new String[]{"-y", "-framerate", "1/" + timeImage, "-start_number", "0", "-i", imagePattern,
                "-vf", fitSquare(sizeVideo) + ",fps=25", "-c:v", "libx264", output};
    }

    /** The video keeps its picture; the audio track is cut at the video's end. */
    public static String[] cmdAddAudiotoVideo(String videoPath, String audioPath, String output) {
        return new String[]{"-y", "-i", videoPath, "-i", audioPath, "-map", "0:v", "-map", "1:a",
                "-c:v", "copy", "-c:a", "aac", "-shortest", output};
    }

    /** Joins the files of a concat list file into one. */
    public static String[] cmdCreateLoopAudio(String listFile, String output) {
        return new String[]{"-y", "-f", "concat", "-safe", "0", "-i", listFile, "-c", "copy", output};
    }

    /** Puts the frame picture, scaled to the video's size, over the whole video. */
    public static String[] cmdAddBorderToVideo(String videoPath, String framePath, String output) {
        return new String[]{"-y", "-i", videoPath, "-i", framePath, "-filter_complex",
                "[1:v][0:v]scale2ref[frame][video];[video][frame]overlay=0:0,format=yuv420p", "-c:a", "copy", output};
    }
}
