package app.media.util;

import android.content.res.Resources;
import android.util.DisplayMetrics;

public class DimensionUtils {
	/**
	 * This method converts dp unit to equivalent pixel value.
	 * 
	 * @param resources
	 * @param dp
	 *            A value in dp (density independent pixels) unit.
	 * @return A float value to represent px equivalent to dp.
	 */
	public static float dpToPx(Resources resources, float dp) {
		DisplayMetrics metrics = resources.getDisplayMetrics();
		return (float)(dp * metrics.density + 0.5f);
	}
	
	/**
	 * This method converts sp unit to equivalent pixel value.
	 * 
	 * @param resources
	 * @param sp
	 *            A value in sp (scale independent pixels) unit.
	 * @return A float value to represent px equivalent to sp.
	 */
	public static float spToPx(Resources resources, float sp) {
		DisplayMetrics metrics = resources.getDisplayMetrics();
		// scaledDensity includes the user's font scale, e.g. 14sp at 3.0 gives 42px.
		return (float)(sp * metrics.scaledDensity);
	}
}
