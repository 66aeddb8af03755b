/*
 * Stand-in for nl.bravobit:android-ffmpeg's callback class (not served by any registry): FFmpeg calls
 * these on the main thread.
 */
package nl.bravobit.ffmpeg;

public class ExecuteBinaryResponseHandler {
    public void onStart() {
    }

    public void onProgress(String message) {
    }

    public void onSuccess(String message) {
    }

    public void onFailure(String message) {
    }

    public void onFinish() {
    }
}
