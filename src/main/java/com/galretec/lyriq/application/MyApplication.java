/*
 * Application-wide state holder: on process start it resets static flags, records the singleton,
 * and indexes device images from MediaStore into per-bucket lists that gallery screens read back
 * through getImageListByBucketId. Selection state lives in static lists, and removeSelectedContent
 * keeps selectedItems and selectedImageMapForCrop aligned by index. Other static fields carry
 * activity references, storage paths and text-style switches shared between screens. loadImages
 * rebuilds its collections on every call, so clearCache or a later permission grant can refresh
 * the index at any time.
 */
package com.galretec.lyriq.application;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;
import androidx.multidex.MultiDexApplication;

import com.qualevia.photovideomakerwithsong.R;
import com.bumptech.glide.request.target.ViewTarget;
import com.galretec.lyriq.activity.AnyCategoryActivity;
import com.galretec.lyriq.activity.MainActivity;
import com.galretec.lyriq.activity.OnlineMusicActivity;
import com.galretec.lyriq.activity.SampleCropActivity;
import com.galretec.lyriq.activity.VideoCommunityActivity;
import com.galretec.lyriq.customgallery.GalleryImageItem;
import com.galretec.lyriq.customgallery.GalleryImageSelectionActivity;
import com.galretec.lyriq.customgallery.GalleryLoader;
import com.galretec.lyriq.helper.FileHelper;
import com.galretec.lyriq.model.SelectedImage;
import com.galretec.lyriq.support.AppLog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class MyApplication extends MultiDexApplication {

    public static boolean isInitialized;
    public static boolean isRefreshing;
    public static boolean isSelectionMode;
    public static boolean isPreviewing;

    public static String pendingMessage;

    @SuppressLint("StaticFieldLeak")
    public static GalleryImageSelectionActivity galleryActivity;
    @SuppressLint("StaticFieldLeak")
    public static SampleCropActivity sampleCropActivity;
    /**
     * Set in onCreate, so getInstance returns null until the Application object has been created.
     */
    private static MyApplication instance;
    /**
     * Path and name are created only in onCreate and stay null if touched before it runs.
     */
    public static HashMap<String, String> Path;
    public static FileHelper fileHelper;
    public static HashMap<String, String> name;
    @SuppressLint("StaticFieldLeak")
    public static MainActivity activityMain;
    @SuppressLint("StaticFieldLeak")
    public static AnyCategoryActivity activityCategory;
    @SuppressLint("StaticFieldLeak")
    public static OnlineMusicActivity activityOnlineMusic;
    @SuppressLint("StaticFieldLeak")
    public static VideoCommunityActivity videoCommunityActivity;
    public static boolean isLoaded, isCropping;

    /**
     * Holds bucket IDs in first-seen order from the last loadImages query. This includes buckets
     * that hold only GIFs and so have no list in imageHashMap.
     */
    public static ArrayList<Integer> bucketIds;
    /**
     * Resolved when the class loads; mainPath and video point at the same "Root Videos" folder
     * under this root.
     */
    public static File externalRootPath = new File(Environment.getExternalStorageDirectory().getAbsolutePath());
    public static String mainFolder = "Root Videos";
    public static final String Favorites = File.separator + "favorites";
    public static File video = new File(externalRootPath, "Root Videos");
    public static String mainPath = Environment.getExternalStorageDirectory() + File.separator + mainFolder;
    public static boolean flagAudio = true;
    public static boolean flagPenFB = true;
    public static boolean flagStatic = true;
    public static boolean flagBg = true;
    public static boolean flagSearch = false;
    public static int videoCounter = 0;
    public static String currentScript = "?";
    public static int textSize = 50;

    public static boolean photoSub = false;

    public static String titile = null, videoLink = null, videoUri = null;

    public static String appUpdateAction = "com.master.pkmaster.custom_action_app_update";

    public static int pos = -1;
    /**
     * Both scale card layouts fall back to these values when their XML aspect attributes are
     * absent.
     */
    public static int defaultWidth = 720, defaultHeight = 480;

    /**
     * Shared selection list where an item may appear more than once, with its selectionCount
     * tracking how many times.
     */
    public static ArrayList<GalleryImageItem> selectedItems = new ArrayList<>();
    public static ArrayList<GalleryImageItem> recentlySelectedItems = new ArrayList<>();
    public static ArrayList<GalleryImageItem> selectedTimelineItems = new ArrayList<>();

    public static boolean autoScroll = false;
    public static boolean wordWrap = false;
    public static boolean multipleLines = false;
    public static boolean textBold = false;
    public static boolean textItalic = false;
    public static boolean textUnderline = false;

    public static ArrayList<Object> lyricsBgImg_Obj = new ArrayList<>();
    /**
     * Entries line up by index with selectedItems, which is why removeSelectedContent removes the
     * same index from both lists.
     */
    public static ArrayList<SelectedImage> selectedImageMapForCrop = new ArrayList<>();
    /**
     * Holds the cursor column index of BUCKET_ID from the last successful loadImages, not a list
     * position.
     */
    private int pos1 = 0;

    public ArrayList<String> folder = new ArrayList<>();
    public boolean isSearch = false;
    /**
     * Maps a MediaStore bucket ID to its non-GIF images; it is null before the first loadImages
     * and briefly during clearCache.
     */
    public HashMap<Integer, ArrayList<GalleryImageItem>> imageHashMap;
    public int limit = Integer.MAX_VALUE;
    int count = 0;
    GalleryImageItem holder = new GalleryImageItem();

    /**
     * Works depth-first, deleting children before their directory, since File.delete does not
     * remove a non-empty directory.
     */
    public void deleteRecursive(File fileOrDirectory) {

        if (fileOrDirectory.isDirectory())
            for (File child : fileOrDirectory.listFiles())
                deleteRecursive(child);

        fileOrDirectory.delete();

    }

    /**
     * Deletes only top-level files in mainPath whose names start with "game_capturing", without
     * searching subfolders. A missing or empty folder leaves nothing to do.
     */
    public static void deleteFavoritesRecording() {
        String mPath = mainPath + File.separator;
        File storageDirectory = new File(mPath);
        File[] fileNames = storageDirectory.listFiles();
        if (fileNames != null && fileNames.length > 0) {
            for (int i = 0; i < fileNames.length; i++) {
                if (fileNames[i].getName().startsWith("game_capturing")) {
                    fileNames[i].delete();
                }
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Statics live as long as the process, so they are reset here on each new process start.
        isInitialized = false;
        isRefreshing = false;
        isSelectionMode = false;
        isPreviewing = false;

        pendingMessage = "";
        isLoaded = false;

        instance = this;
        // Gives Glide its own view tag ID so its ViewTarget does not clash with the app's own
        // setTag calls.
        ViewTarget.setTagId(R.id.glide_tag);
        Path = new HashMap<>();
        name = new HashMap<>();

        // initGallery and loadImagesIfPermitted may both call loadImages; in that case the second
        // call rebuilds the collections from a fresh query.
        initGallery();
        loadImagesIfPermitted();

        AppLog.info("TAG", "Crop Folder Path:- CropTempImg");
        AppLog.info("TAG", "Favorites Folder Path:- " + Favorites);
    }

    public static MyApplication getInstance() {
        return instance;
    }

    @TargetApi(21)
    public static void setTransparentStatusBar(Activity activity) {
        // setStatusBarColor exists only from API 21, and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be
        // set for the color to apply. The transparent bar lets the gradient window background show
        // through.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = activity.getWindow();
            Drawable background = activity.getResources().getDrawable(R.drawable.gradient_background_new);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(activity.getResources().getColor(android.R.color.transparent));
            window.setBackgroundDrawable(background);
        }
    }

    public void loadImagesIfPermitted() {
        int getPermission = ContextCompat.checkSelfPermission(this, Manifest.permission
                .WRITE_EXTERNAL_STORAGE);
        // Without write-storage permission the image index is left as it is, and loadImages can be
        // called again once permission is granted.
        if (getPermission == PackageManager.PERMISSION_GRANTED) {
            loadImages();
        }
    }

    private void initGallery() {
        GalleryLoader loader = new GalleryLoader(this);
        // Queries MediaStore only when the GalleryLoader's hasCachedImages returns false.
        if (!loader.hasCachedImages())
            loadImages();
    }

    public void loadImages() {

        // New collections are created on every call, so anything holding the previous map keeps
        // the old snapshot.
        bucketIds = new ArrayList<>();
        imageHashMap = new HashMap<>();
        String[] projection = {MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns._ID, MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, MediaStore.Images.ImageColumns.BUCKET_ID, MediaStore.Images.ImageColumns.DATE_TAKEN, MediaStore.Images.ImageColumns.DATA};
        Uri images;

        images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

        try {
            // Rows come back sorted by file path in descending order, which fixes both the bucket
            // order in bucketIds and the image order within each list.
            Cursor cur = getContentResolver().query(images, projection, null, null, MediaStore.Images.ImageColumns.DATA + " DESC");
            if (cur != null && cur.moveToFirst()) {
                String bucket;
                int nameColumn, bucketColumn, bucketId;

                nameColumn = cur.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME);
                bucketColumn = cur.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_ID);

                setPosition(bucketColumn);

                imageHashMap.clear();
                do {

                    GalleryImageItem mediaItem = new GalleryImageItem();

                    mediaItem.path = cur.getString(cur.getColumnIndex(MediaStore.Images.ImageColumns.DATA));

                    // Example: rows /p/b.jpg, /p/a.gif and /p/a.jpg, all in bucket 7, give
                    // bucketIds [7] and imageHashMap {7: [b.jpg, a.jpg]}.
                    bucketId = cur.getInt(bucketColumn);

                    ArrayList<GalleryImageItem> imageList = imageHashMap.get(bucketId);

                    bucket = cur.getString(nameColumn);
                    mediaItem.bucketName = bucket;
                    if (!bucketIds.contains(bucketId))
                        bucketIds.add(bucketId);
                    // GIF images are not added to the bucket lists
                    if (!mediaItem.path.endsWith(".gif")) {
                        if (imageList == null)
                            imageList = new ArrayList<>();

                        imageList.add(mediaItem);
                        // Putting the same list back again changes nothing; the put only matters
                        // the first time, when the list was just created.
                        imageHashMap.put(bucketId, imageList);
                    }
                } while (cur.moveToNext());

                cur.close();
            }
        } catch (Exception e) {
            // Any query or column failure is logged and swallowed, leaving whatever buckets were
            // collected before it.
            e.printStackTrace();
        }
    }


    /**
     * Empties the folder list and the shared selection, drops the image map, hints the VM to
     * collect, then re-indexes from MediaStore.
     */
    public void clearCache() {
        folder.clear();
        imageHashMap = null;
        getSelectedContent().clear();
        System.gc();
        loadImages();
    }

    public void setPosition(int pos1) {
        this.pos1 = pos1;
    }

    public int getPosition() {
        return pos1;
    }

    public HashMap<Integer, ArrayList<GalleryImageItem>> getImageHashMap() {
        return imageHashMap;
    }

    public ArrayList<GalleryImageItem> getImageListByBucketId(int id) {
        // Requires loadImages to have run at least once. An unknown or GIF-only bucket yields a
        // new empty list rather than null.
        ArrayList<GalleryImageItem> mediaItems = getImageHashMap().get(id);
        if (mediaItems == null)
            mediaItems = new ArrayList<>();

        return mediaItems;
    }

    public ArrayList<GalleryImageItem> getSelectedContent() {

        return selectedItems;
    }

    /**
     * The same item can be added repeatedly, and selectionCount rises each time so the count
     * reflects how often it is picked.
     */
    public void addSelectedContent(GalleryImageItem item) {
        selectedItems.add(item);
        item.selectionCount++;
    }

    public void removeSelectedContent(int indexToRemove) {
        // Out-of-range indices are ignored separately for each list, so a crop list shorter than
        // the selection is trimmed only when it reaches that index.
        if (selectedItems != null && indexToRemove < selectedItems.size()) {
            ArrayList<GalleryImageItem> origin = selectedItems;
            // Lowering the removed item's count keeps it equal to its remaining occurrences in
            // selectedItems.
            GalleryImageItem mediaItem = origin.remove(indexToRemove);
            mediaItem.selectionCount--;
            AppLog.debug("@@_@@", "Size of Og : " + selectedItems.size());
        }
        if (selectedImageMapForCrop != null && selectedImageMapForCrop.size() > 0 && indexToRemove < selectedImageMapForCrop.size()) {
            selectedImageMapForCrop.remove(indexToRemove);
            AppLog.debug("@@_@@", "Size of mCropPathMap : " + selectedImageMapForCrop.size());
        }
    }

}
