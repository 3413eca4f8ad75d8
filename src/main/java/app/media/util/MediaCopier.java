/*
 * Makes a copy of a picked image with a logo drawn in its top-right corner, then shares that copy
 * with the system chooser or one chosen app. Constructing a `MediaCopier` is enough to start the
 * work, because the constructor fixes the output path and immediately runs a `WatermarkTask`. The
 * task shows a dialog on the UI thread, then decodes, scales, rotates and stamps the image in the
 * background and writes it as a JPEG to `watermarkPath`. Back on the UI thread it shares that
 * file. The share target is chosen by comparing `shareTarget` with four integer codes held in
 * fields.
 */
package app.media.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.qualevia.photovideomakerwithsong.R;
import com.qualevia.photovideomakerwithsong.application.MyApplication;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class MediaCopier {
    public Context context;
    public Uri imageUri;
    public String watermarkPath;
    public Dialog progressDialog;


    /**
     * The four target codes are instance fields, and `onPostExecute` matches `shareTarget` against
     * them. Any other value makes the task save the image without sharing it.
     */
    public int systemTarget = 1;
    public int whatsAppTarget = 4;
    public int facebookTarget = 5;
    public int instagramTarget = 6;

    public int shareTarget = systemTarget;

    public MediaCopier(Context context, Uri imageUri, int target) {
        this.context = context;
        this.imageUri = imageUri;
        shareTarget = target;

        // All watermarked copies go into one hidden folder under the application folder. The
        // timestamped name gives each instance its own file.
        String tempPath = MyApplication.appFolderPath + File.separator + ".watermarkImage";



        File dir = new File(tempPath);
        if (!dir.exists()) {
            // `mkdir` creates only the last folder, so `MyApplication.appFolderPath` must already
            // exist for this folder to be made.
            dir.mkdir();
        }
        watermarkPath = tempPath + File.separator + System.currentTimeMillis() + ".jpg";
        startWatermark();
    }

    /**
     * Stretches both axes independently to the exact target size, so the aspect ratio is not kept.
     * A 256×128 logo scaled to 96×96 uses factors 0.375 and 0.75.
     */
    public static Bitmap scaleBitmap(Bitmap bitmapToScale, int newWidth, int newHeight) {
        int width = bitmapToScale.getWidth();
        int height = bitmapToScale.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale(newWidth / (float) width, newHeight / (float) height);
        return Bitmap.createBitmap(bitmapToScale, 0, 0, width, height, matrix, false);
    }

    public final void startWatermark() {

        new WatermarkTask().execute();

    }

    /**
     * Draws the logo onto the image, saves it to {@link #watermarkPath} and then shares it.
     */
    public class WatermarkTask extends AsyncTask<Void, Void, String> {
        @Override
        public String doInBackground(Void... params) {


            Bitmap bitmapToDraw = loadScaledBitmap(imageUri);

            Bitmap bmOverlay = null;
            BitmapFactory.Options options = new BitmapFactory.Options();
            int logoHW = 128;
            AppLog.logDebug("BitmapHW", "H : " + bitmapToDraw.getHeight() + "  W :  " + bitmapToDraw.getWidth());
            // Images up to 1280 pixels tall get a 96-pixel logo and taller ones a 128-pixel logo.
            if (bitmapToDraw.getHeight() <= 1280)
                logoHW = 96;
            bmOverlay = scaleBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.pvm_watermark_logo,
                            options),
                    logoHW, logoHW);

            Canvas canvas = new Canvas(bitmapToDraw);
            // The logo is placed 30 pixels from the top and 30 pixels from the right edge. On a
            // 1000-pixel-wide image with a 96-pixel logo, it is drawn at x = 1000 − (96 + 30) =
            // 874.
            canvas.drawBitmap(bmOverlay, bitmapToDraw.getWidth() - (bmOverlay.getWidth() + 30), 30, null);
            FileOutputStream out;
            try {
                out = new FileOutputStream(watermarkPath);
                // Quality 100 is the JPEG maximum. The result string is always null, and
                // `onPostExecute` does not depend on it.
                bitmapToDraw.compress(Bitmap.CompressFormat.JPEG, 100, out);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);

            try {

                // The dialog created in `onPreExecute` is closed before sharing starts. The null
                // check covers a dialog that failed to build.
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();

                AppLog.logDebug("wallPaperShare", "onPostExecute");
                if (shareTarget == systemTarget) {

                    launchShareImage(MediaCopier.this, watermarkPath);

                } else if (shareTarget == whatsAppTarget) {
                    String packageName = context.getResources().getString(R.string.whatsapp_package);
                    String appName = context.getResources().getString(R.string.whatsapp);
                    String path = watermarkPath;
                    // The package and display names come from string resources. The display name
                    // is only used in the not-installed message that `shareToApp` shows.
                    launchShareToApp(MediaCopier.this, packageName, appName, path);
                } else if (shareTarget == facebookTarget) {
                    String packageName = context.getResources().getString(R.string.facebook_package);
                    String appName = context.getResources().getString(R.string.facebook);
                    String path = watermarkPath;
                    launchShareToApp(MediaCopier.this, packageName, appName, path);
                } else if (shareTarget == instagramTarget) {
                    String packageName = context.getResources().getString(R.string.instagram_package);
                    String appName = context.getResources().getString(R.string.instagram);
                    String path = watermarkPath;
                    launchShareToApp(MediaCopier.this, packageName, appName, path);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();

            try {
                // Runs on the UI thread before `doInBackground`. The dialog cannot be cancelled,
                // so it stays until `onPostExecute` dismisses it.
                progressDialog = new Dialog(context, R.style.DialogTheme_dark);
                progressDialog.setContentView(R.layout.auto_crop_dialog);
                progressDialog.setCancelable(false);

                TextView progresstext = (TextView) progressDialog.findViewById(R.id.tv_progress_msg);
                progresstext.setText(context.getString(R.string.please_wait_msg));

                if (progressDialog != null && !progressDialog.isShowing())
                    progressDialog.show();

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Picks a power-free decode divisor for `inSampleSize`. It first takes the rounded ratio of
     * actual to requested size on each axis and keeps the smaller one. It then raises the divisor
     * until the decoded pixel count is at most twice the requested area.
     */
    public int calculateSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            // The 0.1 offsets keep a zero request from dividing by zero. A 3000×4000 image
            // requested at 1000×1800 gives round(4000/1800.1) = 2 and round(3000/1000.1) = 3.
            final int halfHeight = Math.round(((float) height / (float) (reqHeight + 0.1)));
            final int halfWidth = Math.round(((float) width / (float) (reqWidth + 0.1)));

            // Take the smaller of the two ratios.
            inSampleSize = halfHeight < halfWidth ? halfHeight : halfWidth;
        }

        // Keep the decoded pixel count within twice the requested area.
        while (((float) (width * height) / (inSampleSize * inSampleSize + 0.1)) > (float) (reqWidth * reqHeight * 2)) {
            inSampleSize++;
        }

        return inSampleSize;
    }

    /**
     * Loads the image scaled to fit most of the screen and rotated by its EXIF orientation.
     */
    public Bitmap loadScaledBitmap(Uri imageSelectedUri) {

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        Bitmap b = null;
        try {

            try {
                b = BitmapFactory.decodeStream(context.getContentResolver().openInputStream(imageSelectedUri), null,
                        options);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        int photoH = options.outHeight;
        int photoW = options.outWidth;

        // The target area leaves out one twentieth of the screen height and one tenth of its
        // width. A 1080×1920 display gives 972×1824.
        float windowHeight = ((Activity) context).getWindowManager().getDefaultDisplay().getHeight()
                - ((Activity) context).getWindowManager().getDefaultDisplay().getHeight() / 20;
        float windowWidth = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth()
                - ((Activity) context).getWindowManager().getDefaultDisplay().getWidth() / 10;

        int targetWidth;
        int targetHeight;
        // `photoW / photoH` is integer division. A 3000×4000 photo gives 0, which is below
        // 972/1824 ≈ 0.53, so this branch fits the height: width = 3000 × 1824 / 4000 = 1368 and
        // height = 1824.
        if (photoW / photoH < windowWidth / windowHeight) {
            targetWidth = (int) (photoW * (windowHeight / photoH));
            targetHeight = (int) windowHeight;
        } else if (photoW / photoH > windowWidth / windowHeight) {
            targetWidth = (int) windowWidth;
            targetHeight = (int) (photoH * (windowWidth / photoW));
        } else {
            targetWidth = (int) windowWidth;
            targetHeight = (int) windowHeight;
        }

        // `options` still holds the bounds from the first pass, which `calculateSampleSize` reads.
        // The same object is then switched to a real decode.
        options.inSampleSize = calculateSampleSize(options, targetWidth, targetHeight);
        options.inJustDecodeBounds = false;
        options.inDither = false;
        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inTempStorage = new byte[16 * 1024];

        try {
            try {
                b = BitmapFactory.decodeStream(context.getContentResolver().openInputStream(imageSelectedUri), null,
                        options);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The media store loader is tried only when the sampled decode produced nothing. Its
        // failure is ignored, and `b` stays null.
        if (b == null) try {
            b = MediaStore.Images.Media.getBitmap(context.getContentResolver(), imageSelectedUri);
        } catch (Exception e) {

        }

        Bitmap bitmap = null;

        try {
            bitmap = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }

        // After a real decode, `outWidth` and `outHeight` describe the subsampled bitmap. These
        // factors therefore stretch `b` to exactly the target size around the target's centre,
        // where `b` is first drawn centred.
        float scaleX = (float) targetWidth / options.outWidth;
        float scaleY = (float) targetHeight / options.outHeight;
        float pivotX = targetWidth / 2.0f;
        float pivotY = targetHeight / 2.0f;

        Matrix scaleMatrix = new Matrix();
        scaleMatrix.setScale(scaleX, scaleY, pivotX, pivotY);

        Canvas canvas = new Canvas(bitmap);
        canvas.setMatrix(scaleMatrix);
        canvas.drawBitmap(b, pivotX - b.getWidth() / 2, pivotY - b.getHeight() / 2, new Paint(Paint.FILTER_BITMAP_FLAG));

        try {

            String imagePath = FileUriResolver.getPath(context, imageSelectedUri);
            ExifInterface exif = new ExifInterface(imagePath);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
            Matrix rotationMatrix = new Matrix();
            // Only EXIF orientations 6, 3 and 8 rotate, by 90, 180 and 270 degrees. Any other
            // value, including a missing tag read as 0, keeps the image as drawn.
            if (orientation == 6) {

                rotationMatrix.postRotate(90);
            } else if (orientation == 3) {
                rotationMatrix.postRotate(180);
            } else if (orientation == 8) {
                rotationMatrix.postRotate(270);
            }
            Bitmap rotationBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
                    rotationMatrix, true);

            return rotationBitmap;
        } catch (IOException e) {

            e.printStackTrace();

        }

        // Reached when reading the EXIF data throws an `IOException`, and returns the image
        // without rotation.
        return bitmap;
    }


    public final boolean isAppInstalled(String uri, Context ctx) {
        PackageManager pm = ctx.getPackageManager();
        try {
            // The lookup throws `NameNotFoundException` for a package that is not installed, and
            // that exception is the only source of the false result.
            pm.getPackageInfo(uri, PackageManager.GET_META_DATA);
            return true;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return false;
    }

    /**
     * Shares the file only if it exists. With a package name, the app must be installed, otherwise
     * a toast names it and nothing is sent, and the intent is limited to that package. A null
     * package leaves the chooser open to every app that handles images.
     */
    public final void shareToApp(String packageName, String appName, String path) {

        File finalWatermarkFile = new File(path);

        if (!finalWatermarkFile.exists())
            return;

        // `FileProvider` resolves the authority given here, which is the package name, so a
        // provider must be declared under exactly that authority.
        Uri path_ = FileProvider.getUriForFile(context, context.getPackageName(), finalWatermarkFile);
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setType("image/*");
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
        emailIntent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.share_text) + " "
                + "https://play.google.com/store/apps/details?id=" + context.getPackageName());
        emailIntent.putExtra(Intent.EXTRA_STREAM, path_);
        emailIntent.putExtra(Intent.EXTRA_STREAM, path_);
        // The read grant lets the receiving app open the content URI, which points into this app's
        // private storage.
        emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        if (packageName != null) {
            if (!isAppInstalled(packageName, context)) {
                Toast.makeText(context.getApplicationContext(),
                        context.getString(R.string.please_install) + " " + appName, Toast.LENGTH_LONG).show();
                return;
            } else
                emailIntent.setPackage(packageName);
        }

        context.startActivity(Intent.createChooser(emailIntent, context.getString(R.string.share_vdo)));
    }

    /**
     * Behaves like `shareToApp` with no package, but uses a different chooser title.
     */
    public final void shareImage(String path) {
        AppLog.logDebug("wallPaperShare", path);

        File finalWatermarkFile = new File(path);

        if (!finalWatermarkFile.exists())
            return;

        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setType("image/*");
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
        emailIntent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.share_text) + " "
                + "https://play.google.com/store/apps/details?id=" + context.getPackageName());
        Uri contentUri = FileProvider.getUriForFile(context, context.getPackageName(), finalWatermarkFile);
        emailIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
        emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(emailIntent, context.getString(R.string.share_app)));

    }

    /**
     * Lets the inner task reach the instance methods through an explicit `MediaCopier` reference.
     */
    public static void launchShareImage(MediaCopier media, String path) {
        media.shareImage(path);

    }

    public static void launchShareToApp(MediaCopier media, String packageName, String appName, String path) {
        media.shareToApp(packageName, appName, path);

    }

}
