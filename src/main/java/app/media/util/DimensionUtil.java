package app.media.util;

import android.content.Context;

/**
 * dp to px for layout code that has a Context (DimensionUtils takes Resources).
 */
public class DimensionUtil {

    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int a(Context context, float dp) {
        return dpToPx(context, dp);
    }
}
