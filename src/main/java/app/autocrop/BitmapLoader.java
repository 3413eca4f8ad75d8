/*
 * Screen-sized entry point that reuses the crop BitmapLoader for both decoding and rotation.
 */
package app.autocrop;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.DisplayMetrics;

/**
 * Loads a picked photo for the auto-crop: decoded near the screen size and turned upright by its
 * EXIF orientation.
 */
public final class BitmapLoader {

    private BitmapLoader() {
    }

    public static Bitmap load(Context context, Uri uri) throws Exception {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // The screen size is the minimum both decoded sides should reach; max(1, …) keeps the
        // targets positive. For a 4000x3000 photo on a 1080x2340 screen, halving would make the
        // height 1500, which is below 2340, so the photo is decoded at sample size 1.
        app.crop.BitmapLoader.SampledBitmap sampled = app.crop.BitmapLoader.decodeSampled(context, uri,
                Math.max(1, metrics.widthPixels), Math.max(1, metrics.heightPixels));
        // Only the bitmap is returned; the rotation degrees in DecodedBitmap are dropped.
        return app.crop.BitmapLoader.applyExifRotation(sampled.bitmap, context, uri).bitmap;
    }
}
