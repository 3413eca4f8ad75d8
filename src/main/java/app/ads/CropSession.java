package app.ads;

import android.graphics.Bitmap;
import android.os.Environment;

import com.qualevia.photovideomakerwithsong.application.MyApplication;

import java.io.File;

/**
 * Static state shared for the whole process. Bitmaps held here stay in memory until they are set
 * to null.
 */
public class CropSession {

    /**
     * The path is resolved once, when the class loads.
     */
    public static File externalStorageDir = new File(Environment.getExternalStorageDirectory().toString());
    public static String appFolderName = "PixPoz";


    public static Bitmap firstBitmap;
    public static Bitmap secondBitmap;

    public static boolean isProcessing;

    public static String videoPath;
    public static String audioPath;
    public static String outputPath;

    static {
        File imageDirectory = new File(externalStorageDir, appFolderName);
        MyApplication.getInstance();
    }


}
