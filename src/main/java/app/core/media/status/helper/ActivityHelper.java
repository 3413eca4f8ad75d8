/*
 * Applies the status saver colour to the activity window's status bar.
 */
package app.core.media.status.helper;

import android.app.Activity;

import androidx.core.content.ContextCompat;

import com.qualevia.photovideomakerwithsong.R;

/** Window set-up of the status saver screen: its status bar colour. */
public class ActivityHelper {

    /**
     * The window must already exist, so call this from onCreate or later; it uses
     * setStatusBarColor, an API 21 call.
     */
    public static void prepare(Activity activity) {
        activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, R.color.wa_colorPrimaryDark));
    }
}
