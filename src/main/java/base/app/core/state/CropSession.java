/*
 * Holds static state shared across the crop and video flow: source and cropped bitmaps, a
 * processing flag and file paths. The fields have no synchronisation, so every reader and writer
 * sees the same process-wide values.
 */
package base.app.core.state;

import android.graphics.Bitmap;
import android.os.Environment;

import com.qualevia.photovideomakerwithsong.application.MyApplication;

import java.io.File;

public class CropSession {

    /**
     * Resolved once, at class load, to the external storage root.
     */
    public static File externalStorageDir = new File(Environment.getExternalStorageDirectory().toString());
    public static String appFolderName = "PixPoz";


    public static Bitmap sourceBitmap;
    public static Bitmap croppedBitmap;

    public static boolean isProcessing;

    public static String videoPath;
    public static String audioPath;
    public static String savedFilePath;
    public static String saveDirectory;

    static {
        // Runs at first use of the class; builds the app folder path and calls
        // MyApplication.getInstance.
        File imageDirectory = new File(externalStorageDir, appFolderName);
        MyApplication.getInstance();
    }


}
