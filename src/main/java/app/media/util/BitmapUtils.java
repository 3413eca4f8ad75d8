/*
 * Decodes in two passes: a bounds-only read gives the file size, then a sampled real decode. One
 * matrix then applies the EXIF turn and a final shrink; the caller can free the result with
 * releaseBitmaps.
 */
package app.media.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

/**
 * Bitmap helpers of the cut-out screen: sampled, upright decode of a file and release.
 */
public final class BitmapUtils {

    private BitmapUtils() {
    }

    /**
     * Decodes the file so that it fits inside maxWidth x maxHeight (keeping its aspect), turned
     * upright by its EXIF orientation.
     */
    public static Bitmap loadScaledBitmap(Context context, String path, int maxWidth, int maxHeight) {
        // context is not used; the int limits widen to float.
        return loadBitmap(path, maxWidth, maxHeight);
    }

    public static Bitmap loadBitmap(String path, float maxWidth, float maxHeight) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        // A file that cannot be decoded leaves outWidth or outHeight at 0 or below, and a limit of
        // 0 or less would keep the halving loop going forever, so both cases throw.
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0 || maxWidth <= 0 || maxHeight <= 0) {
            throw new IllegalArgumentException("Cannot decode " + path + " into " + maxWidth + "x" + maxHeight);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        // Doubles while half the current size still reaches a limit: 4000x3000 into 1000x1000 goes
        // 1, 2, 4 and stops because 500 and 375 fall short, decoding about 1000x750.
        while (bounds.outWidth / (options.inSampleSize * 2) >= maxWidth || bounds.outHeight / (options.inSampleSize * 2) >= maxHeight) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        int degrees = 0;
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            degrees = orientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90
                    : orientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180
                    : orientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
        } catch (Exception ignored) {
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // At 90 or 270 degrees width and height swap, so each limit is checked against the other
        // side; the min with 1 means the bitmap is only ever shrunk, never enlarged.
        float scale = Math.min(1f, Math.min(maxWidth / (degrees % 180 == 0 ? bitmap.getWidth() : bitmap.getHeight()),
                maxHeight / (degrees % 180 == 0 ? bitmap.getHeight() : bitmap.getWidth())));
        matrix.postScale(scale, scale);
        if (degrees == 0 && scale == 1f) {
            return bitmap;
        }
        Bitmap result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // createBitmap may return its source unchanged, so the source is recycled only when it is
        // a different object.
        if (result != bitmap) {
            bitmap.recycle();
        }
        return result;
    }

    public static void releaseBitmaps(Bitmap... bitmaps) {
        for (Bitmap bitmap : bitmaps) {
            // Nulls and already recycled bitmaps are skipped, so the same bitmap can be passed
            // twice.
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }
}
