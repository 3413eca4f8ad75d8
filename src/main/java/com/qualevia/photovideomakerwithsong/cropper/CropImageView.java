/*
 * Loads an image from a Uri through BitmapLoadTask, which reports back in onLoadComplete. The
 * decoded bitmap is kept reduced by loadSampleSize and re-rendered into shownBitmap whenever the
 * rotation or a flip changes, which also resets the crop window to the whole image. cropWindow is
 * held in shownBitmap pixels, and getCropRect, getCropPoints and setCropRect convert to and from
 * full-size pixels by multiplying or dividing by loadSampleSize. onDraw fits shownBitmap into the
 * view and records imageBounds, which onTouchEvent uses to map touches back to bitmap pixels.
 * saveCroppedImage hands the crop points to BitmapCropTask, which reports through onCropComplete.
 */
package com.qualevia.photovideomakerwithsong.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.crop.BitmapCropTask;
import app.crop.BitmapLoadTask;
import app.crop.BitmapLoader;

/**
 * Shows an image with a crop window that can be moved and resized by touch, rotated and flipped,
 * and crops the windowed part to a Uri off the UI thread. The crop window is kept in the
 * coordinates of the full-size image as shown (EXIF rotation, then user rotation and flips).
 */
public class CropImageView extends View {

    /**
     * How the cropped bitmap is resized to the requested size.
     */
    public enum RequestOptions {NONE, SAMPLING, RESIZE_INSIDE, RESIZE_FIT, RESIZE_EXACT}

    /**
     * Called after every load attempt, with error set on failure; on failure the previous image
     * stays shown.
     */
    public interface OnSetImageUriCompleteListener {
        void onSetImageUriComplete(CropImageView view, Uri uri, Exception error);
    }

    public interface OnCropImageCompleteListener {
        void onCropImageComplete(CropImageView view, CropResult result);
    }

    /**
     * Result of {@link #saveCroppedImage}: the saved Uri, or the error.
     */
    public static class CropResult {
        /**
         * The source image Uri at the time of the crop, while uri is where the crop was written.
         */
        private final Uri originalUri;
        private final Uri uri;
        private final Bitmap bitmap;
        private final Exception error;
        private final int sampleSize;

        public CropResult(Uri originalUri, Uri uri, Bitmap bitmap, Exception error, int sampleSize) {
            this.originalUri = originalUri;
            this.uri = uri;
            this.bitmap = bitmap;
            this.error = error;
            this.sampleSize = sampleSize;
        }

        public Uri getOriginalUri() {
            return originalUri;
        }

        public Uri getUri() {
            return uri;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }

        public Exception getError() {
            return error;
        }

        public boolean isSuccessful() {
            return error == null;
        }

        public int getSampleSize() {
            return sampleSize;
        }
    }

    /**
     * In shownBitmap pixels, not screen pixels, and enforced only when an edge is dragged.
     */
    private static final float MIN_WINDOW = 32;

    private Uri imageUri;
    private Bitmap bitmap;
    /**
     * The bitmap after rotation and flips; all crop window and drawing math works on its size.
     */
    private Bitmap shownBitmap;
    /**
     * Ratio of full-size to loaded pixels: a 4000-wide image loaded at sample size 4 gives a
     * 1000-wide bitmap, and window values are multiplied by 4 when reported.
     */
    private int loadSampleSize = 1;
    private int degreesRotated;
    private boolean flipHorizontally;
    private boolean flipVertically;
    private boolean multiTouchEnabled = true;
    /**
     * Kept within 0..width and 0..height of shownBitmap.
     */
    private final RectF cropWindow = new RectF();
    /**
     * View coordinates of the drawn image, written in onDraw and read by onTouchEvent.
     */
    private final RectF imageBounds = new RectF();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint shadePaint = new Paint();
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private BitmapLoadTask loadTask;
    private BitmapCropTask cropTask;
    private OnSetImageUriCompleteListener setImageUriCompleteListener;
    private OnCropImageCompleteListener cropImageCompleteListener;
    /**
     * Bit mask of the grabbed edges: 1 left, 2 top, 4 right, 8 bottom; 0 means the whole window is
     * dragged.
     */
    private int touchEdges;
    /**
     * The previous touch point in shownBitmap pixels, so each move applies only the change since
     * the last event.
     */
    private float lastX;
    private float lastY;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        // 3 dp times density, so the border keeps the same visual width on every screen.
        borderPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        shadePaint.setColor(Color.argb(140, 0, 0, 0));
    }

    public void setOnSetImageUriCompleteListener(OnSetImageUriCompleteListener listener) {
        setImageUriCompleteListener = listener;
    }

    public void setOnCropImageCompleteListener(OnCropImageCompleteListener listener) {
        cropImageCompleteListener = listener;
    }

    public void setMultiTouchEnabled(boolean multiTouchEnabled) {
        this.multiTouchEnabled = multiTouchEnabled;
    }

    /**
     * Decodes the image off the UI thread; the listener hears when it is shown.
     */
    public void setImageUriAsync(Uri uri) {
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        imageUri = uri;
        loadTask = new BitmapLoadTask(this, uri);
        loadTask.execute();
    }

    public void onLoadComplete(BitmapLoadTask.LoadResult result) {
        // Cleared first, so a later setImageUriAsync has no finished task to cancel.
        loadTask = null;
        if (result.error == null) {
            bitmap = result.bitmap;
            loadSampleSize = result.sampleSize;
            // A new image starts unrotated and unflipped, and updateShownBitmap then sets the
            // window to the whole image.
            degreesRotated = 0;
            flipHorizontally = false;
            flipVertically = false;
            updateShownBitmap();
        }
        if (setImageUriCompleteListener != null) {
            setImageUriCompleteListener.onSetImageUriComplete(this, result.uri, result.error);
        }
    }

    /**
     * Crops the window to outputUri, resized to fit inside reqWidth x reqHeight.
     */
    public void saveCroppedImage(Uri outputUri, Bitmap.CompressFormat format, int quality, int reqWidth, int reqHeight) {
        // There is nothing to crop until a load has succeeded, and no listener is called.
        if (bitmap == null) {
            return;
        }
        if (cropTask != null) {
            cropTask.cancel(true);
        }
        Rect whole = getWholeImageRect();
        // From a Uri the crop task gets full-size points; from the in-memory bitmap the points are
        // divided back into its own pixels.
        if (imageUri != null) {
            cropTask = new BitmapCropTask(this, imageUri, getCropPoints(), degreesRotated, whole.width(), whole.height(),
                    false, 1, 1, reqWidth, reqHeight, flipHorizontally, flipVertically, RequestOptions.RESIZE_INSIDE,
                    outputUri, format, quality);
        } else {
            float[] points = getCropPoints();
            for (int i = 0; i < points.length; i++) {
                // For example, 2000 with loadSampleSize 4 becomes 500, the matching pixel in the
                // loaded bitmap.
                points[i] = points[i] / loadSampleSize;
            }
            cropTask = new BitmapCropTask(this, bitmap, points, degreesRotated, false, 1, 1, reqWidth, reqHeight,
                    flipHorizontally, flipVertically, RequestOptions.RESIZE_INSIDE, outputUri, format, quality);
        }
        cropTask.execute();
    }

    public void onCropComplete(BitmapCropTask.CropResult result) {
        // Cleared so the next saveCroppedImage has nothing left to cancel.
        cropTask = null;
        if (cropImageCompleteListener != null) {
            cropImageCompleteListener.onCropImageComplete(this,
                    new CropResult(imageUri, result.uri, result.bitmap, result.error, result.sampleSize));
        }
    }

    public void rotateImage(int degrees) {
        setRotatedDegrees(degreesRotated + degrees);
    }

    public void setRotatedDegrees(int degrees) {
        // Normalises to 0..359, negatives included: -90 gives ((-90 % 360) + 360) % 360 = 270, and
        // 450 gives 90.
        degreesRotated = ((degrees % 360) + 360) % 360;
        updateShownBitmap();
    }

    public int getRotatedDegrees() {
        return degreesRotated;
    }

    public void flipHorizontally() {
        flipHorizontally = !flipHorizontally;
        updateShownBitmap();
    }

    public void flipVertically() {
        flipVertically = !flipVertically;
        updateShownBitmap();
    }

    public Uri getImageUri() {
        return imageUri;
    }

    /**
     * The whole image, as shown, in full-size pixels.
     */
    public Rect getWholeImageRect() {
        if (shownBitmap == null) {
            return null;
        }
        // For example, a shown size of 1000x750 at sample size 4 is reported as 4000x3000.
        return new Rect(0, 0, shownBitmap.getWidth() * loadSampleSize, shownBitmap.getHeight() * loadSampleSize);
    }

    /**
     * The crop window in full-size pixels of the image as shown.
     */
    public Rect getCropRect() {
        if (shownBitmap == null) {
            return null;
        }
        // Rounded to whole pixels: an edge at 250.4 with sample size 4 gives Math.round(1001.6) =
        // 1002.
        return new Rect(Math.round(cropWindow.left * loadSampleSize), Math.round(cropWindow.top * loadSampleSize),
                Math.round(cropWindow.right * loadSampleSize), Math.round(cropWindow.bottom * loadSampleSize));
    }

    public void setCropRect(Rect rect) {
        if (shownBitmap == null || rect == null) {
            return;
        }
        // Divided into shownBitmap pixels, the reverse of getCropRect.
        cropWindow.set(rect.left / (float) loadSampleSize, rect.top / (float) loadSampleSize,
                rect.right / (float) loadSampleSize, rect.bottom / (float) loadSampleSize);
        // Clips the window to the image when the two overlap.
        cropWindow.intersect(0, 0, shownBitmap.getWidth(), shownBitmap.getHeight());
        invalidate();
    }

    /**
     * Corners of the crop window (top-left, top-right, bottom-right, bottom-left) in full-size pixels.
     */
    public float[] getCropPoints() {
        Rect rect = getCropRect();
        if (rect == null) {
            // With no image, eight zeros are returned.
            return new float[8];
        }
        // Each corner is x then y, in the order the doc above gives.
        return new float[]{rect.left, rect.top, rect.right, rect.top, rect.right, rect.bottom, rect.left, rect.bottom};
    }

    private void updateShownBitmap() {
        if (bitmap == null) {
            return;
        }
        // Always built from bitmap, never from the previous shownBitmap, so degreesRotated and the
        // flips apply once as absolute values.
        shownBitmap = BitmapLoader.transform(bitmap, degreesRotated, flipHorizontally, flipVertically);
        // Any change of rotation or flip discards the previous window, since its coordinates no
        // longer match the new orientation.
        cropWindow.set(0, 0, shownBitmap.getWidth(), shownBitmap.getHeight());
        invalidate();
    }

    private float getScale() {
        if (shownBitmap == null || getWidth() == 0 || getHeight() == 0) {
            return 1;
        }
        // Fit-inside scale: a 1000x500 image in a 500x500 view gives min(0.5, 1.0) = 0.5. The
        // value is 1 before layout.
        return Math.min((float) getWidth() / shownBitmap.getWidth(), (float) getHeight() / shownBitmap.getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (shownBitmap == null) {
            return;
        }
        float scale = getScale();
        // Centres the scaled image; in that example top is (500 - 250) / 2 = 125 and left is 0.
        float left = (getWidth() - shownBitmap.getWidth() * scale) / 2;
        float top = (getHeight() - shownBitmap.getHeight() * scale) / 2;
        imageBounds.set(left, top, left + shownBitmap.getWidth() * scale, top + shownBitmap.getHeight() * scale);
        canvas.drawBitmap(shownBitmap, null, imageBounds, bitmapPaint);
        // The window goes from bitmap pixels to view pixels with the same scale and offset as the
        // image.
        RectF window = new RectF(left + cropWindow.left * scale, top + cropWindow.top * scale,
                left + cropWindow.right * scale, top + cropWindow.bottom * scale);
        // Four shade strips: full width above and below the window, then left and right only
        // between its top and bottom, so no area is darkened twice.
        canvas.drawRect(imageBounds.left, imageBounds.top, imageBounds.right, window.top, shadePaint);
        canvas.drawRect(imageBounds.left, window.bottom, imageBounds.right, imageBounds.bottom, shadePaint);
        canvas.drawRect(imageBounds.left, window.top, window.left, window.bottom, shadePaint);
        canvas.drawRect(window.right, window.top, imageBounds.right, window.bottom, shadePaint);
        canvas.drawRect(window, borderPaint);
    }

    /**
     * A touch near an edge of the window moves that edge (corners move two); inside, the window moves.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves the gesture to the parent, for example a second finger when
        // multi-touch is off.
        if (shownBitmap == null || (!multiTouchEnabled && event.getPointerCount() > 1)) {
            return false;
        }
        float scale = getScale();
        // The touch is converted into shownBitmap pixels using the bounds from the last onDraw.
        float x = (event.getX() - imageBounds.left) / scale;
        float y = (event.getY() - imageBounds.top) / scale;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // 24 dp of reach expressed in bitmap pixels: at density 2 and scale 0.5 that is 96
                // pixels.
                float slop = 24 * getResources().getDisplayMetrics().density / scale;
                // Near both left and top gives 1 | 2 = 3, so a corner drags two edges at once.
                touchEdges = (Math.abs(x - cropWindow.left) < slop ? 1 : 0) | (Math.abs(y - cropWindow.top) < slop ? 2 : 0)
                        | (Math.abs(x - cropWindow.right) < slop ? 4 : 0) | (Math.abs(y - cropWindow.bottom) < slop ? 8 : 0);
                // Touches outside the window and away from its edges are not consumed.
                if (touchEdges == 0 && !cropWindow.contains(x, y)) {
                    return false;
                }
                lastX = x;
                lastY = y;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = x - lastX;
                float dy = y - lastY;
                if (touchEdges == 0) {
                    // The move is clamped so the window stays on the image: with left at 10, a dx
                    // of -30 becomes -10.
                    dx = Math.max(-cropWindow.left, Math.min(shownBitmap.getWidth() - cropWindow.right, dx));
                    dy = Math.max(-cropWindow.top, Math.min(shownBitmap.getHeight() - cropWindow.bottom, dy));
                    cropWindow.offset(dx, dy);
                } else {
                    if ((touchEdges & 1) != 0) {
                        // Each dragged edge stays inside the image and at least MIN_WINDOW from
                        // the opposite edge.
                        cropWindow.left = Math.max(0, Math.min(cropWindow.right - MIN_WINDOW, cropWindow.left + dx));
                    }
                    if ((touchEdges & 2) != 0) {
                        cropWindow.top = Math.max(0, Math.min(cropWindow.bottom - MIN_WINDOW, cropWindow.top + dy));
                    }
                    if ((touchEdges & 4) != 0) {
                        cropWindow.right = Math.min(shownBitmap.getWidth(), Math.max(cropWindow.left + MIN_WINDOW, cropWindow.right + dx));
                    }
                    if ((touchEdges & 8) != 0) {
                        cropWindow.bottom = Math.min(shownBitmap.getHeight(), Math.max(cropWindow.top + MIN_WINDOW, cropWindow.bottom + dy));
                    }
                }
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            // Up, cancel and other actions are consumed with no change, and touchEdges is set
            // again on the next down.
            default:
                return true;
        }
    }
}
