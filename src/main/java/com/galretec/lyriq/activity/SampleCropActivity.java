/*
 * Walks the user through cropping a list of images one at a time and copies each result into a
 * working folder. onCreate splits the "path" intent extra into imagePaths. startCrop then
 * configures the crop builder for imagePaths[currentIndex] and hands it to startCropFragment,
 * which also rebuilds the toolbar counter. A finished crop returns through onActivityResult or the
 * a(c_2.a_2) callback, and both reach handleCropResult, then handleCropUri and saveCroppedImage.
 * saveCroppedImage copies the output, records it in application.cropPaths, advances currentIndex,
 * and either starts the next crop or, after the last one, opens ImageEditActivity. Every crop
 * writes to the same cache file, so each result must be copied out before the next crop starts.
 */
package com.galretec.lyriq.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.qualevia.photovideomakerwithsong.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.galretec.lyriq.application.MyApplication;
import com.galretec.lyriq.crop.BitmapLoader;
import com.galretec.lyriq.crop.BitmapScaler;
import com.galretec.lyriq.model.SelectedImage;
import com.yalantis.ucrop.c_2;
import com.yalantis.ucrop.d;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SampleCropActivity extends AppCompatActivity
        implements d {

    private static final String TAG = "SampleCropActivity";

    /**
     * Source paths split from the "path" extra. It stays null when the extra is empty, and in that
     * case onCreate finishes before any crop starts.
     */
    String[] imagePaths;
    MyApplication application;
    /**
     * Index into imagePaths of the image being cropped. saveCroppedImage advances it and clamps it
     * to the last index once every image is done, and setupToolbar shows it 1-based.
     */
    int currentIndex = 0;
    /**
     * Folder for copied crop results, computed once in onCreate before the first crop.
     * createFileName prefixes every output name with it.
     */
    String tempDirPath;


    private String toolbarTitleText;
    private Toolbar toolbar;
    private int cancelIconRes;
    TextView titleView;
    private int toolbarColor;
    /**
     * Replaced by startCropFragment for each image. The menu handlers call into it only when it is
     * non-null and its s() returns true.
     */
    private c_2 cropFragment;
    /**
     * Width-to-height threshold in resizeBitmap. A scaled bitmap narrower than this ratio is
     * trimmed top and bottom; otherwise it is trimmed left and right.
     */
    private float aspectRatio = 1.0f;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applySystemUiFlags();

        setContentView(R.layout.activity_sample_crop);

        // Needs the inflated layout to find R.id.adView, so it must follow setContentView.
        loadAdView();


        application = MyApplication.getInstance();
        MyApplication.sampleCropActivity = this;
        // Also creates the folder on external storage if it is missing, so the folder exists
        // before the first result is copied there.
        tempDirPath = getTempDirPath();


        loadImagePaths();
        if (imagePaths == null) {
            finish();
            return;
        }
        // Needs imagePaths to be set, so it must run after loadImagePaths. If the "path" extra was
        // empty, the activity finishes before reaching this line.
        startCrop(Uri.fromFile(new File(imagePaths[currentIndex])));
        // Walks the toolbar field that setupToolbar assigns during startCrop, so this call has to
        // come after startCrop.
        styleToolbarTitle();


    }

    private void loadAdView() {
        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
				.build();
		mAdView.loadAd(adRequest);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void loadImagePaths() {

        Intent i = getIntent();
        String path = i.getStringExtra("path");
        if (!path.equals("")) {
            // The backslash prefix escapes the separator so String.split matches it literally.
            // That only works when the separator is a single non-alphanumeric character.
            imagePaths = path.split("\\" + MyApplication.placeholder);
        } else {
            Toast.makeText(this, "No Image Found,Try again...", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Request code 69 with RESULT_OK goes to handleCropResult. Result code 96 goes to
     * handleCropError whatever the request code. Anything else, including a plain cancel, is
     * ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (requestCode == 69) {
                handleCropResult(data);
            }
        } else if (resultCode == 96) {
            handleCropError(data);
        }

    }


    @Override
    protected void onResume() {
        super.onResume();

    }


    /**
     * Every image is cropped into the same cache file "SampleCropImage.jpg". saveCroppedImage
     * calls this for the next image only after its copy of the previous result has finished.
     */
    private void startCrop(@NonNull Uri sourceUri) {

        String destinationFileName = "SampleCropImage";
        destinationFileName += ".jpg";
        com.yalantis.ucrop.a_2 uCrop = com.yalantis.ucrop.a_2.a(sourceUri, Uri.fromFile(new File(getCacheDir(), destinationFileName)));
        uCrop = applyResizeOptions(uCrop);
        uCrop = applyCompressOptions(uCrop);
        startCropFragment(uCrop);
    }


    /**
     * Passes 720 and 1280 to the builder twice, first through its float overload of a and then
     * through its int overload. Each returned builder replaces uCrop.
     */
    private com.yalantis.ucrop.a_2 applyResizeOptions(com.yalantis.ucrop.a_2 uCrop) {
        try {
            float ratioX = Float.valueOf(720);
            float ratioY = Float.valueOf(1280);
            if (ratioX > 0 && ratioY > 0) {
                uCrop = uCrop.a(ratioX, ratioY);
            }
        } catch (NumberFormatException e) {
            Log.i(TAG, String.format("Number please: %s", e.getMessage()));
        }

        try {
            int maxWidth = Integer.valueOf(720);
            int maxHeight = Integer.valueOf(1280);
            if (maxWidth > 10 && maxHeight > 10) {
                uCrop = uCrop.a(maxWidth, maxHeight);
            }
        } catch (NumberFormatException e) {
            Log.e(TAG, "Number please", e);
        }

        return uCrop;
    }


    /**
     * Fills a fresh a_3 with JPEG, the int 100 and the flags true then false, and applies it
     * through the builder's a, keeping the returned builder.
     */
    private com.yalantis.ucrop.a_2 applyCompressOptions(com.yalantis.ucrop.a_2 uCrop) {

        com.yalantis.ucrop.a_2.a_3 options = new com.yalantis.ucrop.a_2.a_3();
        options.a(Bitmap.CompressFormat.JPEG);
        options.a(100);
        options.a(true);
        options.b(false);
        uCrop = uCrop.a(options);

        return uCrop;
    }


    /**
     * When a Throwable can be recovered from the intent, it is logged and its message shown.
     * Without one, only the generic unexpected-error string appears.
     */
    private void handleCropError(@Nullable Intent result) {
        final Throwable cropError = com.yalantis.ucrop.a_2.b(result);
        if (cropError != null) {
            Log.e(TAG, "handleCropError: ", cropError);
            Toast.makeText(this, cropError.getMessage(), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(this, R.string.toast_unexpected_error, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Read by onPrepareOptionsMenu to show either the crop item or the loader item, never both at
     * once.
     */
    private boolean loading;


    /**
     * Stores the new state before calling c(), so anything that reads loading afterwards sees the
     * updated value.
     */
    @Override
    public void a(boolean loadingState) {
        loading = loadingState;
        c();
    }

    /**
     * Only file-scheme URIs are accepted, because saveCroppedImage opens getPath() with a
     * FileInputStream. An exception from the copy becomes a toast and a log entry, and
     * currentIndex is not advanced because its increment comes after the copy.
     */
    private void handleCropUri(@Nullable Uri resultUri) {
        if (resultUri != null && resultUri.getScheme().equals("file")) {

            try {
                saveCroppedImage(resultUri);
            } catch (Exception e) {
                Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
                Log.e(TAG, resultUri.toString(), e);
            }
        } else {
            Toast.makeText(this, getString(R.string.toast_unexpected_error), Toast.LENGTH_SHORT).show();
        }
    }


    private void saveCroppedImage(final Uri resultUri) throws Exception {

        // The output name comes from the original path and the index. For example, index 2 of
        // "/x/photo.png" gives tempDirPath plus a yyyyMMdd_HHmmss stamp plus "_2_.png".
        final File mainFile = new File(createFileName(imagePaths[currentIndex], currentIndex));
        SelectedImage selectedImage = new SelectedImage();
        selectedImage.setImagePath(imagePaths[currentIndex]);
        selectedImage.setCropPath(mainFile.getAbsolutePath());
        application.cropPaths.add(selectedImage);

        FileInputStream fromFile = new FileInputStream(new File(resultUri.getPath()));
        FileOutputStream toFile = new FileOutputStream(mainFile);

        FileChannel inChannel = fromFile.getChannel();
        FileChannel outChannel = toFile.getChannel();
        inChannel.transferTo(0, inChannel.size(), outChannel);

        fromFile.close();
        toFile.close();


        // Moves to the next image. When none remain, currentIndex is pulled back to the last index
        // so it stays valid for imagePaths.
        ++currentIndex;
        if (currentIndex < imagePaths.length) {
            startCrop(Uri.fromFile(new File(imagePaths[currentIndex])));
        } else {
            currentIndex = imagePaths.length - 1;
            String cropImagePaths = null;

            // cropImagePaths joins every recorded crop path with "?" and is used only for the
            // debug log; for example, crops A and B give "A?B".
            if (application.cropPaths.size() != 0) {
                for (int i = 0; i < application.cropPaths.size(); i++) {
                    if (i == 0) {
                        cropImagePaths = application.cropPaths.get(i).getCropPath();
                    } else {
                        cropImagePaths = cropImagePaths + "?" + application.cropPaths.get(i).getCropPath();
                    }
                }

                Log.d("Theme", "Path : " + cropImagePaths);
                // Requires MyApplication.galleryActivity to be non-null at this point.
                MyApplication.galleryActivity.finish();
                startActivity(new Intent(SampleCropActivity.this, ImageEditActivity.class));
                finish();

            } else {
                Toast.makeText(this, "Please Select Image!", Toast.LENGTH_SHORT).show();

            }


        }


        // Runs after the next crop has been started or after finish() was requested, since neither
        // call returns early. A result under 720 wide or under 1280 high is rebuilt at exactly
        // 720x1280 and written over mainFile.
        Bitmap photoCache = BitmapLoader.load(mainFile.getAbsolutePath());
        if (photoCache.getHeight() < 1280 || photoCache.getWidth() < 720) {
            Bitmap b = resizeBitmap(photoCache, 720, 1280);
            saveBitmap(b, mainFile);

        }


    }


    /**
     * Builds a newWidth x newHeight image in two layers. The background is a centred crop of the
     * scaled bitmap stretched to fill the canvas, and the original is drawn on top, scaled to fit
     * the width.
     */
    public Bitmap resizeBitmap(Bitmap bitmap, float newWidth, float newHeight) {
        float widthBitmap = 0;
        float heightBitmap = 0;

// calculate final size of bitmap
        float ratioDiff = 0;
        float smallestRatio = 0;
        smallestRatio = newWidth / bitmap.getWidth();
        ratioDiff = newHeight / bitmap.getHeight();
        // For any positive newWidth, this branch is taken whenever the source is wider than one
        // pixel, since newWidth / w < newWidth. A 600x900 source with 720 gives factor 1.2 and a
        // 720x1080 result. A source one pixel in both sizes leaves widthBitmap and heightBitmap at
        // 0.
        if (smallestRatio < newWidth) {
            widthBitmap = bitmap.getWidth() * smallestRatio;
            heightBitmap = bitmap.getHeight() * smallestRatio;

        } else if (ratioDiff < newHeight) {
            widthBitmap = bitmap.getWidth() * ratioDiff;
            heightBitmap = bitmap.getHeight() * ratioDiff;
        }
        Bitmap scaleBitmap = BitmapScaler.scale(bitmap, (int) newWidth, (int) newHeight);

        float ratioBitmap = 1.0f;
        if (bitmap != null) {
            float widthO = bitmap.getWidth();
            float heighO = bitmap.getHeight();
        }
        if (scaleBitmap != null) {
            float width = scaleBitmap.getWidth();
            float height = scaleBitmap.getHeight();
            // Width over height of the scaled bitmap. It stays 1.0 when scaling gives null, and it
            // picks the trim direction below.
            ratioBitmap = width / height;
        }

        // the target width as a whole number of pixels
        float targetWidth = (int) newWidth;
        Bitmap target = Bitmap.createBitmap((int) targetWidth, (int) newHeight, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(target);

        if (scaleBitmap != null && !scaleBitmap.isRecycled()) {
            int left = 0;
            int top = 0;
            int right = scaleBitmap.getWidth();
            int bottom = scaleBitmap.getHeight();
            // Taller than aspectRatio: the full width is kept, plus a centred band in the target's
            // proportion. For example, a 720x1600 scaled bitmap gives heightRatio 1, top (1600 -
            // 1280) / 2 = 160 and bottom 1440.
            if (ratioBitmap < aspectRatio) {
                float heightRatio = scaleBitmap.getWidth() / targetWidth;
                top = (int) (scaleBitmap.getHeight() - (heightRatio * newHeight)) / 2;
                bottom = (int) (heightRatio * newHeight) + top;
            } else {
                float widhtRatio = scaleBitmap.getHeight() / (float) newHeight;
                left = (int) (scaleBitmap.getWidth() - (widhtRatio * targetWidth)) / 2;
                right = (int) (widhtRatio * targetWidth) + left;
            }
            final Rect srcRec = new Rect(left, top, right, bottom);
            final RectF desRec = new RectF(0, 0, targetWidth, newHeight);
            canvas.drawBitmap(scaleBitmap, srcRec, desRec, null);
        }

        if (bitmap != null) {
            // Centres the fitted original over the background. The offset goes negative when the
            // fitted height exceeds newHeight: 360x800 scaled by 2 becomes 720x1600, dyBorder is
            // -160, and the canvas clips the top and bottom.
            float dxBorder = (targetWidth - widthBitmap) / 2;
            float dyBorder = (newHeight - heightBitmap) / 2;
            final Rect srcRecBorder = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            final RectF desRecBorder = new RectF(dxBorder, dyBorder, dxBorder + widthBitmap, dyBorder + heightBitmap);
            canvas.drawBitmap(bitmap, srcRecBorder, desRecBorder, null);
        }
        return target;
    }

    /**
     * Replaces f with a quality-90 JPEG of bm. Exceptions are only printed, so the caller gets no
     * signal whether f was rewritten.
     */
    private void saveBitmap(Bitmap bm, File f) {
        String fileName = f.getAbsolutePath();
        if (f.exists())
            f.delete();
        try {
            FileOutputStream out = new FileOutputStream(fileName);
            bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            out.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final String getAppFolderName() {
        return MyApplication.rootFolderName;
    }

    /**
     * The external storage root plus MyApplication.rootFolderName, created if missing. The
     * trailing separator lets callers append names directly.
     */
    public final String getStorageDirPath() {
        String storageDirPath = Environment.getExternalStorageDirectory().toString()
                + File.separator + getAppFolderName() + File.separator;
        File appDir = new File(storageDirPath);
        if (!appDir.exists()) {
            appDir.mkdirs();

        }
        return storageDirPath;
    }

    /**
     * getStorageDirPath runs first, so the parent folder is created along with "CropTempImg".
     */
    public final String getTempDirPath() {
        String path = getStorageDirPath() + "CropTempImg" + File.separator;
        File appDir = new File(path);
        if (!appDir.exists()) {
            appDir.mkdirs();

        }
        return path;
    }

    /**
     * The extension is taken from the last dot of the file name, so the name must contain a dot;
     * otherwise lastIndexOf returns -1 and substring throws. The stamp has one-second resolution,
     * and the index keeps names apart when several images are saved within the same second.
     */
    public String createFileName(String path, int index) {
        File imageFile = new File(path);
        String format = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + "_" + index + "_";
        String fileName = imageFile.getName().substring(imageFile.getName().lastIndexOf("."));
        return tempDirPath + format + fileName;
    }
    /** Crop Fragment Code Start */

    private void handleCropResult(@NonNull Intent result) {
        // A null Uri from a_2.a shows the cannot-retrieve toast and saves nothing. Otherwise
        // handleCropUri copies the file.
        final Uri resultUri = com.yalantis.ucrop.a_2.a(result);
        if (resultUri != null) {
            Log.i("VB", "handleCropResult");
            handleCropUri(resultUri);

        } else {
            Toast.makeText(this, R.string.toast_cannot_retrieve_cropped_image, Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Handles the same two outcomes as onActivityResult. RESULT_OK goes to handleCropResult and 96
     * goes to handleCropError, each with result.b, and any other value is ignored.
     */
    @Override
    public void a(@NonNull c_2.a_2 result) {
        switch (result.a) {
            case RESULT_OK:
                handleCropResult(result.b);
                break;
            case 96:
                handleCropError(result.b);
                break;
        }
    }


    /**
     * Runs once per image from startCrop, and readCropOptions rebuilds the toolbar each time so
     * the counter matches the current image.
     */
    public void startCropFragment(@NonNull com.yalantis.ucrop.a_2 uCrop) {

        cropFragment = uCrop.a(uCrop.a(this).getExtras());
        k().a().a( R.id.fragment_container, cropFragment, "UCropFragment").d();
        readCropOptions(uCrop.a(this).getExtras());
    }

    /**
     * Falls back to R.drawable.icon_back and the ucrop_label_edit_photo string when the bundle
     * lacks either key.
     */
    public void readCropOptions(Bundle args) {
        cancelIconRes = args.getInt("com.qualevia.photovideomakerwithsong.UcropToolbarCancelDrawable", R.drawable.icon_back);
        toolbarTitleText = args.getString("com.qualevia.photovideomakerwithsong.UcropToolbarTitleText");
        toolbarTitleText = toolbarTitleText != null ? toolbarTitleText : getResources().getString(R.string.ucrop_label_edit_photo);
        setupToolbar();
    }


    private void setupToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        titleView = (TextView) toolbar.findViewById(R.id.toolbar_title);
        // The counter is 1-based: with currentIndex 1 and five paths, the title ends in " (2/5)".
        titleView.setText(toolbarTitleText + " (" + (currentIndex + 1) + "/" + (imagePaths.length) + ")");
        applyTitleFont(SampleCropActivity.this, titleView);

        final Drawable closeDrawable = ContextCompat.getDrawable(getBaseContext(), cancelIconRes);
        if (closeDrawable != null) {
            // mutate gives this drawable its own state, so the colour filter does not change other
            // users of the same resource.
            closeDrawable.mutate();
            closeDrawable.setColorFilter(toolbarColor, PorterDuff.Mode.SRC_ATOP);
            toolbar.setNavigationIcon(closeDrawable);
        }
        setSupportActionBar(toolbar);
        androidx.appcompat.app.a_2 actionBar = b();
        if (actionBar != null) {
            actionBar.b(false);
        }

    }


    /**
     * The loader icon must be Animatable, since it is cast and started whenever an icon is
     * present. If mutate or the filter throws IllegalStateException, the untinted icon is still
     * started.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.ucrop_menu_activity, menu);

        MenuItem menuItemLoader = menu.findItem(R.id.menu_loader);
        Drawable menuItemLoaderIcon = menuItemLoader.getIcon();
        if (menuItemLoaderIcon != null) {
            try {
                menuItemLoaderIcon.mutate();
                menuItemLoaderIcon.setColorFilter(toolbarColor, PorterDuff.Mode.SRC_ATOP);
                menuItemLoader.setIcon(menuItemLoaderIcon);
            } catch (IllegalStateException e) {
                Log.i(getClass().getName(), String.format("%s - %s", e.getMessage(), getString(R.string.ucrop_mutate_exception_hint)));
            }
            ((Animatable) menuItemLoader.getIcon()).start();
        }

        menu.findItem(R.id.menu_crop);

        return true;
    }


    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Exactly one of the crop and loader items is visible, chosen by loading as last set
        // through a(boolean).
        menu.findItem(R.id.menu_crop).setVisible(!loading);
        menu.findItem(R.id.menu_loader).setVisible(loading);
        return super.onPrepareOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int viewId = item.getItemId();

        // Rotate passes 1 to d and scale passes 0. Up is routed to onBackPressed.
        if (viewId == R.id.menu_crop) {
            if (cropFragment != null && cropFragment.s()) {
                cropFragment.a();
            }
            return true;
        } else if (viewId == android.R.id.home) {
            onBackPressed();
            return true;
        } else if (viewId == R.id.menu_rotate) {
            if (cropFragment != null && cropFragment.s()) {
                cropFragment.d(1);
            }
            return true;
        } else if (viewId == R.id.menu_scale) {
            if (cropFragment != null && cropFragment.s()) {
                cropFragment.d(0);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);

    }

    /*Crop Fragment Code End*/


    public void applySystemUiFlags() {
        // SDK 12 to 18 get View.GONE as the flags value, and 19 and above get sticky immersive
        // fullscreen with navigation hidden. SDK 11 and below are left unchanged.
        if (android.os.Build.VERSION.SDK_INT > 11 && android.os.Build.VERSION.SDK_INT < 19) {
            getWindow().getDecorView().setSystemUiVisibility(View.GONE);
        } else if (android.os.Build.VERSION.SDK_INT >= 19) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    }

    public void applyTitleFont(Context context, TextView titleText) {

        // The typeface is created from assets again on every call.
        Typeface titleFont = Typeface.createFromAsset(context.getAssets(), "fonts/titilliumweb_regular.ttf");

        titleText.setTypeface(titleFont);
    }

    /**
     * Sets the first toolbar child TextView whose text equals the toolbar title to 18sp and the
     * title font. Nothing changes when no child matches.
     */
    public void styleToolbarTitle() {
        for (int i = 0; i < toolbar.getChildCount(); ++i) {
            View child = toolbar.getChildAt(i);
            if (child instanceof TextView) {
                TextView tv = (TextView) child;
                if (tv.getText().equals(toolbar.getTitle())) {
                    tv.setTextSize(18);
                    applyTitleFont(this, tv);

                    break;
                }
            }
        }
    }


}
