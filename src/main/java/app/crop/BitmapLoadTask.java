/*
 * Decodes an image from a Uri on a background thread at a size scaled down from the screen, then
 * applies the image's EXIF rotation. The result goes to the CropImageView if it still exists. The
 * load flow matches the crop task: two cancellation checks guard the work, exceptions become an
 * error result, and unclaimed bitmaps are recycled.
 */
package app.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.DisplayMetrics;

import com.qualevia.photovideomakerwithsong.cropper.CropImageView;

import java.lang.ref.WeakReference;

public final class BitmapLoadTask extends AsyncTask<Void, Void, BitmapLoadTask.LoadResult> {

     public final Context context;


     public final WeakReference<CropImageView> viewReference;


     public final Uri uri;



     public final int reqWidth;

     public final int reqHeight;

     public BitmapLoadTask(CropImageView cropImageView, Uri uri) {
          this.uri = uri;
          this.viewReference = new WeakReference<>(cropImageView);
          this.context = cropImageView.getContext();

          DisplayMetrics metrics = cropImageView.getResources().getDisplayMetrics();
          // Dividing by density targets roughly the screen size in dp. For example, a 1080×1920
          // screen at density 3 gives reqWidth 360 and reqHeight 640. A density of 1 or less keeps
          // the full pixel size.
          double densityAdj = metrics.density > 1 ? 1 / metrics.density : 1;
          this.reqWidth = (int) (metrics.widthPixels * densityAdj);
          this.reqHeight = (int) (metrics.heightPixels * densityAdj);
     }


      @Override
      public LoadResult doInBackground(Void... params) {
          try {
               if (!isCancelled()) {


                    BitmapLoader.SampledBitmap decodeResult = BitmapLoader.decodeSampled(context, uri, reqWidth, reqHeight);

                    // A second check between decoding and rotating skips the rotation work once
                    // cancelled and returns null.
                    if (!isCancelled()) {
                         BitmapLoader.DecodedBitmap rotateResult = BitmapLoader.applyExifRotation(decodeResult.bitmap, context, uri);
                         return new LoadResult(uri, rotateResult.bitmap, decodeResult.sampleSize, rotateResult.rotation);
                    }
               }
               return null;
          } catch (Exception e) {
               // The error result keeps the Uri so the view can tell which load failed; sampleSize
               // and rotation are 0.
               return new LoadResult(uri, e);
          }
     }



     public Uri getUri() {
          return uri;
     }





     /**
      * Once complete, see if ImageView is still available and set the bitmap.
      */
     @Override
     public void onPostExecute(LoadResult result) {
          if (result != null) {
               boolean completeCalled = false;
               if (!isCancelled()) {
                    CropImageView cropImageView = viewReference.get();
                    if (cropImageView != null) {
                         completeCalled = true;
                         cropImageView.onLoadComplete(result);
                    }
               }
               // A bitmap nobody claimed is recycled at once to free its memory.
               if (!completeCalled && result.bitmap != null) {
                    // fast release of unused bitmap
                    result.bitmap.recycle();
               }
          }
     }



     /**
      * Holds either a decoded bitmap with its sample size and rotation, or an error; the Uri is
      * set in both cases.
      */
     public static final class LoadResult {



          public final Uri uri;



          public final Bitmap bitmap;

          public final int sampleSize;

          public final int rotation;



          public final Exception error;

          public LoadResult(Uri uri, Bitmap bitmap, int sampleSize, int rotateAngle) {
               this.uri = uri;
               this.bitmap = bitmap;
               this.sampleSize = sampleSize;
               this.rotation = rotateAngle;
               this.error = null;
          }

          public LoadResult(Uri uri, Exception error) {
               this.uri = uri;
               this.bitmap = null;
               this.sampleSize = 0;
               this.rotation = 0;
               this.error = error;
          }
     }
}
