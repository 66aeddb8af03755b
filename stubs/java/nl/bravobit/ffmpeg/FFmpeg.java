/*
 * Stand-in for nl.bravobit:android-ffmpeg, which no registry serves. It hands each command on to the
 * machine's ffmpeg binary (Debian's), or to the one that the system property "ffmpeg.path" names.
 */
package nl.bravobit.ffmpeg;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import nl.bravobit.ffmpeg.exceptions.FFmpegCommandAlreadyRunningException;

public class FFmpeg {
    private static FFmpeg instance;
    private volatile boolean commandRunning;

    public static synchronized FFmpeg getInstance(Context context) {
        if (instance == null) {
            instance = new FFmpeg();
        }
        return instance;
    }

    private static String binary() {
        return System.getProperty("ffmpeg.path", "ffmpeg");
    }

    /**
     * This stub only checks that the binary runs with -version; the library's isSupported instead
     * checks the device's CPU architecture and its bundled binary.
     */
    public boolean isSupported() {
        try {
            return new ProcessBuilder(binary(), "-version").redirectErrorStream(true).start().waitFor() == 0;
        } catch (IOException | InterruptedException e) {
            return false;
        }
    }

    public boolean isCommandRunning() {
        return commandRunning;
    }

    /**
     * Runs ffmpeg with these arguments on a background thread. Every callback reaches the handler on
     * the main thread; the command counts as finished before onSuccess or onFailure runs.
     */
    public void execute(final String[] cmd, final ExecuteBinaryResponseHandler handler)
            throws FFmpegCommandAlreadyRunningException {
        if (commandRunning) {
            throw new FFmpegCommandAlreadyRunningException("FFmpeg command is already running");
        }
        commandRunning = true;
        handler.onStart();
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final StringBuilder output = new StringBuilder();
                int exitCode = -1;
                try {
                    List<String> args = new ArrayList<>(Arrays.asList(cmd));
                    args.add(0, binary());
                    Process process = new ProcessBuilder(args).redirectErrorStream(true).start();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                    for (String line; (line = reader.readLine()) != null; ) {
                        output.append(line).append('\n');
                        final String progress = line;
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                handler.onProgress(progress);
                            }
                        });
                    }
                    exitCode = process.waitFor();
                } catch (IOException | InterruptedException e) {
                    output.append(e);
                }
                final boolean success = exitCode == 0;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        commandRunning = false;
                        if (success) {
                            handler.onSuccess(output.toString());
                        } else {
                            handler.onFailure(output.toString());
                        }
                        handler.onFinish();
                    }
                });
            }
        }).start();
    }
}
