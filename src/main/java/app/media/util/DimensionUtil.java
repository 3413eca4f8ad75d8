/*
 * The int cast drops the fraction instead of rounding, so a conversion of 3.94 px becomes 3.
 */
package app.media.util;

import android.content.Context;

/**
 * dp to px for layout code that has a Context: DimensionUtils' conversion, rounded to whole pixels.
 */
public class DimensionUtil {

    public static int dpToPx(Context context, float dp) {
        return (int) DimensionUtils.dpToPx(context.getResources(), dp);
    }

}
