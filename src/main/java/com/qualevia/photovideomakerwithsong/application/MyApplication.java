/*
 * Starts the app's services and holds the state that all its screens share. onCreate sets up
 * folder paths, Mobile Ads, fonts, Firebase, the file downloader and the Audience Network SDK,
 * reads cached ad unit ids from AdPrefs, and starts fetches of two remote configs. When the
 * primary fetch reports new values, loadRemoteConfig picks each ad key from either the secondary
 * (adx) config or the primary config, writes it to AdPrefs, reloads the id fields from there and
 * starts the ad loads. Screens reach this object through the static instance and many static
 * fields. The rewarded flow keeps its mode and callback in instance fields between showRewardedAd
 * and the ad listener, and loadImageFolders groups MediaStore images by bucket.
 */
package com.qualevia.photovideomakerwithsong.application;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.widget.Toast;

import app.ads.AdListLoader;
import app.ads.AdPrefs;
import app.ads.AdRequestBuilder;
import app.ads.Logger;
import app.ads.RewardCallback;
import ads.banner.BannerAd;
import app.ads.interstitial.AdStatusListener;
import app.ads.interstitial.MediationInterstitial;
import app.ads.nativead.AdEventListener;
import app.ads.nativead.HomeAdView;
import app.ads.nativead.VideoAdView;
import app.ads.nativead.VideoPlayerNativeAdLoader;
import app.media.ffmpeg.FfmpegDownloader;
import app.media.init.AppInitializer;
import app.ads.AppOpenAdManager;
import app.media.model2.ImageItem;
import app.media.model2.SelectedImage;
import app.media.util.AppLog;
import app.media.util.FontHelper;
import app.media.util.NetworkUtils;
import app.media.util.PrefsHelper;

import com.bumptech.glide.request.target.ViewTarget;
import com.downloader.PRDownloader;
import com.downloader.PRDownloaderConfig;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import com.qualevia.photovideomakerwithsong.R;
import com.qualevia.photovideomakerwithsong.activity.CropImageSeeallActivity;
import com.qualevia.photovideomakerwithsong.activity.DailyFeedSeeallActivity;
import com.qualevia.photovideomakerwithsong.activity.DrawerActivity;
import com.qualevia.photovideomakerwithsong.activity.MainActivity;
import com.qualevia.photovideomakerwithsong.activity.ParticalSeeallMainActivity;
import com.qualevia.photovideomakerwithsong.activity.PhotoCollageSeeAllActivity;
import com.qualevia.photovideomakerwithsong.activity.ShareActivity;
import com.qualevia.photovideomakerwithsong.activity.SplashScreen;
import com.qualevia.photovideomakerwithsong.activity.TheameSeeallActivity;
import com.qualevia.photovideomakerwithsong.activity.UnityPlayerActivity;
import com.qualevia.photovideomakerwithsong.activity.VideoEffectSeeallActivity;
import com.qualevia.photovideomakerwithsong.activity.VideoTemplateSeeallActivity;
import com.qualevia.photovideomakerwithsong.foldergallery.activity.MainGallaryActivity;
import com.qualevia.photovideomakerwithsong.foldergallery.activity.ManualCropActivity;
import com.qualevia.photovideomakerwithsong.foldergallery.activity.PhotoCollageManualCropingActivity;
import com.qualevia.photovideomakerwithsong.foldergalleryCropImage.activity.MainGallaryActivityCropImage;
import com.qualevia.photovideomakerwithsong.insatgram.activity.MainActivitySaverInstagram;
import com.qualevia.photovideomakerwithsong.music.activity.SongLocalActivity;
import com.qualevia.photovideomakerwithsong.music.activity.SongOnlineActivity;
import com.qualevia.photovideomakerwithsong.network.RetofitApiClient;
import com.qualevia.photovideomakerwithsong.videogallery.VideoActivity;
import com.qualevia.photovideomakerwithsong.videogallerynew.Trimer.activity.VideoTrimActivityByTime;
import com.qualevia.photovideomakerwithsong.videogallerynew.activity.VideoGallaryActivity;
import com.qualevia.photovideomakerwithsong.whtsapp.activity.WhtsappStatusMainActivity;
import com.qualevia.photovideomakerwithsong.whtsapp.activity.WhtsappVideoPlayerActivity;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.internal.settings.AdInternalSettings;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.JsonObject;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Runs as the process's Application object. onCreate stores it in instance, so getInstance returns
 * null before onCreate runs, and getAppContext and getContext throw a NullPointerException until
 * then.
 */
public class MyApplication extends MultiDexApplication {
    public static boolean isUnityReady;
    public static boolean isCropMode;
    public static String lastSongPath;
    public static HashMap<String, String> themeCache;
    public static String lastCategory;
    public static MainActivity mainActivity;
    public static VideoActivity videoActivity;
    public static TheameSeeallActivity themeSeeAllActivity;
    public static boolean isFolderLoaded;
    public static CropImageSeeallActivity cropImageSeeAllActivity;
    public static VideoTemplateSeeallActivity videoTemplateSeeAllActivity;
    public static boolean isGalleryOpen;
    public static String lastThemeName;
    /**
     * Starts empty rather than null, so callers can compare or concatenate it before any folder is
     * chosen.
     */
    public static String currentFolderName = "";
    public static boolean isFolderScanDone;
    public static VideoEffectSeeallActivity videoEffectSeeAllActivity;
    public static boolean isCameraOpen;
    public static String selectedFilePath;
    public static String currentNameOfImage;
    public static int maxImageCount;
    public static boolean isInitialized;
    public static boolean isInterstitialShown;
    public static MainActivitySaverInstagram instagramActivity;
    public static boolean isFirstLaunch;
    public static WhtsappStatusMainActivity whatsappStatusActivity;
    public static String lastDownloadUrl;
    public static WhtsappVideoPlayerActivity whatsappPlayerActivity;
    public static boolean isSplashDone;
    public static ShareActivity shareActivity;
    public static boolean isAdRequestPending;
    public static String sessionId;
    public static MyApplication instance;
    public static DailyFeedSeeallActivity dailyFeedSeeAllActivity;
    public static String currentSelection = "";
    public static boolean isFirstStart;
    public static boolean isResumeHandled;
    public static boolean isAdEnabled;
    public static boolean isVideoAdRequested;
    public static Uri pendingUri;
    public static Context appContext;
    public static int selectedPosition;
    public static String statusSaverTag = "Pvm_StatusSaver";
    /**
     * Custom intent action string kept here so that senders and receivers use the same value.
     */
    public static String appUpdateAction = "com.master.pkmaster.custom_action_app_update";
    public static UnityPlayerActivity unityPlayerActivity;
    public static SongOnlineActivity songOnlineActivity;
    public static FfmpegDownloader ffmpegDownloader;
    public static MainGallaryActivity mainGalleryActivity;
    public static MainGallaryActivityCropImage cropImageGalleryActivity;
    public static PhotoCollageManualCropingActivity photoCollageCropActivity;
    /**
     * Held weakly so that a destroyed activity can still be garbage-collected; read only through
     * getCurrentActivity and replaced by setCurrentActivity.
     */
    public static WeakReference<Activity> currentActivityRef;
    public static SongLocalActivity songLocalActivity;
    public static boolean isPhotoAdPending;
    public static String lastImagePath;
    public static PhotoCollageSeeAllActivity photoCollageSeeAllActivity;
    public static ParticalSeeallMainActivity particalSeeAllActivity;
    public static DrawerActivity drawerActivity;
    public static boolean isAdShowing;
    public static ManualCropActivity manualCropActivity;
    public static VideoGallaryActivity videoGalleryActivity;
    public static String appOpenAdSetting;
    public static String sessionFlag;
    public static VideoTrimActivityByTime videoTrimActivity;
    public static SplashScreen splashScreen;
    public static int appOpenDisplayLimit;
    /**
     * This initial value, under the external storage root, is what photoVideoDir and appDirPath
     * are built from when the class loads. onCreate later replaces this field with
     * getExternalFilesDir(null), but those two values are not rebuilt.
     */
    public static File externalDataDir = new File(Environment.getExternalStorageDirectory(), "Android/data/com.qualevia.photovideomakerwithsong/files");
    public static String appFolderName = "Photo Video Maker";
    public static int counter = 0;
    public static boolean isCacheReady = false;
    public static boolean isLoadingFolders = false;
    /**
     * Computed once at class initialisation from the first value of externalDataDir; later changes
     * to externalDataDir do not move it.
     */
    public static File photoVideoDir = new File(externalDataDir, "Photo Video Maker");
    /**
     * String form of the app folder path, built at class load. deleteCapturedGameFiles scans it,
     * outputDir is created under it, and onCreate copies it into appDataPath and its aliases.
     */
    public static String appDirPath = Environment.getExternalStorageDirectory() + "/Android/data/com.qualevia.photovideomakerwithsong/files" + File.separator + appFolderName;
    public static String placeholderText = "?";
    public static int gridSpanCount = 3;
    public static int thumbSize = 50;
    public static int thumbHeight = 50;
    public static boolean currentSelectionState = false;
    public static String bannerType = "";
    public static String bannerLoadMode = "";
    public static String lastSearchText = "";
    /**
     * The SelectedImage list returned by getImageList; resetEditorState and clearFolderData both
     * empty it.
     */
    public static ArrayList<SelectedImage> selectedImages = new ArrayList<>();
    /**
     * A single final list shared by the whole process: getGalleryItems, getSelectedImages,
     * getSelectedItems and getSelectedList all return this same object, so clearing it through any
     * of them clears it for all.
     */
    public static final ArrayList<ImageItem> galleryItems = new ArrayList<>();
    public static boolean isDownloading = false;
    public static Boolean isHomeVisible = Boolean.FALSE;
    public static boolean isFirstRun = true;
    /**
     * The bucket ids below stay null until loadImageFolders finds a bucket whose display name
     * passes the matching test for that kind of folder.
     */
    public static String cameraFolderId = null;
    public static String cropFolderId = null;
    public static String whatsappFolderId = null;
    public static String xenderFolderId = null;
    public static String screenshotFolderId = null;
    public static String galleryFolderId = null;
    public static String videoFolderId = null;
    /**
     * Starts at -1; any code that reads it must handle that value before using it as an index.
     */
    public static int selectedIndex = -1;
    public static boolean isNetworkOn = true;
    public static HashMap<String, Integer> themeIndexMap = new HashMap<>();
    public static HashMap<String, Integer> songIndexMap = new HashMap<>();
    public static HashMap<String, Integer> folderIndexMap = new HashMap<>();
    public static HashMap<String, Integer> videoIndexMap = new HashMap<>();
    public static HashMap<String, Integer> imageIndexMap = new HashMap<>();
    /**
     * Kept as a String, so callers parse it before doing arithmetic with it.
     */
    public static String defaultDuration = "25";
    /**
     * Maps a MediaStore bucket id to that bucket's images. It is null until loadImageFolders runs,
     * and clearFolderData sets it back to null; getFolderImageMap and getImagesForFolder hide the
     * null from callers.
     */
    public HashMap<String, ArrayList<ImageItem>> folderImageMap;
    public boolean isConfigLoaded;
    /**
     * Remote config of the default Firebase app. It is assigned in onCreate, and its fetch
     * listener is what triggers loadRemoteConfig.
     */
    public FirebaseRemoteConfig ourConfig;
    public FirebaseAnalytics analytics;
    /**
     * Assigned in onCreate before any ad id is read. Every log, apply and load method below writes
     * to or reads from it, so none of them may run earlier.
     */
    public AdPrefs adPrefs;
    /**
     * Remote config of the second Firebase app that onCreate registers. On the adx path each ad
     * key is taken from it, unless its value is empty or reading it throws.
     */
    public FirebaseRemoteConfig adxConfig;
    /**
     * themeClickAdDisplay and themeClickAdSession are parsed from AdPrefs. onCreate uses the
     * defaults 3 and 5, while loadRemoteConfig uses no default, so a missing key there throws and
     * leaves the earlier number in place.
     */
    public int themeClickAdDisplay;
    public int themeClickAdSession;
    public String appOpenAdId;
    public BannerAd bannerAd;
    /**
     * Chooses where a rewarded result goes: 0 sends a CheckWatermarkStatus message to the Unity
     * "PreviewTexture" object, and 1 calls rewardCallback. For any other value the close handler
     * reports nothing.
     */
    public int rewardMode;
    public RewardCallback rewardCallback;
    /**
     * Null until loadRewardedVideoAd runs with rewards enabled; showRewardedAd handles the null
     * case by starting a load.
     */
    public RewardedVideoAd rewardedVideoAd;
    public String facebookId;
    /**
     * Set to true by onRewarded while the ad is on screen, then read and reset to false by the
     * close handler. This lets one ad's reward not carry over to the next one.
     */
    public boolean rewardEarned;
    /**
     * Created at most once each by loadExitNativeAd and loadHomeNativeAd, since both return
     * without creating one when a loader already exists.
     */
    public VideoPlayerNativeAdLoader exitNativeLoader;
    public VideoPlayerNativeAdLoader homeNativeLoader;
    public String secondaryId;
    public HomeAdView smallNativeAdView;
    public boolean isFirebaseReady;
    public VideoAdView videoPlayerNativeView;
    public boolean isRemoteReady;
    /**
     * Must be set by the caller before showHomeThemeAd is called or the theme-click ad opens,
     * because both paths call onAdOpened on it without a null check.
     */
    public AdStatusListener themeClickListener;
    public String tertiaryId;
    public MediationInterstitial themeClickAd;
    public boolean isHomeAdLoaded;
    /**
     * Plays the same role for the photo-crop ad: showPhotoCropAd and the crop ad's open callback
     * both call onAdOpened on it directly.
     */
    public AdStatusListener cropAdListener;
    public MediationInterstitial cropPhotoAd;
    public String rewardedAdId;
    /**
     * Compared with "off" in loadRewardedVideoAd. Both onCreate and loadRemoteConfig fill it from
     * AdPrefs with the default "on".
     */
    public String rewardedEnabled;
    public String adUnitId = "";
    public String fallbackId = "";
    public String bannerId = "";
    public String splashIntId = "";
    public String myCreationIntId = "";
    public String exitIntId = "";
    public String photoCropIntId = "";
    public String videoTrimIntId = "";
    public String homeThemeIntId = "";
    public String fbBannerId = "";
    public String splashFbIntId = "";
    public String myCreationFbIntId = "";
    public String exitFbIntId = "";
    public String photoCropFbIntId = "";
    public String videoTrimFbIntId = "";
    public String homeThemeFbIntId = "";
    public String nativeAdId = "";
    public String nativeFbId = "";
    public String createVideoNativeId = "";
    public String createVideoFbId = "";
    public String homeAdmobId = "";
    public String homeFbId = "";
    public String videoPlayerAdmobId = "";
    public String videoPlayerFbId = "";
    public String songListAdmobId = "";
    public String songListFbId = "";
    public String smallHomeAdmobId = "";
    public String smallHomeFbId = "";
    public String activeFolderId = "";
    /**
     * Set to Integer.MAX_VALUE in the constructor and not changed anywhere in this class.
     */
    public int maxLoad;

    // State the other screens, adapters and the Unity bridge share through this class. Folders
    // are set in onCreate from the Context; the ad-id names are filled by copyAdIdsToAliases.
    public static String appDataPath, appFolderPath, appDataDir, basePath, cacheRoot, externalStoragePath, savedDirectory;
    /**
     * These directories are assigned in onCreate from the Context and external storage, so they
     * are null before the application is created.
     */
    public static File appCacheDir, appFilesDir, outputDirectory, outputDir, downloadDir;
    /**
     * Three names for one folder-name value, so screens that use different names still read the
     * same folder.
     */
    public static String statusFolderName = "Pvm_StatusSaver", statusSaverFolder = "Pvm_StatusSaver", rootFolderName = "Pvm_StatusSaver";
    /**
     * bundleSeparator joins the names of watched bundles in showRewardedAdToUnlock; code that
     * splits that stored list must use this same value.
     */
    public static String bundleSeparator = "?", separator = "?", listDelimiter = "?";
    public static String particleUrl = "http://media-one.example/master/api/GetAdCatalog";
    /**
     * Copied once from LayoutConfig.sizesJson when the class loads.
     */
    public static String cropSize = app.media.util.LayoutConfig.sizesJson;
    public static String moduleCreationType = "", selectionType = "", selectedMode = "", selectedCategory = "", selectedType = "",
            selectedThemeType = "", selectedTemplateId = "", selectedEffectId = "", seeAllSource = "", seeAllCategory = "", seeAllType = "",
            themeType = "", themeSource = "", templateSource = "", templateType = "", templatePath = "", templateKey = "",
            templatePrefabName = "", templateBundlePath = "", selectedTemplateKey = "", selectedSource = "", selectedTheme = "",
            selectedFilter = "None", selectedEffect = "", selectedSongName = "None", currentCategory = "", currentThemeName = "",
            currentTemplateName = "", currentTab = "", currentMode = "", categoryType = "", categoryName = "", effectType = "",
            editorType = "", slideshowType = "", editMode = "", selectedThemeNumber = "", cutImagePath = "", tempCropPath = "",
            tempCropName = "", creationLabel = "", audioFilePath;
    /**
     * Two of these ints start at -1 and singleSelectionCount starts at 1; the rest start at 0 by
     * Java's default.
     */
    public static int selectedTabPosition = -1, particleTabIndex = -1, selectedCategoryPosition, creationType, previewSource,
            singleSelectionCount = 1, multiSelectionCount, screenCount, creationTabIndex, editorMode, imageCount, currentPosition,
            currentIndex, currentPage, selectedTemplateIndex, selectedDrawerItem, fullScreenState, transitionCount, selectedCount,
            selectedThemeIndex, galleryImageCount, selectedPage;
    /**
     * Only useServerCategories, isGalleryEnabled and showBackDialog start as true; every other
     * flag in this list starts as false.
     */
    public static boolean isNewProject, isThemeFlow, resetToTrending, refreshRequested, rateDialogShown, isTemplateVideoMode,
            isTemplateSelected, isCropImageMode, isFilterApplied, audioMergeStarted, audioReady, videoReady, isVideoSelectionMode,
            isVideoMode, isVideoEditor, isThemeSelected, isCropMusic, themeReady, returnRequested, returnFromPreview, pendingRefresh,
            pendingFlag, openedFromCategory, needsRefresh, isVideoSelected, isVideoReady, isTrimFlow, isThemeReady, isTemplateLoaded,
            isTemplateFlow, isPlayerReady, isLoading, isFromInstagram, isEffectSelected, isDefaultSong, isDefault, isBusy,
            isBackPressToParticleBundle, interstitialLoading, freshSelection, createVideoMode, videoPicked, useServerCategories = true,
            useDefaultTemplate, transType, templateReady, templateOpened, templateFlowStarted, templateAdPending, songTabUpdatePending,
            songDownloading, slideshow_playing, slideshowReady, slideshowPending, slideshowEnabled, shouldReloadTemplate, screenFlag,
            pendingLaunch, particleSelected, particleFlowActive, musicSelected, isVideoTrimmed, isVideoTemplate, isVideoEffect,
            isThemeReset, isThemeChanged, isTemplateMode, isTemplateApplied, isSwapScreenOpen, isSongReady, isSlideshowStarted,
            isSlideshowMode, isSingleMode, isSelectorOpen, isSeeAllThemeStarted, isPreviewing, isPreviewMode, isPlayerActive,
            isNormalFlow, isNewSession, isNewSelection, isNewCreation, isImageMode, isGalleryEnabled = true, isFullScreenMode,
            isFromVideoTrim, isFromTemplatePicker, isFromTemplate, isFromSeeAllTheme, isFromSeeAll, isFromHome, isFromCreate,
            isFreshSelection, isEditorOpen, isEdited, isEditMode, isCustomTheme, isCustomMusic, isCropTextEdit, isCropMusicPick,
            isCreateClicked, isAnimationMode, isActivityStartedFromHome, inPreviewScreen, editorReady, clearOnCreate,
            anyChageinslideshow, adShowing, showBackDialog = true, creationStarted, creationEdited, creationSaved, isLoaded,
            isCropping;
    /**
     * Static, strong references to activities. Each stays reachable until it is overwritten or set
     * to null, unlike the weak currentActivityRef.
     */
    public static Activity currentActivity, themeActivity, previewActivity, selectionActivity, albumActivity, parentActivity,
            galleryActivity, cropActivity, callerActivity, rootActivity, previousActivity, musicPickerActivity, editorActivity,
            activityToFinish, currentGalleryActivity, activityInstance;
    public static VideoTrimActivityByTime trimActivity;
    public static Context mediaContext;
    public static Uri cropResultUri;
    public static ShareScreenListener shareScreenListener;
    public static MainScreen mainScreen;
    /**
     * A single instance, created when the class loads and shared by the trimmer and the editor.
     */
    public static SharedState sharedState = new SharedState();
    public static ArrayList<String> cropImageList = new ArrayList<>(), selectedVideos = new ArrayList<>(),
            selectedVideoList = new ArrayList<>(), selectedPaths = new ArrayList<>();
    /**
     * Per-category position maps, each created empty at class load and filled by the screens that
     * use them.
     */
    public static HashMap<String, Integer> themeCategoryMap = new HashMap<>(), cropImageCategoryMap = new HashMap<>(),
            dailyFeedCategoryMap = new HashMap<>(), photoGridCategoryMap = new HashMap<>(), particalCategoryMap = new HashMap<>(),
            categoryScrollPositions = new HashMap<>(), categoryIndexMap = new HashMap<>(), artStoryCategoryMap = new HashMap<>(),
            dailyPostCategoryMap = new HashMap<>(), categoryPositionMap = new HashMap<>(), categoryPages = new HashMap<>();
    public static HashMap<String, String> songCategoryUpdateMap = new HashMap<>();
    /**
     * Filled by copyAdIdsToAliases: the first five take bannerLoadMode and bannerSizeType takes
     * bannerType.
     */
    public static String bannerMode = "", adMode = "", bannerPreloadMode = "", bannerAdFlag = "", adBannerMode = "", bannerSizeType = "";
    /**
     * Instance aliases of the banner and native ids. They stay empty until copyAdIdsToAliases
     * runs, and singleBannerMediation holds "2" until AdPrefs is read.
     */
    public String bannerAdId = "", bannerAdUnitId = "", admobBannerId = "", adAppId = "", bannerAdType = "", bannerAdConfig = "",
            facebookBannerId = "", placementId = "", bannerFallbackId = "", bannerPlacementId = "", nativeAdUnitId = "", admobAdId = "",
            nativeAdBackupId = "", facebookAdId = "", singleBannerMediation = "2";
    public String isAdVisible = "1";
    public String themeString = "", creationState = "", savedFileName = "", finalString = "", unityThemeData = "", unityParams = "",
            extraParams = "", selectedAudioPath = "", selectedBundle = "", songPath = "", cropMode = "";
    public boolean isFromPreview, hasCroppedImages, galleryOpen, isTrimScreenOpen;

    /**
     * Told when the image share screen opens.
     */
    public interface ShareScreenListener {
        void onShareScreenShown();
    }

    /**
     * The editor screen the video trimmer refreshes after it hands a video to the engine.
     */
    public interface MainScreen {
        void resetTemplate();

        void clearSelection();

        void refreshLayout();

        void closeMenus();

        void showVideoPanel();

        void showImagePanel();

        void updatePreview();
    }

    /**
     * Choices kept between the trimmer and the editor.
     */
    public static class SharedState {
        public String selectedParticle = "";
    }

    /**
     * The constructor runs before attachBaseContext and onCreate, so only plain field setup
     * happens here. The list created on the next line is not stored.
     */
    public MyApplication() {
        new ArrayList<>();
        maxLoad = Integer.MAX_VALUE;
    }

    /**
     * Returns null when no activity has been registered, or when the registered one has already
     * been garbage-collected.
     */
    public static Activity getCurrentActivity() {
        if (currentActivityRef != null) {
            if (currentActivityRef.get() != null) {
                return currentActivityRef.get();
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Has an effect only when AppLog.isDebugMode is set. onCreate calls it on a background thread
     * right after AudienceNetworkAds.initialize, and switches the Audience Network SDK to test
     * mode with the default test ad type.
     */
    public static void configureAdTestMode() {
        if (AppLog.isDebugMode) {
            AdInternalSettings.setTestMode(true);
            AdSettings.setTestAdType(AdSettings.TestAdType.valueOf(AdSettings.TestAdType.DEFAULT.getAdTypeString()));
        }
    }

    /**
     * Each call replaces the previous weak reference; passing null makes getCurrentActivity return
     * null.
     */
    public static void setCurrentActivity(Activity newActivity) {
        currentActivityRef = new WeakReference<>(newActivity);
    }

    /**
     * These static accessors let the anonymous rewarded-ad listener read and write this object's
     * reward state through an explicit application reference.
     */
    public static FirebaseRemoteConfig getRemoteConfigHelper(MyApplication application) {
        return application.adxConfig;
    }

    public static boolean isRewardEarned(MyApplication application) {
        return application.rewardEarned;
    }

    /**
     * Returns the flag it was given, so a caller can set and test it in one expression.
     */
    public static boolean setRewardEarned(MyApplication application, boolean flag) {
        application.rewardEarned = flag;
        return flag;
    }

    public static int getRewardTarget(MyApplication application) {
        return application.rewardMode;
    }

    public static RewardCallback getRewardCallback(MyApplication application) {
        return application.rewardCallback;
    }

    /**
     * Requests another rewarded ad; rewardedVideoAd must already be non-null, as loadRewardedAd
     * calls it directly.
     */
    public static void reloadRewardedAd(MyApplication application) {
        application.loadRewardedAd();
    }

    /**
     * Looks only at the top level of appDirPath and deletes the files whose names start with
     * "game_capturing". listFiles returns null for a missing folder, so that case does nothing,
     * and the result of each delete is not checked.
     */
    public static void deleteCapturedGameFiles() {
        final String filePath = appDirPath + File.separator;
        File imagesFolder = new File(filePath);
        File[] images = imagesFolder.listFiles();

        if (images != null && images.length > 0) {
            for (int i = 0; i < images.length; i++) {
                if (images[i].getName().startsWith("game_capturing")) {
                    images[i].delete();
                }
            }
        }
    }

    /**
     * Takes everything after the last '/'. For "a/b/clip.mp4" the index is 3 and the result is
     * "clip.mp4". With no slash, lastIndexOf gives -1, so substring(0) returns the whole string.
     */
    public static String lastPathSegment(String path) {
        int index = path.lastIndexOf("/");
        return path.substring(index + 1);
    }

    /**
     * Depends on instance, which onCreate sets; calling it earlier throws a NullPointerException.
     */
    public static Context getAppContext() {
        return getInstance().getApplicationContext();
    }

    public static MyApplication getInstance() {
        return instance;
    }

    /**
     * Returns activeFolderId. If that is null it falls back to cameraFolderId, and then to "" if
     * that is null too; the fallback is stored, so later calls return it directly.
     * setCameraFolderId is the usual writer.
     */
    public String getActiveFolderId() {
        if (activeFolderId == null) {
            if (cameraFolderId != null) {
                activeFolderId = cameraFolderId;
            }
        }
        if (activeFolderId == null) {
            activeFolderId = "";
        }
        return activeFolderId;
    }

    public ArrayList<ImageItem> getGalleryItems() {
        return galleryItems;
    }

    // The same gallery and selection lists under the names the screens use.
    public ArrayList<ImageItem> getSelectedImages() {
        return galleryItems;
    }

    public ArrayList<ImageItem> getSelectedItems() {
        return galleryItems;
    }

    public ArrayList<ImageItem> getSelectedList() {
        return galleryItems;
    }

    /**
     * Unlike the three ImageItem getters above, this returns the separate SelectedImage list.
     */
    public ArrayList<SelectedImage> getImageList() {
        return selectedImages;
    }

    public static Context getContext() {
        return getAppContext();
    }

    /**
     * Same split as lastPathSegment. A query string stays attached: "x/y/song.mp3?v=1" gives
     * "song.mp3?v=1".
     */
    public static String getFileName(String path) {
        return lastPathSegment(path);
    }

    public static String getFileNameFromUrl(String url) {
        return lastPathSegment(url);
    }

    /**
     * Short size text of a saved file, e.g. "1.2 MB".
     */
    public static String getFileInfo(String path) {
        // File.length() returns 0 for a path that does not exist, so a missing file shows as a
        // zero size instead of causing an error.
        return android.text.format.Formatter.formatShortFileSize(getAppContext(), new File(path).length());
    }

    /**
     * Only themeId reaches the request; the count argument of this method and of trackDownload is
     * passed on to sendThemeCounter, which does not use it.
     */
    public void trackEvent(String theameCount, String themeId) {
        sendThemeCounter(theameCount, themeId);
    }

    public void trackDownload(String theameCount, String themeId) {
        sendThemeCounter(theameCount, themeId);
    }

    /**
     * Delegates to loadPhotoCropInterstitial, which does nothing when a crop ad is already ready.
     */
    public void prepareInterstitial(Context context) {
        loadPhotoCropInterstitial(context);
    }

    /**
     * Ends an editor session: the picked and cropped images, the selection flags and the state
     * of the last audio/video merge are cleared, so the next project starts empty.
     */
    public void resetEditorState() {
        // Clears the shared gallery list that getSelectedImages, getSelectedItems and
        // getSelectedList also return.
        getGalleryItems().clear();
        selectedImages.clear();
        cropImageList.clear();
        selectedPaths.clear();
        selectionType = "";
        isCropImageMode = false;
        isTemplateVideoMode = false;
        isVideoSelectionMode = false;
        audioReady = false;
        videoReady = false;
        audioMergeStarted = false;
        // Set to null rather than "", so code that reads the path afterwards must check for null.
        audioFilePath = null;
    }

    /**
     * The screens read the banner, native and mode settings under several names; they all take
     * the values just read from AdPrefs.
     */
    public final void copyAdIdsToAliases() {
        // Chained assignment: every alias gets the current bannerId. This must run after the id
        // fields are read, which is why onCreate and loadRemoteConfig call it only after their
        // reads from AdPrefs.
        bannerAdId = bannerAdUnitId = admobBannerId = adAppId = bannerId;
        bannerAdType = bannerAdConfig = facebookBannerId = placementId = bannerFallbackId = bannerPlacementId = fbBannerId;
        nativeAdUnitId = admobAdId = nativeAdId;
        nativeAdBackupId = facebookAdId = nativeFbId;
        // The static banner-mode aliases take bannerLoadMode, which comes from the
        // single-or-screen-wise key.
        bannerMode = adMode = bannerPreloadMode = bannerAdFlag = adBannerMode = bannerLoadMode;
        bannerSizeType = bannerType;
    }

    /**
     * initialize returns at once and the listener runs later, so test devices are registered only
     * after the SDK is ready. A failure thrown synchronously by initialize is printed and ignored.
     */
    public final void initAdmob() {
        try {
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                    AppLog.info("AdmobInitialise", "onInitializationComplete : " + MobileAds.getRequestConfiguration().toString());
                    setupTestDevices();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on every launch and overwrites any language stored earlier with English and "en". It
     * sets the JVM default locale to en_US but does not change the resources' Configuration.
     */
    public void setDefaultLanguage() {
        try {
            PrefsHelper.getInstance(MyApplication.this).putString("pref_key_selected_langugae", "English");
            PrefsHelper.getInstance(MyApplication.this).putString("pref_key_langugage_code", "en");
            Locale locale = new Locale("en", "US");
            Locale.setDefault(locale);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Primary-config path for app-open settings: copies four keys unchanged from ourConfig into
     * AdPrefs and logs three of them.
     */
    public final void logAppOpenAdConfig() {
        adPrefs.putString("app_open", ourConfig.getString("app_open"));
        adPrefs.putString("pref_app_open_ad_on_off", ourConfig.getString("pref_app_open_ad_on_off"));
        adPrefs.putString("pref_how_many_time_display_during_app_seesion", ourConfig.getString("pref_how_many_time_display_during_app_seesion"));
        adPrefs.putString("tag_splash_app_open_ad_on_off", ourConfig.getString("tag_splash_app_open_ad_on_off"));
        AppLog.info("TagAds", "Our Primary TAG_SPLASH_APP_OPEN_AD_ON_OFF : " + ourConfig.getString("tag_splash_app_open_ad_on_off"));
        AppLog.info("AdXFirebase", "Our Primary AppOpen Id : " + ourConfig.getString("app_open"));
        AppLog.info("AdXFirebase", "Our Primary AppOpen Value : " + ourConfig.getString("pref_app_open_ad_on_off"));
        AppLog.info("AdXFirebase", "Our Primary AppOpen HowManyTimeDisplay : " + ourConfig.getString("pref_how_many_time_display_during_app_seesion"));
    }

    /**
     * The rule used by every apply method below: for each key, a non-empty adx value wins,
     * otherwise ourConfig's value is stored. For example, adx "app_open" = "" and primary
     * "app_open" = "P" stores "P". Each key has its own try, so a failure on one key still lets
     * the others be resolved.
     */
    public final void applyAppOpenConfigs() {
        try {
            // Only an exactly empty value counts as missing; a value of " " is stored as it is.
            // Remote config returns "" for a key it has no value for, so unset adx keys fall back
            // to ourConfig.
            if (adxConfig.getString("tag_splash_app_open_ad_on_off") == null || adxConfig.getString("tag_splash_app_open_ad_on_off").equalsIgnoreCase("")) {
                AppLog.info("AdXFirebase", "Adx Primary App Open Id : But get From Our Firebase " + ourConfig.getString("tag_splash_app_open_ad_on_off"));
                adPrefs.putString("tag_splash_app_open_ad_on_off", ourConfig.getString("tag_splash_app_open_ad_on_off"));
            } else {
                AppLog.info("AdXFirebase", "Adx Secondary App Open Id : " + adxConfig.getString("tag_splash_app_open_ad_on_off"));
                adPrefs.putString("tag_splash_app_open_ad_on_off", adxConfig.getString("tag_splash_app_open_ad_on_off"));
            }
        } catch (Exception e) {
            // If reading the adx value throws, the primary value is stored, so the key is always
            // written either way.
            adPrefs.putString("tag_splash_app_open_ad_on_off", ourConfig.getString("tag_splash_app_open_ad_on_off"));
            e.printStackTrace();
        }
        try {
            if (adxConfig.getString("app_open") == null || adxConfig.getString("app_open").equalsIgnoreCase("")) {
                AppLog.info("AdXFirebase", "Adx Primary App Open Id : But get From Our Firebase " + ourConfig.getString("app_open"));
                adPrefs.putString("app_open", ourConfig.getString("app_open"));
            } else {
                AppLog.info("AdXFirebase", "Adx Secondary App Open Id : " + adxConfig.getString("app_open"));
                adPrefs.putString("app_open", adxConfig.getString("app_open"));
            }
        } catch (Exception e) {
            adPrefs.putString("app_open", ourConfig.getString("app_open"));
            e.printStackTrace();
        }
        try {
            if (adxConfig.getString("pref_app_open_ad_on_off") == null || adxConfig.getString("pref_app_open_ad_on_off").equalsIgnoreCase("")) {
                AppLog.info("AdXFirebase", "Adx Primary App Open Value : But get From Our Firebase " + ourConfig.getString("pref_app_open_ad_on_off"));
                adPrefs.putString("pref_app_open_ad_on_off", ourConfig.getString("pref_app_open_ad_on_off"));
            } else {
                AppLog.info("AdXFirebase", "Adx Secondary App Open Value : " + adxConfig.getString("pref_app_open_ad_on_off"));
                adPrefs.putString("pref_app_open_ad_on_off", adxConfig.getString("pref_app_open_ad_on_off"));
            }
        } catch (Exception e) {
            adPrefs.putString("pref_app_open_ad_on_off", ourConfig.getString("pref_app_open_ad_on_off"));
            e.printStackTrace();
        }
        try {
            if (adxConfig.getString("pref_how_many_time_display_during_app_seesion") == null || adxConfig.getString("pref_how_many_time_display_during_app_seesion").equalsIgnoreCase("")) {
                AppLog.info("AdXFirebase", "Adx Primary HowManyTimeDisplay Value : But get From Our Firebase " + ourConfig.getString("pref_how_many_time_display_during_app_seesion"));
                adPrefs.putString("pref_how_many_time_display_during_app_seesion", ourConfig.getString("pref_how_many_time_display_during_app_seesion"));
            } else {
                AppLog.info("AdXFirebase", "Adx Secondary HowManyTimeDisplay  Value : " + adxConfig.getString("pref_how_many_time_display_during_app_seesion"));
                adPrefs.putString("pref_how_many_time_display_during_app_seesion", adxConfig.getString("pref_how_many_time_display_during_app_seesion"));
            }
        } catch (Exception e) {
            adPrefs.putString("pref_how_many_time_display_during_app_seesion", ourConfig.getString("pref_how_many_time_display_during_app_seesion"));
            e.printStackTrace();
        }
    }

    /**
     * Primary path: copies only the Audience Network banner id from ourConfig.
     */
    public final void logBannerConfig() {
        adPrefs.putString("tag_alish_fb_banner_id", ourConfig.getString("tag_alish_fb_banner_id"));
        AppLog.info("AdXFirebase", "Our Primary FB Id : " + ourConfig.getString("tag_alish_fb_banner_id"));
    }

    /**
     * Primary path for banners: copies 18 banner keys from ourConfig into AdPrefs without checking
     * them, then logs each one.
     */
    public final void logOurBannerAdConfig() {
        adPrefs.putString("tag_banner", ourConfig.getString("tag_banner"));
        adPrefs.putString("tag_alish_home_banner", ourConfig.getString("tag_alish_home_banner"));
        adPrefs.putString("tag_alish_my_creation_banner", ourConfig.getString("tag_alish_my_creation_banner"));
        adPrefs.putString("tag_alish_video_activity_banner", ourConfig.getString("tag_alish_video_activity_banner"));
        adPrefs.putString("tag_alish_video_trim_banner", ourConfig.getString("tag_alish_video_trim_banner"));
        adPrefs.putString("tag_alish_my_creation_player_banner", ourConfig.getString("tag_alish_my_creation_player_banner"));
        adPrefs.putString("tag_alish_online_song_banner", ourConfig.getString("tag_alish_online_song_banner"));
        adPrefs.putString("tag_alish_local_song_banner", ourConfig.getString("tag_alish_local_song_banner"));
        adPrefs.putString("tag_alish_text_edit_banner", ourConfig.getString("tag_alish_text_edit_banner"));
        adPrefs.putString("tag_alish_theme_change_banner", ourConfig.getString("tag_alish_theme_change_banner"));
        adPrefs.putString("tag_alish_arrange_photo_banner", ourConfig.getString("tag_alish_arrange_photo_banner"));
        adPrefs.putString("tag_alish_preview_banner", ourConfig.getString("tag_alish_preview_banner"));
        adPrefs.putString("tag_alish_gallery_banner", ourConfig.getString("tag_alish_gallery_banner"));
        adPrefs.putString("tag_alish_sample_crop_banner", ourConfig.getString("tag_alish_sample_crop_banner"));
        adPrefs.putString("tag_alish_exit_banner", ourConfig.getString("tag_alish_exit_banner"));
        adPrefs.putString("tag_alish_single_banner_mediation", ourConfig.getString("tag_alish_single_banner_mediation"));
        adPrefs.putString("tag_alish_admob_banner_type", ourConfig.getString("tag_alish_admob_banner_type"));
        adPrefs.putString("tag_alish_admob_banner_single_or_screen_wise_load", ourConfig.getString("tag_alish_admob_banner_single_or_screen_wise_load"));
        AppLog.info("AdXFirebase", "Our Primary Banner Id : " + ourConfig.getString("tag_banner"));
        AppLog.info("AdXFirebase", "Our Primary Home Banner Value : " + ourConfig.getString("tag_alish_home_banner"));
        AppLog.info("AdXFirebase", "Our Primary MyCreation Banner Value : " + ourConfig.getString("tag_alish_my_creation_banner"));
        AppLog.info("AdXFirebase", "Our Primary MyCreation Player Banner Value : " + ourConfig.getString("tag_alish_my_creation_player_banner"));
        AppLog.info("AdXFirebase", "Our Primary Online Song Banner Value : " + ourConfig.getString("tag_alish_online_song_banner"));
        AppLog.info("AdXFirebase", "Our Primary Local Song Banner Value : " + ourConfig.getString("tag_alish_local_song_banner"));
        AppLog.info("AdXFirebase", "Our Primary Text Edit Banner Value : " + ourConfig.getString("tag_alish_text_edit_banner"));
        AppLog.info("AdXFirebase", "Our Primary Theme Change Banner Value : " + ourConfig.getString("tag_alish_theme_change_banner"));
        AppLog.info("AdXFirebase", "Our Primary Arrange Photo Banner Value : " + ourConfig.getString("tag_alish_arrange_photo_banner"));
        AppLog.info("AdXFirebase", "Our Primary Preview Banner Value : " + ourConfig.getString("tag_alish_preview_banner"));
        AppLog.info("AdXFirebase", "Our Primary Gallery Banner Value : " + ourConfig.getString("tag_alish_gallery_banner"));
        AppLog.info("AdXFirebase", "Our Primary Sample Crop Banner Value : " + ourConfig.getString("tag_alish_sample_crop_banner"));
        AppLog.info("AdXFirebase", "Our Primary Exit Banner Value : " + ourConfig.getString("tag_alish_exit_banner"));
        AppLog.info("AdXFirebase", "Our Primary Single Banner Value : " + ourConfig.getString("tag_alish_single_banner_mediation"));
        AppLog.info("AdXFirebase", "Our Primary Banner Type Banner Value : " + ourConfig.getString("tag_alish_admob_banner_type"));
        AppLog.info("AdXFirebase", "Our Primary Single OR Screen Wise Banner Value : " + ourConfig.getString("tag_alish_admob_banner_single_or_screen_wise_load"));
    }

    /**
     * Adx path for the Audience Network banner id, with the same empty-value fallback to
     * ourConfig.
     */
    public final void applyFbBannerId() {
        try {
            if (adxConfig.getString("tag_alish_fb_banner_id") == null || adxConfig.getString("tag_alish_fb_banner_id").equalsIgnoreCase("")) {
                adPrefs.putString("tag_alish_fb_banner_id", ourConfig.getString("tag_alish_fb_banner_id"));
                AppLog.info("AdXFirebase", "Adx Primary FB Banner Id : But get From Our Firebase " + ourConfig.getString("tag_alish_fb_banner_id"));
            } else {
                adPrefs.putString("tag_alish_fb_banner_id", adxConfig.getString("tag_alish_fb_banner_id"));
                AppLog.info("AdXFirebase", "Adx Secondary FB Banner Id : " + adxConfig.getString("tag_alish_fb_banner_id"));
            }
        } catch (Exception e) {
            adPrefs.putString("tag_alish_fb_banner_id", ourConfig.getString("tag_alish_fb_banner_id"));
            e.printStackTrace();
        }
    }

    /**
     * Adx path for the same 18 banner keys that logOurBannerAdConfig copies, in a different order.
     * Each key uses the non-empty-adx-else-primary rule in its own try.
     */
    public final void applyBannerConfigs() {
        try {
            if ((adxConfig.getString("tag_banner") == null) || (adxConfig.getString("tag_banner").equalsIgnoreCase(""))) {
                AppLog.info("AdXFirebase", "Adx Primary Banner Id : But get From Our Firebase " + ourConfig.getString("tag_banner"));
                adPrefs.putString("tag_banner", ourConfig.getString("tag_banner"));
            } else {
                adPrefs.putString("tag_banner", adxConfig.getString("tag_banner"));
                AppLog.info("AdXFirebase", "Adx Secondary Banner Id : " + adxConfig.getString("tag_banner"));
            }
        } catch (Exception e) {
            adPrefs.putString("tag_banner", ourConfig.getString("tag_banner"));
            e.printStackTrace();
        }
        try {
            if (adxConfig.getString("tag_alish_home_banner") == null || adxConfig.getString("tag_alish_home_banner").equalsIgnoreCase("")) {
                AppLog.info("AdXFirebase", "Adx Primary Home Banner Value : But get From Our Firebase " + ourConfig.getString("tag_alish_home_banner"));
                adPrefs.putString("tag_alish_home_banner", ourConfig.getString("tag_alish_home_banner"));
            } else {
                adPrefs.putString("tag_alish_home_banner", adxConfig.getString("tag_alish_home_banner"));
                AppLog.info("AdXFirebase", "Adx Secondary Home Banner Value : " + adxConfig.getString("tag_alish_home_banner"));
            }
        } catch (Exception e) {
            adPrefs.putString("tag_alish_home_banner", ourConfig.getString("tag_alish_home_banner"));
            e.printStackTrace();
        }
        try {
            if (adxConfig.getString("tag_alish_my_creation_banner") == null || adxConfig.getString("tag_alish_my_creation_banner").equalsIgnoreCase("")) {
                AppLog.info("AdXFirebase", "Adx Primary MyCreation Banner Value : But get From Our Firebase " + ourConfig.getString("tag_alish_my_creation_banner"));
                adPrefs.putString("tag_alish_my_creation_banner", ourConfig.getString("tag_alish_my_creation_banner"));
            } else {
                adPrefs.putString("tag_alish_my_creation_banner", adxConfig.getString("tag_alish_my_creation_banner"));
                AppLog.info("AdXFirebase", "Adx Secondary MyCreation Banner Value : " + adxConfig.getString("tag_alish_my_creation_banner"));
            }
        } catch (Exception e) {
            adPrefs.putString("tag_alish_my_creation_banner", ourConfig.getString("tag_alish_my_creation_banner"));
            e.printStackTrace();
        }
        try {
            if (adxConfig.getString("tag_alish_video_activity_banner") == null || adxConfig.getString("tag_alish_video_activity_banner").equalsIgnoreCase("")) {
                AppLog.info("AdXFirebase", "Adx Primary MyCreation Banner Value : But get From Our Firebase " + ourConfig.getString("tag_alish_my_creation_banner"));
                adPrefs.putString("tag_alish_video_activity_banner", ourConfig.getString("tag_alish_video_activity_banner"));
            } else {
                adPrefs.putString("tag_alish_video_activity_banner", adxConfig.getString("tag_alish_video_activity_banner"));
                AppLog.info("AdXFirebase", "Adx Secondary MyCreation Banner Value : " + adxConfig.getString("tag_alish_video_activity_banner"));
            }
        } catch (Exception e) {
            adPrefs.putString("tag_alish_video_activity_banner", ourConfig.getString("tag_alish_video_activity_banner"));
            e.printStackTrace();
        }
        try {
            if (adxConfig.getString("tag_alish_video_trim_banner") == null || adxConfig.getString("tag_alish_video_trim_banner").equalsIgnoreCase("")) {
                AppLog.info("AdXFirebase", "Adx Primary MyCreation Banner Value : But get From Our Firebase " + ourConfig.getString("tag_alish_video_trim_banner"));
                adPrefs.putString("tag_alish_video_trim_banner", ourConfig.getString("tag_alish_video_trim_banner"));
            } else {
                adPrefs.putString("tag_alish_video_trim_banner", adxConfig.getString("tag_alish_video_trim_banner"));
                AppLog.info("AdXFirebase", "Adx Secondary MyCreation Banner Value : " + adxConfig.getString("tag_alish_video_trim_banner"));
            }
        } catch (Exception e) {
            adPrefs.putString("tag_alish_video_trim_banner", ourConfig.getString("tag_alish_video_trim_banner"));
            e.printStackTrace();
        }
        try {
            if (adxConfig.getString("tag_alish_my_creation_player_banner") == null || adxConfig.getString("tag_alish_my_creation_player_banner").equalsIgnoreCase("")) {
                AppLog.info("AdXFirebase", "Adx Primary MyCreationPlayer Banner Value : But get From Our Firebase " + ourConfig.getString("tag_alish_my_creation_player_banner"));
                adPrefs.putString("tag_alish_my_creation_player_banner", ourConfig.getString("tag_alish_my_creation_player_banner"));
            } else {
                adPrefs.putString("tag_alish_my_creation_player_banner", adxConfig.getString("tag_alish_my_creation_player_banner"));
                AppLog.info("AdXFirebase", "Adx Secondary MyCreationPlayer Banner Value : " + adxConfig.getString("tag_alish_my_creation_banner"));
            }
        } catch (Exception e) {
            adPrefs.putString("tag_alish_my_creation_player_banner", ourConfig.getString("tag_alish_my_creation_player_banner"));
            e.printStackTrace();
        }
        try {
            if (adxConfig.getString("tag_alish_gallery_banner") == null || adxConfig.getString("tag_alish_gallery_banner").equalsIgnoreCase("")) {
                AppLog.info("AdXFirebase", "Adx Primary Gallery Banner Value : But get From Our Firebase " + ourConfig.getString("tag_alish_gallery_banner"));
                adPrefs.putString("tag_alish_gallery_banner", ourConfig.getString("tag_alish_gallery_banner"));
            } else {
                adPrefs.putString("tag_alish_gallery_banner", adxConfig.getString("tag_alish_gallery_banner"));
                AppLog.info("AdXFirebase", "Adx Secondary Gallery Banner Value : " + adxConfig.getString("tag_alish_gallery_banner"));
            }
        } catch (Exception e) {
            adPrefs.putString("tag_alish_gallery_banner", ourConfig.getString("tag_alish_gallery_banner"));
            e.printStackTrace();
        }
        try {
            if (adxConfig.getString("tag_alish_online_song_banner") == null || adxConfig.getString("tag_alish_online_song_banner").equalsIgnoreCase("")) {
                AppLog.info("AdXFirebase", "Adx Primary OnlineSong Banner Value : But get From Our Firebase " + ourConfig.getString("tag_alish_online_song_banner"));
                adPrefs.putString("tag_alish_online_song_banner", ourConfig.getString("tag_alish_online_song_banner"));
            } else {
                adPrefs.putString("tag_alish_online_song_banner", adxConfig.getString("tag_alish_online_song_banner"));
                AppLog.info("AdXFirebase", "Adx Secondary OnlineSong Banner Value : " + adxConfig.getString("tag_alish_online_song_banner"));
            }
        } catch (Exception e) {
            adPrefs.putString("tag_alish_online_song_banner", ourConfig.getString("tag_alish_online_song_banner"));
            e.printStackTrace();
        }
        try {
            if (adxConfig.getString("tag_alish_local_song_banner") == null || adxConfig.getString("tag_alish_local_song_banner").equalsIgnoreCase("")) {
                AppLog.info("AdXFirebase", "Adx Primary LocalSong Banner Value : But get From Our Firebase " + ourConfig.getString("tag_alish_local_song_banner"));
                adPrefs.putString("tag_alish_local_song_banner", ourConfig.getString("tag_alish_local_song_banner"));
            } else {
                adPrefs.putString("tag_alish_local_song_banner", adxConfig.getString("tag_alish_local_song_banner"));
                AppLog.info("AdXFirebase", "Adx Secondary LocalSong Banner Value : " + adxConfig.getString("tag_alish_local_song_banner"));
            }
        } catch (Exception e) {
            adPrefs.putString("tag_alish_local_song_banner", ourConfig.getString("tag_alish_local_song_banner"));
            e.printStackTrace();
        }
        try {
            if (adxConfig.getString("tag_alish_text_edit_banner") == null || adxConfig.getString("tag_alish_text_edit_banner").equalsIgnoreCase("")) {
                AppLog.info("AdXFirebase", "Adx Primary TextEdit Banner Value : But get From Our Firebase " + ourConfig.getString("tag_alish_text_edit_banner"));
                adPrefs.putString("tag_alish_text_edit_banner", ourConfig.getString("tag_alish_text_edit_banner"));
            } else {
                adPrefs.putString("tag_alish_text_edit_banner", adxConfig.getString("tag_alish_text_edit_banner"));
                AppLog.info("AdXFirebase", "Adx Secondary TextEdit Banner Value : " + adxConfig.getString("tag_alish_text_edit_banner"));
            }
        } catch (Exception e) {
            adPrefs.putString("tag_alish_text_edit_banner", ourConfig.getString("tag_alish_text_edit_banner"));
            e.printStackTrace();
        }
        try {
            if (adxConfig.getString("tag_alish_theme_change_banner") == null || adxConfig.getString("tag_alish_theme_change_banner").equalsIgnoreCase("")) {
                AppLog.info("AdXFirebase", "Adx Primary ThemeChange Banner Value : But get From Our Firebase " + ourConfig.getString("tag_alish_theme_change_banner"));
                adPrefs.putString("tag_alish_theme_change_banner", ourConfig.getString("tag_alish_theme_change_banner"));
            } else {
                adPrefs.putString("tag_alish_theme_change_banner", adxConfig.getString("tag_alish_theme_change_banner"));
                AppLog.info("AdXFirebase", "Adx Secondary ThemeChange Banner Value : " + adxConfig.getString("tag_alish_theme_change_banner"));
            }
        } catch (Exception e) {
            adPrefs.putString("tag_alish_theme_change_banner", ourConfig.getString("tag_alish_theme_change_banner"));
            e.printStackTrace();
        }
        try {
            if (adxConfig.getString("tag_alish_arrange_photo_banner") == null || adxConfig.getString("tag_alish_arrange_photo_banner").equalsIgnoreCase("")) {
                AppLog.info("AdXFirebase", "Adx Primary ArrangePhoto Banner Value : But get From Our Firebase " + ourConfig.getString("tag_alish_arrange_photo_banner"));
                adPrefs.putString("tag_alish_arrange_photo_banner", ourConfig.getString("tag_alish_arrange_photo_banner"));
            } else {
                adPrefs.putString("tag_alish_arrange_photo_banner", adxConfig.getString("tag_alish_arrange_photo_banner"));
                AppLog.info("AdXFirebase", "Adx Secondary ArrangePhoto Banner Value : " + adxConfig.getString("tag_alish_arrange_photo_banner"));
            }
        } catch (Exception e) {
            adPrefs.putString("tag_alish_arrange_photo_banner", ourConfig.getString("tag_alish_arrange_photo_banner"));
            e.printStackTrace();
        }
        try {
            if (adxConfig.getString("tag_alish_preview_banner") == null || adxConfig.getString("tag_alish_preview_banner").equalsIgnoreCase("")) {
                AppLog.info("AdXFirebase", "Adx Primary Preview Banner Value : But get From Our Firebase " + ourConfig.getString("tag_alish_preview_banner"));
                adPrefs.putString("tag_alish_preview_banner", ourConfig.getString("tag_alish_preview_banner"));
            } else {
                adPrefs.putString("tag_alish_preview_banner", adxConfig.getString("tag_alish_preview_banner"));
                AppLog.info("AdXFirebase", "Adx Secondary Preview Banner Value : " + adxConfig.getString("tag_alish_preview_banner"));
            }
        } catch (Exception e) {
            adPrefs.putString("tag_alish_preview_banner", ourConfig.getString("tag_alish_preview_banner"));
            e.printStackTrace();
        }
        try {
            if (adxConfig.getString("tag_alish_sample_crop_banner") == null || adxConfig.getString("tag_alish_sample_crop_banner").equalsIgnoreCase("")) {
                AppLog.info("AdXFirebase", "Adx Primary SampleCrop Banner Value : But get From Our Firebase " + ourConfig.getString("tag_alish_sample_crop_banner"));
                adPrefs.putString("tag_alish_sample_crop_banner", ourConfig.getString("tag_alish_sample_crop_banner"));
            } else {
                adPrefs.putString("tag_alish_sample_crop_banner", adxConfig.getString("tag_alish_sample_crop_banner"));
                AppLog.info("AdXFirebase", "Adx Secondary SampleCrop Banner Value : " + adxConfig.getString("tag_alish_sample_crop_banner"));
            }
        } catch (Exception e) {
            adPrefs.putString("tag_alish_sample_crop_banner", ourConfig.getString("tag_alish_sample_crop_banner"));
            e.printStackTrace();
        }
        try {
            if (adxConfig.getString("tag_alish_exit_banner") == null || adxConfig.getString("tag_alish_exit_banner").equalsIgnoreCase("")) {
                AppLog.info("AdXFirebase", "Adx Primary Exit Banner Value : But get From Our Firebase " + ourConfig.getString("tag_alish_exit_banner"));
                adPrefs.putString("tag_alish_exit_banner", ourConfig.getString("tag_alish_exit_banner"));
            } else {
                adPrefs.putString("tag_alish_exit_banner", adxConfig.getString("tag_alish_exit_banner"));
                AppLog.info("AdXFirebase", "Adx Secondary Exit Banner Value : " + adxConfig.getString("tag_alish_exit_banner"));
            }
        } catch (Exception e) {
            adPrefs.putString("tag_alish_exit_banner", ourConfig.getString("tag_alish_exit_banner"));
            e.printStackTrace();
        }
        try {
            if (adxConfig.getString("tag_alish_admob_banner_type") == null || adxConfig.getString("tag_alish_admob_banner_type").equalsIgnoreCase("")) {
                AppLog.info("AdXFirebase", "Adx Primary AdMob Banner Value : But get From Our Firebase " + ourConfig.getString("tag_alish_admob_banner_type"));
                adPrefs.putString("tag_alish_admob_banner_type", ourConfig.getString("tag_alish_admob_banner_type"));
            } else {
                adPrefs.putString("tag_alish_admob_banner_type", adxConfig.getString("tag_alish_admob_banner_type"));
                AppLog.info("AdXFirebase", "Adx Secondary AdMob Banner Value : " + adxConfig.getString("tag_alish_admob_banner_type"));
            }
        } catch (Exception e) {
            adPrefs.putString("tag_alish_admob_banner_type", ourConfig.getString("tag_alish_admob_banner_type"));
            e.printStackTrace();
        }
        try {
            if (adxConfig.getString("tag_alish_admob_banner_single_or_screen_wise_load") == null || adxConfig.getString("tag_alish_admob_banner_single_or_screen_wise_load").equalsIgnoreCase("")) {
                AppLog.info("AdXFirebase", "Adx Primary SingleOrScreen Banner Value : But get From Our Firebase " + ourConfig.getString("tag_alish_admob_banner_single_or_screen_wise_load"));
                adPrefs.putString("tag_alish_admob_banner_single_or_screen_wise_load", ourConfig.getString("tag_alish_admob_banner_single_or_screen_wise_load"));
            } else {
                adPrefs.putString("tag_alish_admob_banner_single_or_screen_wise_load", adxConfig.getString("tag_alish_admob_banner_single_or_screen_wise_load"));
                AppLog.info("AdXFirebase", "Adx Secondary SingleOrScreen Banner Value : " + adxConfig.getString("tag_alish_admob_banner_single_or_screen_wise_load"));
            }
        } catch (Exception e) {
            adPrefs.putString("tag_alish_admob_banner_single_or_screen_wise_load", ourConfig.getString("tag_alish_admob_banner_single_or_screen_wise_load"));
            e.printStackTrace();
        }
        try {
            // The single-banner mediation value resolved here is read back by loadRemoteConfig
            // into singleBannerMediation, with "2" as the default.
            if (adxConfig.getString("tag_alish_single_banner_mediation") == null || adxConfig.getString("tag_alish_single_banner_mediation").equalsIgnoreCase("")) {
                AppLog.info("AdXFirebase", "Adx Primary Mediation Banner Value : But get From Our Firebase " + ourConfig.getString("tag_alish_single_banner_mediation"));
                adPrefs.putString("tag_alish_single_banner_mediation", ourConfig.getString("tag_alish_single_banner_mediation"));
            } else {
                adPrefs.putString("tag_alish_single_banner_mediation", adxConfig.getString("tag_alish_single_banner_mediation"));
                AppLog.info("AdXFirebase", "Adx Secondary Mediation Banner Value : " + adxConfig.getString("tag_alish_single_banner_mediation"));
            }
        } catch (Exception e) {
            adPrefs.putString("tag_alish_single_banner_mediation", ourConfig.getString("tag_alish_single_banner_mediation"));
            e.printStackTrace();
        }
    }

    /**
     * Primary path for the two theme-click counters; an exception is only printed, and neither key
     * is written after it.
     */
    public final void logThemeClickConfig() {
        try {
            adPrefs.putString("pref_how_many_theme_click_ad_display", ourConfig.getString("pref_how_many_theme_click_ad_display"));
            adPrefs.putString("pref_how_many_theme_click_ad_display_app_session", ourConfig.getString("pref_how_many_theme_click_ad_display_app_session"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adx path for the two theme-click counters. loadRemoteConfig parses both results as ints, so
     * a non-numeric winner makes those parses throw.
     */
    public final void applyThemeClickConfigs() {
        try {
            if (adxConfig.getString("pref_how_many_theme_click_ad_display") == null || adxConfig.getString("pref_how_many_theme_click_ad_display").equalsIgnoreCase("")) {
                AppLog.info("AdXFirebase", "Adx Primary App Open Id : But get From Our Firebase " + ourConfig.getString("pref_how_many_theme_click_ad_display"));
                adPrefs.putString("pref_how_many_theme_click_ad_display", ourConfig.getString("pref_how_many_theme_click_ad_display"));
            } else {
                AppLog.info("AdXFirebase", "Adx Secondary App Open Id : " + adxConfig.getString("pref_how_many_theme_click_ad_display"));
                adPrefs.putString("pref_how_many_theme_click_ad_display", adxConfig.getString("pref_how_many_theme_click_ad_display"));
            }
        } catch (Exception e) {
            adPrefs.putString("pref_how_many_theme_click_ad_display", ourConfig.getString("pref_how_many_theme_click_ad_display"));
            e.printStackTrace();
        }
        try {
            if (adxConfig.getString("pref_how_many_theme_click_ad_display_app_session") == null || adxConfig.getString("pref_how_many_theme_click_ad_display_app_session").equalsIgnoreCase("")) {
                AppLog.info("AdXFirebase", "Adx Primary App Open Value : But get From Our Firebase " + ourConfig.getString("pref_how_many_theme_click_ad_display_app_session"));
                adPrefs.putString("pref_how_many_theme_click_ad_display_app_session", ourConfig.getString("pref_how_many_theme_click_ad_display_app_session"));
            } else {
                AppLog.info("AdXFirebase", "Adx Secondary App Open Value : " + adxConfig.getString("pref_how_many_theme_click_ad_display_app_session"));
                adPrefs.putString("pref_how_many_theme_click_ad_display_app_session", adxConfig.getString("pref_how_many_theme_click_ad_display_app_session"));
            }
        } catch (Exception e) {
            adPrefs.putString("pref_how_many_theme_click_ad_display_app_session", ourConfig.getString("pref_how_many_theme_click_ad_display_app_session"));
            e.printStackTrace();
        }
    }

    /**
     * Primary path for five Audience Network interstitial ids. The video-trim id is not among
     * them, so on this path AdPrefs keeps whatever it held for that key.
     */
    public final void logNativeInterstitialConfig() {
        adPrefs.putString("tag_alish_mycreation_back_fb_int_id", ourConfig.getString("tag_alish_mycreation_back_fb_int_id"));
        adPrefs.putString("tag_alish_exit_fb_int_id", ourConfig.getString("tag_alish_exit_fb_int_id"));
        adPrefs.putString("tag_alish_splash_fb_int_id", ourConfig.getString("tag_alish_splash_fb_int_id"));
        adPrefs.putString("tag_alish_photo_crop_fb_int_id", ourConfig.getString("tag_alish_photo_crop_fb_int_id"));
        adPrefs.putString("tag_alish_home_theme_fb_int_id", ourConfig.getString("tag_alish_home_theme_fb_int_id"));

        AppLog.info("AdXFirebase", "Our Primary Native MyCreationBack FBId : " + ourConfig.getString("tag_alish_mycreation_back_fb_int_id"));
        AppLog.info("AdXFirebase", "Our Primary Native Exit FB Id : " + ourConfig.getString("tag_alish_exit_fb_int_id"));
        AppLog.info("AdXFirebase", "Our Primary Native Splash FB Id : " + ourConfig.getString("tag_alish_splash_fb_int_id"));
        AppLog.info("AdXFirebase", "Our Primary Native PhotoCrop FB Id : " + ourConfig.getString("tag_alish_photo_crop_fb_int_id"));
        AppLog.info("AdXFirebase", "Our Primary Native HomeTheme FB Id : " + ourConfig.getString("tag_alish_home_theme_fb_int_id"));
    }

    /**
     * One shared id, tag_interstitial, is used for all five placements; loadRemoteConfig copies it
     * into the splash, home-theme, photo-crop, my-creation and exit id fields. The five writes of
     * that key store the same value.
     */
    public final void logInterstitialConfig() {
        adPrefs.putString("tag_interstitial", ourConfig.getString("tag_interstitial"));
        adPrefs.putString("tag_interstitial", ourConfig.getString("tag_interstitial"));
        adPrefs.putString("tag_interstitial", ourConfig.getString("tag_interstitial"));
        adPrefs.putString("tag_interstitial", ourConfig.getString("tag_interstitial"));
        adPrefs.putString("tag_interstitial", ourConfig.getString("tag_interstitial"));

        // Per-placement values, not ids; the load methods parse these as ints or compare them with
        // "off".
        adPrefs.putString("tag_alish_splash_int", ourConfig.getString("tag_alish_splash_int"));
        adPrefs.putString("tag_alish_home_theme_click_int", ourConfig.getString("tag_alish_home_theme_click_int"));
        adPrefs.putString("tag_alish_photo_crop_int", ourConfig.getString("tag_alish_photo_crop_int"));
        adPrefs.putString("tag_alish_mycreation_back_int", ourConfig.getString("tag_alish_mycreation_back_int"));
        adPrefs.putString("tag_alish_exit_int", ourConfig.getString("tag_alish_exit_int"));
        adPrefs.putString("tag_splash_inter_ad_on_off", ourConfig.getString("tag_splash_inter_ad_on_off"));

        AppLog.info("AdXFirebase", "Our Primary Splash Int Id : " + ourConfig.getString("tag_interstitial"));
        AppLog.info("AdXFirebase", "Our Primary Splash Int Value : " + ourConfig.getString("tag_alish_splash_int"));
        AppLog.info("AdXFirebase", "Our Primary Home Theme Int Id : " + ourConfig.getString("tag_interstitial"));
        AppLog.info("AdXFirebase", "Our Primary Home Theme Int Value : " + ourConfig.getString("tag_alish_home_theme_click_int"));
        AppLog.info("AdXFirebase", "Our Primary Photo Crop Int Id : " + ourConfig.getString("tag_interstitial"));
        AppLog.info("AdXFirebase", "Our Primary Photo Crop Int Value : " + ourConfig.getString("tag_alish_photo_crop_int"));
        AppLog.info("AdXFirebase", "Our Primary MyCreation Back Int Id : " + ourConfig.getString("tag_interstitial"));
        AppLog.info("AdXFirebase", "Our Primary MyCreation Back Int Value : " + ourConfig.getString("tag_alish_mycreation_back_int"));
        AppLog.info("AdXFirebase", "Our Primary Exit Int Id : " + ourConfig.getString("tag_interstitial"));
        AppLog.info("AdXFirebase", "Our Primary Exit Int Value : " + ourConfig.getString("tag_alish_exit_int"));
    }

    /**
     * Adx path for six Audience Network interstitial ids: the five copied on the primary path plus
     * the video-trim id.
     */
    public final void applyFbInterstitialIds() {
        try {
            if (adxConfig.getString("tag_alish_video_trim_fb_int_id") == null || adxConfig.getString("tag_alish_video_trim_fb_int_id").equalsIgnoreCase("")) {
                adPrefs.putString("tag_alish_video_trim_fb_int_id", ourConfig.getString("tag_alish_video_trim_fb_int_id"));
                AppLog.info("AdXFirebase", "Adx Primary FB MyCreation Int Id : But get From Our Firebase " + ourConfig.getString("tag_alish_video_trim_fb_int_id"));
            } else {
                adPrefs.putString("tag_alish_video_trim_fb_int_id", adxConfig.getString("tag_alish_video_trim_fb_int_id"));
                AppLog.info("AdXFirebase", "Adx Secondary FB MyCreation Int Id : " + adxConfig.getString("tag_alish_video_trim_fb_int_id"));
            }
        } catch (Exception e) {
            adPrefs.putString("tag_alish_video_trim_fb_int_id", ourConfig.getString("tag_alish_video_trim_fb_int_id"));
            e.printStackTrace();
        }
        try {
            if (adxConfig.getString("tag_alish_mycreation_back_fb_int_id") == null || adxConfig.getString("tag_alish_mycreation_back_fb_int_id").equalsIgnoreCase("")) {
                adPrefs.putString("tag_alish_mycreation_back_fb_int_id", ourConfig.getString("tag_alish_mycreation_back_fb_int_id"));
                AppLog.info("AdXFirebase", "Adx Primary FB MyCreation Int Id : But get From Our Firebase " + ourConfig.getString("tag_alish_mycreation_back_fb_int_id"));
            } else {
                adPrefs.putString("tag_alish_mycreation_back_fb_int_id", adxConfig.getString("tag_alish_mycreation_back_fb_int_id"));
                AppLog.info("AdXFirebase", "Adx Secondary FB MyCreation Int Id : " + adxConfig.getString("tag_alish_mycreation_back_fb_int_id"));
            }
        } catch (Exception e) {
            adPrefs.putString("tag_alish_mycreation_back_fb_int_id", ourConfig.getString("tag_alish_mycreation_back_fb_int_id"));
            e.printStackTrace();
        }
        try {
            if (adxConfig.getString("tag_alish_splash_fb_int_id") == null || adxConfig.getString("tag_alish_splash_fb_int_id").equalsIgnoreCase("")) {
                adPrefs.putString("tag_alish_splash_fb_int_id", ourConfig.getString("tag_alish_splash_fb_int_id"));
                AppLog.info("AdXFirebase", "Adx Primary FB Splash Int Id : But get From Our Firebase " + ourConfig.getString("tag_alish_splash_fb_int_id"));
            } else {
                adPrefs.putString("tag_alish_splash_fb_int_id", adxConfig.getString("tag_alish_splash_fb_int_id"));
                AppLog.info("AdXFirebase", "Adx Secondary FB Splash Int Id : " + adxConfig.getString("tag_alish_splash_fb_int_id"));
            }
        } catch (Exception e) {
            adPrefs.putString("tag_alish_splash_fb_int_id", ourConfig.getString("tag_alish_splash_fb_int_id"));
            e.printStackTrace();
        }
        try {
            if (adxConfig.getString("tag_alish_exit_fb_int_id") == null || adxConfig.getString("tag_alish_exit_fb_int_id").equalsIgnoreCase("")) {
                adPrefs.putString("tag_alish_exit_fb_int_id", ourConfig.getString("tag_alish_exit_fb_int_id"));
                AppLog.info("AdXFirebase", "Adx Primary FB Exit Int Id : But get From Our Firebase " + ourConfig.getString("tag_alish_exit_fb_int_id"));
            } else {
                adPrefs.putString("tag_alish_exit_fb_int_id", adxConfig.getString("tag_alish_exit_fb_int_id"));
                AppLog.info("AdXFirebase", "Adx Secondary FB Exit Int Id : " + adxConfig.getString("tag_alish_exit_fb_int_id"));
            }
        } catch (Exception e) {
            adPrefs.putString("tag_alish_exit_fb_int_id", ourConfig.getString("tag_alish_exit_fb_int_id"));
            e.printStackTrace();
        }
        try {
            if (adxConfig.getString("tag_alish_photo_crop_fb_int_id") == null || adxConfig.getString("tag_alish_photo_crop_fb_int_id").equalsIgnoreCase("")) {
                adPrefs.putString("tag_alish_photo_crop_fb_int_id", ourConfig.getString("tag_alish_photo_crop_fb_int_id"));
                AppLog.info("AdXFirebase", "Adx Primary FB Photo Crop Int Id : But get From Our Firebase " + ourConfig.getString("tag_alish_photo_crop_fb_int_id"));
            } else {
                adPrefs.putString("tag_alish_photo_crop_fb_int_id", adxConfig.getString("tag_alish_photo_crop_fb_int_id"));
                AppLog.info("AdXFirebase", "Adx Secondary FB Photo Crop Int Id : " + adxConfig.getString("tag_alish_photo_crop_fb_int_id"));
            }
        } catch (Exception e) {
            adPrefs.putString("tag_alish_photo_crop_fb_int_id", ourConfig.getString("tag_alish_photo_crop_fb_int_id"));
            e.printStackTrace();
        }
        try {
            if (adxConfig.getString("tag_alish_home_theme_fb_int_id") == null || adxConfig.getString("tag_alish_home_theme_fb_int_id").equalsIgnoreCase("")) {
                adPrefs.putString("tag_alish_home_theme_fb_int_id", ourConfig.getString("tag_alish_home_theme_fb_int_id"));
                AppLog.info("AdXFirebase", "Adx Primary FB HomeTheme Int Id : But get From Our Firebase " + ourConfig.getString("tag_alish_home_theme_fb_int_id"));
            } else {
                adPrefs.putString("tag_alish_home_theme_fb_int_id", adxConfig.getString("tag_alish_home_theme_fb_int_id"));
                AppLog.info("AdXFirebase", "Adx Secondary FB HomeTheme Int Id : " + adxConfig.getString("tag_alish_home_theme_fb_int_id"));
            }
        } catch (Exception e) {
            adPrefs.putString("tag_alish_home_theme_fb_int_id", ourConfig.getString("tag_alish_home_theme_fb_int_id"));
            e.printStackTrace();
        }
    }

    /**
     * Adx path for interstitial settings. The shared tag_interstitial is resolved several times
     * with the same rule and inputs, so each pass stores the same value. The two video-trim keys
     * are written only on this path.
     */
    public final void applyInterstitialConfigs() {
        try {
            if (adxConfig.getString("tag_splash_inter_ad_on_off") == null || adxConfig.getString("tag_splash_inter_ad_on_off").equalsIgnoreCase("")) {
                AppLog.info("AdXFirebase", "Adx Secondary MyCreation Int Id : But get From Our Firebase " + ourConfig.getString("tag_splash_inter_ad_on_off"));
                adPrefs.putString("tag_splash_inter_ad_on_off", ourConfig.getString("tag_splash_inter_ad_on_off"));
            } else {
                AppLog.info("AdXFirebase", "Adx Secondary MyCreation Int Id : " + adxConfig.getString("tag_splash_inter_ad_on_off"));
                adPrefs.putString("tag_splash_inter_ad_on_off", adxConfig.getString("tag_splash_inter_ad_on_off"));
            }
        } catch (Exception e) {
            adPrefs.putString("tag_splash_inter_ad_on_off", ourConfig.getString("tag_splash_inter_ad_on_off"));
            e.printStackTrace();
        }
        try {
            if (adxConfig.getString("tag_alish_video_trim") == null || adxConfig.getString("tag_alish_video_trim").equalsIgnoreCase("")) {
                AppLog.info("AdXFirebase", "Adx Secondary MyCreation Int Id : But get From Our Firebase " + ourConfig.getString("tag_alish_video_trim"));
                adPrefs.putString("tag_alish_video_trim", ourConfig.getString("tag_alish_video_trim"));
            } else {
                AppLog.info("AdXFirebase", "Adx Secondary MyCreation Int Id : " + adxConfig.getString("tag_alish_video_trim"));
                adPrefs.putString("tag_alish_video_trim", adxConfig.getString("tag_alish_video_trim"));
            }
        } catch (Exception e) {
            adPrefs.putString("tag_alish_video_trim", ourConfig.getString("tag_alish_video_trim"));
            e.printStackTrace();
        }
        try {
            if (adxConfig.getString("tag_alish_video_trim_int_id") == null || adxConfig.getString("tag_alish_video_trim_int_id").equalsIgnoreCase("")) {
                AppLog.info("AdXFirebase", "Adx Secondary MyCreation Int Value : But get From Our Firebase " + ourConfig.getString("tag_alish_video_trim_int_id"));
                adPrefs.putString("tag_alish_video_trim_int_id", ourConfig.getString("tag_alish_video_trim_int_id"));
            } else {
                AppLog.info("AdXFirebase", "Adx Secondary MyCreation Int Value : " + adxConfig.getString("tag_alish_video_trim_int_id"));
                adPrefs.putString("tag_alish_video_trim_int_id", adxConfig.getString("tag_alish_video_trim_int_id"));
            }
        } catch (Exception e) {
            adPrefs.putString("tag_alish_video_trim_int_id", ourConfig.getString("tag_alish_video_trim_int_id"));
            e.printStackTrace();
        }
        try {
            if (adxConfig.getString("tag_interstitial") == null || adxConfig.getString("tag_interstitial").equalsIgnoreCase("")) {
                AppLog.info("AdXFirebase", "Adx Secondary MyCreation Int Id : But get From Our Firebase " + ourConfig.getString("tag_interstitial"));
                adPrefs.putString("tag_interstitial", ourConfig.getString("tag_interstitial"));
            } else {
                AppLog.info("AdXFirebase", "Adx Secondary MyCreation Int Id : " + adxConfig.getString("tag_interstitial"));
                adPrefs.putString("tag_interstitial", adxConfig.getString("tag_interstitial"));
            }
        } catch (Exception e) {
            adPrefs.putString("tag_interstitial", ourConfig.getString("tag_interstitial"));
            e.printStackTrace();
        }
        try {
            if (adxConfig.getString("tag_alish_mycreation_back_int") == null || adxConfig.getString("tag_alish_mycreation_back_int").equalsIgnoreCase("")) {
                AppLog.info("AdXFirebase", "Adx Secondary MyCreation Int Value : But get From Our Firebase " + ourConfig.getString("tag_alish_mycreation_back_int"));
                adPrefs.putString("tag_alish_mycreation_back_int", ourConfig.getString("tag_alish_mycreation_back_int"));
            } else {
                AppLog.info("AdXFirebase", "Adx Secondary MyCreation Int Value : " + adxConfig.getString("tag_alish_mycreation_back_int"));
                adPrefs.putString("tag_alish_mycreation_back_int", adxConfig.getString("tag_alish_mycreation_back_int"));
            }
        } catch (Exception e) {
            adPrefs.putString("tag_alish_mycreation_back_int", ourConfig.getString("tag_alish_mycreation_back_int"));
            e.printStackTrace();
        }
        try {
            if (adxConfig.getString("tag_interstitial") == null || adxConfig.getString("tag_interstitial").equalsIgnoreCase("")) {
                AppLog.info("AdXFirebase", "Adx Secondary Splash Int Id : But get From Our Firebase " + ourConfig.getString("tag_interstitial"));
                adPrefs.putString("tag_interstitial", ourConfig.getString("tag_interstitial"));
            } else {
                AppLog.info("AdXFirebase", "Adx Secondary Splash Int Id : " + adxConfig.getString("tag_interstitial"));
                adPrefs.putString("tag_interstitial", adxConfig.getString("tag_interstitial"));
            }
        } catch (Exception e) {
            adPrefs.putString("tag_interstitial", ourConfig.getString("tag_interstitial"));
            e.printStackTrace();
        }
        try {
            if (adxConfig.getString("tag_alish_splash_int") == null || adxConfig.getString("tag_alish_splash_int").equalsIgnoreCase("")) {
                AppLog.info("AdXFirebase", "Adx Secondary Splash Int Value : But get From Our Firebase " + ourConfig.getString("tag_alish_splash_int"));
                adPrefs.putString("tag_alish_splash_int", ourConfig.getString("tag_alish_splash_int"));
            } else {
                AppLog.info("AdXFirebase", "Adx Secondary Splash Int Value : " + adxConfig.getString("tag_alish_splash_int"));
                adPrefs.putString("tag_alish_splash_int", adxConfig.getString("tag_alish_splash_int"));
            }
        } catch (Exception e) {
            adPrefs.putString("tag_alish_splash_int", ourConfig.getString("tag_alish_splash_int"));
            e.printStackTrace();
        }
        try {
            if (adxConfig.getString("tag_interstitial") == null || adxConfig.getString("tag_interstitial").equalsIgnoreCase("")) {
                AppLog.info("AdXFirebase", "Adx Secondary Exit Int Id : But get From Our Firebase " + ourConfig.getString("tag_interstitial"));
                adPrefs.putString("tag_interstitial", ourConfig.getString("tag_interstitial"));
            } else {
                AppLog.info("AdXFirebase", "Adx Secondary Exit Int Id : " + adxConfig.getString("tag_interstitial"));
                adPrefs.putString("tag_interstitial", adxConfig.getString("tag_interstitial"));
            }
        } catch (Exception e) {
            adPrefs.putString("tag_interstitial", ourConfig.getString("tag_interstitial"));
            e.printStackTrace();
        }
        try {
            if (adxConfig.getString("tag_alish_exit_int") == null || adxConfig.getString("tag_alish_exit_int").equalsIgnoreCase("")) {
                AppLog.info("AdXFirebase", "Adx Secondary Exit Int Value : But get From Our Firebase " + ourConfig.getString("tag_alish_exit_int"));
                adPrefs.putString("tag_alish_exit_int", ourConfig.getString("tag_alish_exit_int"));
            } else {
                AppLog.info("AdXFirebase", "Adx Secondary Exit Int Value : " + adxConfig.getString("tag_alish_exit_int"));
                adPrefs.putString("tag_alish_exit_int", adxConfig.getString("tag_alish_exit_int"));
            }
        } catch (Exception e) {
            adPrefs.putString("tag_alish_exit_int", ourConfig.getString("tag_alish_exit_int"));
            e.printStackTrace();
        }
        try {
            if (adxConfig.getString("tag_interstitial") == null || adxConfig.getString("tag_interstitial").equalsIgnoreCase("")) {
                AppLog.info("AdXFirebase", "Adx Secondary Home Theme Int Id : But get From Our Firebase " + ourConfig.getString("tag_interstitial"));
                adPrefs.putString("tag_interstitial", ourConfig.getString("tag_interstitial"));
            } else {
                AppLog.info("AdXFirebase", "Adx Secondary Home Theme Int Id : " + adxConfig.getString("tag_interstitial"));
                adPrefs.putString("tag_interstitial", adxConfig.getString("tag_interstitial"));
            }
        } catch (Exception e) {
            adPrefs.putString("tag_interstitial", ourConfig.getString("tag_interstitial"));
            e.printStackTrace();
        }
        try {
            if (adxConfig.getString("tag_alish_home_theme_click_int") == null || adxConfig.getString("tag_alish_home_theme_click_int").equalsIgnoreCase("")) {
                AppLog.info("AdXFirebase", "Adx Secondary Home Theme Int Value : But get From Our Firebase " + ourConfig.getString("tag_alish_home_theme_click_int"));
                adPrefs.putString("tag_alish_home_theme_click_int", ourConfig.getString("tag_alish_home_theme_click_int"));
            } else {
                AppLog.info("AdXFirebase", "Adx Secondary Home Theme Int Value : " + adxConfig.getString("tag_alish_home_theme_click_int"));
                adPrefs.putString("tag_alish_home_theme_click_int", adxConfig.getString("tag_alish_home_theme_click_int"));
            }
        } catch (Exception e) {
            adPrefs.putString("tag_alish_home_theme_click_int", ourConfig.getString("tag_alish_home_theme_click_int"));
            e.printStackTrace();
        }
        try {
            if (adxConfig.getString("tag_interstitial") == null || adxConfig.getString("tag_interstitial").equalsIgnoreCase("")) {
                AppLog.info("AdXFirebase", "Adx Secondary Photo Crop Int Id : But get From Our Firebase " + ourConfig.getString("tag_interstitial"));
                adPrefs.putString("tag_interstitial", ourConfig.getString("tag_interstitial"));
            } else {
                AppLog.info("AdXFirebase", "Adx Secondary Photo Crop Int Id : " + adxConfig.getString("tag_interstitial"));
                adPrefs.putString("tag_interstitial", adxConfig.getString("tag_interstitial"));
            }
        } catch (Exception e) {
            adPrefs.putString("tag_interstitial", ourConfig.getString("tag_interstitial"));
            e.printStackTrace();
        }
        try {
            if (adxConfig.getString("tag_alish_photo_crop_int") == null || adxConfig.getString("tag_alish_photo_crop_int").equalsIgnoreCase("")) {
                AppLog.info("AdXFirebase", "Adx Primary Photo Crop Int Value : But get From Our Firebase " + ourConfig.getString("tag_alish_photo_crop_int"));
                adPrefs.putString("tag_alish_photo_crop_int", ourConfig.getString("tag_alish_photo_crop_int"));
            } else {
                AppLog.info("AdXFirebase", "Adx Secondary Photo Crop Int Value : " + adxConfig.getString("tag_alish_photo_crop_int"));
                adPrefs.putString("tag_alish_photo_crop_int", adxConfig.getString("tag_alish_photo_crop_int"));
            }
        } catch (Exception e) {
            adPrefs.putString("tag_alish_photo_crop_int", ourConfig.getString("tag_alish_photo_crop_int"));
            e.printStackTrace();
        }
    }

    /**
     * Moves from the splash screen to the Unity player at most once. The static splashScreen must
     * be set, and context must be that SplashScreen, because it is cast in order to finish it.
     */
    public void startUnityPlayer(Context context) {
        // After a back press or an earlier hand-off, a late ad callback starts nothing.
        if (splashScreen.redirected) {
            return;
        }
        // The flag is set before startActivity, so a second call made while the launch is under
        // way also returns early.
        splashScreen.redirected = true;
        context.startActivity(new Intent(context, UnityPlayerActivity.class));
        ((SplashScreen) context).finish();
    }

    /**
     * Primary path for Audience Network native ids and the create-video native value. It runs
     * after logNativeAdAdmobConfig in loadRemoteConfig, so its write of
     * alish_native_ad_for_create_video is the one that stays.
     */
    public final void logNativeAdConfig() {
        try {
            adPrefs.putString("tag_native_ad_fb_id", ourConfig.getString("tag_native_ad_fb_id"));
            adPrefs.putString("tag_native_ad_fb_id_home", ourConfig.getString("tag_native_ad_fb_id_home"));
            adPrefs.putString("tag_native_ad_fb_id_video_player", ourConfig.getString("tag_native_ad_fb_id_video_player"));
            adPrefs.putString("tag_native_ad_fb_id_song_list", ourConfig.getString("tag_native_ad_fb_id_song_list"));
            adPrefs.putString("tag_small_native_ad_fb_id_home", ourConfig.getString("tag_small_native_ad_fb_id_home"));
            adPrefs.putString("alish_native_ad_for_create_video", ourConfig.getString("alish_native_ad_for_create_video"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        AppLog.info("AdXFirebase", "Our Primary Native FB Id : " + ourConfig.getString("tag_native_ad_fb_id"));
        AppLog.info("AdXFirebase", "Our Primary Native CreateVideo FB Id : " + ourConfig.getString("alish_native_ad_for_create_video"));
    }

    /**
     * Primary path for native settings. Some keys are written twice, and the later write decides
     * what remains; a failure stops the remaining writes but the log lines below still run.
     */
    public final void logNativeAdAdmobConfig() {
        try {
            adPrefs.putString("tag_native", ourConfig.getString("tag_native"));
            // Stores ourConfig's tag_native under the create-video key, but logNativeAdConfig runs
            // later in the same branch and replaces this with ourConfig's own create-video value.
            adPrefs.putString("alish_native_ad_for_create_video", ourConfig.getString("tag_native"));
            adPrefs.putString("tag_native_ad_for_exit", ourConfig.getString("tag_native_ad_for_exit"));
            adPrefs.putString("tag_native_ad_for_home", ourConfig.getString("tag_native_ad_for_home"));
            adPrefs.putString("tag_native_ad_for_video_player", ourConfig.getString("tag_native_ad_for_video_player"));
            adPrefs.putString("tag_native_ad_for_song_list", ourConfig.getString("tag_native_ad_for_song_list"));
            adPrefs.putString("tag_small_native_ad_for_home", ourConfig.getString("tag_small_native_ad_for_home"));
            // Replaces the tag_native written at the top of this block. After this method,
            // tag_native holds ourConfig's tag_create_video_native_ad_admob_id, which
            // loadRemoteConfig copies into nativeAdId and createVideoNativeId.
            adPrefs.putString("tag_native", ourConfig.getString("tag_create_video_native_ad_admob_id"));
            adPrefs.putString("tag_native_ad_for_home", ourConfig.getString("tag_native_ad_for_home"));
            adPrefs.putString("tag_native_ad_admob_id_home", ourConfig.getString("tag_native_ad_admob_id_home"));
            adPrefs.putString("tag_native_ad_admob_id_video_player", ourConfig.getString("tag_native_ad_admob_id_video_player"));
            adPrefs.putString("tag_native_ad_admob_id_song_list", ourConfig.getString("tag_native_ad_admob_id_song_list"));
            adPrefs.putString("tag_small_native_ad_admob_id_home", ourConfig.getString("tag_small_native_ad_admob_id_home"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        AppLog.info("AdXFirebase", "Our Primary Native Id : " + ourConfig.getString("tag_native"));
        AppLog.info("AdXFirebase", "Our Primary Native Create Id : " + ourConfig.getString("tag_native"));
        AppLog.info("AdXFirebase", "Our Primary Native Exit Value : " + ourConfig.getString("tag_native_ad_for_exit"));
        AppLog.info("AdXFirebase", "Our Primary Native Create Video Value : " + ourConfig.getString("tag_create_video_native_ad_admob_id"));
    }

    /**
     * Adx path for six Audience Network native ids, each resolved with the
     * non-empty-adx-else-primary rule.
     */
    public final void applyFbNativeIds() {
        try {
            if (adxConfig.getString("tag_native_ad_fb_id") == null || adxConfig.getString("tag_native_ad_fb_id").equalsIgnoreCase("")) {
                adPrefs.putString("tag_native_ad_fb_id", ourConfig.getString("tag_native_ad_fb_id"));
                AppLog.info("AdXFirebase", "Adx Primary FB Native Id : But get From Our Firebase " + ourConfig.getString("tag_native_ad_fb_id"));
            } else {
                adPrefs.putString("tag_native_ad_fb_id", adxConfig.getString("tag_native_ad_fb_id"));
                AppLog.info("AdXFirebase", "Adx Secondary FB Native Id : " + adxConfig.getString("tag_native_ad_fb_id"));
            }
        } catch (Exception e) {
            adPrefs.putString("tag_native_ad_fb_id", ourConfig.getString("tag_native_ad_fb_id"));
            e.printStackTrace();
        }
        try {
            if (adxConfig.getString("tag_native_ad_fb_id_home") == null || adxConfig.getString("tag_native_ad_fb_id_home").equalsIgnoreCase("")) {
                adPrefs.putString("tag_native_ad_fb_id_home", ourConfig.getString("tag_native_ad_fb_id_home"));
                AppLog.info("AdXFirebase", "Adx Primary FB Native Id : But get From Our Firebase " + ourConfig.getString("tag_native_ad_fb_id_home"));
            } else {
                adPrefs.putString("tag_native_ad_fb_id_home", adxConfig.getString("tag_native_ad_fb_id_home"));
                AppLog.info("AdXFirebase", "Adx Secondary FB Native Id : " + adxConfig.getString("tag_native_ad_fb_id_home"));
            }
        } catch (Exception e) {
            adPrefs.putString("tag_native_ad_fb_id_home", ourConfig.getString("tag_native_ad_fb_id_home"));
            e.printStackTrace();
        }
        try {
            if (adxConfig.getString("tag_native_ad_fb_id_video_player") == null || adxConfig.getString("tag_native_ad_fb_id_video_player").equalsIgnoreCase("")) {
                adPrefs.putString("tag_native_ad_fb_id_video_player", ourConfig.getString("tag_native_ad_fb_id_video_player"));
                AppLog.info("AdXFirebase", "Adx Primary FB Native Id : But get From Our Firebase " + ourConfig.getString("tag_native_ad_fb_id_video_player"));
            } else {
                adPrefs.putString("tag_native_ad_fb_id_video_player", adxConfig.getString("tag_native_ad_fb_id_video_player"));
                AppLog.info("AdXFirebase", "Adx Secondary FB Native Id : " + adxConfig.getString("tag_native_ad_fb_id_video_player"));
            }
        } catch (Exception e) {
            adPrefs.putString("tag_native_ad_fb_id_video_player", ourConfig.getString("tag_native_ad_fb_id_video_player"));
            e.printStackTrace();
        }
        try {
            if (adxConfig.getString("tag_native_ad_fb_id_song_list") == null || adxConfig.getString("tag_native_ad_fb_id_song_list").equalsIgnoreCase("")) {
                adPrefs.putString("tag_native_ad_fb_id_song_list", ourConfig.getString("tag_native_ad_fb_id_song_list"));
                AppLog.info("AdXFirebase", "Adx Primary FB Native Id : But get From Our Firebase " + ourConfig.getString("tag_native_ad_fb_id_song_list"));
            } else {
                adPrefs.putString("tag_native_ad_fb_id_song_list", adxConfig.getString("tag_native_ad_fb_id_song_list"));
                AppLog.info("AdXFirebase", "Adx Secondary FB Native Id : " + adxConfig.getString("tag_native_ad_fb_id_song_list"));
            }
        } catch (Exception e) {
            adPrefs.putString("tag_native_ad_fb_id_song_list", ourConfig.getString("tag_native_ad_fb_id_video_player"));
            e.printStackTrace();
        }
        try {
            if (adxConfig.getString("tag_small_native_ad_fb_id_home") == null || adxConfig.getString("tag_small_native_ad_fb_id_home").equalsIgnoreCase("")) {
                adPrefs.putString("tag_small_native_ad_fb_id_home", ourConfig.getString("tag_small_native_ad_fb_id_home"));
                AppLog.info("AdXFirebase", "Adx Primary FB Native Id : But get From Our Firebase " + ourConfig.getString("tag_small_native_ad_fb_id_home"));
            } else {
                adPrefs.putString("tag_small_native_ad_fb_id_home", adxConfig.getString("tag_small_native_ad_fb_id_home"));
                AppLog.info("AdXFirebase", "Adx Secondary FB Native Id : " + adxConfig.getString("tag_small_native_ad_fb_id_home"));
            }
        } catch (Exception e) {
            adPrefs.putString("tag_small_native_ad_fb_id_home", ourConfig.getString("tag_small_native_ad_fb_id_home"));
            e.printStackTrace();
        }
        try {
            if (adxConfig.getString("tag_create_video_native_ad_fb_id") == null || adxConfig.getString("tag_create_video_native_ad_fb_id").equalsIgnoreCase("")) {
                adPrefs.putString("tag_create_video_native_ad_fb_id", ourConfig.getString("tag_create_video_native_ad_fb_id"));
                AppLog.info("AdXFirebase", "Adx Primary FB CreateVideo Native Id : But get From Our Firebase " + ourConfig.getString("tag_create_video_native_ad_fb_id"));
            } else {
                adPrefs.putString("tag_create_video_native_ad_fb_id", adxConfig.getString("tag_create_video_native_ad_fb_id"));
                AppLog.info("AdXFirebase", "Adx Secondary FB CreateVideo Native Id : " + adxConfig.getString("tag_create_video_native_ad_fb_id"));
            }
        } catch (Exception e) {
            adPrefs.putString("tag_create_video_native_ad_fb_id", ourConfig.getString("tag_create_video_native_ad_fb_id"));
            e.printStackTrace();
        }
    }

    /**
     * Adx path for native placement values and AdMob native ids. tag_native is resolved twice with
     * the same inputs, so the second pass stores the same value.
     */
    public final void applyNativeConfigs() {
        try {
            if ((adxConfig.getString("tag_native") == null) || (adxConfig.getString("tag_native").equalsIgnoreCase(""))) {
                AppLog.info("AdXFirebase", "Adx Secondary Native Id : But get From Our Firebase " + ourConfig.getString("tag_native"));
                adPrefs.putString("tag_native", ourConfig.getString("tag_native"));
            } else {
                AppLog.info("AdXFirebase", "Adx Secondary Native Id : " + adxConfig.getString("tag_native"));
                adPrefs.putString("tag_native", adxConfig.getString("tag_native"));
            }
        } catch (Exception e) {
            adPrefs.putString("tag_native", ourConfig.getString("tag_native"));
            e.printStackTrace();
        }
        try {
            if (adxConfig.getString("tag_native_ad_for_exit") == null || adxConfig.getString("tag_native_ad_for_exit").equalsIgnoreCase("")) {
                AppLog.info("AdXFirebase", "Adx Exit Native Value : But get From Our Firebase " + ourConfig.getString("tag_native_ad_for_exit"));
                adPrefs.putString("tag_native_ad_for_exit", ourConfig.getString("tag_native_ad_for_exit"));
            } else {
                AppLog.info("AdXFirebase", "Adx Exit Native Value : " + adxConfig.getString("tag_native_ad_for_exit"));
                adPrefs.putString("tag_native_ad_for_exit", adxConfig.getString("tag_native_ad_for_exit"));
            }
        } catch (Exception e) {
            adPrefs.putString("tag_native_ad_for_exit", ourConfig.getString("tag_native_ad_for_exit"));
            e.printStackTrace();
        }
        try {
            if (adxConfig.getString("tag_small_native_ad_for_home") == null || adxConfig.getString("tag_small_native_ad_for_home").equalsIgnoreCase("")) {
                AppLog.info("AdXFirebase", "Adx Exit Native Value : But get From Our Firebase " + ourConfig.getString("tag_small_native_ad_for_home"));
                adPrefs.putString("tag_small_native_ad_for_home", ourConfig.getString("tag_small_native_ad_for_home"));
            } else {
                AppLog.info("AdXFirebase", "Adx Exit Native Value : " + adxConfig.getString("tag_small_native_ad_for_home"));
                adPrefs.putString("tag_small_native_ad_for_home", adxConfig.getString("tag_small_native_ad_for_home"));
            }
        } catch (Exception e) {
            adPrefs.putString("tag_small_native_ad_for_home", ourConfig.getString("tag_small_native_ad_for_home"));
            e.printStackTrace();
        }
        try {
            if (adxConfig.getString("tag_small_native_ad_admob_id_home") == null || adxConfig.getString("tag_small_native_ad_admob_id_home").equalsIgnoreCase("")) {
                AppLog.info("AdXFirebase", "Adx Secondary Native Id : But get From Our Firebase " + ourConfig.getString("tag_small_native_ad_admob_id_home"));
                adPrefs.putString("tag_small_native_ad_admob_id_home", ourConfig.getString("tag_small_native_ad_admob_id_home"));
            } else {
                AppLog.info("AdXFirebase", "Adx Secondary Native Id : " + adxConfig.getString("tag_small_native_ad_admob_id_home"));
                adPrefs.putString("tag_small_native_ad_admob_id_home", adxConfig.getString("tag_small_native_ad_admob_id_home"));
            }
        } catch (Exception e) {
            adPrefs.putString("tag_small_native_ad_admob_id_home", ourConfig.getString("tag_small_native_ad_admob_id_home"));
            e.printStackTrace();
        }
        try {
            if (adxConfig.getString("tag_native_ad_for_song_list") == null || adxConfig.getString("tag_native_ad_for_song_list").equalsIgnoreCase("")) {
                AppLog.info("AdXFirebase", "Adx Exit Native Value : But get From Our Firebase " + ourConfig.getString("tag_native_ad_for_song_list"));
                adPrefs.putString("tag_native_ad_for_song_list", ourConfig.getString("tag_native_ad_for_song_list"));
            } else {
                AppLog.info("AdXFirebase", "Adx Exit Native Value : " + adxConfig.getString("tag_native_ad_for_song_list"));
                adPrefs.putString("tag_native_ad_for_song_list", adxConfig.getString("tag_native_ad_for_song_list"));
            }
        } catch (Exception e) {
            adPrefs.putString("tag_native_ad_for_song_list", ourConfig.getString("tag_native_ad_for_song_list"));
            e.printStackTrace();
        }
        try {
            if (adxConfig.getString("tag_native_ad_admob_id_song_list") == null || adxConfig.getString("tag_native_ad_admob_id_song_list").equalsIgnoreCase("")) {
                AppLog.info("AdXFirebase", "Adx Secondary Native Id : But get From Our Firebase " + ourConfig.getString("tag_native_ad_admob_id_song_list"));
                adPrefs.putString("tag_native_ad_admob_id_song_list", ourConfig.getString("tag_native_ad_admob_id_song_list"));
            } else {
                AppLog.info("AdXFirebase", "Adx Secondary Native Id : " + adxConfig.getString("tag_native_ad_admob_id_song_list"));
                adPrefs.putString("tag_native_ad_admob_id_song_list", adxConfig.getString("tag_native_ad_admob_id_song_list"));
            }
        } catch (Exception e) {
            adPrefs.putString("tag_native_ad_admob_id_song_list", ourConfig.getString("tag_native_ad_admob_id_song_list"));
            e.printStackTrace();
        }
        try {
            if (adxConfig.getString("tag_native_ad_for_video_player") == null || adxConfig.getString("tag_native_ad_for_video_player").equalsIgnoreCase("")) {
                AppLog.info("AdXFirebase", "Adx Exit Native Value : But get From Our Firebase " + ourConfig.getString("tag_native_ad_for_video_player"));
                adPrefs.putString("tag_native_ad_for_video_player", ourConfig.getString("tag_native_ad_for_video_player"));
            } else {
                AppLog.info("AdXFirebase", "Adx Exit Native Value : " + adxConfig.getString("tag_native_ad_for_video_player"));
                adPrefs.putString("tag_native_ad_for_video_player", adxConfig.getString("tag_native_ad_for_video_player"));
            }
        } catch (Exception e) {
            adPrefs.putString("tag_native_ad_for_video_player", ourConfig.getString("tag_native_ad_for_video_player"));
            e.printStackTrace();
        }
        try {
            if (adxConfig.getString("tag_native_ad_admob_id_video_player") == null || adxConfig.getString("tag_native_ad_admob_id_video_player").equalsIgnoreCase("")) {
                AppLog.info("AdXFirebase", "Adx Secondary Native Id : But get From Our Firebase " + ourConfig.getString("tag_native_ad_admob_id_video_player"));
                adPrefs.putString("tag_native_ad_admob_id_video_player", ourConfig.getString("tag_native_ad_admob_id_video_player"));
            } else {
                AppLog.info("AdXFirebase", "Adx Secondary Native Id : " + adxConfig.getString("tag_native_ad_admob_id_video_player"));
                adPrefs.putString("tag_native_ad_admob_id_video_player", adxConfig.getString("tag_native_ad_admob_id_video_player"));
            }
        } catch (Exception e) {
            adPrefs.putString("tag_native_ad_admob_id_video_player", ourConfig.getString("tag_native_ad_admob_id_video_player"));
            e.printStackTrace();
        }
        try {
            if (adxConfig.getString("tag_native_ad_for_home") == null || adxConfig.getString("tag_native_ad_for_home").equalsIgnoreCase("")) {
                AppLog.info("AdXFirebase", "Adx Exit Native Value : But get From Our Firebase " + ourConfig.getString("tag_native_ad_for_home"));
                adPrefs.putString("tag_native_ad_for_home", ourConfig.getString("tag_native_ad_for_home"));
            } else {
                AppLog.info("AdXFirebase", "Adx Exit Native Value : " + adxConfig.getString("tag_native_ad_for_home"));
                adPrefs.putString("tag_native_ad_for_home", adxConfig.getString("tag_native_ad_for_home"));
            }
        } catch (Exception e) {
            adPrefs.putString("tag_native_ad_for_home", ourConfig.getString("tag_native_ad_for_home"));
            e.printStackTrace();
        }
        try {
            if (adxConfig.getString("tag_native_ad_admob_id_home") == null || adxConfig.getString("tag_native_ad_admob_id_home").equalsIgnoreCase("")) {
                AppLog.info("AdXFirebase", "Adx Secondary Native Id : But get From Our Firebase " + ourConfig.getString("tag_native_ad_admob_id_home"));
                adPrefs.putString("tag_native_ad_admob_id_home", ourConfig.getString("tag_native_ad_admob_id_home"));
            } else {
                AppLog.info("AdXFirebase", "Adx Secondary Native Id : " + adxConfig.getString("tag_native_ad_admob_id_home"));
                adPrefs.putString("tag_native_ad_admob_id_home", adxConfig.getString("tag_native_ad_admob_id_home"));
            }
        } catch (Exception e) {
            adPrefs.putString("tag_native_ad_admob_id_home", ourConfig.getString("tag_native_ad_admob_id_home"));
            e.printStackTrace();
        }
        try {
            if (adxConfig.getString("tag_native") == null || adxConfig.getString("tag_native").equalsIgnoreCase("")) {
                AppLog.info("AdXFirebase", "Adx Secondary Create Video Native Id : But get From Our Firebase " + ourConfig.getString("tag_native"));
                adPrefs.putString("tag_native", ourConfig.getString("tag_native"));
            } else {
                AppLog.info("AdXFirebase", "Adx Secondary Create Video Native Id : " + adxConfig.getString("tag_native"));
                adPrefs.putString("tag_native", adxConfig.getString("tag_native"));
            }
        } catch (Exception e) {
            adPrefs.putString("tag_native", ourConfig.getString("tag_native"));
            e.printStackTrace();
        }
        try {
            if (adxConfig.getString("alish_native_ad_for_create_video") == null || adxConfig.getString("alish_native_ad_for_create_video").equalsIgnoreCase("")) {
                AppLog.info("AdXFirebase", "Adx Secondary Create Video Native Value : But get From Our Firebase " + ourConfig.getString("alish_native_ad_for_create_video"));
                adPrefs.putString("alish_native_ad_for_create_video", ourConfig.getString("alish_native_ad_for_create_video"));
            } else {
                AppLog.info("AdXFirebase", "Adx Secondary Create Video Native Value : " + adxConfig.getString("alish_native_ad_for_create_video"));
                adPrefs.putString("alish_native_ad_for_create_video", adxConfig.getString("alish_native_ad_for_create_video"));
            }
        } catch (Exception e) {
            adPrefs.putString("alish_native_ad_for_create_video", ourConfig.getString("alish_native_ad_for_create_video"));
            e.printStackTrace();
        }
    }

    /**
     * Primary path for the rewarded ad id and its on/off value.
     */
    public final void logRewardedConfig() {
        // rewarded values
        adPrefs.putString("tag_rewared", ourConfig.getString("tag_rewared"));
        adPrefs.putString("tag_alish_is_enable_rewared_new", ourConfig.getString("tag_alish_is_enable_rewared_new"));

        AppLog.info("AdXFirebase", "Our Primary Rewarded Id : " + ourConfig.getString("tag_rewared"));
        AppLog.info("AdXFirebase", "Our Primary Rewarded Value : " + ourConfig.getString("tag_alish_is_enable_rewared_new"));
    }

    /**
     * Adx path for the rewarded id and its on/off value. loadRewardedVideoAd later compares that
     * value with "off" to decide whether to load anything.
     */
    public final void loadRewardedConfig() {
        try {
            if (adxConfig.getString("tag_rewared") == null || adxConfig.getString("tag_rewared").equalsIgnoreCase("")) {
                AppLog.info("AdXFirebase", "Adx Primary Rewarded Id : But get From Our Firebase " + ourConfig.getString("tag_rewared"));
                adPrefs.putString("tag_rewared", ourConfig.getString("tag_rewared"));
            } else {
                AppLog.info("AdXFirebase", "Adx Secondary Rewarded Id : " + adxConfig.getString("tag_rewared"));
                adPrefs.putString("tag_rewared", adxConfig.getString("tag_rewared"));
            }
        } catch (Exception e) {
            adPrefs.putString("tag_rewared", ourConfig.getString("tag_rewared"));
            e.printStackTrace();
        }
        try {
            if (adxConfig.getString("tag_alish_is_enable_rewared_new") == null || adxConfig.getString("tag_alish_is_enable_rewared_new").equalsIgnoreCase("")) {
                AppLog.info("AdXFirebase", "Adx Primary Rewarded Value : But get From Our Firebase " + ourConfig.getString("tag_alish_is_enable_rewared_new"));
                adPrefs.putString("tag_alish_is_enable_rewared_new", ourConfig.getString("tag_alish_is_enable_rewared_new"));
            } else {
                AppLog.info("AdXFirebase", "Adx Secondary Rewarded Value : " + adxConfig.getString("tag_alish_is_enable_rewared_new"));
                adPrefs.putString("tag_alish_is_enable_rewared_new", adxConfig.getString("tag_alish_is_enable_rewared_new"));
            }
        } catch (Exception e) {
            adPrefs.putString("tag_alish_is_enable_rewared_new", ourConfig.getString("tag_alish_is_enable_rewared_new"));
            e.printStackTrace();
        }
    }

    /**
     * The manager is created with the static instance and the given activity; it is not stored in
     * any field here.
     */
    public void startAdLauncher(Activity activity) {
        new AppOpenAdManager(instance, activity);
    }

    /**
     * Sends the theme id to the counter endpoint asynchronously through Retrofit. Both callbacks
     * are empty, so success and failure alike are ignored and nothing waits for the call.
     */
    public void sendThemeCounter(String theameCount, String themeId) {
        Call<JsonObject> call = RetofitApiClient.getClient(this).create(RetofitApiClient.ApiInterface.class).loadTheameCounter(themeId);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {

            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

            }
        });
    }

    /** Plays a rewarded ad for a locked bundle: a watched ad puts it on the watched list, which unlocks it, then runs unlocked. */
    public void showRewardedAdToUnlock(Context context, String bundleName, Runnable unlocked) {
        showRewardedAd(1, new RewardCallback() {
            @Override
            public void onRewardEarned() {
                PrefsHelper prefs = PrefsHelper.getInstance(context);
                // Adds the bundle name to the end of the stored list. Starting from "" and
                // watching bundle "c" stores "?c"; watching "d" next stores "?c?d". A leading
                // separator is always present.
                prefs.putString("pref_key_watch_bundle_ads", prefs.getString("pref_key_watch_bundle_ads", "") + bundleSeparator + bundleName);
                unlocked.run();
            }

            @Override
            public void onRewardNotEarned() { }

            @Override
            public void onRewardUnavailable() { }
        });
    }

    /**
     * mode and the callback are stored before anything else, because the listener's close handler
     * reads them later through getRewardTarget and getRewardCallback. A loaded ad is shown; a
     * missing ad object only starts a load.
     */
    public void showRewardedAd(int mode, RewardCallback rewardCallback) {
        this.rewardCallback = rewardCallback;
        this.rewardMode = mode;
        try {
            if (rewardedVideoAd != null) {
                if (rewardedVideoAd.isLoaded()) {
                    rewardedVideoAd.show();
                } else {
                    // When the ad is not loaded yet: if online, mode 0 shows a toast and reports
                    // "0" to Unity, mode 1 calls onRewardUnavailable, and then a reload starts. If
                    // offline, the same reports happen without the toast and without a reload.
                    if (NetworkUtils.checkConnectivity2(this, true)) {
                        if (rewardMode == 0) {
                            Toast.makeText(this, "Oops Video Ads Not Load!", Toast.LENGTH_SHORT).show();
                            try {
                                UnityPlayer.UnitySendMessage("PreviewTexture", "CheckWatermarkStatus", "0");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (rewardMode == 1) {
                            this.rewardCallback.onRewardUnavailable();
                        }
                        loadRewardedAd();
                    } else {
                        if (rewardMode == 0) {
                            try {
                                UnityPlayer.UnitySendMessage("PreviewTexture", "CheckWatermarkStatus", "0");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (rewardMode == 1) {
                            this.rewardCallback.onRewardUnavailable();
                        }
                    }
                }
            } else {
                // On the first call, before any rewarded ad object exists, this only creates and
                // loads one; the callback passed in gets no answer for this call.
                loadRewardedVideoAd();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * MultiDex.install loads the secondary dex files on Android versions before API 21 and does
     * nothing on later versions, which support multiple dex files natively.
     */
    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    /**
     * Adds the event name to the caller's bundle under "mbit_event_name", which changes that
     * bundle, and creates the analytics client on first use. A null bundle throws inside the try,
     * so the event is dropped.
     */
    public void logEvent(String eventName, Bundle param) {
        try {
            param.putString("mbit_event_name", eventName);
            if (this.analytics == null) {
                this.analytics = FirebaseAnalytics.getInstance(this);
            }
            this.analytics.logEvent(eventName, param);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes the same bundled font asset to FontHelper for four typeface family names.
     */
    public final void setupFonts() {
        FontHelper.overrideFont(this, "DEFAULT", "fonts/seguisb.ttf");
        FontHelper.overrideFont(this, "MONOSPACE", "fonts/seguisb.ttf");
        FontHelper.overrideFont(this, "SERIF", "fonts/seguisb.ttf");
        FontHelper.overrideFont(this, "SANS_SERIF", "fonts/seguisb.ttf");
    }

    /**
     * Returns at once when the theme-click ad already exists and is ready. Otherwise it builds a
     * new MediationInterstitial, replacing any earlier one, from the shared interstitial id and
     * the home-theme Audience Network id.
     */
    public void loadHomeThemeInterstitial(Context context) {
        if (themeClickAd != null) {
            if (themeClickAd.isReady()) {
                AppLog.info("ThemeClick", "Ad Available For HomeThemeClick");
                return;
            }
        } else {
            AppLog.info("ThemeClick", "Ads Object Null For HomeThemeClick");
        }
        String adVal = AdPrefs.getInstance(context).getString("tag_alish_home_theme_click_int", "0");
        // "off" in any letter case turns this ad off. The default "0" and other numbers are parsed
        // and passed to the interstitial; a non-numeric value throws, is caught, and no ad is
        // created.
        if (!adVal.equalsIgnoreCase("off")) {
            try {
                int val = Integer.parseInt(adVal);
                themeClickAd = new MediationInterstitial(context, homeThemeIntId, homeThemeFbIntId, val, new AdStatusListener() {
                    @Override
                    public void onAdOpened() {
                        // The opened event is passed on to themeClickListener, so that listener
                        // must be set before the ad can open.
                        themeClickListener.onAdOpened();
                    }

                    @Override
                    public void onAdLoaded() {

                    }

                    @Override
                    public void onAdImpression() {
                        Logger.log("ThemeClick", "adIntLoaded Theme Click");
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Needs rewardedVideoAd to be non-null; it is assigned only in loadRewardedVideoAd. The id is
     * read through getInstance(), which is this same object.
     */
    public final void loadRewardedAd() {
        rewardedVideoAd.loadAd(getInstance().rewardedAdId, new AdRequestBuilder().build(this));
    }

    /**
     * Builds the crop ad from the video-trim ids, not the photo-crop ones. It is skipped when the
     * ad is already ready, when the PrefsHelper value "tag_alish_video_trim" is "off", or when
     * videoTrimIntId is empty.
     */
    public void loadPhotoCropInterstitial(Context context) {
        String message;
        if (cropPhotoAd != null) {
            if (cropPhotoAd.isReady()) {
                AppLog.info("photCrop", "Ad Available For Crop Photo");
                return;
            }
            message = "Ad Not Available For Crop Photo";
        } else {
            message = "Ads Object Null For Crop Photo";
        }
        AppLog.info("photCrop", message);
        String adVal = PrefsHelper.getInstance(context).getString("tag_alish_video_trim", "0");
        if (!adVal.equalsIgnoreCase("off") && !videoTrimIntId.equalsIgnoreCase("")) {
            try {
                int val = Integer.parseInt(adVal);
                cropPhotoAd = new MediationInterstitial(context, videoTrimIntId, videoTrimFbIntId, val, new AdStatusListener() {
                    @Override
                    public void onAdOpened() {
                        cropAdListener.onAdOpened();
                    }

                    @Override
                    public void onAdLoaded() {

                    }

                    @Override
                    public void onAdImpression() {

                    }
                });
                // Set only after the interstitial object was built without throwing; a parse
                // failure leaves the flag unchanged.
                isPhotoAdPending = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Creates the exit-screen native loader once from nativeAdId and nativeFbId. An empty id or a
     * value of "off" means no loader; every ad event is logged as the message followed by
     * "exit_screen".
     */
    public void loadExitNativeAd() {
        try {
            AppLog.info("RemoteConfige", "ExitNative : " + AdPrefs.getInstance(MyApplication.this).getString("tag_native_ad_for_exit", "2"));
            if (nativeAdId.equalsIgnoreCase("") || nativeAdId == null) {
                return;
            }
            if (exitNativeLoader == null) {
                String adVal = AdPrefs.getInstance(MyApplication.this).getString("tag_native_ad_for_exit", "2");
                if (!adVal.equalsIgnoreCase("off")) {
                    // Reads the same preference again and parses it; the default "2" applies when
                    // the key is missing, and a non-numeric value throws into the outer catch.
                    int val = Integer.parseInt(AdPrefs.getInstance(MyApplication.this).getString("tag_native_ad_for_exit", "2"));
                    Logger.log("NativeAds", "Load Native Ad Call");
                    exitNativeLoader = new VideoPlayerNativeAdLoader(MyApplication.this, val, nativeAdId, nativeFbId, new AdEventListener() {
                        @Override
                        public void onAdFailed(String msg) {
                            getInstance().logEvent(msg + "exit_screen", new Bundle());
                        }

                        @Override
                        public void onAdDismissed() {

                        }

                        @Override
                        public void onAdLoaded(String msg) {
                            getInstance().logEvent(msg + "exit_screen", new Bundle());
                        }

                        @Override
                        public void onAdClicked(String msg) {
                            getInstance().logEvent(msg + "exit_screen", new Bundle());
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called when the primary config fetch reports new values. It chooses the source of each ad
     * key, writes the winners to AdPrefs, reloads every id field from AdPrefs, may set up app-open
     * ads, and starts the rewarded and native loads.
     */
    public void loadRemoteConfig() {
        AppLog.info("RemoteConfigu", "Firebase FLAG_AD_ID_FROM_PRIMARY : " + ourConfig.getBoolean("flag_ad_id_from_primary"));
        adPrefs.putString(AdPrefs.AD_ID_FLAG_KEY, ourConfig.getString("flag_ad_id_from_primary"));

        // "true" takes the ad ids from the secondary (Adx) config, anything else from our own config
        if (adPrefs.getString(AdPrefs.AD_ID_FLAG_KEY, "false").equalsIgnoreCase("true")) {
            AppLog.info("AdXFirebase", "===========Adx Firebase Id Call==========");
            applyBannerConfigs();
            applyInterstitialConfigs();
            applyNativeConfigs();
            loadRewardedConfig();
            applyAppOpenConfigs();
            applyFbBannerId();
            applyFbNativeIds();
            applyFbInterstitialIds();
            applyThemeClickConfigs();
        } else {
            AppLog.info("AdXFirebase", "===========Our Firebase Id Call==========");
            logOurBannerAdConfig();
            logNativeAdAdmobConfig();
            logInterstitialConfig();
            logRewardedConfig();
            logAppOpenAdConfig();
            logBannerConfig();
            logNativeAdConfig();
            logNativeInterstitialConfig();
            logThemeClickConfig();
        }
        AppLog.info("RemoteConfigu", (ourConfig.getBoolean("tag_alish_home_banner") ? "is value True : " : "is value false : ") + ourConfig.getBoolean("tag_alish_home_banner"));

        // Stored on every call; this method writes the key but does not read it.
        adPrefs.putString("tag_is_first_time_new_alish", "on");
        try {
            // Rereads every id from AdPrefs after the writes above, so the fields hold the values
            // just chosen, not the ones cached in onCreate.
            fbBannerId = adPrefs.getString("tag_alish_fb_banner_id", "");
            bannerId = adPrefs.getString("tag_banner", "");

            nativeAdId = adPrefs.getString("tag_native", "");
            homeAdmobId = adPrefs.getString("tag_native_ad_admob_id_home", "");
            videoPlayerAdmobId = adPrefs.getString("tag_native_ad_admob_id_video_player", "");
            songListAdmobId = adPrefs.getString("tag_native_ad_admob_id_song_list", "");
            smallHomeAdmobId = adPrefs.getString("tag_small_native_ad_admob_id_home", "");
            videoPlayerFbId = adPrefs.getString("tag_native_ad_fb_id_video_player", "");
            songListFbId = adPrefs.getString("tag_native_ad_fb_id_song_list", "");
            smallHomeFbId = adPrefs.getString("tag_small_native_ad_fb_id_home", "");

            nativeFbId = adPrefs.getString("tag_native_ad_fb_id", "");
            homeFbId = adPrefs.getString("tag_native_ad_fb_id_home", "");
            createVideoFbId = adPrefs.getString("tag_create_video_native_ad_fb_id", "");

            myCreationIntId = adPrefs.getString("tag_interstitial", "");
            splashIntId = adPrefs.getString("tag_interstitial", "");
            exitIntId = adPrefs.getString("tag_interstitial", "");
            homeThemeIntId = adPrefs.getString("tag_interstitial", "");
            photoCropIntId = adPrefs.getString("tag_interstitial", "");
            videoTrimIntId = adPrefs.getString("tag_alish_video_trim_int_id", "");

            rewardedAdId = adPrefs.getString("tag_rewared", "");
            rewardedEnabled = adPrefs.getString("tag_alish_is_enable_rewared_new", "on");

            myCreationFbIntId = adPrefs.getString("tag_alish_mycreation_back_fb_int_id", "");
            splashFbIntId = adPrefs.getString("tag_alish_splash_fb_int_id", "");
            exitFbIntId = adPrefs.getString("tag_alish_exit_fb_int_id", "");
            homeThemeFbIntId = adPrefs.getString("tag_alish_home_theme_fb_int_id", "");
            photoCropFbIntId = adPrefs.getString("tag_alish_photo_crop_fb_int_id", "");
            videoTrimFbIntId = adPrefs.getString("tag_alish_video_trim_fb_int_id", "");
            createVideoNativeId = adPrefs.getString("tag_native", "");
            appOpenAdId = adPrefs.getString("app_open", "");

            bannerType = AdPrefs.getInstance(MyApplication.this).getString("tag_alish_admob_banner_type", "0");
            bannerLoadMode = AdPrefs.getInstance(MyApplication.this).getString("tag_alish_admob_banner_single_or_screen_wise_load", "0");
            singleBannerMediation = AdPrefs.getInstance(MyApplication.this).getString("tag_alish_single_banner_mediation", "2");

            // These two parses come last in the try because an empty stored value throws
            // NumberFormatException. When that happens, all the ids above are already assigned and
            // only these counters keep their old values.
            themeClickAdDisplay = Integer.parseInt(adPrefs.getString("pref_how_many_theme_click_ad_display", ""));
            themeClickAdSession = Integer.parseInt(adPrefs.getString("pref_how_many_theme_click_ad_display_app_session", ""));
        } catch (Exception e) {
            e.printStackTrace();
        }
        copyAdIdsToAliases();
        AppLog.info("RemoteConfigu", "First Time idForBanner : " + bannerId);
        AppLog.info("RemoteConfigu", "First Time idForIntMyCreation : " + myCreationIntId);
        AppLog.info("RemoteConfigu", "First Time idForIntSplash : " + splashIntId);
        AppLog.info("RemoteConfigu", "First Time idForIntExit : " + exitIntId);
        AppLog.info("RemoteConfigu", "First Time idForIntHomeThemeClick : " + homeThemeIntId);
        AppLog.info("RemoteConfigu", "First Time idForIntPhotoCrop : " + photoCropIntId);
        AppLog.info("RemoteConfigu", "First Time idNativeForAdmob : " + nativeAdId);
        AppLog.info("RemoteConfigu", "First Time idForFBBanner : " + fbBannerId);
        AppLog.info("RemoteConfigu", "First Time idForFBIntMyCreation : " + myCreationFbIntId);
        AppLog.info("RemoteConfigu", "First Time idForFBIntSplash : " + splashFbIntId);
        AppLog.info("RemoteConfigu", "First Time idForFBIntExit : " + exitFbIntId);
        AppLog.info("RemoteConfigu", "First Time idForFBIntHomeThemeClick : " + homeThemeFbIntId);
        AppLog.info("RemoteConfigu", "First Time idForFBIntPhotoCrop : " + photoCropFbIntId);

        // The first-launch flag is changed to "no" at once, so this block runs at most once per
        // install. onCreate's matching block runs only when the flag is not "yes", so on any
        // launch only one of the two sets up app-open ads.
        if (adPrefs.getString("pref_is_first_time_app_open_ad", "yes").equalsIgnoreCase("yes")) {
            adPrefs.putString("pref_is_first_time_app_open_ad", "no");

            try {
                // Resets the per-session display count before the limit is read again.
                AppOpenManager.appOpenDisplayedTime = 0;
                // The default limit here is "2", while onCreate's matching block uses "1". A
                // non-numeric value gives a limit of 0.
                appOpenDisplayLimit = Integer.parseInt(AdPrefs.getInstance(MyApplication.this).getString("pref_how_many_time_display_during_app_seesion", "2"));
            } catch (NumberFormatException e) {
                appOpenDisplayLimit = 0;
                e.printStackTrace();
            }
            Logger.log("AppOpenManager", "mHowManyTimeAppOpenDisplayDuringSession : " + appOpenDisplayLimit);

            appOpenAdSetting = AdPrefs.getInstance(MyApplication.this).getString("pref_app_open_ad_on_off", "0");
            Logger.log("AppOpenManager", "isAppOpenAdOn : " + appOpenAdSetting);

            if (!appOpenAdSetting.equalsIgnoreCase("off")) {
                Logger.log("AppOpenManager", "AppOpenAd on");
                // Counts launches up to the configured number. With setting "3" and a stored
                // session count of "0", launches store 1, 2 and then 3; from the launch where the
                // count is 3 or more, a manager is created each time. These parses are not inside
                // a try, so a non-numeric value ends this method before the ad loads below.
                int session = Integer.parseInt(AdPrefs.getInstance(MyApplication.this).getString("pref_app_open_ad_session", "0"));
                int maxSession = Integer.parseInt(appOpenAdSetting);
                if (session >= maxSession) {
                    Logger.log("AppOpenManager", "AppOpenAd Initilize");
                    // If the setting is lowered, for example from 5 to 2 while the stored count is
                    // 5, the count is brought down to 2 so that later comparisons start from the
                    // new limit.
                    if (session > maxSession) {
                        AdPrefs.getInstance(MyApplication.this).putString("pref_app_open_ad_session", String.valueOf(maxSession));
                    }
                    new AppOpenManager(this);
                } else {
                    AdPrefs.getInstance(MyApplication.this).putString("pref_app_open_ad_session", String.valueOf((session + 1)));
                    Logger.log("AppOpenManager", "AppOpenAd Sesstion : " + session);
                }
            } else {
                Logger.log("AppOpenManager", "AppOpenAd Off");
            }
        }

        // Rewarded, exit, home and small native loads happen here after an update; otherwise they
        // are started from the fetch listener in onCreate.
        getInstance().loadRewardedVideoAd();

        // Each loader checks its own id and its existing instance, so these calls create at most
        // one object each.
        loadExitNativeAd();
        loadHomeNativeAd();
        loadSmallNativeAd();
    }

    /**
     * Creates the home native loader once from the home AdMob and Audience Network ids. It returns
     * early when the AdMob home id is empty, and "off" means no loader.
     */
    public void loadHomeNativeAd() {
        try {
            AppLog.info("RemoteConfige", "ExitNative : " + AdPrefs.getInstance(MyApplication.this).getString("tag_native_ad_for_home", "2"));
            if (homeAdmobId.equalsIgnoreCase("")) {
                return;
            }
            if (homeNativeLoader == null) {
                String adVal = AdPrefs.getInstance(MyApplication.this).getString("tag_native_ad_for_home", "2");
                if (!adVal.equalsIgnoreCase("off")) {
                    int val = Integer.parseInt(AdPrefs.getInstance(MyApplication.this).getString("tag_native_ad_for_home", "2"));
                    Logger.log("NativeAds", "Load Native Ad Call");
                    homeNativeLoader = new VideoPlayerNativeAdLoader(MyApplication.this, val, homeAdmobId, homeFbId, new AdEventListener() {
                        @Override
                        public void onAdFailed(String msg) {
                            // Home events are logged with the same "exit_screen" suffix as the
                            // exit loader, so the two share event names in analytics.
                            getInstance().logEvent(msg + "exit_screen", new Bundle());
                            AppLog.info("tagNativeAd", "nativeAdFailedToLoad  " + msg);
                        }

                        @Override
                        public void onAdDismissed() {

                        }

                        @Override
                        public void onAdLoaded(String msg) {
                            getInstance().logEvent(msg + "exit_screen", new Bundle());
                            AppLog.info("tagNativeAd", "nativeAdLoadedSuccessfully");
                        }

                        @Override
                        public void onAdClicked(String msg) {
                            AppLog.info("tagNativeAd", "nativeAdClickError  " + msg);
                            getInstance().logEvent(msg + "exit_screen", new Bundle());
                        }
                    });
                }
            }
        } catch (Exception e) {
            AppLog.info("tagNativeAd", "Exception  " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Creates the video-player native view once; an empty AdMob video-player id or a value of
     * "off" means no view, and a non-numeric value is caught.
     */
    public void loadVideoPlayerNativeAd() {
        try {
            AppLog.info("RemoteConfige", "ExitNative : " + AdPrefs.getInstance(MyApplication.this).getString("tag_native_ad_for_video_player", "2"));
            if (videoPlayerAdmobId.equalsIgnoreCase("")) {
                return;
            }
            if (videoPlayerNativeView == null) {
                String adVal = AdPrefs.getInstance(MyApplication.this).getString("tag_native_ad_for_video_player", "2");
                if (!adVal.equalsIgnoreCase("off")) {
                    int val = Integer.parseInt(AdPrefs.getInstance(MyApplication.this).getString("tag_native_ad_for_video_player", "2"));
                    Logger.log("NativeAds", "Load Native Ad Call");
                    videoPlayerNativeView = new VideoAdView(MyApplication.this, val, videoPlayerAdmobId, videoPlayerFbId, new AdEventListener() {
                        @Override
                        public void onAdFailed(String msg) {
                            getInstance().logEvent(msg + "exit_screen", new Bundle());
                        }

                        @Override
                        public void onAdDismissed() {

                        }

                        @Override
                        public void onAdLoaded(String msg) {
                            getInstance().logEvent(msg + "exit_screen", new Bundle());
                        }

                        @Override
                        public void onAdClicked(String msg) {
                            getInstance().logEvent(msg + "exit_screen", new Bundle());
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes activeFolderId, not cameraFolderId. loadImageFolders calls it for both crop and
     * camera buckets, so the last matching bucket in the scan order decides what getActiveFolderId
     * returns.
     */
    public void setCameraFolderId(String id) {

        activeFolderId = id;
    }

    /**
     * Creates the small home native view once. There is no "off" check here: "off" fails
     * Integer.parseInt, is caught, and no view is created. The default is "0".
     */
    public void loadSmallNativeAd() {
        try {
            if (smallNativeAdView == null) {
                int val = Integer.parseInt(AdPrefs.getInstance(MyApplication.this).getString("tag_small_native_ad_for_home", "0"));
                smallNativeAdView = new HomeAdView(MyApplication.this, val, getInstance().smallHomeAdmobId, getInstance().smallHomeFbId, new AdEventListener() {
                    @Override
                    public void onAdFailed(String msg) {

                    }

                    @Override
                    public void onAdDismissed() {

                    }

                    @Override
                    public void onAdLoaded(String msg) {

                    }

                    @Override
                    public void onAdClicked(String msg) {

                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Has an effect only in debug builds. It registers a fixed set of test device ids, some as
     * literals and some from string resources, and runs from the Mobile Ads initialisation
     * callback.
     */
    public void setupTestDevices() {
        if (AppLog.isDebugMode) {
            List<String> testDeviceList = new ArrayList<>();
            testDeviceList.add("B3EEABB8EE11C2BE770B684D95219ECB");
            testDeviceList.add(getString(R.string.test_device_ashush));
            testDeviceList.add(getString(R.string.test_moto_rola));
            testDeviceList.add(getString(R.string.test_vivo));
            testDeviceList.add("7D348C2B9749EDE0510F1B2BD0CBA36C");
            RequestConfiguration.Builder builder = new RequestConfiguration.Builder();
            builder.setTestDeviceIds(testDeviceList);
            MobileAds.setRequestConfiguration(builder.build());
        }
    }

    /**
     * Each call takes the SDK's shared rewarded instance, replaces its listener and requests a new
     * ad. When rewards are "off" it returns first and leaves rewardedVideoAd as it was, possibly
     * null.
     */
    public void loadRewardedVideoAd() {
        AppLog.debug("RewaredVideo", "Tag : " + rewardedEnabled + " id : " + rewardedAdId);

        if (rewardedEnabled.equalsIgnoreCase("off")) {
            AppLog.debug("RewaredVideo", "Rewadred Off");
            return;
        } else {
            AppLog.debug("RewaredVideo", "Rewadred On");
        }

        rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        rewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoAdOpened() {

            }

            @Override
            public void onRewardedVideoAdClosed() {
                getInstance().logEvent("close_reward_video_ad", new Bundle());
                AppLog.info("VideoAds", "onRewardedVideoAdClosed");
                // The reward flag is cleared before the result is reported, so the next ad starts
                // from false even if the callback throws.
                if (isRewardEarned(MyApplication.this)) {
                    setRewardEarned(MyApplication.this, false);
                    if (getRewardTarget(MyApplication.this) == 0) {
                        try {
                            UnityPlayer.UnitySendMessage("PreviewTexture", "CheckWatermarkStatus", "1");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (getRewardTarget(MyApplication.this) == 1) {
                        getRewardCallback(MyApplication.this).onRewardEarned();
                    }
                } else {
                    if (getRewardTarget(MyApplication.this) == 0) {
                        try {
                            UnityPlayer.UnitySendMessage("PreviewTexture", "CheckWatermarkStatus", "0");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (getRewardTarget(MyApplication.this) == 1) {
                        getRewardCallback(MyApplication.this).onRewardNotEarned();
                    }
                }
                // Every close, rewarded or not, requests the next ad so that a later
                // showRewardedAd can find one loaded.
                reloadRewardedAd(MyApplication.this);
            }

            @Override
            public void onRewardedVideoStarted() {

            }

            @Override
            public void onRewardedVideoAdLoaded() {
                getInstance().logEvent("load_reward_video_ad", new Bundle());
                AppLog.info("VideoAds", "onRewardedVideoAdLoaded");
            }

            @Override
            public void onRewarded(RewardItem reward) {
                AppLog.info("VideoAds", "onRewarded");
                // Only records the reward; the result is sent when the ad closes, once the user is
                // back in the app.
                setRewardEarned(MyApplication.this, true);
            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int errorCode) {
                AppLog.info("VideoAds", "onRewardedVideoAdFailedToLoad");
            }

            @Override
            public void onRewardedVideoAdLeftApplication() {

            }

            @Override
            public void onRewardedVideoCompleted() {
                AppLog.info("VideoAds", "onRewardedVideoCompleted");
            }
        });
        loadRewardedAd();
    }

    /**
     * With no ad object, the listener is told the ad opened, so the caller goes on as if an ad had
     * been shown. With an object present, show() is called whether or not it is ready.
     */
    public void showHomeThemeAd() {
        if (themeClickAd != null) themeClickAd.show();
        else {
            themeClickListener.onAdOpened();
        }
    }

    public void showPhotoCropAd() {
        if (cropPhotoAd != null) cropPhotoAd.show();
        else {
            cropAdListener.onAdOpened();
        }
    }

    /**
     * The order matters: instance and appContext are set before AppInitializer and getAppContext
     * use them, and adPrefs is set before any id is read. The ids are cached before the remote
     * fetches start, because their listeners may call loadRemoteConfig or the ad loaders.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        // Session flags are reset on every process start; the static fields keep no value from an
        // earlier process.
        sessionFlag = "0";

        instance = this;
        isConfigLoaded = false;
        isInterstitialShown = false;
        isFirstLaunch = false;
        isSplashDone = false;
        lastDownloadUrl = "";
        isGalleryOpen = false;
        appContext = this;

        // From here on externalDataDir is the app-specific external files directory, which the
        // whatsappList and xenderList paths in loadImageFolders are built from.
        externalDataDir = getExternalFilesDir(null);
        // All five names take appDirPath, which was built at class load from the external storage
        // root, not from getExternalFilesDir.
        appDataPath = appFolderPath = appDataDir = basePath = cacheRoot = appDirPath;
        externalStoragePath = externalDataDir.getAbsolutePath();
        appCacheDir = getCacheDir();
        appFilesDir = getFilesDir();
        downloadDir = externalDataDir;
        // outputDir lies inside the app folder, while outputDirectory lies under the public Movies
        // directory.
        outputDir = new File(appDirPath, "TrimVideo");
        outputDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), appFolderName);
        AppInitializer.init(appContext);

        // Glide keeps its request under this tag id instead of the view's plain tag, so views
        // loaded with Glide can still use setTag. It has to be set before any Glide load.
        ViewTarget.setTagId(R.id.glide_tag);
        themeCache = new HashMap<>();
        new HashMap<>();
        initAdmob();

        setupFonts();

        adPrefs = AdPrefs.getInstance(MyApplication.this);
        // This default is replaced a few lines below, where splashIntId is read again with an
        // empty default.
        splashIntId = adPrefs.getString("tag_interstitial", "YOUR_INTERSTITIAL_AD_UNIT_ID");

        try {
            fbBannerId = adPrefs.getString("tag_alish_fb_banner_id", "");
            bannerId = adPrefs.getString("tag_banner", "");
            myCreationIntId = adPrefs.getString("tag_interstitial", "");
            splashIntId = adPrefs.getString("tag_interstitial", "");
            exitIntId = adPrefs.getString("tag_interstitial", "");
            homeThemeIntId = adPrefs.getString("tag_interstitial", "");
            photoCropIntId = adPrefs.getString("tag_interstitial", "");
            videoTrimIntId = adPrefs.getString("tag_alish_video_trim_int_id", "");
            rewardedAdId = adPrefs.getString("tag_rewared", "");
            nativeAdId = adPrefs.getString("tag_native", "");
            createVideoNativeId = adPrefs.getString("tag_native", "");

            myCreationFbIntId = adPrefs.getString("tag_alish_mycreation_back_fb_int_id", "");
            splashFbIntId = adPrefs.getString("tag_alish_splash_fb_int_id", "");
            exitFbIntId = adPrefs.getString("tag_alish_exit_fb_int_id", "");
            homeThemeFbIntId = adPrefs.getString("tag_alish_home_theme_fb_int_id", "");
            photoCropFbIntId = adPrefs.getString("tag_alish_photo_crop_fb_int_id", "");
            videoTrimFbIntId = adPrefs.getString("tag_alish_video_trim_fb_int_id", "");
            nativeFbId = adPrefs.getString("tag_native_ad_fb_id", "");
            createVideoFbId = adPrefs.getString("tag_create_video_native_ad_fb_id", "");

            homeAdmobId = adPrefs.getString("tag_native_ad_admob_id_home", "");
            homeFbId = adPrefs.getString("tag_native_ad_fb_id_home", "");

            videoPlayerAdmobId = adPrefs.getString("tag_native_ad_admob_id_video_player", "");
            videoPlayerFbId = adPrefs.getString("tag_native_ad_fb_id_video_player", "");

            songListAdmobId = adPrefs.getString("tag_native_ad_admob_id_song_list", "");
            smallHomeAdmobId = adPrefs.getString("tag_small_native_ad_admob_id_home", "");

            songListFbId = adPrefs.getString("tag_native_ad_fb_id_song_list", "");
            smallHomeFbId = adPrefs.getString("tag_small_native_ad_fb_id_home", "");

            // Parsed twice in this block with the same keys; the second parse gives the same
            // result. A non-numeric stored value is caught here so the rest of the block still runs.
            try {
                themeClickAdDisplay = Integer.parseInt(adPrefs.getString("pref_how_many_theme_click_ad_display", "3"));
                themeClickAdSession = Integer.parseInt(adPrefs.getString("pref_how_many_theme_click_ad_display_app_session", "5"));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            // Only app_open has a non-empty default among these reads; the other ids fall back to
            // "".
            appOpenAdId = AdPrefs.getInstance(MyApplication.this).getString("app_open", "YOUR_APP_OPEN_AD_UNIT_ID");
            rewardedEnabled = adPrefs.getString("tag_alish_is_enable_rewared_new", "on");

            bannerType = AdPrefs.getInstance(MyApplication.this).getString("tag_alish_admob_banner_type", "0");
            bannerLoadMode = AdPrefs.getInstance(MyApplication.this).getString("tag_alish_admob_banner_single_or_screen_wise_load", "0");
            singleBannerMediation = AdPrefs.getInstance(MyApplication.this).getString("tag_alish_single_banner_mediation", "2");

            themeClickAdDisplay = Integer.parseInt(adPrefs.getString("pref_how_many_theme_click_ad_display", "3"));
            themeClickAdSession = Integer.parseInt(adPrefs.getString("pref_how_many_theme_click_ad_display_app_session", "5"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        copyAdIdsToAliases();

        AppLog.info("RemoteConfigu", "First Time idForBanner : " + bannerId);
        AppLog.info("RemoteConfigu", "idForIntMyCreation : " + myCreationIntId);
        AppLog.info("RemoteConfigu", "idForIntSplash : " + splashIntId);
        AppLog.info("RemoteConfigu", "idForIntExit : " + exitIntId);
        AppLog.info("RemoteConfigu", "idNativeForAdmob : " + nativeAdId);

        AppLog.info("RemoteConfigu", "Tag idForBanner : " + bannerId);
        AppLog.info("RemoteConfigu", "Tag idForIntersttial : " + homeThemeIntId);
        AppLog.info("RemoteConfigu", "Tag idForNative : " + nativeAdId);
        AppLog.info("RemoteConfigu", "Tag idForRewaredVideo : " + rewardedAdId);

        AppLog.info("RemoteConfigu", "FB idBanner : " + fbBannerId);
        AppLog.info("RemoteConfigu", "FB IntHomeThemeClick : " + homeThemeFbIntId);
        AppLog.info("RemoteConfigu", "FB IntPhotoCrop : " + photoCropFbIntId);

        try {
            // Starts the default Firebase app that ourConfig and analytics use; a failure is
            // printed, and those calls then throw inside their own try blocks.
            FirebaseApp.initializeApp(this);
            analytics = FirebaseAnalytics.getInstance(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // A second Firebase app, named "AppNameSecondory", is built from explicit options, and
            // its remote config becomes adxConfig.
            FirebaseOptions.Builder optionsBuilder = new FirebaseOptions.Builder();
            optionsBuilder.setApiKey("YOUR_FIREBASE_API_KEY");
            optionsBuilder.setApplicationId("YOUR_FIREBASE_APP_ID");
            optionsBuilder.setDatabaseUrl("");
            optionsBuilder.setProjectId("YOUR_FIREBASE_PROJECT_ID");

            // remote config client of the secondary Firebase app
            adxConfig = FirebaseRemoteConfig.getInstance(FirebaseApp.initializeApp(this, optionsBuilder.build(), "AppNameSecondory"));

            // This fetch only logs. Its values are used only when the primary fetch later calls
            // loadRemoteConfig; if it has not finished by then, adxConfig returns "" for unset
            // keys and each key falls back to ourConfig.
            adxConfig.fetchAndActivate()
                    .addOnCompleteListener(new OnCompleteListener<Boolean>() {
                        @Override
                        public void onComplete(Task<Boolean> task) {
                            AppLog.info("TagSecondRemote", "Config params updated: " + "onComplete");

                            if (task.isSuccessful()) {
                                boolean updated = task.getResult().booleanValue();
                                if (updated) {
                                    AppLog.info("TagSecondRemote", "Config params updated: " + updated);
                                    AppLog.debug("TagSecondRemote", "val : `" + getRemoteConfigHelper(MyApplication.this).getAll());
                                } else {
                                    AppLog.info("TagSecondRemote", "Config params updated: " + updated);
                                }
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // The primary config's fetch is what decides whether the full loadRemoteConfig runs.
            ourConfig = FirebaseRemoteConfig.getInstance();

            // An update runs the full loadRemoteConfig. With no update, the rewarded ad and the
            // exit, home and small native ads are loaded, using the ids already read from AdPrefs.
            ourConfig.fetchAndActivate()
                    .addOnCompleteListener(new OnCompleteListener<Boolean>() {
                        @Override
                        public void onComplete(Task<Boolean> task) {
                            AppLog.info("RemoteConfige", "Config params updated: " + "onComplete");
                            if (task.isSuccessful()) {
                                boolean updated = task.getResult().booleanValue();
                                if (updated) {
                                    AppLog.info("RemoteConfige", "Config params updated: " + updated);
                                    loadRemoteConfig();
                                } else {
                                    getInstance().loadRewardedVideoAd();
                                    loadExitNativeAd();
                                    loadHomeNativeAd();
                                    loadSmallNativeAd();
                                    AppLog.info("RemoteConfige", "Config params updated: " + updated);
                                }
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }

        LayoutInflater layoutInflater = (LayoutInflater) getAppContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        try {
            // Runs on launches after the first-launch flag has been set to "no"; on the first
            // launch this setup is left to loadRemoteConfig. The session counting below follows
            // the same rules, with a default limit of "1".
            if (!AdPrefs.getInstance(MyApplication.this).getString("pref_is_first_time_app_open_ad", "yes").equalsIgnoreCase("yes")) {
                try {
                    AppOpenManager.appOpenDisplayedTime = 0;
                    appOpenDisplayLimit = Integer.parseInt(AdPrefs.getInstance(MyApplication.this).getString("pref_how_many_time_display_during_app_seesion", "1"));
                } catch (NumberFormatException e) {
                    appOpenDisplayLimit = 0;
                    e.printStackTrace();
                }
                Logger.log("AppOpenManager", "mHowManyTimeAppOpenDisplayDuringSession : " + appOpenDisplayLimit);

                appOpenAdSetting = AdPrefs.getInstance(MyApplication.this).getString("pref_app_open_ad_on_off", "0");
                Logger.log("AppOpenManager", "isAppOpenAdOn : " + appOpenAdSetting);

                if (!appOpenAdSetting.equalsIgnoreCase("off")) {
                    Logger.log("AppOpenManager", "AppOpenAd on");
                    int session = Integer.parseInt(AdPrefs.getInstance(MyApplication.this).getString("pref_app_open_ad_session", "0"));
                    // A non-numeric on/off value throws here and is caught by the outer try, so no
                    // app-open manager is created on that launch.
                    int maxSession = Integer.parseInt(appOpenAdSetting);
                    if (session >= maxSession) {
                        Logger.log("AppOpenManager", "AppOpenAd Initilize");
                        if (session > maxSession) {
                            AdPrefs.getInstance(MyApplication.this).putString("pref_app_open_ad_session", String.valueOf(maxSession));
                        }
                        new AppOpenManager(MyApplication.this);
                    } else {
                        AdPrefs.getInstance(MyApplication.this).putString("pref_app_open_ad_session", String.valueOf((session + 1)));
                        Logger.log("AppOpenManager", "AppOpenAd Sesstion : " + session);
                    }
                } else {
                    Logger.log("AppOpenManager", "AppOpenAd Off");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs on AsyncTask's shared executor, so the downloader and the Audience Network SDK
        // start off the main thread. Both timeouts are 20000 ms, that is 20 seconds, and the
        // downloader's database is enabled.
        AsyncTask.execute(new Runnable() {

            @Override
            public void run() {
                PRDownloaderConfig.Builder configBuilder = PRDownloaderConfig.newBuilder();
                configBuilder.setDatabaseEnabled(true);
                configBuilder.setReadTimeout(20000);
                configBuilder.setConnectTimeout(20000);
                PRDownloaderConfig config = configBuilder.build();
                PRDownloader.initialize(MyApplication.this, config);

                try {
                    AudienceNetworkAds.initialize(MyApplication.this);
                    // Test mode is set only after the SDK has been initialised, inside the same
                    // try.
                    configureAdTestMode();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        try {
            // These three ints are written on every launch, so values stored earlier under these
            // keys never last past a restart.
            PrefsHelper.getInstance(MyApplication.this).putInt("pref_key_show_ad", 2);
            PrefsHelper.getInstance(MyApplication.this).putInt("pref_key_call_time", 5);
            PrefsHelper.getInstance(MyApplication.this).putInt("pref_key_native_ad_place", 7);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Resets the same session flags as the start of onCreate, together with
        // isAdRequestPending, and creates a new themeCache map.
        isInterstitialShown = false;
        isFirstLaunch = false;
        isSplashDone = false;
        lastDownloadUrl = "";
        isAdRequestPending = false;
        isGalleryOpen = false;

        themeCache = new HashMap<>();
        new HashMap<>();

        try {
            // Runs on every launch, so the stored language is always English after startup.
            setDefaultLanguage();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // The loader is created and not stored; an exception from its constructor is printed
            // and startup carries on.
            new AdListLoader(this, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        AppLog.info("AdTest", "finish MyApplication");
    }

    /**
     * Duplicates are allowed: adding the same item twice puts it in the list twice and raises its
     * usageCount to 2.
     */
    public void addGalleryItem(ImageItem item) {
        galleryItems.add(item);
        item.usageCount++;
    }

    /**
     * Drops the folder map and empties both shared lists. getFolderImageMap returns empty maps
     * until loadImageFolders runs again.
     */
    public void clearFolderData() {
        folderImageMap = null;
        getGalleryItems().clear();
        selectedImages.clear();
    }

    /**
     * Deletes depth-first, children before the folder, because File.delete fails on a non-empty
     * directory. Failed deletes are not reported.
     */
    public void deleteRecursively(File file) {
        if (file.isDirectory()) {
            for (File childFile : file.listFiles())
                deleteRecursively(childFile);
        }
        file.delete();
    }

    /**
     * When folderImageMap is null this returns a new map on each call, so anything put into it is
     * lost; loadImageFolders therefore assigns the field before it starts storing lists.
     */
    public HashMap<String, ArrayList<ImageItem>> getFolderImageMap() {
        return folderImageMap != null ? folderImageMap : new HashMap<>();
    }

    /**
     * Rebuilds folderImageMap from every non-GIF image in MediaStore, grouped by bucket id, and
     * records the buckets that look like crop, camera and screenshot folders. Any query or column
     * failure is printed, and the map then holds only what was added before the failure.
     */
    public void loadImageFolders() {
        try {
            new ArrayList<>();

            folderImageMap = new HashMap<>();
            String COLUMN_BUCKET_ID = "bucket_id";
            String COLUMN_BUCKET_DISPLAY_NAME = "bucket_display_name";
            Uri allImagesuri = null;
            Cursor cursorExternal = null;
            // From API 29 the query goes through the VOLUME_EXTERNAL content URI; older versions
            // use EXTERNAL_CONTENT_URI.
            if (Build.VERSION.SDK_INT >= 29) {
                allImagesuri = MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL);
            } else {
                allImagesuri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            }

            try {
                String[] projection = {
                        MediaStore.Images.ImageColumns._ID,
                        MediaStore.Images.Media.BUCKET_ID,
                        MediaStore.Images.Media.DATA,
                        MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
                // Rows come sorted by file path in descending order. Paths containing
                // "/CropTempImg/" are left out, so the app's temporary crop files do not appear as
                // a folder.
                String order = MediaStore.Images.ImageColumns.DATA + " DESC";
                String selection = MediaStore.Images.ImageColumns.DATA + " not like '%/CropTempImg/%'";
                cursorExternal = getContentResolver().query(allImagesuri, projection, selection, null, order);
                AppLog.verbose("P2V", "cursorExternal ");

                int column_index_bucket_id = 0;
                column_index_bucket_id = cursorExternal.getColumnIndexOrThrow(COLUMN_BUCKET_ID);

                String whatsappList = externalDataDir.getAbsolutePath() + File.separator + "WhatsApp" + File.separator + "Media" + File.separator + "WhatsApp Images";
                String xenderList = externalDataDir.getAbsolutePath() + File.separator + "Xender" + File.separator + "image";

                String cropphotoPath = "";
                // On API 29 and later the crop path is relative, starting at DCIM; on earlier
                // versions it is the full path under the external storage root.
                if (Build.VERSION.SDK_INT >= 29) {
                    cropphotoPath = Environment.DIRECTORY_DCIM + File.separator + appFolderName + File.separator + "Crop_Image";
                } else
                    cropphotoPath = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DCIM + File.separator + appFolderName + File.separator + "Crop_Image";

                int column_index_folder_name = cursorExternal.getColumnIndexOrThrow(COLUMN_BUCKET_DISPLAY_NAME);

                AppLog.verbose("P2V", "Image total count " + cursorExternal.getCount());
                while (cursorExternal.moveToNext()) {
                    long id = cursorExternal.getLong(cursorExternal.getColumnIndexOrThrow(MediaStore.Images.Media._ID));

                    // Each item's URI is built from EXTERNAL_CONTENT_URI and the row id, whichever
                    // URI was used for the query.
                    Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);

                    ImageItem zoomItem = new ImageItem();
                    zoomItem.setUri(uri);
                    zoomItem.setThumbUri(uri);

                    String absolutePathOfImage = null;

                    String folder = cursorExternal.getString(column_index_folder_name);
                    // A null, empty or literal "null" bucket name is shown as "SDCard Folder".
                    if (folder == null || folder.length() == 0 || folder.equalsIgnoreCase("null")) {
                        folder = "SDCard Folder";
                    }
                    absolutePathOfImage = cursorExternal.getString(cursorExternal.getColumnIndex(MediaStore.Images.ImageColumns.DATA));

                    zoomItem.folderName = "" + folder;
                    if (absolutePathOfImage != null) {
                        // GIF files are skipped, so they never enter the folder map.
                        if (absolutePathOfImage.endsWith(".gif")) {

                        } else {
                            String folderId = cursorExternal.getString(column_index_bucket_id);

                            // Looks up the list already collected for this bucket, or starts a new
                            // one the first time the bucket is seen.
                            ArrayList<ImageItem> photoList = MyApplication.getInstance().getFolderImageMap().get(folderId);
                            if (photoList == null) {
                                photoList = new ArrayList<>();
                            }

                            photoList.add(zoomItem);
                            AppLog.info("asdfg::", "FOLDERNAME -> " + folder);
                            AppLog.info("asdfg::", "PATH -> " + cropphotoPath);
                            AppLog.debug("asdfg::", "CHECK -> " + cropphotoPath.contains(folder));
                            // This is a substring test of the bucket name against the crop path. A
                            // bucket named "Crop_Image" matches and is recorded as the crop
                            // folder. The checks run in order, so a bucket that matches here is
                            // not also tested for "Camera".
                            if (cropphotoPath.contains(folder)) {
                                cropFolderId = folderId;
                                MyApplication.getInstance().setCameraFolderId(folderId);
                            } else if (folder.contains("Camera")) {
                                cameraFolderId = folderId;
                                MyApplication.getInstance().setCameraFolderId(folderId);
                            } else if (folder.contains(whatsappList)) {
                                whatsappFolderId = folderId;
                            } else if (folder.contains(xenderList)) {
                                xenderFolderId = folderId;
                            } else {
                                if (folder.contains("Screenshot")) {
                                    screenshotFolderId = folderId;
                                }
                            }
                            // The list always has at least the item just added, so this stores it;
                            // for a bucket seen before, the same list is put back.
                            if (photoList.size() > 0) {
                                MyApplication.getInstance().getFolderImageMap().put(folderId, photoList);
                                AppLog.verbose("VVB", "" + MyApplication.getInstance().getFolderImageMap().size());
                            }
                        }
                    }
                }
                cursorExternal.close();
            } catch (Exception e) {
                AppLog.verbose("VVB", "" + e.getMessage());
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * For an unknown or null id it returns a new empty list without storing it, so adding to that
     * list changes no folder.
     */
    public ArrayList<ImageItem> getImagesForFolder(String selectedFolderId) {
        ArrayList<ImageItem> photoList = getFolderImageMap().get(selectedFolderId) != null ? getFolderImageMap().get(selectedFolderId) : new ArrayList<>();
        return photoList;
    }
}
