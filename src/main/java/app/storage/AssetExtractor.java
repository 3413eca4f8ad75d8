package app.storage;

import android.content.Context;
import android.content.res.Resources;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class AssetExtractor {

    // instantiated once when the class is loaded
    static {
        new AssetExtractor();
    }

    public static int selectedIndex = -1;

    /**
     * The Handler is bound to the main Looper, so the class may first load on any thread, even
     * though the static initializer also builds an instance.
     */
    public AssetExtractor(){

        new Handler(Looper.getMainLooper());
    }

    /**
     * Copies a stream from one place to another. Closing of streams is the responsibility of the
     * caller.
     *
     * @param in  The input stream to read from
     * @param out The output stream to write to
     * @throws java.io.IOException When a problem occurs doing the IO
     */
    public static void copyStream(InputStream in, OutputStream out)
            throws IOException {
        // Copies in 1024-byte chunks until end of stream. The output is neither flushed nor closed
        // here.
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    /**
     * The +0.5 rounds when the caller truncates to int. For example, 3dp at density 1.5 is 4.5,
     * plus 0.5 gives 5.0, which truncates to 5. The result is still a float.
     */
    public static float dpToPx(Resources r, float dp) {
        final float scale = r.getDisplayMetrics().density;
        return (dp * scale + 0.5f);
    }

    /**
     * No rounding offset here, unlike dpToPx.
     */
    public static float spToPx(Resources r, float sp) {
        final float px = r.getDisplayMetrics().scaledDensity;
        return (sp * px);
    }

    public static String lastPath;
    public static int lastIndex = -1;

    /**
     * fileName is both the asset name and the target name. An existing file is returned as is,
     * with no content check. Returns null only when opening or copying the asset throws.
     */
    public static String copyAssetIfMissing(String fileName, String dirName, Context context) {

        File outFile = new File(dirName, fileName);
        if (!outFile.exists()) {

            File dir = new File(dirName);

            if(!dir.exists()){
                dir.mkdirs();
            }
            InputStream in = null;
            OutputStream out = null;
            try {
                in = context.getAssets().open(fileName);

                out = new FileOutputStream(new File(dirName+File.separator+fileName));
                copyStream(in, out);
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return outFile.getAbsolutePath();
    }

    static {
        new ArrayList<String>();
    }

    public final String getFolderName() {

        return "Video Status";

    }

    /**
     * Returns the hidden ".ffpaudio" folder inside getStorageFolder(), ending with a separator,
     * and creates it when needed.
     */
    public final String getAppFolder(){

        String main = getStorageFolder() + ".ffpaudio" + File.separator;

        File file = new File(main);

        if(!file.exists()){
            file.mkdirs();
        }

        return main;
    }

    public final String getStorageFolder(){

        // The trailing separator lets callers append a child name directly, as getAppFolder does.
        String main = Environment.getExternalStorageDirectory().toString() + File.separator + getFolderName() + File.separator;

        File file = new File(main);

        if(!file.exists()){
            file.mkdirs();
        }

        return main;
    }
}
