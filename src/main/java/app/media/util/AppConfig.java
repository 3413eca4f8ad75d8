/*
 * Static settings read by the ffmpeg setup.
 */
package app.media.util;

import android.content.Context;
import android.os.Environment;

import com.qualevia.photovideomakerwithsong.application.MyApplication;

import java.io.File;

/**
 * Settings of the ffmpeg setup: the app folder, the name the encrypted ffmpeg asset is copied
 * under, and its cipher key (the signing-certificate key FileUtils uses for the theme bundles).
 */
public class AppConfig {

    /**
     * Computed once when the class loads, so a later change to MyApplication.appFolderName does
     * not show here.
     */
    public static String appFolder = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
            + MyApplication.appFolderName;
    public static String encryptedFileName = "armeabi-v7a.encrpt";

    public static String getCipherKey(Context context) {
        // Fetched on each call; nothing is cached.
        return FileUtils.getSignatureKey(context);
    }
}
