/*
 * Static helpers for the crop flow, which run in this order: decodeSampled picks a power-of-two
 * sample size and decodes; applyExifRotation turns the result upright; cropBitmap applies user
 * rotation and flips and cuts the rectangle spanned by the crop points; applyRequestOptions
 * resizes; saveBitmap writes the output. decodeCrop chains the first three and divides the
 * full-size crop points by the sample size, so the points still match the smaller bitmap.
 * Intermediate bitmaps are recycled once no longer needed, but a bitmap passed in by a caller is
 * left alone except in scaleTo.
 */
package app.crop;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.net.Uri;

import com.qualevia.photovideomakerwithsong.cropper.CropImageView;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Bitmap work of the crop view: sampled decode, EXIF rotation, crop, resize and save. Crop points
 * are corners in the coordinates of the full-size image after EXIF rotation, user rotation and flips.
 */
public final class BitmapLoader {

    /**
     * A decoded bitmap and the sample size it was decoded with.
     */
    public static final class SampledBitmap {
        /**
         * May be larger than the source image's true size only in name: its pixels are the source
         * divided by sampleSize.
         */
        public final Bitmap bitmap;
        /**
         * A power of two, at least 1; full-size coordinates divided by it give coordinates in
         * bitmap.
         */
        public final int sampleSize;

        public SampledBitmap(Bitmap bitmap, int sampleSize) {
            this.bitmap = bitmap;
            this.sampleSize = sampleSize;
        }
    }

    /**
     * A bitmap and the rotation applied to it.
     */
    public static final class DecodedBitmap {
        public final Bitmap bitmap;
        /**
         * Clockwise degrees, one of 0, 90, 180 or 270 when produced by applyExifRotation.
         */
        public final int rotation;

        public DecodedBitmap(Bitmap bitmap, int rotation) {
            this.bitmap = bitmap;
            this.rotation = rotation;
        }
    }

    private BitmapLoader() {
    }

    /**
     * Opens the Uri twice, once to read bounds and once to decode, so the Uri must be readable
     * more than once; a stream that can only be read once will fail the second decode.
     */
    public static SampledBitmap decodeSampled(Context context, Uri uri, int reqWidth, int reqHeight) throws Exception {
        ContentResolver resolver = context.getContentResolver();
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only pass: fills outWidth and outHeight without allocating pixels.
        options.inJustDecodeBounds = true;
        try (InputStream in = resolver.openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, options);
        }
        // A non-image, or a stream that could not be opened, leaves the size at -1 or 0 and ends
        // here with an exception.
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            throw new IllegalStateException("Failed to decode image: " + uri);
        }
        // Doubles sampleSize while the next halving still keeps both sides at or above the
        // request. For 4000x3000 with a 1000x700 request: 2000x1500 passes, so 2; 1000x750 passes,
        // so 4; 500x375 fails, so 4 is used and the image decodes at about 1000x750.
        int sampleSize = 1;
        while (options.outWidth / (sampleSize * 2) >= reqWidth && options.outHeight / (sampleSize * 2) >= reqHeight) {
            sampleSize *= 2;
        }
        BitmapFactory.Options decode = new BitmapFactory.Options();
        decode.inSampleSize = sampleSize;
        Bitmap bitmap;
        try (InputStream in = resolver.openInputStream(uri)) {
            bitmap = BitmapFactory.decodeStream(in, null, decode);
        }
        if (bitmap == null) {
            throw new IllegalStateException("Failed to decode image: " + uri);
        }
        return new SampledBitmap(bitmap, sampleSize);
    }

    /**
     * Never throws: an unreadable stream or missing EXIF leaves degrees at 0 and returns the input
     * bitmap unchanged.
     */
    public static DecodedBitmap applyExifRotation(Bitmap bitmap, Context context, Uri uri) {
        int degrees = 0;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            ExifInterface exif = new ExifInterface(in);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            // Only the three pure rotations are mapped; mirrored or transposed orientations count
            // as 0.
            degrees = orientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90
                    : orientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180
                    : orientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
        } catch (Exception ignored) {
        }
        // When degrees is 0, transform returns the same bitmap, so callers must not recycle the
        // input assuming it is a copy.
        return new DecodedBitmap(transform(bitmap, degrees, false, false), degrees);
    }

    /**
     * points are full-size corner coordinates; orgWidth and orgHeight are the full image size;
     * reqWidth and reqHeight of 0 or less mean no limit. The result carries the sample size used,
     * so a caller can relate the crop back to full size.
     */
    public static SampledBitmap decodeCrop(Context context, Uri uri, float[] points, int degreesRotated, int orgWidth, int orgHeight,
                                           boolean fixAspectRatio, int aspectRatioX, int aspectRatioY, int reqWidth, int reqHeight,
                                           boolean flipHorizontally, boolean flipVertically) throws Exception {
        // Integer.MAX_VALUE limits mean only the 0 lower bound is applied here; the size is used
        // just to pick the sample size.
        Rect rect = getRect(points, Integer.MAX_VALUE, Integer.MAX_VALUE);
        // The sample target is scaled so the crop area ends up at least the requested size. For a
        // 2000-wide crop of a 4000-wide image with reqWidth 500, the target is 500*4000/2000 =
        // 1000, so the crop keeps about 500 pixels after sampling.
        int sampleWidth = reqWidth > 0 ? reqWidth * orgWidth / Math.max(1, rect.width()) : orgWidth;
        int sampleHeight = reqHeight > 0 ? reqHeight * orgHeight / Math.max(1, rect.height()) : orgHeight;
        SampledBitmap decoded = decodeSampled(context, uri, sampleWidth, sampleHeight);
        // EXIF rotation is applied before cropping because the points are in upright coordinates.
        Bitmap full = applyExifRotation(decoded.bitmap, context, uri).bitmap;
        float[] scaled = new float[points.length];
        // Maps points into the sampled bitmap; with sample size 2, a corner at 1200 becomes 600.
        for (int i = 0; i < points.length; i++) {
            scaled[i] = points[i] / decoded.sampleSize;
        }
        SampledBitmap cropped = cropBitmap(full, scaled, degreesRotated, fixAspectRatio, aspectRatioX, aspectRatioY,
                flipHorizontally, flipVertically);
        // Bitmap.createBitmap may return its source when the crop covers the whole image, so full
        // is recycled only when a separate cropped bitmap exists.
        if (full != cropped.bitmap) {
            full.recycle();
        }
        return new SampledBitmap(cropped.bitmap, decoded.sampleSize);
    }

    /**
     * Applies the user rotation and flips to the whole bitmap first, then cuts the bounding box of
     * the points, which are expected in the transformed coordinates. The caller's bitmap is never
     * recycled here.
     */
    public static SampledBitmap cropBitmap(Bitmap bitmap, float[] points, int degreesRotated, boolean fixAspectRatio,
                                           int aspectRatioX, int aspectRatioY, boolean flipHorizontally, boolean flipVertically) {
        Bitmap turned = transform(bitmap, degreesRotated, flipHorizontally, flipVertically);
        // Clamping to the transformed size keeps createBitmap within bounds on the right and
        // bottom.
        Rect rect = getRect(points, turned.getWidth(), turned.getHeight());
        // Shrinks the box from its top-left corner to the ratio, never growing it. For a 300x400
        // box at 16:9 the height is 300*9/16 = 168, so the result is 300x168. At 1:2 the height
        // would be 600, which is more than 400, so the width becomes 400*1/2 = 200, giving
        // 200x400.
        if (fixAspectRatio && aspectRatioX > 0 && aspectRatioY > 0) {
            int height = rect.width() * aspectRatioY / aspectRatioX;
            if (height <= rect.height()) {
                rect.bottom = rect.top + Math.max(1, height);
            } else {
                rect.right = rect.left + Math.max(1, rect.height() * aspectRatioX / aspectRatioY);
            }
        }
        Bitmap cropped = Bitmap.createBitmap(turned, rect.left, rect.top, rect.width(), rect.height());
        // Recycles only the intermediate: not the caller's bitmap, and not the one returned.
        if (turned != bitmap && turned != cropped) {
            turned.recycle();
        }
        // Sample size 1 because no further sampling happened on the bitmap passed in.
        return new SampledBitmap(cropped, 1);
    }

    /**
     * Returns the input unchanged for null, for a non-positive request, or for any option other
     * than the three resize modes.
     */
    public static Bitmap applyRequestOptions(Bitmap bitmap, int reqWidth, int reqHeight, CropImageView.RequestOptions options) {
        if (bitmap == null || reqWidth <= 0 || reqHeight <= 0) {
            return bitmap;
        }
        if (options == CropImageView.RequestOptions.RESIZE_EXACT) {
            return scaleTo(bitmap, reqWidth, reqHeight);
        }
        // Both modes keep the aspect ratio using the smaller scale. For 2000x1000 into 500x500 the
        // scale is 0.25, giving 500x250. For 400x300 into 800x800 the scale is 2: FIT returns
        // 800x600, while INSIDE never enlarges and returns 400x300 unchanged.
        if (options == CropImageView.RequestOptions.RESIZE_FIT || options == CropImageView.RequestOptions.RESIZE_INSIDE) {
            float scale = Math.min((float) reqWidth / bitmap.getWidth(), (float) reqHeight / bitmap.getHeight());
            if (scale < 1 || options == CropImageView.RequestOptions.RESIZE_FIT) {
                return scaleTo(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)), Math.max(1, Math.round(bitmap.getHeight() * scale)));
            }
        }
        return bitmap;
    }

    /**
     * The output stream is closed even if compress throws. quality is ignored by lossless formats
     * such as PNG.
     */
    public static void saveBitmap(Context context, Bitmap bitmap, Uri uri, Bitmap.CompressFormat format, int quality) throws Exception {
        try (OutputStream out = context.getContentResolver().openOutputStream(uri)) {
            bitmap.compress(format, quality, out);
        }
    }

    /**
     * Rotates (clockwise) and flips the whole bitmap; returns the same bitmap when nothing changes.
     */
    public static Bitmap transform(Bitmap bitmap, int degrees, boolean flipHorizontally, boolean flipVertically) {
        // Any multiple of 360, including negative ones, counts as no rotation.
        if (degrees % 360 == 0 && !flipHorizontally && !flipVertically) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        // Rotation comes first and flips are applied after it, so a horizontal flip mirrors across
        // the already rotated image. For 90 or 270 the output's width and height swap.
        matrix.postRotate(degrees);
        matrix.postScale(flipHorizontally ? -1 : 1, flipVertically ? -1 : 1);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Recycles the input whenever a new bitmap is made, so the caller's bitmap must not be used
     * after a resize.
     */
    private static Bitmap scaleTo(Bitmap bitmap, int width, int height) {
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
        if (scaled != bitmap) {
            bitmap.recycle();
        }
        return scaled;
    }

    /**
     * Treats points as x,y pairs and ignores a trailing odd value. The box is rounded and clamped
     * to 0..max, and kept at least 1x1. Corners (10.4, 20.6) and (99.5, 80.2) give left 10, top
     * 21, right 100, bottom 80.
     */
    private static Rect getRect(float[] points, int maxWidth, int maxHeight) {
        float left = Float.MAX_VALUE, top = Float.MAX_VALUE, right = -Float.MAX_VALUE, bottom = -Float.MAX_VALUE;
        for (int i = 0; i + 1 < points.length; i += 2) {
            left = Math.min(left, points[i]);
            right = Math.max(right, points[i]);
            top = Math.min(top, points[i + 1]);
            bottom = Math.max(bottom, points[i + 1]);
        }
        Rect rect = new Rect(Math.max(0, Math.round(left)), Math.max(0, Math.round(top)),
                Math.min(maxWidth, Math.round(right)), Math.min(maxHeight, Math.round(bottom)));
        if (rect.width() < 1) {
            rect.right = rect.left + 1;
        }
        if (rect.height() < 1) {
            rect.bottom = rect.top + 1;
        }
        return rect;
    }
}
