/*
 * Takes a batch of images through a uCrop fragment one at a time at a fixed aspect ratio, then
 * passes the saved results to the Unity player. onCreate reads the target width and height for the
 * chosen ratio from a JSON string, reads the image URIs from the intent, and shows the first
 * image. Each finished crop goes through onCropFinish to saveCroppedImage. That method writes a
 * JPEG into a temp folder, records it in MyApplication.selectedImages, enlarges it if it is
 * smaller than the target, and loads the next URI. After the last image, the paths are joined with
 * "?" and sent to Unity, either at once or when an interstitial opens. Much of the state is held
 * in static MyApplication fields that the gallery, preview and Unity screens also read.
 */
package com.qualevia.photovideomakerwithsong.foldergallery.activity;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.media.model2.SelectedImage;
import app.media.model2.ThemeItem2;
import app.media.util.AppConstants;
import app.media.util.AppLog;
import app.media.util.FileUtils;
import app.media.util.JsonFileStore;
import app.media.util.PrefsHelper;
import app.storage.AssetExtractor;
import app.media.util.MediaCopier;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropFragment;
import com.yalantis.ucrop.UCropFragmentCallback;
import app.ads.AdPrefs;
import ads.banner.BannerAd;
import app.ads.interstitial.AdStatusListener;

import com.qualevia.photovideomakerwithsong.R;
import com.qualevia.photovideomakerwithsong.activity.UnityPlayerActivity;
import com.qualevia.photovideomakerwithsong.application.MyApplication;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

import org.json.JSONException;
import org.json.JSONObject;

public class PhotoCollageManualCropingActivity extends AppCompatActivity implements UCropFragmentCallback {
    /**
     * The fragment shown for the current image; it is replaced for each new URI, and the done
     * button only triggers a crop while it is attached.
     */
    public UCropFragment cropFragment;
    public String title;
    /**
     * Drawable resource id read from the crop options bundle in readCropOptions; it defaults to
     * the back icon.
     */
    public int toolbarCancelDrawable;
    public TextView toolbarTitleView;
    /**
     * cropSize holds JSON with "square", "portrait" and "landscape" objects, each with height and
     * width. cropRatio is "1:1", "9:16", or any other value, which selects landscape.
     */
    public String cropSize, cropRatio;
    public int cropHeight, cropWidth;
    /**
     * URIs parsed from the "path" extra; currentIndex is the one being cropped and only moves
     * forward in saveCroppedImage.
     */
    public Uri[] imageUris;
    public int currentIndex = 0;
    public ImageButton btndone;
    public ImageView ibback;
    /**
     * Threshold compared with the resized bitmap's width/height ratio in cropBitmapToSize to
     * choose which axis to trim.
     */
    public float aRatio = 1.0f;
    /**
     * Image count from the intent, defaulting to 50, passed back to the gallery by onBackPressed.
     */
    public int noimg;
    public Context cn = this;
    public ImageView ivLoader;
    /**
     * True while the crop fragment reports it is working; onBackPressed does nothing while it is
     * set.
     */
    public boolean isLoading;
    public MyApplication ins;
    public FrameLayout bannerPlaceholder;
    /**
     * Preference key whose value picks the banner type; a value of "off" hides the banner.
     */
    public String bannerTag = "tag_alish_sample_crop_banner";
    /**
     * Set by setupAds when the banner has to come from the application's shared banner object;
     * onResume then attaches it.
     */
    public boolean isBannerPending;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideSystemUi();
        setContentView(R.layout.activity_manual_croping);
        // Runs after setContentView because it looks up the banner container in the layout.
        setupAds();

        // The listener field is initialised when the activity is constructed, so it is already
        // non-null here, before any crop can request an ad.
        MyApplication.getInstance().cropAdListener = cropAdListener;
        Intent intent = getIntent();
        // Without a "Cropsize" extra, the app's crop sizes are used.
        cropSize = intent.getStringExtra("Cropsize") != null ? intent.getStringExtra("Cropsize") : MyApplication.cropSize;
        // Defaults to 50 when the caller passes no count.
        noimg = intent.getIntExtra("NoOfImages", 50);
        btndone = (ImageButton) findViewById(R.id.btnDone);
        ibback = (ImageView) findViewById(R.id.ivback);
        ins = MyApplication.getInstance();
        // Registers this instance in a static field so other screens can reach it.
        MyApplication.cropActivity = this;
        // Must be set before the first crop is saved, because createTempFileName builds paths on
        // tempDirectory.
        tempDirectory = getTempDirectory();
        // Portrait projects always crop at 9:16; other categories use the stored preference, which
        // also defaults to 9:16.
        if(MyApplication.selectedCategory.equalsIgnoreCase(AppConstants.CATEGORY_PORTRAIT)){
            cropRatio = "9:16";
        }else {
            cropRatio = PrefsHelper.getInstance(this).getString("pref_key_crop_ratio", "9:16");
        }
        AppLog.info("dasdadasd", ">>>>"+cropRatio);

        try {
            // "square" is read first for every ratio, and getJSONObject throws if a key is
            // missing. Any missing key skips to the catch and leaves cropWidth and cropHeight at
            // 0.
            JSONObject jsonObject = new JSONObject(cropSize);
            JSONObject jj_Square = jsonObject.getJSONObject("square");
            if (cropRatio.equals("1:1")) {
                jj_Square = jsonObject.getJSONObject("square");
                cropHeight = jj_Square.getInt("height");
                cropWidth = jj_Square.getInt("width");
                AppLog.info("CCCCCCCCCCCCC_square", " : he : " + cropHeight + "_we : " + cropWidth);

            } else if (cropRatio.equals("9:16")) {
                jj_Square = jsonObject.getJSONObject("portrait");
                cropHeight = jj_Square.getInt("height");
                cropWidth = jj_Square.getInt("width");
                AppLog.info("CCCCCCCCCCCCC_portrait", " : he : " + cropHeight + "_we : " + cropWidth);
            } else {
                jj_Square = jsonObject.getJSONObject("landscape");
                cropHeight = jj_Square.getInt("height");
                cropWidth = jj_Square.getInt("width");
                AppLog.info("CCCCCCCCCCCCC_landscape", " : he : " + cropHeight + "_we : " + cropWidth);

            }


        } catch (JSONException e) {
            e.printStackTrace();
        }

        // imageUris is only assigned when the "path" extra is non-empty; otherwise the activity
        // closes.
        parseImagePaths();
        if (imageUris == null) {
            finish();
            return;
        }
        // Starts with index 0; later images are loaded from saveCroppedImage after each crop is
        // saved.
        loadImage(imageUris[currentIndex]);

        ivLoader = (ImageView) findViewById(R.id.ivLoader);
        // The loader animation is started here, but loadingProgress controls whether it is
        // visible.
        AnimatedVectorDrawable avd = (AnimatedVectorDrawable) getDrawable(R.drawable.ucroping_vector_loader_animated);
        ivLoader.setImageDrawable(avd);
        if (avd != null) {
            avd.start();
        }

        btndone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // cropAndSaveImage reports back through onCropFinish, and loadingProgress toggles
                // the loader while it runs.
                if (cropFragment != null && cropFragment.isAdded())
                    cropFragment.cropAndSaveImage();

            }
        });

        ibback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }

    /**
     * Used when an interstitial must play before the hand-off. Once it opens, the pending flag is
     * cleared and the paths saved by collectSelectedPaths go to Unity.
     */
    public AdStatusListener cropAdListener = new AdStatusListener() {
        @Override
        public void onAdOpened() {


            MyApplication.isPhotoAdPending = false;
            // selectedPaths was set in collectSelectedPaths just before showPhotoCropAd was
            // called.
            sendThemeToUnity(selectedPaths);
        }

        @Override
        public void onAdLoaded()
        {

        }

        @Override
        public void onAdImpression() {

        }
    };

    /**
     * The "?"-joined list of saved crop paths, kept so the ad callback can send it after the ad
     * opens.
     */
    public String selectedPaths;



    /**
     * Every image crops to the same cache file. This works because saveCroppedImage copies the
     * output into the temp folder before the next image is loaded.
     */
    public final void loadImage(Uri uri) {
        String fileName = "SampleCropImage" + ".jpg";
        UCrop ucrop = UCrop.of(uri,
                Uri.fromFile(new File(getCacheDir(), fileName)));


        // The order here is ratio and maximum size first, then the JPEG options, then the
        // fragment. showCropFragment reads the finished UCrop's extras.
        applyCropSize(ucrop);

        applyJpegOptions(ucrop);

        showCropFragment(ucrop);


    }

    /**
     * The output is a full-quality JPEG with bottom controls hidden and a fixed crop frame, so the
     * user cannot change the ratio set by applyCropSize.
     */
    public final UCrop applyJpegOptions(UCrop ucrop) {
        UCrop.Options option = new UCrop.Options();
        option.setCompressionFormat(Bitmap.CompressFormat.JPEG);
        option.setCompressionQuality(100);
        option.setHideBottomControls(true);
        option.setFreeStyleCropEnabled(false);

        ucrop.withOptions(option);
        return ucrop;
    }


    @Override
    public void onCropFinish(UCropFragment.UCropResult resultEvent) {
        // Result codes other than RESULT_OK and 96 are ignored, so nothing happens for them.
        final int resultCode = resultEvent.mResultCode;

        switch (resultCode) {
            case Activity.RESULT_OK:
                handleCropResult(resultEvent.mResultData);
                break;
            case 96: // crop error result code
                handleCropError(resultEvent.mResultData);
                break;
        }
    }

    /**
     * When onCreate could not read sizes, both are 0 and neither limit is applied. For example,
     * 720x1280 sets a 720:1280 aspect ratio and a 720x1280 maximum result size.
     */
    public final UCrop applyCropSize(UCrop ucrop) {

        try
        {
            float cw = Float.valueOf(cropWidth);
            float ch = Float.valueOf(cropHeight);
            if (cw > 0 && ch > 0) {
                ucrop.withAspectRatio(cw, ch);
            }
        }
        catch (NumberFormatException e)
        {
            AppLog.error("SampleCropSlideshowActivity",String.format("Number please: %s", e.getMessage()));

        }

        try
        {
            int mw = Integer.valueOf(cropWidth);
            int mh = Integer.valueOf(cropHeight);
            // The maximum size is applied only when both sides exceed 10 pixels; smaller positive
            // sizes still set the aspect ratio.
            if (mw > 10 && mh > 10) {
                ucrop.withMaxResultSize(mw, mh);
            }
        }
        catch (NumberFormatException e)
        {

        }

        return ucrop;
    }

    /**
     * Handles one finished crop: it copies or re-encodes the output to a new temp file, records
     * it, makes sure it is at least the target size, and then moves to the next URI or hands off
     * the whole batch.
     */
    public final void saveCroppedImage(Uri SaveUri) throws Exception {

        // Timestamp plus index gives each crop of the batch its own file, so the shared cache
        // output can be reused.
        File file = new File(createTempFileName(currentIndex));
        SelectedImage hashMap = new SelectedImage();
        hashMap.setUri(imageUris[currentIndex]);
        hashMap.setPath(file.getAbsolutePath());
        // The entry is added before the file is written, so a failure below still leaves it in the
        // list. processCroppedUri then shows the exception message as a toast.
        MyApplication.selectedImages.add(hashMap);

        // If the source extension is "jpg", the uCrop output bytes are copied as they are; any
        // other extension is decoded and re-encoded as a JPEG at quality 100.
        if(getFileExtension(imageUris[currentIndex]).equalsIgnoreCase("jpg"))
        {
            FileInputStream in = new FileInputStream(new File(SaveUri.getPath()));
            FileOutputStream out = new FileOutputStream(file);

            // Transfer bytes from in to out
            FileChannel inChannel = in.getChannel();
            FileChannel outChannel = out.getChannel();
            // transferTo copies the whole file from offset 0 up to the input channel's size in one
            // call.
            inChannel.transferTo(0, inChannel.size(), outChannel);
            in.close();
            out.close();
        }else {
            // Get Bitmap from Uri
            Bitmap scaledFinal = MediaStore.Images.Media.getBitmap(getContentResolver(), SaveUri);
            FileOutputStream output = new FileOutputStream(file);
            scaledFinal.compress(Bitmap.CompressFormat.JPEG, 100, output);
            scaledFinal.recycle();
            output.close();
        }

        // This runs before the hand-off below, so the path sent for the last image points to the
        // resized file.
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        // Enlargement runs only if the saved image is below the target on either side. For
        // example, a 500x900 crop with a 720x1280 target is redrawn onto a 720x1280 canvas and
        // saved over the same file.
        if (bitmap.getHeight() < cropHeight || bitmap.getWidth() < cropWidth) {
            bitmap = cropBitmapToSize(bitmap, cropWidth, cropHeight);
            saveBitmap(bitmap, file);
        }


        // The next image or the hand-off happens only after this crop's file is complete.
        currentIndex++;

        if (currentIndex < imageUris.length) {
            loadImage(imageUris[currentIndex]);
        } else {
            // The index is moved back to the last valid position so that code reading
            // imageUris[currentIndex] after the batch stays in range.
            currentIndex = imageUris.length - 1;
            // This already sends the paths to Unity or queues the ad. The loop below sends a
            // second message to the SelectMusic object with the same "?" join, but this join does
            // not skip null paths.
            refreshSelectedPaths();

            String path = null;
            if (MyApplication.selectedImages.size() != 0)
            {
                for (int i = 0; i < MyApplication.selectedImages.size(); i++) {
                    if (i == 0) {
                        path = MyApplication.selectedImages.get(i).getPath();
                    } else {
                        path += "?" + MyApplication.selectedImages.get(i).getPath();
                    }
                }
                AppLog.debug("Theme", "Path : " + path);
                // For example, two saved crops A and B produce the string "A?B".
                UnityPlayer.UnitySendMessage("SelectMusic", "SeletedEditImages", path);
                // The gallery screen that started the batch is closed, along with this activity.
                if (MyApplication.mainGalleryActivity != null) MyApplication.mainGalleryActivity.finish();
                finish();

            }



        }

    }

    /**
     * Builds a targetWidth x targetHeight bitmap in two layers. The first is a centre cut of a
     * scaled copy of the source, stretched over the whole canvas. The second is the whole source
     * scaled by widthAspect (or heightAspect) and centred on top. For example, a 400x300 source
     * with a 720x1280 target gives widthAspect 1.8, so the top layer is 720x540 at (0, 370).
     */
    public Bitmap cropBitmapToSize(Bitmap source, float targetWidth, float targetHeight) {
        Bitmap resized = source;
        Bitmap finalBitmap = null;
        float aspect = 1.0f;
        float heightAspect = 1.0f, widthAspect = 1.0f;
        float newWidth = 0, newHeight = 0;
        Rect selectedSrcRect;
        RectF selectedDestRect;

        // heightAspect and widthAspect are scale factors (target divided by source). Only the
        // first branch below whose condition holds sets the top layer's size; if neither holds, it
        // stays 0x0.
        heightAspect = targetHeight / source.getHeight();
        widthAspect = targetWidth / source.getWidth();

        if (widthAspect < targetWidth) {
            newWidth = widthAspect * source.getWidth();
            newHeight = widthAspect * source.getHeight();
        } else if (heightAspect < targetHeight) {
            newWidth = heightAspect * source.getWidth();
            newHeight = heightAspect * source.getHeight();
        }

        // The background comes from this scaled copy, not from the source. Its actual size decides
        // which branch below trims it.
        resized = MediaCopier.scaleBitmap(source, (int) targetWidth,
                (int) targetHeight);

        if (source != null) {
            int maxWidth = source.getWidth();
            int maxHeight = source.getHeight();
        }

        if (resized != null)
            aspect = (float) resized.getWidth() / resized.getHeight();

        Bitmap newBitmap = Bitmap.createBitmap((int) targetWidth, (int) targetHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newBitmap);

        if (resized != null && !resized.isRecycled()) {

            int p_left = 0, p_top = 0, p_right = 0, p_bottom = 0;
            int devidedPart;
            float selectedHeight;
            float selectedWidth;
            float widthf;
            float heightf;
            float staticHeight = targetHeight;
            float staticWidth = (int) targetWidth;
            float percentage = 0;
            // A narrower-than-aRatio copy keeps its full width and cuts a band from the middle of
            // its height; otherwise it keeps its full height and cuts the middle of its width. For
            // example, a 720x1280 copy gives percentage 1, so the cut is the whole 720x1280 image.
            if (aspect < aRatio) {

                widthf = resized.getWidth();
                heightf = staticHeight;
                percentage = widthf / staticWidth;

                // Selected Image Information
                selectedWidth = widthf;
                selectedHeight = percentage * heightf;
                // Half of the leftover height, so the band is centred vertically.
                devidedPart = (int) (resized.getHeight() - selectedHeight) / 2;

                p_left = 0;
                p_top = devidedPart;
                p_right = p_left + (int) selectedWidth;
                p_bottom = p_top + (int) selectedHeight;

            } else {
                heightf = resized.getHeight();
                widthf = staticWidth;
                percentage = heightf / staticHeight;

                // Selected Image Information
                selectedHeight = heightf;
                selectedWidth = percentage * widthf;
                // Half of the leftover width, so the cut is centred horizontally.
                devidedPart = (int) (resized.getWidth() - selectedWidth) / 2;

                p_left = devidedPart;
                p_top = 0;
                p_right = p_left + (int) selectedWidth;
                p_bottom = p_top + (int) selectedHeight;
            }

            selectedSrcRect = new Rect(p_left, p_top, p_right, p_bottom);
            selectedDestRect = new RectF(0, 0, staticWidth, targetHeight);

            // The selected area is stretched over the whole canvas to fill the space the
            // foreground layer does not cover.
            canvas.drawBitmap(resized, selectedSrcRect, selectedDestRect, null);
        }

        if (source != null) {
            // These centre the foreground layer on the canvas using the newWidth and newHeight
            // computed from the scale factors above.
            float left = ((int) targetWidth - newWidth) / 2;
            float top = (targetHeight - newHeight) / 2;
            float right = left + newWidth;
            float bottom = top + newHeight;

            int p_left = 0, p_top = 0, p_right = source.getWidth(), p_bottom = source.getHeight();
            RectF selectedUpperDestRect = new RectF(left, top, right, bottom);
            Rect selectedUpperSrcRect = new Rect(p_left, p_top, p_right, p_bottom);

            // The whole source is drawn last, so it covers the middle of the background.
            canvas.drawBitmap(source, selectedUpperSrcRect, selectedUpperDestRect, null);
        }


        finalBitmap = newBitmap;
        return finalBitmap;
    }

    /**
     * Overwrites the file with a JPEG at quality 90. Any write error is only logged, which leaves
     * the file deleted or partly written.
     */
    public final void saveBitmap(Bitmap bitmap, File file) {
        String finalPath = file.getAbsolutePath();
        if (file.exists()) {
            // The old file is removed first so the new encoding fully replaces it.
            file.delete();
        }

        try {
            FileOutputStream out = new FileOutputStream(finalPath);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void refreshSelectedPaths() {
        collectSelectedPaths();
    }

    /**
     * Joins the non-null saved paths with "?". An interstitial is shown first only when the Unity
     * screen exists and an ad is pending; otherwise the paths go to Unity at once. With no saved
     * images, only a toast is shown.
     */
    public void collectSelectedPaths() {

        String path = null;
        if (MyApplication.selectedImages.size() != 0) {
            for (int i = 0; i < MyApplication.selectedImages.size(); i++) {
                if (MyApplication.selectedImages.get(i).getPath() != null) {
                    if (path == null) {
                        path = MyApplication.selectedImages.get(i).getPath();
                    } else {
                        path += "?" + MyApplication.selectedImages.get(i).getPath();
                    }
                }


            }
            AppLog.debug("Theme", "Path : " + path);
            selectedPaths = path;
            // If the ad path is taken, the hand-off waits for cropAdListener.onAdOpened, which
            // reads selectedPaths.
            if (MyApplication.unityPlayerActivity != null && MyApplication.isPhotoAdPending) {
                MyApplication.getInstance().showPhotoCropAd();
            } else {
                sendThemeToUnity(selectedPaths);
            }
        } else {
            Toast.makeText(this, getString(R.string.please_select_image), Toast.LENGTH_SHORT).show();
        }
    }

    public void ivback(View view) {
        onBackPressed();
    }

    /**
     * Three branches: a new theme project, a new project outside the theme flow, and an existing
     * project. isNewProject is cleared first, so later calls go down the existing-project branch.
     */
    public void sendThemeToUnity(String path)
    {
        if (MyApplication.isNewProject)
        {
            MyApplication.isNewProject = false;
            if (MyApplication.isThemeFlow)
            {
                ArrayList<ThemeItem2> transitions = new ArrayList<ThemeItem2>();
                ArrayList<ThemeItem2> particles = new ArrayList<ThemeItem2>();
                // Transition and particle lists come from JSON files in the assets folder, parsed
                // with their file paths.
                transitions.addAll(JsonFileStore.parseThemeItemsWithPaths(readAssetText("asset_transition_bundle.json")));
                particles.addAll(JsonFileStore.parseThemeItemsWithPaths(readAssetText("asset_particle_bundle.json")));

                // Picks one particle and one transition at random. nextInt needs a positive bound,
                // so both asset lists must be non-empty.
                int _newparticlevalue = new Random().nextInt(particles.size());
                int _currentValue = new Random().nextInt(transitions.size());



                // Bundled items are copied from assets to their file path so Unity can load them
                // from disk. A failed copy is only logged.
                if (transitions.get(_currentValue).isBundledAsset()) {
                    try {
                        FileUtils.copyAsset(this, transitions.get(_currentValue).getAssetName(), new File(transitions.get(_currentValue).getFilePath()));
                    } catch(Exception e){e.printStackTrace();}

                }
                if (particles.get(_newparticlevalue).isBundledAsset()) {
                    try {
                        FileUtils.copyAsset(this, particles.get(_newparticlevalue).getAssetName(), new File(particles.get(_newparticlevalue).getFilePath()));
                    } catch(Exception e){ e.printStackTrace();}
                }
                // Picks an index from 1 to 3 inclusive, because the upper bound of nextInt is
                // exclusive. That index chooses one of the default music assets, which is copied
                // only if it is missing.
                int _newRandomMuiscIndex = ThreadLocalRandom.current().nextInt(1, 3 + 1);
                String appBundleFolder = MyApplication.appDirPath + File.separator + ".asset_bundle";
                String musicdefaultPath = AssetExtractor.copyAssetIfMissing("Slideshow Music" + _newRandomMuiscIndex + ".mp3", appBundleFolder, this);
                AppLog.info("song", "defult : " + musicdefaultPath);
                AppLog.info("Unity", "android : ratio  : " + getRatioCode(cropRatio));
                AppLog.info("Unity", "android : image  : " + path);

                // The ratio code is sent before the images so Unity knows the frame size when the
                // images change.
                UnityPlayer.UnitySendMessage("AssetBundle", "themeSize", getRatioCode(cropRatio));

                UnityPlayer.UnitySendMessage("AssetBundle", "ChangeImages", path);

                // Only the transition category builds a new themeString, with fields in this
                // order: transition bundle, transition path, music, particle bundle, particle
                // path, joined by "?". Other categories send the themeString already stored on the
                // application.
                if (MyApplication.selectedCategory.equalsIgnoreCase(AppConstants.CATEGORY_TRANSITION)) {
                    // -1 clears the editor's current motion, transition and duration selections
                    // for the new project.
                    MyApplication.unityPlayerActivity.motionIndex = -1;
                    MyApplication.unityPlayerActivity.transitionIndex = -1;
                    MyApplication.unityPlayerActivity.durationIndex = -1;

                    MyApplication.unityPlayerActivity.currentText = transitions.get(_currentValue).getFilePath() + "?" + transitions.get(_currentValue).getBundleName();
                    MyApplication.unityPlayerActivity.currentParticle = particles.get(_newparticlevalue).getFilePath() + "?" + particles.get(_newparticlevalue).getBundleName();
                    MyApplication.getInstance().themeString = transitions.get(_currentValue).getBundleName() + "?" + transitions.get(_currentValue).getFilePath() + "?" + musicdefaultPath + "?" + particles.get(_newparticlevalue).getBundleName() + "?" + particles.get(_newparticlevalue).getFilePath();
                    UnityPlayer.UnitySendMessage("AssetBundle", "DownloadAssetBundle", MyApplication.getInstance().themeString);

                    UnityPlayer.UnitySendMessage("SelectImage", "Istransitionselected", "1");


                    AppLog.info("Unity", "android : if final string  : " + MyApplication.getInstance().themeString);
                }
                else
                {
                    UnityPlayer.UnitySendMessage("AssetBundle", "DownloadAssetBundle", MyApplication.getInstance().themeString);
                    AppLog.info("Unity", "android : else final string  : " + MyApplication.getInstance().themeString);
                }



                // Resets the Unity screen for the new project: scroll positions go back to 0, the
                // intro is hidden, the top bar is shown, and the lists and panels for the selected
                // category are loaded.
                try {
                    if (MyApplication.unityPlayerActivity != null)
                    {
                        UnityPlayerActivity.lastPosition = 0;
                        UnityPlayerActivity.scrollPosition = 0;
                        MyApplication.unityPlayerActivity.introOverlay.setVisibility(View.GONE);
                        MyApplication.unityPlayerActivity.showTopLayouts();
                        MyApplication.unityPlayerActivity.updateLayoutForCategory();
                        // Theme and transition lists are loaded for every category except
                        // landscape.
                        if (!MyApplication.selectedCategory.equalsIgnoreCase(AppConstants.CATEGORY_LANDSCAPE)) {
                            MyApplication.unityPlayerActivity.loadThemeList();
                            MyApplication.unityPlayerActivity.loadTransitionList();
                        }
                        if (MyApplication.selectedCategory.equalsIgnoreCase("partical")) {
                            MyApplication.unityPlayerActivity.showParticlePanel();
                        } else {
                            MyApplication.unityPlayerActivity.showVideoPanel2();
                        }
                        MyApplication.unityPlayerActivity.resetEditor();
                        MyApplication.unityPlayerActivity.loadOverlays();
                        MyApplication.unityPlayerActivity.loadTrendingList();
                        MyApplication.unityPlayerActivity.showPanelForTab();

                    }
                }catch (Exception e)
                {
                    e.printStackTrace();
                }
                try {
                    if (MyApplication.mainGalleryActivity != null) {
                        MyApplication.mainGalleryActivity.finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    if (MyApplication.previewActivity != null) {
                        MyApplication.previewActivity.finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            else {
                // Outside the theme flow, a new project only swaps in the images and reloads the
                // stored themeString.
                UnityPlayer.UnitySendMessage("AssetBundle", "ChangeImages", path);
                UnityPlayer.UnitySendMessage("AssetBundle", "DownloadAssetBundle", MyApplication.getInstance().themeString);
                MyApplication.previewActivity.finish();
                try {
                    if (MyApplication.unityPlayerActivity != null) {
                        MyApplication.unityPlayerActivity.introOverlay.setVisibility(View.GONE);
                        MyApplication.unityPlayerActivity.showTopLayouts();
                        MyApplication.unityPlayerActivity.hideLayouts();
                        MyApplication.unityPlayerActivity.loadTrendingList();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    if (MyApplication.mainGalleryActivity != null) {
                        MyApplication.mainGalleryActivity.finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        else
        {
            boolean bundleTheme = MyApplication.isThemeFlow;
            // An existing project only receives the new image paths; the layout call depends on
            // whether the theme flow is active.
            UnityPlayer.UnitySendMessage("SelectImage", "GetSelectedImgPath", path);
            if (!bundleTheme) {
                try {
                    if (MyApplication.unityPlayerActivity != null) {
                        MyApplication.unityPlayerActivity.introOverlay.setVisibility(View.GONE);
                        MyApplication.unityPlayerActivity.showTopLayouts();
                        MyApplication.unityPlayerActivity.hideLayouts();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    if (MyApplication.unityPlayerActivity != null) {
                        MyApplication.unityPlayerActivity.introOverlay.setVisibility(View.GONE);
                        MyApplication.unityPlayerActivity.showTopLayouts();
                        MyApplication.unityPlayerActivity.updateLayoutForCategory();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            try {
                if (MyApplication.mainGalleryActivity != null) {
                    MyApplication.mainGalleryActivity.finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (MyApplication.previewActivity != null) {
                    MyApplication.previewActivity.finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        finish();
        finish();

    }

    /**
     * Builds the crop temp folder path (with a trailing separator) inside the app folder, creating
     * the folder if needed. createTempFileName relies on that trailing separator.
     */
    public final String getTempDirectory() {
        String dirPath = getAppTempDirectory() + ".CropTempImg" + File.separator;
        File file = new File(dirPath);
        if (!file.exists()) {
            file.mkdirs();
        }

        return dirPath;
    }

    public final String getAppTempDirectory() {
        String dirPath = MyApplication.photoVideoDir.getAbsolutePath() + File.separator;
        File file = new File(dirPath);
        if (!file.exists()) {
            file.mkdirs();
        }

        return dirPath;
    }


    /**
     * For content URIs, the extension comes from the resolver's MIME type. For other URIs, it
     * comes from the path. saveCroppedImage compares the result with "jpg".
     */
    public final String getFileExtension(Uri uri) {

        String extension;
        if (uri.getScheme().equals(ContentResolver.SCHEME_CONTENT)) {

            final MimeTypeMap mime = MimeTypeMap.getSingleton();
            extension = mime.getExtensionFromMimeType(getContentResolver().getType(uri));
        } else {
            extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(new File(uri.getPath())).toString());
        }


        Log.e("getMimeType", "extension : " + extension);
        return extension;
    }

    public String tempDirectory;

    /**
     * Names have the form <tempDirectory>yyyyMMdd_HHmmss_<index>_.jpg. The index keeps names
     * distinct for crops saved within the same second.
     */
    public String createTempFileName(int index) {
        return tempDirectory + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + "_" + index + "_.jpg";
    }

    @Override
    public void loadingProgress(boolean value) {
        if (value) {
            ivLoader.setVisibility(View.VISIBLE);
            btndone.setVisibility(View.GONE);
        } else {
            ivLoader.setVisibility(View.GONE);
            btndone.setVisibility(View.VISIBLE);
        }
        isLoading = value;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK)
        {
            // 69 is the request code for crop results and 96 the crop error result code, the same
            // values handled in onCropFinish.
            if (requestCode == 69) {
                handleCropResult(data);
            }
        }
        else if (resultCode == 96) {
            handleCropError(data);
        }
    }

    @Override
    public void onBackPressed()
    {
        // Back is ignored while a crop is running, so the activity is not closed in the middle of
        // a save.
        if (isLoading)
        {
            return;
        }
        if (MyApplication.isNewProject)
        {
            // A new project drops the crops saved so far so the gallery starts a fresh selection;
            // an existing project keeps them.
            MyApplication.selectedImages.clear();
        }
        // Returns to the gallery with the original count and crop sizes, flagged as coming from
        // the preview.
        Intent i = new Intent(PhotoCollageManualCropingActivity.this, MainGallaryActivity.class);
        i.putExtra("NoOfImages", noimg);
        i.putExtra("CropSize", MyApplication.cropSize);
        i.putExtra("extra_from_preview", true);
        startActivity(i);
        finish();
    }

    /**
     * Shows a generic error toast when the crop result carries no error.
     */
    public final void handleCropError(Intent result) {

        final Throwable cropError = UCrop.getError(result);

        // When the result carries an error, nothing is shown.
        if (cropError == null) {
            Toast.makeText(this, R.string.toast_unexpected_error, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Incoming croped URI
     */
    public final void handleCropResult(Intent result) {


        final Uri resultUri = UCrop.getOutput(result);
        if (resultUri != null) {
            AppLog.error("VB", "handleCropResult");
            processCroppedUri(resultUri);
        } else {
            Toast.makeText(this, R.string.toast_cannot_retrieve_cropped_image, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Only file URIs are accepted, since saveCroppedImage reads the output through a file path.
     * Other schemes and exceptions from the save end in a toast.
     */
    public final void processCroppedUri(Uri uri) {
        String error;
        if (uri != null && uri.getScheme().equals("file")) {
            try {
                saveCroppedImage(uri);
                return;
            } catch (Exception e) {
                error = e.getMessage();
            }
        } else {
            error = getString(R.string.toast_unexpected_error);
        }

        Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
    }

    public void parseImagePaths() {
        String ps = getIntent().getStringExtra("path");
        if (ps != null && !ps.equals("")) {
            // The backslash escapes the placeholder so it is split on literally rather than as a
            // regex character. An input with no placeholder gives a single URI.
            String paths[] = ps.split("\\" + MyApplication.placeholderText);
            imageUris = new Uri[paths.length];
            for (int i = 0; i < paths.length; i++) {
                AppLog.debug("setImageBunch@@@@", "path->" + paths[i]);
                Log.e("setImageBunch", "" + paths[i]);
                imageUris[i] = Uri.parse(paths[i]);
                AppLog.debug("setImageBunch@@@@", "->" + imageUris[i]);
            }
        } else {
            Toast.makeText(this, "No Image Found,Try again...", Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);

    }

    /**
     * Shows progress in the title. For example, the second of five images reads title + " (2/5)".
     */
    public final void updateToolbar() {
        toolbarTitleView = (TextView) findViewById(R.id.toolbar_title);
        toolbarTitleView.setText(title);
        toolbarTitleView.setText(title + " (" + (currentIndex + 1) + "/" + imageUris.length + ")");

        ContextCompat.getDrawable(getBaseContext(), toolbarCancelDrawable);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
        }
    }


    public void showCropFragment(UCrop ucrop) {
        // Each call replaces the fragment in the container, so only the current image's crop view
        // is attached.
        cropFragment = ucrop.getFragment(ucrop.getIntent(this).getExtras());
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container, cropFragment, "UCropFragment");
        transaction.commit();

        // The same UCrop extras give the title and cancel icon for the toolbar.
        readCropOptions(ucrop.getIntent(this).getExtras());
    }

    public void readCropOptions(Bundle bundle) {
        // If these keys are absent, the back icon and the edit-photo label string are used.
        int toolbarCancelDrawableResId = bundle.getInt("com.qualevia.photovideomakerwithsong.UcropToolbarCancelDrawable", R.drawable.ic_back);
        toolbarCancelDrawable = toolbarCancelDrawableResId;
        String title = bundle.getString("com.qualevia.photovideomakerwithsong.UcropToolbarTitleText");
        this.title = title;
        this.title = title == null ? getResources().getString(R.string.ucrop_label_edit_photo) : title;
        updateToolbar();
    }

    /**
     * Reads a whole asset as UTF-8, sizing the buffer from available(), and returns null when
     * opening or reading fails.
     */
    public String readAssetText(String assetName) {
        String out = null;

        try {
            InputStream stream = getAssets().open(assetName);

            int size = stream.available();
            byte[] buffer = new byte[size];
            stream.read(buffer);
            stream.close();
            out = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            out = null;
        }

        return out;
    }

    /**
     * Maps the ratio to the code Unity expects: "1:1" gives "3", "9:16" gives "1", the landscape
     * category gives "4", and anything else gives "2".
     */
    public String getRatioCode(String profileRatio) {
        String code = "2";
        if (profileRatio.equals("1:1")) {
            code = "3";
        } else if (profileRatio.equals("9:16")) {
            code = "1";
        } else if (MyApplication.selectedCategory.equalsIgnoreCase(AppConstants.CATEGORY_LANDSCAPE)) {
            code = "4";
        }
        return code;
    }



    public void hideSystemUi() {
        // API 19 and above use the sticky immersive flag; API 12 to 18 take the older branch.
        if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) { // lower api
            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(View.GONE);
        } else if (Build.VERSION.SDK_INT >= 19) {
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        hideSystemUi();

        try {
            // When banners load in the deferred mode, the shared banner view is attached here on
            // each resume, replacing whatever the container held.
            if (isBannerPending) {
                try {
                    if (MyApplication.getInstance().bannerAd != null && !MyApplication.getInstance().bannerId.equalsIgnoreCase("")) {
                        View adview = MyApplication.getInstance().bannerAd.detachBannerView();
                        if (adview != null) {
                            bannerPlaceholder.removeAllViews();
                            bannerPlaceholder.addView(adview);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }



    /**
     * Shows no banner if the app has no banner id or the stored type is "off". Load mode "0"
     * creates and attaches a banner now; any other mode marks it pending for onResume.
     */
    public void setupAds() {
        isBannerPending = false;
        try {
            bannerPlaceholder = (FrameLayout) findViewById(R.id.ad_view_container);



            if (!MyApplication.getInstance().bannerId.equalsIgnoreCase("")) {
                String bannerType = AdPrefs.getInstance(cn).getString(bannerTag, "0");
                if (!bannerType.equalsIgnoreCase("off")) {
                    if (MyApplication.bannerLoadMode.equalsIgnoreCase("0")) {
                        BannerAd bn = new BannerAd(cn, MyApplication.getInstance().bannerId, MyApplication.getInstance().fbBannerId, bannerType);
                        View adview = bn.detachBannerView();
                        if (adview != null) {
                            bannerPlaceholder.removeAllViews();
                            bannerPlaceholder.addView(adview);
                        }
                    } else {
                        if (!MyApplication.bannerLoadMode.equalsIgnoreCase("0")) {
                            isBannerPending = true;
                        }
                    }
                } else {
                    bannerPlaceholder.setVisibility(View.GONE);
                }
            } else {
                bannerPlaceholder.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
