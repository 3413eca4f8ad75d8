/*
 * Builds file paths; getAbiDir also creates its folder, while the others only name a file.
 */
package app.media.ffmpeg;

import android.content.Context;

import java.io.File;

import app.media.util.FfmpegLoader;

/**
 * Where the ffmpeg files live: the encrypted asset copy per ABI (under filesDir, read after
 * FfmpegLoader.initialize has set its context) and the runnable binary that FfmpegLoader unzips
 * into filesDir.
 */
public class FfmpegPaths {

    public static String getAbiDir(String abi) {
        File dir = new File(FfmpegLoader.getContext().getFilesDir(), ".ffmpeg" + File.separator + abi);
        dir.mkdirs();
        // The trailing separator lets callers append a file name directly.
        return dir.getAbsolutePath() + File.separator;
    }

    /**
     * The binary sits directly in filesDir under the name ffmpeg, the file FfmpegDownloader
     * checks.
     */
    public static String getExecutable(Context context) {
        return new File(context.getFilesDir(), "ffmpeg").getAbsolutePath();
    }

    public static String getFfmpegPath(Context context) {
        // Same path as getExecutable.
        return getExecutable(context);
    }
}
