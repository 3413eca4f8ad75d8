package app.media.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.widget.Toast;

import com.qualevia.photovideomakerwithsong.application.MyApplication;

import java.io.File;

public class NetworkUtils {

    public static File externalDir;
    public static File appDir;

    static {
        externalDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath());
        appDir = new File(externalDir, MyApplication.appFolderName);
    }

    public static boolean checkConnectivity2(Context context, boolean showMessage) {
        AppLog.debug("PREE", "checkConnectivity() start");
        if (isNetworkAvailable(context)) {
            AppLog.debug("PREE", "checkConnectivity() End true");
            return true;
        }
        if (showMessage) {
            // 100 is passed as the Toast duration instead of one of the LENGTH constants.
            Toast.makeText(context, "Data/Wifi Not Available", 100).show();
        }
        AppLog.debug("PREE", "checkConnectivity() End false");
        return false;
    }

    public static boolean isNetworkAvailable(Context context) {
        // Any active network counts, even one without working internet access.
        return ((ConnectivityManager) context.getSystemService("connectivity")).getActiveNetworkInfo() != null;
    }
}
