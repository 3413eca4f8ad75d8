/*
 * Lets the user crop a list of images one at a time, cuts the foreground out of each crop with the
 * ML Kit image segmentation analyzer, and saves it as a trimmed PNG. onCreate splits the "path"
 * extra into imageUris and loads the first image. Next saves the crop, onCropImageComplete starts
 * LoadImageTask, and segmentImage analyzes the decoded bitmap. SaveForegroundTask then trims and
 * writes the foreground and either loads the next image or finishes. Results travel through static
 * fields of CropSession and MyApplication, and after each save the crop interstitial is requested
 * so its listener can pass the '?'-joined paths to the Unity player. isCropping marks a pass in
 * progress and blocks back until it ends.
 */
package com.qualevia.photovideomakerwithsong.cropper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.util.Pair;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import base.app.core.state.CropSession;
import base.app.core.dialog.LoadingDialog;
import base.app.core.crop.CropImageUtils;
import base.app.core.crop.CropOptions;
import app.media.model2.SelectedImage;
import app.media.util.BitmapUtils;
import app.media.util.PrefsHelper;
import ads.banner.BannerAd;
import app.ads.interstitial.AdStatusListener;

import com.qualevia.photovideomakerwithsong.R;
import com.qualevia.photovideomakerwithsong.application.MyApplication;
import com.qualevia.photovideomakerwithsong.foldergalleryCropImage.activity.MainGallaryActivityCropImage;
import com.qualevia.photovideomakerwithsong.overlay.GraphicOverlay;
import com.google.gson.Gson;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.mlsdk.MLAnalyzerFactory;
import com.huawei.hms.mlsdk.common.MLFrame;
import com.huawei.hms.mlsdk.imgseg.MLImageSegmentation;
import com.huawei.hms.mlsdk.imgseg.MLImageSegmentationAnalyzer;
import com.huawei.hms.mlsdk.imgseg.MLImageSegmentationSetting;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CropImageActivity extends AppCompatActivity implements CropImageView.OnSetImageUriCompleteListener, CropImageView.OnCropImageCompleteListener {

    private CropImageView cropImageView;
    private CropOptions cropOptions;
    /**
     * Source images, one per segment of the "path" extra, in the order they are cropped; the array
     * stays null when that extra is missing or empty.
     */
    Uri[] imageUris;


    Button nextButton;
    ImageView backButton;
    /**
     * Folder path with a trailing separator, from createSaveFolder; buildOutputPath appends file
     * names to it directly.
     */
    private String saveFolder;
    /**
     * PNG written by the latest SaveForegroundTask; its onPostExecute publishes this path to
     * CropSession and hands the file to the media scanner.
     */
    private File outputFile;
    private MyApplication app;

    GraphicOverlay previewOverlay;
    ImageView galleryImage;

    /**
     * Created and shown anew by each LoadImageTask; the segmentation and save outcomes dismiss it.
     */
    LoadingDialog loadingDialog;

    /**
     * Foreground handed from the segmentation callback to SaveForegroundTask through
     * saveSegmentedBitmap.
     */
    private Bitmap inputBitmap;
    /**
     * Trimmed foreground that SaveForegroundTask writes to disk and then stores in
     * CropSession.croppedBitmap.
     */
    private Bitmap croppedBitmap;
    Boolean resultReady;

    /**
     * True from the Next tap until a save or an error ends the pass; onBackPressed ignores back
     * while it is set.
     */
    private boolean isCropping = false;

    private boolean fromPreview = false;
    private String jsonExtra;

    /**
     * Index into imageUris of the image on screen. SaveForegroundTask advances it after each
     * successful save and clamps it to the last index when done, so a later Next tap still reads a
     * valid entry.
     */
    private int currentIndex = 0;
    /**
     * Paths of every foreground saved by this activity, in save order; the list is only ever added
     * to, so the joined string grows with each image.
     */
    private List<String> savedPaths = new ArrayList<>();
    private Uri pendingUri;

    MLFrame frame;
    /**
     * Kept in a field so onDestroy can stop it; segmentImage builds a fresh frame, analyzer and
     * task for each image.
     */
    MLImageSegmentationAnalyzer segmentationAnalyzer;
    Task<MLImageSegmentation> analysisTask;

    FrameLayout adContainer;
    /**
     * Registered in onCreate as the application's crop ad listener; only onAdOpened does anything.
     */
    private AdStatusListener adStatusListener = new AdStatusListener() {
        @Override
        public void onAdOpened() {
            // The crop interstitial is over (closed, or there was none to show): showPhotoCropAd
            // runs only after a save, so joinedPaths holds the cut-outs.
            UnityPlayer.UnitySendMessage("SelectImage", "GetSelectedCropImgPath", joinedPaths);
            if (MyApplication.cropImageGalleryActivity != null) {
                // Finishes the gallery activity the application keeps a reference to, if there is
                // one.
                MyApplication.cropImageGalleryActivity.finish();
            }
        }

        @Override
        public void onAdLoaded() {

        }

        @Override
        public void onAdImpression() {

        }
    };

    /**
     * Shows a banner only when a banner id is set and the placement preference is not "off"; that
     * preference value, default "0", is passed to BannerAd as its placement. Any exception is
     * printed and leaves the container as laid out.
     */
    public void loadBannerAd() {
        try {
            adContainer = (FrameLayout) findViewById(R.id.ad_view_container);
            if (MyApplication.getInstance().bannerId.equalsIgnoreCase("")) {
                adContainer.setVisibility(View.GONE);
            } else {

                String placement = PrefsHelper.getInstance(this).getString("tag_alish_sample_crop_banner", "0");
                if (!placement.equalsIgnoreCase("off")) {
                    if (MyApplication.bannerLoadMode.equalsIgnoreCase("0")) {
                        BannerAd bannerAd = new BannerAd(this,
                                MyApplication.getInstance().bannerId, MyApplication.getInstance().fbBannerId,
                                placement);
                        // The banner's view replaces whatever the container held; with no view,
                        // the container is left untouched.
                        View adview = bannerAd.detachBannerView();

                        if (adview != null) {
                            adContainer.removeAllViews();
                            adContainer.addView(adview);
                        }
                    } else if (MyApplication.bannerLoadMode.equalsIgnoreCase("0")) {

                    }
                } else
                    adContainer.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.new_crop_image_activity);

        // The interstitial listener and preload depend on the Unity player activity; without it,
        // no crop interstitial is prepared here.
        if (MyApplication.unityPlayerActivity != null) {

            MyApplication.getInstance().cropAdListener = adStatusListener;
            MyApplication.getInstance().loadPhotoCropInterstitial(MyApplication.unityPlayerActivity);
        }

        loadBannerAd();
        cropImageView = (CropImageView) findViewById(R.id.cropImageView);
        nextButton = findViewById(R.id.btnNext);

        backButton = (ImageView) findViewById(R.id.img_back);
        galleryImage = (ImageView) findViewById(R.id.ivGalleryimg);

        RelativeLayout rlToolbar = (RelativeLayout) findViewById(R.id.rlToolbar);
        previewOverlay = (GraphicOverlay) findViewById(R.id.previewOverlay);
        app = MyApplication.getInstance();


        // Creates the Eraserphoto folder up front and, through getAppSaveDirectory, records it in
        // MyApplication.savedDirectory.
        saveFolder = createSaveFolder();
        Log.d("TAGSAVEPATH", "save_path_AC->" + saveFolder);

        getIntent().getIntExtra("NoOfImages", 50);
        // These two extras are only carried back to the gallery by returnToGallery.
        fromPreview = getIntent().getBooleanExtra("extra_from_preview", false);
        jsonExtra = getIntent().getStringExtra("json");

        cropOptions = new CropOptions();
        parseImageUris();
        cropImageView.setMultiTouchEnabled(false);

        // This needs parseImageUris to have filled imageUris. If the "path" extra was empty, the
        // array stays null and the activity closes.
        if (imageUris == null) {
            finish();
            return;
        }
        Log.d("TagcheckkCount", String.valueOf(imageUris[currentIndex]));
        // The crop view decodes asynchronously and calls onSetImageUriComplete once the image is
        // set.
        cropImageView.setImageUriAsync(imageUris[currentIndex]);

        ActionBar ab = getSupportActionBar();
        if (ab != null) {

            // Falls back to the string resource when the options carry no title or an empty one.
            CharSequence title =
                    cropOptions == null
                            || cropOptions.activityTitle == null
                            || cropOptions.activityTitle.length() <= 0
                            ? getResources().getString(R.string.crop_image_activity_title)
                            : cropOptions.activityTitle;
            ab.setTitle(title);
            ab.setDisplayHomeAsUpEnabled(true);
        }

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Marks the pass as busy before starting, so a back press during the crop,
                // segmentation and save is ignored.
                cropRequested = true;
                isCropping = true;
                processUri(imageUris[currentIndex]);
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();

            }
        });
    }

    /**
     * Splits the "path" extra on MyApplication.placeholderText and parses each piece as a Uri;
     * nothing checks here that the files exist.
     */
    private void parseImageUris() {

        String concatPath = "";
        concatPath = getIntent().getStringExtra("path");
        Log.d("TAG_ConcatPath", "ConcatPath->" + concatPath);

        // A missing "path" extra is handled like an empty one.
        if (concatPath != null && !concatPath.equals("")) {
            // The added backslash escapes the first character of the separator for the regex, so a
            // single special character such as '|' is matched literally. With that separator,
            // "a|b|" gives two URIs, because split drops trailing empty strings.
            String[] pathArray = concatPath.split("\\" + MyApplication.placeholderText);

            imageUris = new Uri[pathArray.length];

            for (int i = 0; i < pathArray.length; i++) {
                Log.e("setImageBunch", "" + pathArray[i]);

                imageUris[i] = Uri.parse(pathArray[i]);

                Log.d("setImageBunch##", "->" + imageUris[i]);
            }
        } else {
            Toast.makeText(CropImageActivity.this, "No Image Found,Try again...", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * For content URIs the extension comes from the resolver's MIME type through MimeTypeMap; for
     * other schemes it is read from the path. copyImageToFile uses it to choose between a byte
     * copy and a JPEG re-encode.
     */
    private final String getFileExtension(Uri uri) {
        String extension;
        if (uri.getScheme().equals(ContentResolver.SCHEME_CONTENT)) {
            //If scheme is a content
            final MimeTypeMap mime = MimeTypeMap.getSingleton();
            extension = mime.getExtensionFromMimeType(getContentResolver().getType(uri));
        } else {
            //If scheme is a File
            //This will replace white spaces with %20 and also other special characters. This will avoid returning null values on file name with spaces and special characters.
            extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(new File(uri.getPath())).toString());
        }
        Log.e("getMimeType", "extension : " + extension);

        return extension;
    }

    @Override
    protected void onStart() {
        super.onStart();
        cropImageView.setOnSetImageUriCompleteListener(this);
        cropImageView.setOnCropImageCompleteListener(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        cropImageView.setOnSetImageUriCompleteListener(null);
        cropImageView.setOnCropImageCompleteListener(null);
    }

    private boolean cropRequested;

    /**
     * Runs on the LoadImageTask worker thread and decodes the cropped file into
     * CropSession.sourceBitmap. If that throws, it falls back to a fixed 1080 by 1920 bound and
     * clears isCropping; segmentImage sets the flag again when the fallback bitmap exists.
     */
    private void loadSourceBitmap(String path) {
        try {
            isCropping = true;
            Log.e("lena>originalImgPath", path);
            Pair<Integer, Integer> targetSize;
            int width;
            int height;

            // Removes any graphics left on the overlay from the previous image.
            previewOverlay.clear();

            targetSize = getTargetSize();
            width = targetSize.first;
            height = targetSize.second;

            // The request is twice the parent view's size: with a 720 by 1280 parent, this asks
            // for a bitmap bounded by 1440 by 2560.
            CropSession.sourceBitmap = BitmapUtils.loadScaledBitmap(CropImageActivity.this, path, width * 2, height * 2);
            Log.e("lena_", "resized image size width:" + CropSession.sourceBitmap.getWidth() + ",height: " + CropSession.sourceBitmap.getHeight());

        } catch (Exception e) {
            isCropping = false;
            CropSession.sourceBitmap = BitmapUtils.loadBitmap(path, 1080.0f, 1920.0f);
            Log.e("lena_", "EditBgActivity>catch:");
            e.printStackTrace();
        }
    }

    /**
     * Shows the loading dialog, decodes the cropped file off the main thread, then starts
     * segmentation back on the main thread; its argument is the path of the crop view's output
     * file.
     */
    private final class LoadImageTask extends AsyncTask<String, Void, Void> {
        @Override
        protected Void doInBackground(String... params) {
            try {
                String path = params[0];
                loadSourceBitmap(path);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // segmentImage handles a failed decode itself by testing for a null source bitmap.
            segmentImage();
            resultReady = true;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            loadingDialog = new LoadingDialog(CropImageActivity.this);
            loadingDialog.show();
        }
    }

    /**
     * Runs the segmentation analyzer on CropSession.sourceBitmap and hands a non-empty foreground
     * to saveSegmentedBitmap. A null result, a null foreground or an analyzer failure ends in
     * showCropError, and a missing source bitmap ends in the at-least-one-image toast.
     */
    private void segmentImage() {

        if (CropImageActivity.this.hasBitmap(CropSession.sourceBitmap)) {
            isCropping = true;
            frame = new MLFrame.Creator().setBitmap(CropSession.sourceBitmap).create();
            MLImageSegmentationSetting setting =
                    new MLImageSegmentationSetting.Factory()
                            .setAnalyzerType(0)
                            .setExact(true)
                            .setScene(2)
                            .create();
            segmentationAnalyzer = MLAnalyzerFactory.getInstance().getImageSegmentationAnalyzer(setting);

            // Analysis is asynchronous: the listeners below run later, so this method returns
            // before any result exists.
            analysisTask = segmentationAnalyzer.asyncAnalyseFrame(frame);

            analysisTask.addOnSuccessListener(new OnSuccessListener<MLImageSegmentation>() {
                @Override
                public void onSuccess(MLImageSegmentation mlImageSegmentation) {
                    Bitmap resultBitmap = null;
                    if (mlImageSegmentation != null) {
                        foregroundBitmap = mlImageSegmentation.getForeground();
                    } else {
                        isCropping = false;
                        showCropError();
                        return;
                    }
                    if (getForegroundBitmap(CropImageActivity.this) != null) {
                        try {
                            // A blank bitmap of the same size and config, used only as the
                            // reference for the emptiness test below.
                            resultBitmap = Bitmap.createBitmap(getForegroundBitmap(CropImageActivity.this).getWidth(), getForegroundBitmap(CropImageActivity.this).getHeight(), getForegroundBitmap(CropImageActivity.this).getConfig());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        isCropping = false;
                        showCropError();
                        return;
                    }

                    // An empty foreground means nothing could be cut out
                    if (getForegroundBitmap(CropImageActivity.this).sameAs(resultBitmap)) {
                        if (loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        isCropping = false;
                        Toast.makeText(CropImageActivity.this, "Selected image not able to cut, For better result please select image having front face", Toast.LENGTH_LONG).show();

                    } else {

                        // Keeps the dialog visible while SaveForegroundTask runs; that task
                        // dismisses it in onPostExecute.
                        if (!loadingDialog.isShowing()) {
                            loadingDialog.show();
                        }
                        try {
                            saveSegmentedBitmap(getForegroundBitmap(CropImageActivity.this));
                            MyApplication.selectedImages.clear();
                            MyApplication.selectedImages.clear();
                        } catch (Exception e) {
                            isCropping = false;
                            e.printStackTrace();
                        }
                    }
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    showCropError();
                }
            });
        } else {
            isCropping = false;
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            Toast.makeText(getApplicationContext(), getString(R.string.msg_atleast_one_img), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shared error exit: clears the busy flag so back works again, dismisses any open dialog and
     * shows the crop error toast. The current index is unchanged, so Next retries the same image.
     */
    private void showCropError() {
        isCropping = false;
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        Toast.makeText(getApplicationContext(), getString(R.string.crop_error), Toast.LENGTH_SHORT).show();
    }

    private Bitmap foregroundBitmap;

    /**
     * Trims and writes the foreground as a PNG in the background. Then, on the main thread, it
     * publishes the result, moves to the next image or finishes, rebuilds the joined path string
     * and asks for the crop interstitial.
     */
    private class SaveForegroundTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }


        @Override
        protected Void doInBackground(Void... params) {

            // Builds externalStoragePath + "/Eraserphoto", the same folder that
            // getAppSaveDirectory creates.
            StringBuilder pathBuilder = new StringBuilder();
            MyApplication.getInstance();
            pathBuilder.append(MyApplication.externalStoragePath);
            pathBuilder.append("/");
            pathBuilder.append("Eraserphoto");

            String savePath = pathBuilder.toString();

            Log.i("TagDrip", "Save Path : " + savePath);
            // Publishes the save folder in CropSession for other readers.
            CropSession.saveDirectory = savePath;
            new File(savePath).getParentFile().mkdirs();

            File dir = new File(pathBuilder.toString());
            if (!dir.exists()) {
                dir.mkdirs();
            }

            if (dir.canWrite()) {
                dir.getPath();
            }
            // The millisecond timestamp keeps file names distinct between saves.
            outputFile = new File(dir,
                    "Photo_Video_Maker_Auto_Cut" + "_" + System.currentTimeMillis() + ".png");
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(outputFile);
                Log.e("savefinal_img", "s " + outputFile.toString());
                croppedBitmap = trimBitmap(inputBitmap);
                // A cut-out of 25 pixels or less in either dimension counts as failed: for
                // example, a 30 by 20 trim is rejected and cutFailed is raised for onPostExecute.
                if (croppedBitmap.getHeight() > 25 && croppedBitmap.getWidth() > 25) {

                    croppedBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                    Log.e("savefinal_img", "se ");
                    out.flush();
                    out.close();
                } else {
                    cutFailed = true;
                    isCropping = false;
                    return null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The size-check failure returns above, so a rejected cut adds no path.
            savedPaths.add(outputFile.toString());

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // On a failed cut the index does not move, so the same image stays in the crop view
            // for another try.
            if (cutFailed) {
                cutFailed = false;
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                Toast.makeText(CropImageActivity.this, "Selected image not able to cut, For better result please select image having front face", Toast.LENGTH_SHORT).show();
                return;
            }

            isCropping = false;
            CropSession.croppedBitmap = croppedBitmap;
            CropSession.savedFilePath = outputFile.toString();

            MyApplication.getInstance().hasCroppedImages = true;
            MyApplication.getInstance().isCropMode = true;
            resultReady = true;
            MyApplication.getInstance().cropMode = "1";
            // Registers the new PNG with the media scanner through MediaScanHelper.
            new MediaScanHelper(CropImageActivity.this, outputFile, new Integer(0).toString());
            // With three images, saves at indexes 0 and 1 load the next image; the save at index 2
            // makes the index 3, which is clamped back to 2 before the activity finishes.
            currentIndex++;
            if (currentIndex < imageUris.length) {
                cropImageView.setImageUriAsync(imageUris[currentIndex]);
                Log.d("TAGCHECKCJKSB", String.valueOf(imageUris[currentIndex]));
                Log.d("TAGCHECKCJKSB", "count->" + currentIndex);
            } else {
                currentIndex = imageUris.length - 1;
                finish();
            }
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            cropRequested = false;
            Log.d("TAGsaveImageList", String.valueOf(savedPaths));
            String string = null;
            // Joins the non-null paths with '?', so a.png and b.png become "a.png?b.png"; with no
            // paths the string stays null.
            for (int i = 0; i < savedPaths.size(); i++) {
                if (savedPaths.get(i) != null) {
                    if (string == null) {

                        string = savedPaths.get(i);

                    } else {
                        string = string + "?" + savedPaths.get(i);
                    }
                }
            }
            Log.d("TAGCHECK_path", "mImagePaths->" + string);

            // When the crop interstitial is over, adStatusListener.onAdOpened sends this joined
            // string to the player.
            joinedPaths = string;

            // Requested after every successful save, not only after the last image.
            MyApplication.getInstance().showPhotoCropAd();

        }
    }

    /**
     * Written in SaveForegroundTask.onPostExecute and read later by adStatusListener.onAdOpened.
     */
    private String joinedPaths;
    /**
     * Set by the SaveForegroundTask worker when the trim is too small; read and reset in its
     * onPostExecute.
     */
    private boolean cutFailed;

    /**
     * Crops away the fully transparent border of the bitmap.
     */
    public Bitmap trimBitmap(Bitmap bitmap) {
        // Only pixels whose packed ARGB value is exactly 0 count as empty. Four scans find, in
        // turn, the first content column from the left, the first content row at or right of it,
        // the last content column from the right, and the last content row from the bottom; each
        // inner scan is limited by the bounds already found. A bitmap with no content keeps the
        // full-size bounds and is returned uncropped.
        int imageWidth = bitmap.getWidth();
        int imageHeight = bitmap.getHeight();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        int imgLeft = 0;
        // All four bounds are inclusive: imgRight and imgBottom start at the last column and row.
        int imgRight = imageWidth - 1;
        int imgTop = 0;
        int imgBottom = imageHeight - 1;

        int left = 0;
        int leftOffset = 0;

        exit:
        {
            for (int i = 0; i < bitmap.getWidth(); i++) {
                for (int j = 0; j < bitmap.getHeight(); j++) {
                    // Pixels are stored row by row, so column i of row j sits at i + j * width.
                    if (pixels[i + (j * bitmap.getWidth())] != 0) {
                        left = i;
                        leftOffset = i;
                        imgLeft = i;
                        break exit;
                    }
                }
            }
        }

        exit:
        {
            for (int j = 0; j < bitmap.getHeight(); j++) {
                // Columns left of the first content column hold nothing, so the row scan starts
                // there.
                for (int i = leftOffset; i < bitmap.getWidth(); i++) {
                    if (pixels[i + (j * bitmap.getWidth())] != 0) {
                        imgTop = j;
                        break exit;
                    }
                }
            }
        }

        exit:
        {
            // The scan stops at the first content column found earlier and skips the rows above
            // imgTop, which are already known to be empty.
            for (int i = bitmap.getWidth() - 1; i >= left; i--) {
                for (int j = bitmap.getHeight() - 1; j >= imgTop; j--) {
                    if (pixels[i + (j * bitmap.getWidth())] != 0) {
                        // imgRight is the index of the last column with content, so content in
                        // columns 10 to 20 gives a width of 11.
                        imgRight = i;
                        break exit;
                    }

                }
            }
        }

        exit:
        {
            for (int j = bitmap.getHeight() - 1; j >= imgTop; j--) {
                for (int i = bitmap.getWidth() - 1; i >= left; i--) {

                    if (pixels[i + (j * bitmap.getWidth())] != 0) {
                        // imgBottom is also the index of the last row with content.
                        imgBottom = j;
                        break exit;
                    }

                }
            }
        }

        // Example: on a 100 by 50 bitmap with content in columns 4 to 9 and rows 2 to 7, this
        // returns the 6 by 6 region at (4, 2).
        return Bitmap.createBitmap(bitmap, imgLeft, imgTop, imgRight - imgLeft + 1, imgBottom - imgTop + 1);
    }

    /**
     * Connects to the media scanner on construction, scans the one file once connected, and
     * disconnects when the scan completes.
     */
    private static final class MediaScanHelper implements MediaScannerConnection.MediaScannerConnectionClient {
        private String filePath;
        private String mimeType;
        private MediaScannerConnection scannerConnection;

        public MediaScanHelper(Context context, File file, String mimeType) {
            this.filePath = file.getAbsolutePath();
            this.scannerConnection = new MediaScannerConnection(context, this);
            this.scannerConnection.connect();
        }

        public void onMediaScannerConnected() {
            this.scannerConnection.scanFile(this.filePath, this.mimeType);
        }

        public void onScanCompleted(String path, Uri uri) {
            this.scannerConnection.disconnect();
        }
    }

    private boolean hasBitmap(Bitmap bitmap) {
        return bitmap != null;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping can throw IOException; it is logged and teardown continues.
        if (segmentationAnalyzer != null) {
            try {
                segmentationAnalyzer.stop();
            } catch (IOException e) {
                Log.e("TAG", "Stop analyzer failed: " + e.getMessage());
            }
        }
        // Hands the source bitmap held in CropSession and the last foreground to
        // BitmapUtils.releaseBitmaps.
        releaseBitmaps();
        if (previewOverlay != null) {
            previewOverlay.clear();
            previewOverlay = null;
        }
    }

    private void releaseBitmaps() {
        BitmapUtils.releaseBitmaps(CropSession.sourceBitmap, foregroundBitmap);
    }

    @Override
    public void onBackPressed() {
        MyApplication.selectedImages.clear();
        if (!isCropping) {
            returnToGallery();
        }
    }

    /**
     * Static accessor the segmentation callback uses to read the foreground it just stored.
     */
    public static Bitmap getForegroundBitmap(CropImageActivity cropImageActivity) {
        return cropImageActivity.foregroundBitmap;
    }

    /**
     * Both API-level branches do the same thing: return the Eraserphoto folder with a trailing
     * separator, creating it if needed.
     */
    private String createSaveFolder() {
        if (Build.VERSION.SDK_INT >= 29) {
            String folder = getAppSaveDirectory() + File.separator;
            File dir = new File(folder);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            return folder;
        }
        String folder = getAppSaveDirectory() + File.separator;
        File dir = new File(folder);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return folder;
    }

    /**
     * Saves the current crop to the output uri, or finishes with an empty result if cropping is disabled.
     */
    private void processUri(Uri imageUri) {
        if (!cropOptions.cropDisabled) {
            // The crop is saved at quality 100 with a requested size of 1500 by 1500; the result
            // is expected in onCropImageComplete, which loads that file for segmentation.
            Uri outputUri = createOutputUri();
            cropImageView.saveCroppedImage(outputUri, cropOptions.outputFormat, 100, 1500, 1500);
            File uriFile = new File(outputUri.toString());
            Log.e("sadkjasghgsadhda", ">>>" + imageUri);
            Log.e("sadkjasghgsadhda", "ur" + uriFile.getAbsolutePath().toString());
            Log.e("sadkjasghgsadhda", "cr" + imageUri.getPath());
        } else {
            // With cropping disabled, the activity finishes at once with a null URI and a sample
            // size of 1.
            finishWithResult(null, null, 1);
        }
    }

    /**
     * Only file URIs are copied. Any other scheme, or a null URI, shows the unexpected-error
     * toast, and a failed copy shows the exception's message.
     */
    private void saveImageUri(Uri uri) {
        String message;
        if (uri != null && uri.getScheme().equals("file")) {
            try {
                copyImageToFile(uri);
                return;
            } catch (Exception e) {
                message = e.getMessage();
            }
        } else {
            message = getString(R.string.toast_unexpected_error);
        }
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Records the source URI and its target path in MyApplication.selectedImages, then writes the
     * cropped file to a timestamped JPEG path in the save folder and moves on to the next image.
     */
    private void copyImageToFile(Uri imageUri) throws Exception {

        File file = new File(buildOutputPath(currentIndex));
        SelectedImage selectedImage = new SelectedImage();
        selectedImage.setUri(imageUris[currentIndex]);
        selectedImage.setFilePath(file.getAbsolutePath());
        MyApplication.selectedImages.add(selectedImage);
        Log.d("TAGCHECKXSAHSHJS", new Gson().toJson(MyApplication.selectedImages));


        // The extension comes from the original image while the bytes come from the cropped file.
        // A jpg source is copied byte for byte with FileChannel.transferTo; anything else is
        // decoded and re-encoded as JPEG at quality 100.
        if (getFileExtension(imageUris[currentIndex]).equalsIgnoreCase("jpg")) {
            FileInputStream inStream = new FileInputStream(new File(imageUri.getPath()));
            FileOutputStream outStream = new FileOutputStream(file);
            FileChannel inChannel = inStream.getChannel();
            FileChannel outChannel = outStream.getChannel();
            inChannel.transferTo(0, inChannel.size(), outChannel);
            inStream.close();
            outStream.close();
        } else {
            Bitmap bm = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);
            FileOutputStream fout = new FileOutputStream(file);
            bm.compress(Bitmap.CompressFormat.JPEG, 100, fout);
            bm.recycle();
            fout.close();
        }
        // Advancing here and calling processUri chains the remaining images; after the last one
        // the index equals imageUris.length and no further call is made.
        currentIndex++;
        if (currentIndex < imageUris.length) {
            processUri(imageUris[currentIndex]);
        }
    }

    /**
     * Rotate the image in the crop image view.
     */
    public void rotateCropImage(int degrees) {

        cropImageView.rotateImage(degrees);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The crop item is consumed without acting, since the Next button starts the crop. The
        // rotate items turn by the configured step in either direction, and home behaves like
        // back.
        if (item.getItemId() == R.id.crop_image_menu_crop) {
            return true;
        }
        if (item.getItemId() == R.id.crop_image_menu_rotate_left) {
            rotateCropImage(-cropOptions.rotationDegrees);
            return true;
        }
        if (item.getItemId() == R.id.crop_image_menu_rotate_right) {
            rotateCropImage(cropOptions.rotationDegrees);
            return true;
        }
        if (item.getItemId() == R.id.crop_image_menu_flip_horizontally) {
            cropImageView.flipHorizontally();
            return true;
        }
        if (item.getItemId() == R.id.crop_image_menu_flip_vertically) {
            cropImageView.flipVertically();
            return true;
        }
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.crop_image_menu, menu);

        // Both rotate items are removed when rotation is off; otherwise the left one is made
        // visible only when the options ask for it.
        if (!cropOptions.rotationEnabled) {
            menu.removeItem(R.id.crop_image_menu_rotate_left);
            menu.removeItem(R.id.crop_image_menu_rotate_right);
        } else if (cropOptions.rotateLeftVisible) {
            menu.findItem(R.id.crop_image_menu_rotate_left).setVisible(true);
        }

        if (!cropOptions.flipEnabled) {
            menu.removeItem(R.id.crop_image_menu_flip);
        }

        if (cropOptions.cropMenuTitle != null) {
            MenuItem cropItem = menu.findItem(R.id.crop_image_menu_crop);
            cropItem.setTitle(cropOptions.cropMenuTitle);
        }

        Drawable cropIcon = null;
        try {
            // A zero resource id means no custom icon, so the crop item keeps its inflated icon
            // and is not tinted below.
            int cropIconId = cropOptions.cropMenuIconRes;
            if (cropIconId != 0) {
                cropIcon = ContextCompat.getDrawable(this, cropIconId);
                MenuItem cropItem = menu.findItem(R.id.crop_image_menu_crop);
                cropItem.setIcon(cropIcon);
            }
        } catch (Exception e) {
            Log.w("AIC", "Failed to read menu crop drawable", e);
        }

        // A zero colour leaves every icon as inflated. Otherwise the rotate and flip icons are
        // tinted, and the crop icon is tinted only when a custom one was set.
        if (cropOptions.activityMenuIconColor != 0) {
            updateMenuItemIconColor(menu, R.id.crop_image_menu_rotate_left, cropOptions.activityMenuIconColor);
            updateMenuItemIconColor(menu, R.id.crop_image_menu_rotate_right, cropOptions.activityMenuIconColor);
            updateMenuItemIconColor(menu, R.id.crop_image_menu_flip, cropOptions.activityMenuIconColor);
            if (cropIcon != null) {
                updateMenuItemIconColor(
                        menu, R.id.crop_image_menu_crop, cropOptions.activityMenuIconColor);
            }
        }

        return true;
    }

    private void updateMenuItemIconColor(Menu menu, int itemId, int color) {
        MenuItem menuItem = menu.findItem(itemId);
        if (menuItem != null) {
            Drawable menuItemIcon = menuItem.getIcon();
            if (menuItemIcon != null) {
                try {
                    // mutate gives this icon its own drawable state, so the colour filter does not
                    // spread to other users of the same resource; missing items or icons are
                    // skipped above.
                    menuItemIcon.mutate();
                    menuItemIcon.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                    menuItem.setIcon(menuItemIcon);
                } catch (Exception e) {
                    Log.w("AIC", "Failed to update menu item color", e);
                }
            }
        }
    }

    /**
     * Applies the initial crop rect and rotation once the image is set.
     */
    @Override
    public void onSetImageUriComplete(CropImageView view, Uri uri, Exception error) {
        // Runs for each image loaded into the crop view, so the initial rect and rotation are
        // reapplied to every image. A failed load applies nothing, and an initialRotation of -1 or
        // less leaves the rotation alone.
        if (error == null) {
            if (cropOptions.initialCropRect != null) {
                cropImageView.setCropRect(cropOptions.initialCropRect);
            }
            if (cropOptions.initialRotation > -1) {
                cropImageView.setRotatedDegrees(cropOptions.initialRotation);
            }
        }
    }

    /**
     * Loads the cropped image and segments it in the background.
     */
    @Override
    public void onCropImageComplete(CropImageView view, final CropImageView.CropResult result) {
        try {
            // The previous source bitmap is dropped first, so if both decodes of the new crop
            // fail, segmentImage sees null rather than the last image's bitmap.
            CropSession.sourceBitmap = null;
            // If the result carries no URI the call below throws, and the catch reports it through
            // showCropError.
            String selectedImgPath = result.getUri().getPath();
            new LoadImageTask().execute(selectedImgPath);
        } catch (Exception e) {
            e.printStackTrace();
            showCropError();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, and the cropped URI is then read from
        // MyApplication.cropResultUri rather than from the returned intent.
        if (resultCode == Activity.RESULT_OK) {
            handleCropResult(data);
        }
    }

    private void handleCropResult(Intent data) {
        Uri resultUri = MyApplication.cropResultUri;
        if (resultUri != null) {
            Log.i("VB", "handleCropResult");
            saveImageUri(resultUri);
        } else {
            Toast.makeText(CropImageActivity.this, R.string.toast_cannot_retrieve_cropped_image, Toast.LENGTH_SHORT).show();
        }
    }

    public void saveSegmentedBitmap(Bitmap segmentedBitmap) {
        inputBitmap = segmentedBitmap;
        new SaveForegroundTask().execute();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request 201 reloads pendingUri when the first permission was granted; otherwise it
        // toasts and returns to the gallery. Request 2011 reopens the image picker whatever the
        // grant result.
        if (requestCode == 201) {
            if (pendingUri != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                cropImageView.setImageUriAsync(pendingUri);
            } else {
                Toast.makeText(this, getString(R.string.crop_image_activity_no_permissions), Toast.LENGTH_LONG)
                        .show();
                returnToGallery();
            }
        }
        if (requestCode == 2011) {
            CropImageUtils.openImagePicker(this);
        }
    }

    public void finishWithResult(Uri uri, Exception error, int sampleSize) {
        // The result code is RESULT_OK without an error and 204 with one; the intent carries the
        // crop view's state through buildResultIntent.
        setResult(
                error == null ? Activity.RESULT_OK : 204,
                buildResultIntent(uri, error, sampleSize));
        finish();
    }

    public void returnToGallery() {
        // Reopens the gallery with the preview flag and JSON this activity received, asking for
        // one image; CLEAR_TOP removes any activities above an existing gallery instance in the
        // task.
        Intent intent = new Intent(CropImageActivity.this, MainGallaryActivityCropImage.class);
        intent.putExtra("isFromBackPress", true);
        intent.putExtra("NoOfImages", 1);
        intent.putExtra("isFrom", true);
        intent.putExtra("extra_from_preview", fromPreview);
        intent.putExtra("json", jsonExtra);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    public String buildOutputPath(int index) {
        // Names combine a timestamp with second resolution and the index: index 2 gives saveFolder
        // + stamp + "_2_.jpg", so two calls in the same second differ only by index.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmmss");
        String timeStamp = format.format(new Date());
        String UniqueString = timeStamp + "_" + index + "_" + ".jpg";
        return saveFolder + UniqueString;
    }

    private String getAppSaveDirectory() {
        String externalStoragePath;
        MyApplication.getInstance();
        // Returns externalStoragePath + "/Eraserphoto" without a trailing separator, creating the
        // folder when absent and storing the path in MyApplication.savedDirectory as a side
        // effect.
        externalStoragePath = MyApplication.externalStoragePath + "/" + "Eraserphoto";

        Log.i("TagDrip", "Save Path : " + externalStoragePath);

        File paths = new File(externalStoragePath);

        if (!paths.exists())
            paths.mkdirs();

        MyApplication.savedDirectory = externalStoragePath;
        return externalStoragePath;
    }

    /**
     * Returns the output uri from the options, or a new temp file in the cache dir with the output format's extension.
     */
    Uri createOutputUri() {
        Uri outputUri = cropOptions.outputUri;
        if (outputUri == null || outputUri.equals(Uri.EMPTY)) {
            try {
                // JPEG maps to .jpg, PNG to .png and any other format to .webp; a failure to
                // create the temp file is rethrown as an unchecked exception.
                String ext =
                        cropOptions.outputFormat == Bitmap.CompressFormat.JPEG
                                ? ".jpg"
                                : cropOptions.outputFormat == Bitmap.CompressFormat.PNG ? ".png" : ".webp";
                outputUri = Uri.fromFile(File.createTempFile("cropped", ext, getCacheDir()));
            } catch (IOException e) {
                throw new RuntimeException("Failed to create temp file for output image", e);
            }
        }
        return outputUri;
    }

    /**
     * Build the result intent with the given URI, error and the crop view's state.
     */
    Intent buildResultIntent(Uri uri, Exception error, int sampleSize) {
        CropImageUtils.CropResult result =
                new CropImageUtils.CropResult(
                        cropImageView.getImageUri(),
                        uri,
                        error,
                        cropImageView.getCropPoints(),
                        cropImageView.getCropRect(),
                        cropImageView.getRotatedDegrees(),
                        cropImageView.getWholeImageRect(),
                        sampleSize);
        Intent intent = new Intent();
        // All extras of the launching intent are copied back, so the caller sees its own inputs
        // next to the result stored under CROP_IMAGE_EXTRA_RESULT.
        intent.putExtras(getIntent());
        intent.putExtra("CROP_IMAGE_EXTRA_RESULT", result);
        return intent;
    }

    /**
     * Target decode size taken from the gallery image's parent view.
     */
    private Pair<Integer, Integer> getTargetSize() {
        int height;
        int width;
        // As long as swapDimensions has not changed since the sizes were cached, the swap in the
        // getters and the swap below cancel out. The pair is then the parent's width then height:
        // a parent 720 wide and 1280 high gives (720, 1280).
        width = getSecondarySize();
        height = getPrimarySize();

        if (this.swapDimensions) {
            int swapped = height;
            height = width;
            width = swapped;
        }

        Log.i("TAG", "height:" + height + ",width:" + width);

        return new Pair<Integer, Integer>(width, height);
    }

    /**
     * Parent dimension cached on first use; null means not yet read, and a value read before
     * layout stays cached.
     */
    private Integer secondarySize;


    private Integer getSecondarySize() {
        if (this.secondarySize == null) {
            secondarySize = (swapDimensions) ? (((View) galleryImage.getParent()).getHeight()) : (((View) galleryImage.getParent()).getWidth());
        }
        return this.secondarySize;
    }

    /**
     * Cached the same way as secondarySize, for the other parent dimension.
     */
    private Integer primarySize;

    private Integer getPrimarySize() {
        if (primarySize == null) {
            primarySize = swapDimensions ? (((View) galleryImage.getParent()).getWidth()) : (((View) galleryImage.getParent()).getHeight());
        }
        return primarySize;
    }

    /**
     * Chooses which parent dimension each getter returns; getTargetSize swaps them back.
     */
    private boolean swapDimensions;

}
