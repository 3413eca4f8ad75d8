/*
 * Converts dp and sp values to pixels with the system display metrics. It also detects MIUI by
 * looking for a key in the device's build.prop, which is read once and cached for later calls.
 */
package app.seekbar;

import android.content.res.Resources;
import android.os.Environment;
import android.util.TypedValue;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

public class DisplayUtils {

    public static int dpToPx(int dp) {
        // The cast truncates toward zero; for example, 3 dp at density 1.5 gives 4.5, which
        // becomes 4.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                Resources.getSystem().getDisplayMetrics()));
    }

    public static int spToPx(int sp) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                Resources.getSystem().getDisplayMetrics()));
    }

    public static boolean isMiui() {
        return loadBuildProperties().containsKey("ro.miui.ui.version.name");
    }

    public static final File buildPropFile = new File(Environment.getRootDirectory(), "build.prop");
    public static final Object lock = new Object();
    public static Properties buildProperties;

   /**
    * The lock makes the lazy load happen at most once across threads. If reading fails, the empty
    * Properties stays cached, so later calls don't retry and isMiui returns false.
    */
   public static Properties loadBuildProperties() {
        synchronized (lock) {
            if (buildProperties == null) {
                buildProperties = new Properties();
                try {
                    buildProperties.load(new FileInputStream(buildPropFile));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return buildProperties;
    }
}
