/*
 * Crops a batch of picked images to the project's aspect ratio on a background thread and hands
 * the resulting file paths to the Unity player. start2 records the context, ad listener, crop
 * sizes and ratio, then loadImages parses the joined Uri string, aligns the shared selectedImages
 * list with it and starts CropWorkerThread. The worker shows a progress dialog and crops each
 * image in order with cropImage, reusing a stored crop when the same Uri already has one. It then
 * posts back to the UI thread, which either shows an ad first or calls finishWithResults directly.
 * finishWithResults joins the cropped paths, sends them with theme data to Unity, refreshes the
 * editor screen and closes the gallery and preview activities; start2 must run first, since it
 * sets sizesJson and cropRatio for the worker.
 */
package app.autocrop;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import app.ads.interstitial.AdStatusListener;
import app.storage.AssetExtractor;
import app.media.util.AppConstants;
import app.media.util.AppLog;
import app.media.util.FileUtils;
import app.media.util.JsonFileStore;
import app.media.util.PrefsHelper;
import app.media.model2.SelectedImage;
import app.media.model2.ThemeItem2;

import com.qualevia.photovideomakerwithsong.R;
import com.qualevia.photovideomakerwithsong.activity.UnityPlayerActivity;
import com.qualevia.photovideomakerwithsong.application.MyApplication;
import com.unity3d.player.UnityPlayer;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Objects;
import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageAutoCropper {

    /**
     * Must be an Activity: the dialog, the display metrics and every UI-thread post cast it.
     */
    public Context context;
    /**
     * Static, so each start2 call replaces it for all instances; cropImage opens its output
     * streams through it.
     */
    public static ContentResolver resolver;
    /**
     * Parsed by loadImages from the joined path string; after fillCropList, index i here matches
     * index i of MyApplication.selectedImages.
     */
    public Uri[] imageUris;
    /**
     * currentUri and selectedUri both hold the Uri being cropped, and outputUri holds the file Uri
     * it is written to.
     */
    public Uri currentUri;
    public Uri outputUri;
    public Uri selectedUri;
    /**
     * Made lazily by the first cropImage call; it ends with a separator so file names can be
     * appended directly.
     */
    public String tempDirPath;
    /**
     * One path per processed index, in order, whether reused or newly written; its size locates
     * the selectedImages entry in cropImage.
     */
    public ArrayList<String> croppedPaths;
    /**
     * JSON with square, portrait and landscape objects, each holding width and height, read for
     * every image in cropImage.
     */
    public String sizesJson;
    public AlertDialog progressDialog;
    public AlertDialog.Builder dialogBuilder;
    public TextView progressText;
    /**
     * Holds "1:1", "9:16" or another value from preferences; it chooses the size entry and the
     * Unity ratio code.
     */
    public String cropRatio;
    public Animation spinAnimation;
    /**
     * Every crop is written as JPEG at quality 100.
     */
    public final Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
    public float aspectThreshold = 1.0f;

    /**
     * Entry point for a batch. It registers the ad listener before anything else, so an ad opened
     * later in continueOrFinish reaches loadListener, and it resets the per-run fields so one
     * instance can serve another batch.
     */
    public void start2(Context context, String imagePaths, String sizes) {
        this.context = context;
        MyApplication.getInstance().cropAdListener = this.loadListener;
        resolver = context.getContentResolver();
        outputUri = null;
        selectedUri = null;
        tempDirPath = null;
        croppedPaths = new ArrayList<>();
        MyApplication.getInstance();

        // Without crop sizes from the gallery, the app's crop sizes are used.
        sizesJson = sizes != null ? sizes : MyApplication.cropSize;
        // The portrait category always crops to 9:16; every other category uses the stored
        // preference, which defaults to 9:16.
        if (MyApplication.selectedCategory.equalsIgnoreCase(AppConstants.CATEGORY_PORTRAIT)) {
            cropRatio = "9:16";
        } else {
            if (!MyApplication.selectedCategory.equalsIgnoreCase(AppConstants.CATEGORY_TRANSITION) && !MyApplication.selectedCategory.equalsIgnoreCase("animation")) {
                MyApplication.selectedCategory.equalsIgnoreCase("partical");
            }
            cropRatio = PrefsHelper.getInstance(this.context).getString("pref_key_crop_ratio", "9:16");
        }
        loadImages(imagePaths);

    }
    /**
     * Only onAdOpened acts: it clears the pending flag so a later continueOrFinish skips the ad,
     * then delivers the results, so the editor is set up while the ad is on screen.
     */
    public AdStatusListener loadListener = new AdStatusListener() {

        @Override
        public void onAdLoaded() {
        }

        @Override
        public void onAdImpression() {

        }

        @Override
        public void onAdOpened() {
            MyApplication.isPhotoAdPending = false;
            finishWithResults();
        }

    };

    /**
     * Builds a file Uri so the ContentResolver in cropImage can open a stream to a plain path.
     */
    public static Uri fileToUri(String path) {
        return Uri.fromFile(new File(path));
    }

    /**
     * Runs every crop off the UI thread; each UI change is posted back through runOnUiThread.
     */
    public class CropWorkerThread extends Thread {
        @Override
        public void run() {
            super.run();
            // The dialog's creation is posted first, so the progress posts that follow run after
            // it in the UI thread's queue.
            showProgressDialog();
            int length = imageUris.length;
            for (int i = 0; i < length; i++) {
                AppLog.debug("AAQQ", "Crop for = " + i);
                // The boolean result is not checked; the loop moves on to the next index either
                // way.
                cropImage(i);
                // Names the next image to load: after index 0 of 3 the label reads 2/3.
                String progress = (i + 2) + "/" + length;
                AppLog.debug("AAQQ", "CropThread Prg = " + progress);
                ImageAutoCropper.this.updateProgress(progress);
            }
            // Hands over once every index has been tried.
            dismissProgressAndProceed();
        }
    }


    /**
     * This makes sure selectedImages has one entry per Uri, in order. When the list is empty, every
     * Uri is appended. Otherwise an entry that holds a different Uri is replaced (or appended past
     * the end), so its crop is made again, and entries beyond the new selection are dropped.
     */
    public void fillCropList() {
        // A null or empty list takes the simple path: one fresh entry is added per Uri.
        if (MyApplication.selectedImages == null || MyApplication.selectedImages.size() <= 0) {
            if (MyApplication.selectedImages == null) {
                MyApplication.selectedImages = new ArrayList<>();
            }
            for (int i = 0; i < this.imageUris.length; i++) {
                SelectedImage selectedImage = new SelectedImage();
                selectedImage.setUri(this.imageUris[i]);
                MyApplication.selectedImages.add(selectedImage);
            }
            return;
        }
        for (int i2 = 0; i2 < this.imageUris.length; i2++) {
            boolean found = false;
            if (i2 < MyApplication.selectedImages.size() && this.imageUris[i2].equals(MyApplication.selectedImages.get(i2).getUri())) {
                found = true;
            }
            if (!found) {
                SelectedImage selectedImage2 = new SelectedImage();
                selectedImage2.setUri(this.imageUris[i2]);
                if (i2 < MyApplication.selectedImages.size()) MyApplication.selectedImages.set(i2, selectedImage2); else
                MyApplication.selectedImages.add(selectedImage2);
            }
        }
        while (MyApplication.selectedImages.size() > this.imageUris.length) MyApplication.selectedImages.remove(this.imageUris.length);
    }


    /**
     * Hands the cropped images to Unity and closes the picking screens. It is reached either from
     * continueOrFinish or from loadListener.onAdOpened.
     */
    public final void finishWithResults() {

        String imagePaths = null;
        // An empty selection only shows a toast; nothing is sent to Unity.
        if (MyApplication.selectedImages.size() != 0) {
            // Non-null cropped paths are joined with '?' in list order, so a, b and c become
            // a?b?c, the form the Unity messages below receive.
            for (int i = 0; i < MyApplication.selectedImages.size(); i++) {
                if (MyApplication.selectedImages.get(i).getCroppedPath() != null) {
                    if (i == 0) {
                        imagePaths = MyApplication.selectedImages.get(i).getCroppedPath();
                    } else {
                        imagePaths = imagePaths + "?" + MyApplication.selectedImages.get(i).getCroppedPath();
                    }
                }
            }
            // The flag is cleared before the work, so a later call for the same project takes the
            // branch that only updates image paths.
            if (MyApplication.isNewProject) {
                MyApplication.isNewProject = false;
                // Theme flow: a random transition bundle and a random particle bundle are picked,
                // and a song is attached.
                if (MyApplication.isThemeFlow) {
                    ArrayList arrayList = new ArrayList();
                    ArrayList arrayList2 = new ArrayList();
                    ArrayList<ThemeItem2> transitionItems = JsonFileStore.parseThemeItemsWithPaths(readAssetText("asset_transition_bundle.json"));
                    Objects.requireNonNull(transitionItems);
                    arrayList.addAll(transitionItems);
                    ArrayList<ThemeItem2> particleItems = JsonFileStore.parseThemeItemsWithPaths(readAssetText("asset_particle_bundle.json"));
                    Objects.requireNonNull(particleItems);
                    arrayList2.addAll(particleItems);
                    Random random = new Random();
                    // nextInt needs a positive bound, so both bundle lists must be non-empty or
                    // this throws IllegalArgumentException.
                    int nextInt = random.nextInt(arrayList2.size());
                    Random random2 = new Random();
                    int nextInt2 = random2.nextInt(arrayList.size());
                    // A failed copy is only logged; the chosen local paths are still used below.
                    if (((ThemeItem2) arrayList.get(nextInt2)).needsCopy()) {
                        try {
                            FileUtils.copyAssetToFile(context, ((ThemeItem2) arrayList.get(nextInt2)).getAssetPath(), new File(((ThemeItem2) arrayList.get(nextInt2)).getLocalPath()));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (((ThemeItem2) arrayList2.get(nextInt)).needsCopy()) {
                        try {
                            FileUtils.copyAssetToFile(context, ((ThemeItem2) arrayList2.get(nextInt)).getAssetPath(), new File(((ThemeItem2) arrayList2.get(nextInt)).getLocalPath()));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    String bundleDir = MyApplication.appDirPath + File.separator + ".asset_bundle";

                    // The upper bound is exclusive, so the song number is 1, 2 or 3.
                    int nextInt3 = ThreadLocalRandom.current().nextInt(1, 4);
                    String musicName = "Slideshow Music" + nextInt3 + ".mp3";
                    // Copies the song into the hidden bundle folder only when it is absent and
                    // returns its path.
                    String musicPath = AssetExtractor.copyAssetIfMissing(musicName, bundleDir, context);
                    AppLog.info("song", "defult : " + musicPath);


                    AppLog.info("Unity", "android : ratio  : " + getRatioCode(cropRatio));
                    AppLog.info("Unity", "android : image  : " + imagePaths);
                    // Sends the code from getRatioCode, such as "1" for 9:16, and then the joined
                    // image paths.
                    UnityPlayer.UnitySendMessage("AssetBundle", "themeSize", getRatioCode(cropRatio));
                    UnityPlayer.UnitySendMessage("AssetBundle", "ChangeImages", imagePaths);

                    String elseLabel = "android : else final string  : ";

                    // Only the transition category builds a new themeString from the random picks:
                    // transition bundle name and path, song path, particle bundle name and path,
                    // joined by '?'. Other categories resend the themeString already on the
                    // application.
                    if (MyApplication.selectedCategory.equalsIgnoreCase(AppConstants.CATEGORY_TRANSITION)) {
                        MyApplication.unityPlayerActivity.motionIndex = -1;
                        MyApplication.unityPlayerActivity.transitionIndex = -1;
                        MyApplication.unityPlayerActivity.durationIndex = -1;
                        MyApplication.unityPlayerActivity.currentText = ((ThemeItem2) arrayList.get(nextInt2)).getLocalPath() + "?" + ((ThemeItem2) arrayList.get(nextInt2)).getBundleName();
                        MyApplication.unityPlayerActivity.currentParticle = ((ThemeItem2) arrayList2.get(nextInt)).getLocalPath() + "?" + ((ThemeItem2) arrayList2.get(nextInt)).getBundleName();
                        MyApplication.getInstance().themeString = ((ThemeItem2) arrayList.get(nextInt2)).getBundleName() + "?" + ((ThemeItem2) arrayList.get(nextInt2)).getLocalPath() + "?" + musicPath + "?" + ((ThemeItem2) arrayList2.get(nextInt)).getBundleName() + "?" + ((ThemeItem2) arrayList2.get(nextInt)).getLocalPath();
                        UnityPlayer.UnitySendMessage("SelectImage", "Istransitionselected", "1");
                        UnityPlayer.UnitySendMessage("AssetBundle", "DownloadAssetBundle", MyApplication.getInstance().themeString);
                        AppLog.info("Unity", "android : if final string  : " + MyApplication.getInstance().themeString);
                    } else {
                        UnityPlayer.UnitySendMessage("AssetBundle", "DownloadAssetBundle", MyApplication.getInstance().themeString);
                        AppLog.info("Unity", elseLabel + MyApplication.getInstance().themeString);
                    }
                    // Each UI step and each activity finish has its own try, so a failure in one
                    // still lets the rest run.
                    try {
                        if (MyApplication.unityPlayerActivity != null) {
                            MyApplication.unityPlayerActivity.introOverlay.setVisibility(View.GONE);
                            UnityPlayerActivity.lastPosition = 0;
                            UnityPlayerActivity.lastThemeIndex = 0;
                            MyApplication.unityPlayerActivity.showTopLayouts();
                            MyApplication.unityPlayerActivity.updateLayoutForCategory();
                            // Theme and transition lists are loaded only for categories other than
                            // the no-themes one.
                            if (!MyApplication.selectedCategory.equalsIgnoreCase(AppConstants.CATEGORY_NO_THEMES)) {
                                MyApplication.unityPlayerActivity.loadThemeList();
                                MyApplication.unityPlayerActivity.loadTransitionList();
                            }
                            // The particle category opens the particle panel; every other category
                            // opens the video panel.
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

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        if (MyApplication.currentGalleryActivity != null) {
                            MyApplication.currentGalleryActivity.finish();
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
                    try {
                        if (MyApplication.previewActivity != null) {
                            MyApplication.previewActivity.finish();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        if (MyApplication.currentGalleryActivity != null) {
                            MyApplication.currentGalleryActivity.finish();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Outside theme flow, Unity gets the new images and the current themeString,
                    // and the editor is reset without reloading the theme lists.
                    UnityPlayer.UnitySendMessage("AssetBundle", "ChangeImages", imagePaths);
                    UnityPlayer.UnitySendMessage("AssetBundle", "DownloadAssetBundle", MyApplication.getInstance().themeString);
                    try {
                        if (MyApplication.unityPlayerActivity != null) {
                            UnityPlayerActivity.lastPosition = 0;
                            UnityPlayerActivity.lastThemeIndex = 0;
                            MyApplication.unityPlayerActivity.introOverlay.setVisibility(View.GONE);
                            MyApplication.unityPlayerActivity.showTopLayouts();
                            MyApplication.unityPlayerActivity.updateLayoutForCategory();
                            MyApplication.unityPlayerActivity.resetEditor();
                            MyApplication.unityPlayerActivity.loadOverlays();
                            MyApplication.unityPlayerActivity.loadTrendingList();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        if (MyApplication.currentGalleryActivity != null) {
                            MyApplication.currentGalleryActivity.finish();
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
                    try {
                        if (MyApplication.previewActivity != null) {
                            MyApplication.previewActivity.finish();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // Existing project: only the image paths go to Unity, through GetSelectedImgPath.
                boolean newProject = MyApplication.isThemeFlow;
                UnityPlayer.UnitySendMessage("SelectImage", "GetSelectedImgPath", imagePaths);
                // When isThemeFlow is false the editor's layouts are also hidden; in both cases
                // the gallery and preview activities are finished.
                if (!newProject) {
                    try {
                        if (MyApplication.unityPlayerActivity != null) {
                            MyApplication.unityPlayerActivity.introOverlay.setVisibility(View.GONE);
                            MyApplication.unityPlayerActivity.showTopLayouts();
                            MyApplication.unityPlayerActivity.hideLayouts();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        if (MyApplication.currentGalleryActivity != null) {
                            MyApplication.currentGalleryActivity.finish();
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
                    try {
                        if (MyApplication.previewActivity != null) {
                            MyApplication.previewActivity.finish();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        if (MyApplication.currentGalleryActivity != null) {
                            MyApplication.currentGalleryActivity.finish();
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
                    try {
                        if (MyApplication.mainGalleryActivity != null) {
                            MyApplication.mainGalleryActivity.finish();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        } else {
            Toast.makeText(context, context.getString(R.string.please_select_image), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Called from the worker thread. The dialog is dismissed on the UI thread before results are
     * handed on, so it is gone before the ad or the editor appears.
     */
    public void dismissProgressAndProceed() {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The guard covers a dialog that was never created or is not showing.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                continueOrFinish();
            }
        });
    }

    /**
     * Creates the hidden .CropTempImg folder under the app directory when needed; the path is
     * returned whether or not mkdirs succeeds.
     */
    public final String getCropTempDir() {

        String path = getAppDir() + File.separator + ".CropTempImg" + File.separator;
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        return path;
    }

    /**
     * A seconds-resolution timestamp plus the index, so index 2 gives <dir><stamp>_2_.jpg; the
     * index keeps names apart for crops made in the same second.
     */
    public String makeOutputPath(int i) {
        return tempDirPath + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + "_" + i + "_.jpg";
    }

    /**
     * Makes sure the app's photo-video folder exists and returns its absolute path.
     */
    public final String getAppDir() {
        String absolutePath = MyApplication.photoVideoDir.getAbsolutePath();
        File file = new File(absolutePath);
        if (!file.exists()) {
            file.mkdirs();
        }
        return absolutePath;
    }

    /**
     * Maps the ratio string to the code Unity's themeSize receives: 1:1 gives 3 and 9:16 gives 1;
     * any other ratio gives 4 in the no-themes category and 2 otherwise.
     */
    public String getRatioCode(String ratio) {
        if (ratio.equals("1:1")) {
            return "3";
        }
        if (ratio.equals("9:16")) {
            return "1";
        }
        if (MyApplication.selectedCategory.equalsIgnoreCase(AppConstants.CATEGORY_NO_THEMES)) {
            return "4";
        }
        return "2";

    }

    /**
     * Returns a new requestedWidth by targetHeight ARGB bitmap, which stays blank when the source
     * is null or recycled; the source bitmap itself is not recycled here.
     */
    public Bitmap cropBitmap(Bitmap bitmap, float requestedWidth, float targetHeight) {
        // The visible source region is centred on the axis that must be trimmed so that it matches
        // the target's aspect ratio. Sources narrower than the target's aspect are trimmed top and
        // bottom, and all others left and right. For example, a 1920x1080 source drawn into a
        // 720x1280 target keeps a width of (1080/1280)*720 ≈ 607 pixels, starting at left
        // (1920-607)/2 = 656, and the result is then scaled to fill the target.
        float widthScale = requestedWidth / ((float) bitmap.getWidth());
        if ((targetHeight / ((float) bitmap.getHeight())) < targetHeight || widthScale < requestedWidth) {
            bitmap.getWidth();
            bitmap.getHeight();
        }
        float aspect = 1.0f;
        if (bitmap != null) {
            bitmap.getWidth();
            bitmap.getHeight();
        }
        if (bitmap != null) {
            aspect = ((float) bitmap.getWidth()) / ((float) bitmap.getHeight());
        }
        // Truncated to a whole number so the bitmap size and the drawn rectangle agree, e.g. 719.6
        // becomes 719.
        float targetWidth = (int) requestedWidth;
        Bitmap createBitmap = Bitmap.createBitmap((int) targetWidth, (int) targetHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(createBitmap);
        if (!(bitmap == null || bitmap.isRecycled())) {
            int width3 = bitmap.getWidth();
            int height3 = bitmap.getHeight();
            int left = 0;
            int top;
            // keep the centre of the source that matches the target's aspect ratio
            if (aspect < targetWidth / targetHeight) {
                // A narrower source keeps its full width and only as many rows as the target
                // aspect allows: 1080x1920 into 720x720 keeps 1080 rows starting at top 420.
                float visibleHeight = (((float) bitmap.getWidth()) / targetWidth) * targetHeight;
                top = ((int) (((float) bitmap.getHeight()) - visibleHeight)) / 2;
                // Rect takes right and bottom edges, not sizes, so the offset is added back: in
                // that example the bottom is 1080 + 420 = 1500.
                height3 = ((int) visibleHeight) + top;
            } else {
                float visibleWidth = (((float) bitmap.getHeight()) / targetHeight) * targetWidth;
                left = ((int) (((float) bitmap.getWidth()) - visibleWidth)) / 2;
                width3 = ((int) visibleWidth) + left;
                top = 0;
            }
            // The chosen source rectangle is scaled to fill the whole target.
            canvas.drawBitmap(bitmap, new Rect(left, top, width3, height3), new RectF(0.0f, 0.0f, targetWidth, targetHeight), null);
        }
        return createBitmap;
    }

    /**
     * Reads a whole asset as UTF-8 text and returns null when it cannot be opened or read.
     */
    public String readAssetText(String name) {
        try {
            InputStream open = context.getAssets().open(name);
            byte[] bArr = new byte[open.available()];
            open.read(bArr);
            open.close();
            return new String(bArr, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Crops image i to the configured size and records its output path. It returns true on reuse
     * or when a file is written, and false on any failure. It reads selectedImages entry i, which
     * fillCropList sized to match imageUris.
     */
    public boolean cropImage(int i) {
        if (tempDirPath == null) {
            tempDirPath = getCropTempDir();
        }
        currentUri = imageUris[i];
        selectedUri = currentUri;
        String makeOutputPath = makeOutputPath(i);
        AppLog.debug("tag", "index : " + selectedUri);
        boolean hasCrop = true;
        // The 720x720 default stays for any dimension the JSON lookups below fail to read.
        int height = 720;

        if (MyApplication.selectedImages != null) {
            AppLog.debug("CPP", "Crop Path Siz = " + MyApplication.selectedImages.size());
            AppLog.debug("TAGCHECK^^^^", "->" + currentUri);
            AppLog.debug("TAGCHECK^^^^", "$$->" + MyApplication.selectedImages.get(i).getUri());
            AppLog.debug("CPP", "Crop idx = " + i);
            // Reuse needs the entry to hold the same Uri and a cropped path; an empty path falls
            // through to a fresh crop.
            if (!(currentUri.equals(MyApplication.selectedImages.get(i).getUri()) && MyApplication.selectedImages.get(i).getCroppedPath() != null)) {
                hasCrop = false;
            }
            if (hasCrop) {
                AppLog.debug("CPP", "Crop Path = " + MyApplication.selectedImages.get(i).getCroppedPath());
                if (!MyApplication.selectedImages.get(i).getCroppedPath().equals("")) {
                    croppedPaths.add(MyApplication.selectedImages.get(i).getCroppedPath());
                    return true;
                }
            }
        }
        try {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

            JSONObject json = null;
            int width = 720;

            try {
                json = new JSONObject(sizesJson);

                // Reading square first means JSON without that key jumps to the catch with both
                // sizes still at 720.
                json.getJSONObject("square");
                JSONObject sizeObject;
                // The ratio picks the entry: 1:1 uses square, 9:16 uses portrait, anything else
                // uses landscape.
                if (cropRatio.equals("1:1")) {
                    sizeObject = json.getJSONObject("square");
                    height = sizeObject.getInt("height");
                } else if (cropRatio.equals("9:16")) {
                    sizeObject = json.getJSONObject("portrait");
                    height = sizeObject.getInt("height");
                } else {
                    sizeObject = json.getJSONObject("landscape");
                    height = sizeObject.getInt("height");
                }
                width = sizeObject.getInt("width");


            } catch (JSONException e) {
                AppLog.info("sdhdhahjssadsada", "sajdashoj" + e.getMessage());
                e.printStackTrace();
            }

            Bitmap image = BitmapLoader.load(context, currentUri);
            AppLog.info("landscape :", "Height:" + height);
            AppLog.info("landscape :", "width:" + width);
            image = cropBitmap(image, width, height);
            outputUri = fileToUri(makeOutputPath);
            if (outputUri != null) {
                OutputStream outputStream = null;
                try {
                    outputStream = resolver.openOutputStream(outputUri);
                    if (outputStream != null) {
                        // Written at full quality into the file Uri built from makeOutputPath.
                        image.compress(compressFormat, 100, outputStream);
                    }
                    croppedPaths.add(makeOutputPath);
                    // croppedPaths.size()-1 names the entry to update; while every earlier index
                    // has added a path, that is entry i, so a later run can reuse it.
                    MyApplication.selectedImages.get(croppedPaths.size() - 1).setCroppedPath(makeOutputPath);
                    image.recycle();
                    return true;
                } catch (IOException e) {
                    e.printStackTrace();
                    return false;
                } finally {
                    closeQuietly(outputStream);
                }
            } else {
                AppLog.info("tag", "not defined image url");
                return false;
            }

        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Closes and swallows any Throwable, so the finally block in cropImage cannot replace its
     * result.
     */
    public void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Throwable unused) {
            }
        }
    }

    /**
     * An empty string only shows a toast; no worker starts, so no dialog or results follow.
     */
    public void loadImages(String imagePaths) {
        if (imagePaths.equals("")) {
            Toast.makeText(context, "No Img Found", Toast.LENGTH_SHORT).show();
            return;
        }
        // A backslash is prefixed because split takes a regex, so a one-character separator such
        // as '?' is matched literally.
        String[] split = imagePaths.split("\\" + MyApplication.placeholderText);
        imageUris = new Uri[split.length];
        for (int i = 0; i < split.length; i++) {
            imageUris[i] = Uri.parse(split[i]);
        }

        // Must run before the worker, since cropImage reads selectedImages entry i for each index.
        fillCropList();
        // start2 sets sizesJson and cropRatio before calling this, so the worker reads them set.
        new CropWorkerThread().start();
    }

    /**
     * Runs on the UI thread after the dialog closes. When the Unity activity exists, images are
     * selected and an ad is pending, it shows the ad and leaves delivery to
     * loadListener.onAdOpened; otherwise it delivers at once.
     */
    public void continueOrFinish() {

        if (MyApplication.unityPlayerActivity != null && MyApplication.selectedImages.size() != 0 && MyApplication.isPhotoAdPending) {
            MyApplication.getInstance().showPhotoCropAd();
        } else {
            finishWithResults();
        }
    }

    /**
     * Called from the worker thread: the view and builder are prepared there, and only the
     * dialog's creation and showing run on the UI thread. progressText is assigned before the
     * post, so later updateProgress posts find it set.
     */
    public void showProgressDialog() {
        View inflate = ((Activity) context).getLayoutInflater().inflate(R.layout.auto_crop_dialog, null);
        progressText = (TextView) inflate.findViewById(R.id.tv_progress_msg);
        spinAnimation = AnimationUtils.loadAnimation(context, R.anim.loader_rotation);
        dialogBuilder = new AlertDialog.Builder(context, R.style.AppAlertDialogExit);
        dialogBuilder.setView(inflate);
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressDialog = dialogBuilder.create();
                // A transparent window and no cancelling keep the dialog up until
                // dismissProgressAndProceed closes it.
                progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                progressDialog.setCancelable(false);
                // -1 equals Animation.INFINITE, so the loader spin repeats without end.
                spinAnimation.setRepeatCount(-1);
                progressText.setText("Loading Image 1/" + imageUris.length);
                if (progressDialog != null && !progressDialog.isShowing()) {
                    progressDialog.show();
                }
            }
        });
    }

    /**
     * Posted to the UI thread because views may only be changed there; the posts run in the order
     * the worker made them.
     */
    public void updateProgress(final String progress) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressText.setText("Loading Image.. " + progress);
            }
        });
    }

}
