/*
 * Host stand-in for the Robolectric host: Robolectric knows no media file's length, so this shadow of
 * MediaMetadataRetriever (listed in robolectric.properties) gives METADATA_KEY_DURATION, in ms, of the
 * file as read by the machine's ffprobe (Debian's).
 */
package host;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.BufferedReader;
import java.io.InputStreamReader;

@Implements(MediaMetadataRetriever.class)
public class ShadowFfprobeRetriever {
    private String path;

    @Implementation
    protected void setDataSource(Context context, Uri uri) {
        path = uri.getPath();
    }

    @Implementation
    protected String extractMetadata(int keyCode) throws Exception {
        if (keyCode != MediaMetadataRetriever.METADATA_KEY_DURATION) {
            return null;
        }
        Process process = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration",
                "-of", "csv=p=0", path).start();
        String seconds = new BufferedReader(new InputStreamReader(process.getInputStream())).readLine();
        return process.waitFor() == 0 && seconds != null
                ? String.valueOf(Math.round(Double.parseDouble(seconds) * 1000)) : null;
    }
}
