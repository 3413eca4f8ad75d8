/*
 * Runs synchronously on the caller's thread and fetches nothing: it only checks the file at
 * FfmpegPaths.getExecutable and marks it executable.
 */
package app.media.ffmpeg;

import android.content.Context;

import java.io.File;

/**
 * Checks that FfmpegLoader has put the ffmpeg binary into filesDir and reports it to the listener.
 */
public class FfmpegDownloader {

    private static FfmpegDownloader instance;
    private final Context context;

    private FfmpegDownloader(Context context) {
        this.context = context.getApplicationContext();
    }

    public static FfmpegDownloader getInstance(Context context) {
        // A new instance replaces the cached one when a different application context is passed,
        // so the held context matches the latest caller's application context.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new FfmpegDownloader(context);
        }
        return instance;
    }

    public void loadBinary(DownloadListener listener) {
        listener.onStart();
        File binary = new File(FfmpegPaths.getExecutable(context));
        listener.onProgress(binary.getAbsolutePath());
        if (binary.exists()) {
            // ownerOnly false makes the file executable for all users; the boolean result is not
            // checked, so success is reported whenever the file exists.
            binary.setExecutable(true, false);
            listener.onSuccess();
        } else {
            listener.onFailure("ffmpeg not found: " + binary.getAbsolutePath());
        }
        listener.onFinish();
    }
}
