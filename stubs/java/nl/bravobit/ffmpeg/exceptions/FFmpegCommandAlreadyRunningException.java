/*
 * Stand-in for nl.bravobit:android-ffmpeg's exception (not served by any registry): FFmpeg.execute
 * throws it while another command runs.
 */
package nl.bravobit.ffmpeg.exceptions;

public class FFmpegCommandAlreadyRunningException extends Exception {
    public FFmpegCommandAlreadyRunningException(String message) {
        super(message);
    }
}
