/*
 * Crops an image for a CropImageView on a background thread through BitmapLoader. The source is
 * either a bitmap already in memory or an image decoded from a Uri. doInBackground crops the image
 * and applies the requested output size and options. It then either returns the bitmap or saves it
 * to outputUri and returns that Uri, and any exception becomes an error result. onPostExecute
 * gives the result to the view if the view still exists and the task was not cancelled; otherwise
 * it recycles the bitmap. The view is held weakly, so a pending crop does not keep it from being
 * collected.
 */
package app.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;

import com.qualevia.photovideomakerwithsong.cropper.CropImageView;

import java.lang.ref.WeakReference;

public final class BitmapCropTask extends AsyncTask<Void, Void, BitmapCropTask.CropResult> {

     public final Context context;
     public final WeakReference<CropImageView> viewReference;

     /**
      * Each constructor sets one of sourceUri or sourceBitmap and leaves the other null;
      * doInBackground picks its path by which one is set.
      */
     public final Uri sourceUri;
     public final Bitmap sourceBitmap;
     public final float[] cropPoints;
     public final int degreesRotated;
     /**
      * Original image dimensions passed to decodeCrop; they are 0 in the bitmap constructor, whose
      * path never reads them.
      */
     public final int sampleWidth;
     public final int sampleHeight;
     public final boolean fixAspectRatio;
     public final int aspectRatioX;
     public final int aspectRatioY;
     public final int outputWidth;
     public final int outputHeight;
     public final boolean flipHorizontally;
     public final boolean flipVertically;
     public final CropImageView.RequestOptions requestOptions;
     public final Uri outputUri;
     public final Bitmap.CompressFormat outputFormat;
     public final int outputQuality;

     public BitmapCropTask(
             CropImageView cropImageView,
             Bitmap bitmap,
             float[] cropPoints,
             int degreesRotated,
             boolean fixAspectRatio,
             int aspectRatioX,
             int aspectRatioY,
             int reqWidth,
             int reqHeight,
             boolean flipHorizontally,
             boolean flipVertically,
             CropImageView.RequestOptions options,
             Uri saveUri,
             Bitmap.CompressFormat saveCompressFormat,
             int saveCompressQuality) {

          // Only the view is held weakly. The context taken from it is held strongly for decoding
          // and saving in the background.
          this.viewReference = new WeakReference<CropImageView>(cropImageView);
          this.context = cropImageView.getContext();

          this.sourceBitmap = bitmap;
          this.cropPoints = cropPoints;
          this.sourceUri = null;
          this.degreesRotated = degreesRotated;
          this.fixAspectRatio = fixAspectRatio;
          this.aspectRatioX = aspectRatioX;
          this.aspectRatioY = aspectRatioY;
          this.sampleWidth = 0;
          this.sampleHeight = 0;
          this.outputWidth = reqWidth;
          this.outputHeight = reqHeight;
          this.flipHorizontally = flipHorizontally;
          this.flipVertically = flipVertically;
          this.requestOptions = options;
          this.outputUri = saveUri;
          this.outputFormat = saveCompressFormat;
          this.outputQuality = saveCompressQuality;
     }

     public BitmapCropTask(
             CropImageView cropImageView,
             Uri imageUri,
             float[] cropPoints,
             int degreesRotated,
             int orgWidth,
             int orgHeight,
             boolean fixAspectRatio,
             int aspectRatioX,
             int aspectRatioY,
             int reqWidth,
             int reqHeight,
             boolean flipHorizontally,
             boolean flipVertically,
             CropImageView.RequestOptions options,
             Uri saveUri,
             Bitmap.CompressFormat saveCompressFormat,
             int saveCompressQuality) {

          this.viewReference = new WeakReference<CropImageView>(cropImageView);
          this.context = cropImageView.getContext();

          this.sourceUri = imageUri;
          this.cropPoints = cropPoints;
          this.degreesRotated = degreesRotated;
          this.fixAspectRatio = fixAspectRatio;
          this.aspectRatioX = aspectRatioX;
          this.aspectRatioY = aspectRatioY;
          this.sampleWidth = orgWidth;
          this.sampleHeight = orgHeight;
          this.outputWidth = reqWidth;
          this.outputHeight = reqHeight;
          this.flipHorizontally = flipHorizontally;
          this.flipVertically = flipVertically;
          this.requestOptions = options;
          this.outputUri = saveUri;
          this.outputFormat = saveCompressFormat;
          this.outputQuality = saveCompressQuality;

          this.sourceBitmap = null;
     }


      @Override
      public CropResult doInBackground(Void... params) {
          try {
               // A task cancelled before it starts returns null, which onPostExecute ignores.
               if (!isCancelled()) {

                    BitmapLoader.SampledBitmap cropped;

                    if (sourceUri != null) {
                        cropped =
                                BitmapLoader.decodeCrop(
                                        context,
                                        sourceUri,
                                        cropPoints,
                                        degreesRotated,
                                        sampleWidth,
                                        sampleHeight,
                                        fixAspectRatio,
                                        aspectRatioX,
                                        aspectRatioY,
                                        outputWidth,
                                        outputHeight,
                                        flipHorizontally,
                                        flipVertically);
                    } else if (sourceBitmap != null) {
                        cropped =
                                BitmapLoader.cropBitmap(
                                        sourceBitmap,
                                        cropPoints,
                                        degreesRotated,
                                        fixAspectRatio,
                                        aspectRatioX,
                                        aspectRatioY,
                                        flipHorizontally,
                                        flipVertically);
                    } else {
                        // With neither source set, returns a result with a null bitmap and sample
                        // size 1 rather than throwing.
                        return new CropResult((Bitmap) null, 1);
                    }

                    // Scales or fits the cropped bitmap to outputWidth × outputHeight as
                    // requestOptions directs.
                    Bitmap bitmap =
                            BitmapLoader.applyRequestOptions(cropped.bitmap, outputWidth, outputHeight, requestOptions);

                    // No output Uri means the caller wants the bitmap itself back in memory.
                    if (outputUri == null) {

                        return new CropResult(bitmap, cropped.sampleSize);
                    } else {

                        // Once written, the bitmap is recycled here because the result carries
                        // only the Uri. The view then never receives a bitmap it would have to
                        // free.
                        BitmapLoader.saveBitmap(
                                context, bitmap, outputUri, outputFormat, outputQuality);
                        if (bitmap != null) {
                            bitmap.recycle();
                        }
                        return new CropResult(outputUri, cropped.sampleSize);
                    }
               }
               return null;
          } catch (Exception e) {
               // Decode, crop, resize and save failures all end here. The error result has no
               // bitmap and no Uri, and its sample size is 1.
               return new CropResult(e, outputUri != null);
          }
     }

     /**
      * Once complete, see if ImageView is still available and set the cropped bitmap.
      */
     @Override
     public void onPostExecute(CropResult result) {
          if (result != null) {
               boolean completeCalled = false;
               // A cancelled task does not call back into the view even if the view is still
               // alive.
               if (!isCancelled()) {
                    CropImageView cropImageView = viewReference.get();
                    if (cropImageView != null) {
                         completeCalled = true;
                         cropImageView.onCropComplete(result);
                    }
               }
               // Only in-memory results carry a bitmap. When no view takes it, recycling frees its
               // pixels now instead of waiting for garbage collection.
               if (!completeCalled && result.bitmap != null) {
                    // fast release of unused bitmap
                    result.bitmap.recycle();
               }
          }
     }


     /**
      * Each constructor sets at most one of bitmap, uri and error and leaves the rest null. The
      * view tells success from failure by which one is set.
      */
     public static final class CropResult {

          /**
           * The cropped bitmap on success, null otherwise.
           */

          public final Bitmap bitmap;

          /**
           * The saved cropped bitmap uri on success, null otherwise.
           */

          public final Uri uri;

          /**
           * The error on failure to crop the bitmap, null otherwise.
           */

          public final Exception error;

          /**
           * The sample size the image was loaded by.
           */

          public final int sampleSize;

          public CropResult(Bitmap bitmap, int sampleSize) {
               this.bitmap = bitmap;
               this.uri = null;
               this.error = null;
               this.sampleSize = sampleSize;
          }

          public CropResult(Uri uri, int sampleSize) {
               this.bitmap = null;
               this.uri = uri;
               this.error = null;
               this.sampleSize = sampleSize;
          }

          /**
           * isSave is not stored; the sample size is fixed at 1 for errors.
           */
          public CropResult(Exception error, boolean isSave) {
               this.bitmap = null;
               this.uri = null;
               this.error = error;
               this.sampleSize = 1;
          }
     }
}
