/*
 * One static entry point that hands the Context to FfmpegLoader.init.
 */
package app.media.init;

import android.content.Context;

import app.media.util.FfmpegLoader;

/**
 * Start-up work of the application: prepares the ffmpeg binary (copy, decrypt, unzip) through
 * FfmpegLoader. A failure is logged so the application still starts.
 */
public class AppInitializer {

    public static void init(Context context) {
        try {
            FfmpegLoader.init(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
