/*
 * Runs the Unity engine view as the app's editor screen and surrounds it with native panels, ad
 * hooks, notification handling and a storage permission check. onCreate builds the player, places
 * it in the layout's container and wires the panel views and adapters. Key, touch and lifecycle
 * events are passed on to the player, and the engine is driven through UnitySendMessage with a
 * receiver object, a method and one string argument. Each panel fills its list on first use from
 * cached server JSON followed by bundled asset JSON, and download callbacks find a row by key and
 * refresh only that row. Selection and download state sit in public and static fields that the
 * adapters, other screens and MyApplication read and write.
 */
package com.qualevia.photovideomakerwithsong.activity;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.qualevia.photovideomakerwithsong.R;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.qualevia.photovideomakerwithsong.application.MyApplication;
import app.notification.NotificationHelper;
import app.media.util.AppLog;
import com.unity3d.player.UnityPlayer;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.BundleAdapter;
import app.adapter.BundleAdapterAlt;
import app.adapter.CategoryAdapter;
import app.adapter.FeaturedCatAdapter;
import app.adapter.FrameAdapter;
import app.adapter.NewestCatAdapter;
import app.adapter.ParticleAdapter;
import app.adapter.ParticleAdapter2;
import app.adapter.ParticleBundleAdapter;
import app.adapter.TemplateAdapter;
import app.adapter.TransitionAdapter;
import app.adapter.VideoEffectAdapter;
import app.ads.AdPrefs;
import app.ads.interstitial.AdStatusListener;
import app.ads.interstitial.MediationInterstitial;
import app.media.model2.CategoryItem;
import app.media.model2.ThemeItem;
import app.media.model2.ThemeItem2;
import app.media.util.AppConstants;
import app.media.util.JsonFileStore;

import com.qualevia.photovideomakerwithsong.foldergallery.activity.MainGallaryActivity;
import com.qualevia.photovideomakerwithsong.foldergalleryCropImage.activity.MainGallaryActivityCropImage;
import com.qualevia.photovideomakerwithsong.videogallery.VideoActivity;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * The static handles let other classes reach the running editor. onCreate sets all three;
 * onDestroy clears only the MyApplication one, and only while it still points at this instance.
 */
public class UnityPlayerActivity extends AppCompatActivity {
    /**
     * Set in onCreate and not cleared on destroy in this class, so it can keep referring to a
     * finished editor.
     */
    public static Context currentContext;
    public static UnityPlayerActivity instance;
    protected UnityPlayer unityPlayer;
    /**
     * Registered for two local actions in onResume and unregistered in onPause, so it hears these
     * broadcasts only while the editor is in the foreground.
     */
    private BroadcastReceiver notificationReceiver;
    /**
     * permissionDenied marks a denial with no rationale left to show, openedSettings marks a trip
     * to the app settings screen, and recheckPermission is read together with them in onResume to
     * decide whether to ask again.
     */
    private boolean permissionDenied = false, recheckPermission = false, openedSettings = false;

    protected void onCreate(Bundle bundle) {
        // A window feature has to be requested before any content is added, so this comes ahead of
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(bundle);
        AppLog.debug("UnityPlayer", "OnCreate Call");
        // A 32-bit window format without alpha for the surface the player draws on.
        getWindow().setFormat(PixelFormat.RGBX_8888);
        // The static handles are set before the player is built, so code reached during
        // construction can already find this activity.
        UnityPlayerActivity.currentContext = this;
        UnityPlayerActivity.instance = this;
        MyApplication.unityPlayerActivity = this;
        unityPlayer = new UnityPlayer(this);


        // On "registrationComplete" it reads the messaging token and subscribes to the "global"
        // topic; on "pushNotification" it only logs the "message" extra.
        notificationReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                if (intent.getAction().equals("registrationComplete")) {
                    AppLog.debug("FCM", "Subscribe Call");
                    String token = FirebaseInstanceId.getInstance().getToken();
                    // Only whether a token exists is logged, never the token itself.
                    AppLog.debug("FCM", "Token : " + (token != null ? "<redacted>" : "null"));
                    FirebaseMessaging.getInstance().subscribeToTopic("global");

                } else if (intent.getAction().equals("pushNotification")) {
                    String message = intent.getStringExtra("message");
                    AppLog.debug("key", " " + message);
                }
            }
        };
        // The layout must be inflated before the player is added to its container and before
        // initPanels looks up its views.
        setContentView(R.layout.activity_unity_player);
        ((android.view.ViewGroup) findViewById(R.id.unityContainer)).addView(unityPlayer);
        initPanels();
        // Focus goes to the player view so that key events reach it before any panel view.
        unityPlayer.requestFocus();
    }

    protected void onDestroy() {
        AppLog.debug("UnityPlayer", "onDestroy Call");
        // The player is shut down before super.onDestroy, while the activity is still valid.
        unityPlayer.quit();
        // The check keeps a newer editor instance's handle if one was created in the meantime.
        if (MyApplication.unityPlayerActivity == this) MyApplication.unityPlayerActivity = null;
        super.onDestroy();
    }

    protected void onPause() {
        AppLog.debug("UnityPlayer", "onPause Call");
        super.onPause();
        // Pairs with the two registrations in onResume, so the receiver is never registered twice
        // across a pause and resume cycle.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(notificationReceiver);
        unityPlayer.pause();
    }

    // This ensures the layout will be correct.
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        unityPlayer.configurationChanged(configuration);
    }

    // Notify Unity of the focus change.
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        unityPlayer.windowFocusChanged(hasFocus);
    }

    // Force event injection by overriding dispatchKeyEvent().
    public boolean dispatchKeyEvent(KeyEvent event) {
        // ACTION_MULTIPLE events (a repeated key or a string of characters) go straight to the
        // player; all other key events take the normal dispatch path, which ends in onKeyDown and
        // onKeyUp below.
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
            return unityPlayer.injectEvent(event);
        return super.dispatchKeyEvent(event);
    }

    // Pass any events not handled by (unfocused) views straight to UnityPlayer
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // super is not called, so the activity's own key handling, such as back in onKeyUp, is not
        // run here; the player's return value decides whether the event counts as handled.
        return unityPlayer.injectEvent(event);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return unityPlayer.injectEvent(event);
    }

    /**
     * Touches no panel view consumed reach the player.
     */
    public boolean onTouchEvent(MotionEvent event) {
        return unityPlayer.injectEvent(event);
    }

    public boolean onGenericMotionEvent(MotionEvent event) {
        return unityPlayer.injectEvent(event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 123 is the request code checkStoragePermission passes to the system request.
        if (requestCode == 123) {

            // An interrupted request returns empty results, and nothing is done for it.
            if (grantResults.length > 0) {
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                        // No rationale after a denial means the system will not show its dialog
                        // again, so the app shows its own dialog pointing to settings. A denial
                        // that still has a rationale does nothing here; permissionDenied stays
                        // false, so the next onResume asks again.
                        boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        if (!showRationale) {
                            permissionDenied = true;
                            checkStoragePermission(true);
                        }
                    }
                }

            }
        }
    }

    /**
     * With the permission already granted the project folders are created. Otherwise isRationale
     * picks between the settings-or-exit dialog and a system request whose answer arrives in
     * onRequestPermissionsResult.
     */
    public void checkStoragePermission(boolean isRationale) {
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            initProject();
        } else {
            if (isRationale) {
                AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this, R.style.AppAlertDialog);
                alertBuilder.setTitle("Necessary permission");
                // The dialog cannot be dismissed, so the user has to choose settings or exit.
                alertBuilder.setCancelable(false);
                alertBuilder.setMessage("Allow Required Permission");
                alertBuilder.setPositiveButton("settings", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openAppSettings();
                    }
                });

                alertBuilder.setNegativeButton("Exit", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Exit finishes only this activity.
                        UnityPlayerActivity.this.finish();
                    }
                });

                alertBuilder.show();
            } else {
                ActivityCompat.requestPermissions(UnityPlayerActivity.this, permissions, 123);
            }
        }
    }

    private void openAppSettings() {
        // Set before leaving so that onResume, on the way back, clears the flags and checks the
        // permission again.
        openedSettings = true;
        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // Opens the details screen of this app's own package, where the permission can be switched
        // on.
        Uri uri = Uri.parse("package:" + getPackageName());
        intent.setData(uri);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivityForResult(intent, 111);
    }


    @Override
    protected void onResume() {
        AppLog.debug("UnityPlayer", "onResume Call");
        // Receiver and notification errors are only logged, so the player still resumes when they
        // fail.
        try {
            LocalBroadcastManager.getInstance(this).registerReceiver(notificationReceiver, new IntentFilter("registrationComplete"));
            LocalBroadcastManager.getInstance(this).registerReceiver(notificationReceiver, new IntentFilter("pushNotification"));
            // Pending notifications are cleared every time the editor comes to the front.
            NotificationHelper.cancelNotifications(this);

        } catch (Exception f) {
            f.printStackTrace();
            AppLog.debug("UnityError", f.getMessage());
        }
        // When no editor instance is known, the editor is started again in a cleared task and this
        // one is finished without resuming the player.
        if (UnityPlayerActivity.instance == null) {
            AppLog.error("P2V", "Imageselection unity player null");
            Intent i = new Intent(this, UnityPlayerActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            this.startActivity(i);
            this.finish();
            return;
        }
        // super.onResume runs before the player resumes.
        super.onResume();
        unityPlayer.resume();
        // Runtime permissions start at Android M; on older versions the permission is granted at
        // install, so the folders are created straight away.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // After a permanent denial, only ask again once the user returns from the settings screen
            if (permissionDenied && !recheckPermission && !openedSettings) {
            } else {
                // Example: a permanent denial, then settings, then back here. permissionDenied and
                // openedSettings are both true, so this branch runs, clears both flags and checks
                // again; if the permission is still missing, the system request runs again and its
                // result can bring the settings dialog back.
                recheckPermission = false;
                openedSettings = false;
                checkStoragePermission(false);
            }

        } else
            initProject();
        // The check above has already run on the return from the settings screen and cleared
        // openedSettings, so this sets no further recheck.
        if (openedSettings)
            recheckPermission = true;
    }

    /* ---------- Editor host: state the bridge, panels, galleries and download tasks share ---------- */

    // Selected row per panel and selected category/tab names; the adapters compare them with equals.
    // currentText/currentParticleText are "path?name" of the chosen transition/particle ("-?-": none yet).
    public static int lastPosition = -1, lastThemeIndex = -1, scrollPosition = 0, selectedImageIndex = 0, selectedFrameIndex = -1;
    /**
     * These are static, so they outlast a single editor instance within the process;
     * resetSelections sets lastPosition, lastThemeIndex and scrollPosition back to their start
     * values.
     */
    public static String selectedCategory = "", selectedCategoryName = "", currentCategory = "", currentCategory2 = "",
            previousCategory = "", pendingThemeId = "", themeName = "";
    /**
     * pendingFilePath, pendingFileName and selectedThemeId are cleared by resetSelections;
     * selectedTransition and selectedParticle are set in onThemeClicked from the application's
     * finalString.
     */
    public String selectedTransition = "", selectedParticle = "", particlePath = "", transitionPath = "", particleInfo = "",
            particleData = "", currentParticle = "", currentText = "-?-", currentParticleText = "-?-", selectedTheme = "",
            selectedThemeId = "", pendingVideoPath = "", pendingFileName = "", pendingFilePath = "";
    // Chosen theme/template string of the last openSelector/startTemplate call and its mode.
    public String selectorArgs = "";
    /**
     * -1 until openSelector or startTemplate stores a mode.
     */
    public int selectorMode = -1;
    /**
     * -1 means no row is picked; durationIndex is set by the duration buttons to the index of the
     * tapped child.
     */
    public int transitionIndex = -1, motionIndex = -1, durationIndex = -1, effectPosition = -1;
    /**
     * Each download completion or failure callback clears its own busy flag (imageScrolling2 for
     * overlays, imageScrolling for frames). isMuted follows the mute button, and cacheValid
     * chooses the argument the other top button sends.
     */
    public boolean isTemplateDownloading, isEffectDownloading, transitionDownloading, particleDownloading,
            imageScrolling, imageScrolling2, isMuted, cacheValid;

    // One list per panel; each panel adapter reads its list from here.
    public ArrayList<ThemeItem2> templateList = new ArrayList<>(), currentItems = new ArrayList<>(), favoriteThemes = new ArrayList<>(),
            videoEffectList = new ArrayList<>(), offlineList = new ArrayList<>(), downloadedList = new ArrayList<>();
    /**
     * Panel lists: favoriteThemes holds transitions, currentItems particles, offlineList overlays,
     * downloadedList frames, videoEffectList video effects and templateList templates. These
     * ThemeItem lists hold the bundles of the chosen category, for slideshow themes, cut-image
     * themes and daily-feed themes in that order.
     */
    public ArrayList<ThemeItem> effectList = new ArrayList<>(), overlayList = new ArrayList<>(), themeList = new ArrayList<>();
    /**
     * The first three hold the category chips of the three theme panels and are refilled by
     * manageOfflineCatData2.
     */
    public ArrayList<CategoryItem> cachedThemes = new ArrayList<>(), categoryItems = new ArrayList<>(), effectItems = new ArrayList<>(),
            adItems = new ArrayList<>(), getThemeClickCount = new ArrayList<>();

    // Views over the player.
    public View introOverlay, adContainerLayout, nativeAdContainer, adContainer, loadingLayout, mainViewLayout, controlsLayout, filterLayout;
    /**
     * muteIcon is bound to ivPlayPause and deleteIcon to ivMute; deleteIcon is the button that
     * toggles sound.
     */
    public ImageView muteIcon, deleteIcon;
    public SeekBar zoomSeekBar;
    public TextView loadingText;
    /**
     * The engine's zoom range, 0 to 1 until setSeekBarRange changes it.
     */
    public float zoomMin = 0f, zoomMax = 1f;
    public View panelTheme, panelMotion, panelDuration;
    public RecyclerView rvCategory, rvBundle, rvTransition, rvParticle, rvOverlay, rvFrame, rvVideoEffect, rvTemplate;
    /**
     * The panel showPanel last made visible, or null when all are hidden.
     */
    public View currentPanel;
    public AlertDialog downloadDialog;
    public TextView downloadDialogText;

    public AdStatusListener cropAdListener;
    /**
     * Set by loadExitInterstitial and cleared when that ad reports it has opened.
     */
    public MediationInterstitial exitInterstitialAd;

    public TransitionAdapter transitionAdapter;
    public ParticleAdapter2 particleAdapter;
    public ParticleAdapter overlayAdapter;
    public FrameAdapter frameAdapter;
    public VideoEffectAdapter videoEffectAdapter;
    public TemplateAdapter templateAdapter;
    public BundleAdapter bundleAdapter;
    public BundleAdapterAlt dailyFeedBundleAdapter;
    public ParticleBundleAdapter cropBundleAdapter;
    public CategoryAdapter categoryAdapter;
    public FeaturedCatAdapter featuredCatAdapter;
    public NewestCatAdapter newestCatAdapter;

    /**
     * rvCategory and rvBundle get no adapter here, because showThemes swaps a chip and bundle
     * adapter pair into them for each theme panel; the other six lists keep the adapters set
     * below.
     */
    private void initPanels() {
        introOverlay = findViewById(R.id.introOverlay);
        mainViewLayout = findViewById(R.id.llMainView);
        controlsLayout = findViewById(R.id.llControls);
        filterLayout = findViewById(R.id.llPanels);
        loadingLayout = findViewById(R.id.loadingLayout);
        loadingText = findViewById(R.id.tvLoading);
        adContainerLayout = findViewById(R.id.adContainerLayout);
        // Both fields refer to the same view.
        adContainer = adContainerLayout;
        nativeAdContainer = findViewById(R.id.nativeAdContainer);
        muteIcon = findViewById(R.id.ivPlayPause);
        deleteIcon = findViewById(R.id.ivMute);
        zoomSeekBar = findViewById(R.id.sbZoom);
        panelTheme = findViewById(R.id.panelTheme);
        panelMotion = findViewById(R.id.panelMotion);
        panelDuration = findViewById(R.id.panelDuration);
        rvCategory = list(R.id.rvCategory);
        rvBundle = list(R.id.rvBundle);
        rvTransition = list(R.id.rvTransition);
        rvParticle = list(R.id.rvParticle);
        rvOverlay = list(R.id.rvOverlay);
        rvFrame = list(R.id.rvFrame);
        rvVideoEffect = list(R.id.rvVideoEffect);
        rvTemplate = list(R.id.rvTemplate);
        transitionAdapter = new TransitionAdapter(this);
        particleAdapter = new ParticleAdapter2(this);
        overlayAdapter = new ParticleAdapter(this);
        frameAdapter = new FrameAdapter(this);
        videoEffectAdapter = new VideoEffectAdapter(this);
        templateAdapter = new TemplateAdapter(this);
        bundleAdapter = new BundleAdapter(this);
        dailyFeedBundleAdapter = new BundleAdapterAlt(this);
        cropBundleAdapter = new ParticleBundleAdapter(this);
        // The three chip callbacks each save the picked name in a different field and then load
        // that category's bundles; the loaders use only the name and ignore the id.
        categoryAdapter = new CategoryAdapter(this, (name, id) -> { selectedCategory = name; openTheme(name, id); });
        featuredCatAdapter = new FeaturedCatAdapter(this, (name, id) -> { pendingThemeId = name; loadOfflineCategory(name, id); });
        newestCatAdapter = new NewestCatAdapter(this, (name, id) -> { selectedCategoryName = name; loadDailyFeedCategory(name, id); });
        rvTransition.setAdapter(transitionAdapter);
        rvParticle.setAdapter(particleAdapter);
        rvOverlay.setAdapter(overlayAdapter);
        rvFrame.setAdapter(frameAdapter);
        rvVideoEffect.setAdapter(videoEffectAdapter);
        rvTemplate.setAdapter(templateAdapter);
        // Sends "0" when cacheValid is true and "1" otherwise.
        muteIcon.setOnClickListener(v -> UnityPlayer.UnitySendMessage("SelectImage", "buttonEnableDisable", cacheValid ? "0" : "1"));
        deleteIcon.setOnClickListener(v -> {
            // Example: isMuted starts false; one tap makes it true, sends "MuteUnmutefalse" and
            // shows the unmute drawable, and a second tap reverses all three.
            isMuted = !isMuted;
            UnityPlayer.UnitySendMessage("SelectImage", isMuted ? "MuteUnmutefalse" : "MuteUnmutetrue", "");
            deleteIcon.setImageResource(isMuted ? R.drawable.new_ic_unmute : R.drawable.new_ic_mute);
        });
        // The highlight is updated locally first, then the engine gets the same "1" or "0".
        findViewById(R.id.btnMotionOn).setOnClickListener(v -> { applyMotionSetting("1"); UnityPlayer.UnitySendMessage("SettingController", "ManageMotion", "1"); });
        findViewById(R.id.btnMotionOff).setOnClickListener(v -> { applyMotionSetting("0"); UnityPlayer.UnitySendMessage("SettingController", "ManageMotion", "0"); });
        ViewGroup durations = findViewById(R.id.panelDuration);
        // Every child of the duration panel must be a TextView, since its text is the value sent
        // to the engine. Tapping the third child sets durationIndex to 2 and leaves only that
        // child selected.
        for (int i = 0; i < durations.getChildCount(); i++) {
            final int index = i;
            durations.getChildAt(i).setOnClickListener(v -> {
                durationIndex = index;
                UnityPlayer.UnitySendMessage("SettingController", "ChangeDuration", ((TextView) v).getText().toString());
                for (int j = 0; j < durations.getChildCount(); j++) durations.getChildAt(j).setSelected(j == index);
            });
        }
        zoomSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags by the user reach the engine, so setProgress in setSeekBarRange sends
                // nothing. The arithmetic is in float: with min 1, max 3, bar max 100 and progress
                // 50, the engine gets 1 + 2 × 50 / 100 = 2.0.
                if (fromUser)
                    UnityPlayer.UnitySendMessage("SettingController", "VideoZoom", String.valueOf(zoomMin + (zoomMax - zoomMin) * progress / seekBar.getMax()));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    private RecyclerView list(int id) {
        RecyclerView rv = findViewById(id);
        // Horizontal and not reversed, so row 0 is at the left edge.
        rv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        return rv;
    }

    /** Makes the given panel the only one shown over the player. */
    private void showPanel(View panel) {
        // Exactly one of the nine views is shown, or none when panel is null, in which case the
        // container around them is hidden too.
        View[] panels = {panelTheme, panelMotion, panelDuration, rvTransition, rvParticle, rvOverlay, rvFrame, rvVideoEffect, rvTemplate};
        for (View p : panels) p.setVisibility(p == panel ? View.VISIBLE : View.GONE);
        currentPanel = panel;
        filterLayout.setVisibility(panel == null ? View.GONE : View.VISIBLE);
    }

    private void showThemes(RecyclerView.Adapter chips, RecyclerView.Adapter bundles) {
        // The chips are read again from the cached files each time a theme panel opens, and then
        // the two shared lists swap to the given chip and bundle adapters.
        manageOfflineCatData2();
        rvCategory.setAdapter(chips);
        rvBundle.setAdapter(bundles);
        showPanel(panelTheme);
    }

    // themeopen: slideshow themes (categories + bundles).
    public void showThemeListPanel() { showThemes(categoryAdapter, bundleAdapter); }
    // themeopen in cut-image mode: cut-image themes.
    public void showSecondaryPanel() { showThemes(featuredCatAdapter, cropBundleAdapter); }
    // themeopenDailyFeed: daily-feed themes.
    public void showVideoPanel() { showThemes(newestCatAdapter, dailyFeedBundleAdapter); }
    // OpenDuration
    public void showPhotoPanel() { showPanel(panelDuration); }
    // OpenFrame
    public void hideEditorPanels() { if (downloadedList.isEmpty()) loadFilterList(); showPanel(rvFrame); }
    // OpenMotion
    public void showSpeedPanel() { showPanel(panelMotion); }
    // OpenOverlay
    public void showMainPanel() { if (offlineList.isEmpty()) loadOverlays(); showPanel(rvOverlay); }
    // OpenCanvas: the frame/overlay canvas list.
    public void showGalleryPanel() { hideEditorPanels(); }
    // OpenParticale
    public void showThemePanel() { if (currentItems.isEmpty()) loadParticleList(); showPanel(rvParticle); }
    // OpenVideoEffect
    public void showLoadingPanel() { if (videoEffectList.isEmpty()) loadFilterList(); showPanel(rvVideoEffect); }
    // OpenVideoTemplate
    public void showMotionPanel() { if (templateList.isEmpty()) loadTrendingList(); showPanel(rvTemplate); }
    // OpenTransection
    public void showVideoPanel2() { if (favoriteThemes.isEmpty()) loadTransitionList(); showPanel(rvTransition); }
    /**
     * Shows the particle list, loading it first when it is empty.
     */
    public void showParticlePanel() { showThemePanel(); }
    /**
     * Shows the last panel again; when none was shown, everything stays hidden.
     */
    public void showPanelForTab() { showPanel(currentPanel); }
    public void showTopLayouts() { mainViewLayout.setVisibility(View.VISIBLE); controlsLayout.setVisibility(View.VISIBLE); }
    /**
     * Opens the slideshow theme panel.
     */
    public void refreshPreview() { showThemeListPanel(); }

    /**
     * These hide a single view directly and leave currentPanel and the panel container as they
     * were, unlike hideLayouts.
     */
    public void hideTransitionPanel() { rvTransition.setVisibility(View.GONE); }
    public void hideMotionLayout() { panelMotion.setVisibility(View.GONE); }
    public void hideRootLayout() { controlsLayout.setVisibility(View.GONE); }
    public void hideThemePanel() { panelTheme.setVisibility(View.GONE); rvParticle.setVisibility(View.GONE); }
    public void hideLoadingPanel() { rvVideoEffect.setVisibility(View.GONE); }
    /**
     * Hides every panel and the container and sets currentPanel to null.
     */
    public void hideLayouts() { showPanel(null); }
    public void updateLayoutForTheme() { hideLayouts(); }
    /**
     * Removes the intro overlay and shows the top bars.
     */
    public void updateLayoutForCategory() { introOverlay.setVisibility(View.GONE); showTopLayouts(); }
    public void hideOverlay() { introOverlay.setVisibility(View.GONE); }
    public void refreshLayout() { showTopLayouts(); hideLayouts(); }

    /** VideoZoomSliderValue: the zoom bar maps its 0..max onto min..max of the engine. */
    public void setSeekBarRange(float min, float max) {
        zoomMin = min;
        zoomMax = max;
        // The bar starts again at its left end, which maps to min; because this change is not made
        // by the user, nothing is sent.
        zoomSeekBar.setProgress(0);
        zoomSeekBar.setVisibility(View.VISIBLE);
    }

    /** motionVisible: highlights the motion option the engine reports. */
    public void applyMotionSetting(String value) {
        // Only "1" highlights On; any other value, null included, highlights Off.
        findViewById(R.id.btnMotionOn).setSelected("1".equals(value));
        findViewById(R.id.btnMotionOff).setSelected(!"1".equals(value));
    }

    /** ShowDailog: loading overlay with the engine's text. */
    public void showAdLayout(String text) {
        // The same overlay also serves the font and music download callbacks below.
        loadingText.setText(text);
        loadingLayout.setVisibility(View.VISIBLE);
    }

    /** CloseDailog */
    public void hideProgress() {
        loadingLayout.setVisibility(View.GONE);
    }

    /** Receiver and method of the engine's record message; the argument says what to record. */
    public static final String EXPORT_OBJECT = "SettingController", EXPORT_METHOD = "StartRecord";

    /** Starts the engine's recording of the project; the engine then calls prepareSongForCreateVideo/createVideo. */
    public void exportVideoWithQuality() {
        Toast.makeText(this, getString(R.string.please_wait_msg), Toast.LENGTH_SHORT).show();
        // Each export first hides the panels so they are out of the way while the engine records.
        hideLayouts();
        UnityPlayer.UnitySendMessage(EXPORT_OBJECT, EXPORT_METHOD, "1");
    }

    /** SaveVideo without any picked image. */
    public void saveWithoutImages() {
        Toast.makeText(this, getString(R.string.please_wait_msg), Toast.LENGTH_SHORT).show();
        hideLayouts();
        UnityPlayer.UnitySendMessage(EXPORT_OBJECT, EXPORT_METHOD, "0");
    }

    /** SaveImage: the cut-image module saves a still. */
    public void exportVideoFallback() {
        Toast.makeText(this, getString(R.string.please_wait_msg), Toast.LENGTH_SHORT).show();
        hideLayouts();
        UnityPlayer.UnitySendMessage(EXPORT_OBJECT, EXPORT_METHOD, "2");
    }

    /** Shows the home-theme interstitial when one is loaded. */
    public void showHomeThemeInterstitial() {
        // Nothing is shown when no ad is loaded.
        if (MyApplication.getInstance().themeClickAd != null) MyApplication.getInstance().themeClickAd.show();
    }

    public void loadInterstitial() {
        loadCropInterstitial();
    }

    /** Loads the crop interstitial; its end calls MyApplication.cropAdListener (set by the crop screens). */
    public void loadCropInterstitial() {
        MyApplication.getInstance().loadPhotoCropInterstitial(this);
    }

    /** Shows the crop interstitial; without one the crop listener goes on at once. */
    public void cancelLoading() {
        MyApplication.getInstance().showPhotoCropAd();
    }

    /** Loads the exit interstitial; a value of "off" loads none. */
    public void loadExitInterstitial() {
        MyApplication app = MyApplication.getInstance();
        // The default is "0". Any value other than "off", in any case, must be an integer string,
        // or parseInt throws before an ad is created.
        String adVal = AdPrefs.getInstance(this).getString("tag_alish_exit_int", "0");
        if (adVal.equalsIgnoreCase("off")) return;
        exitInterstitialAd = new MediationInterstitial(this, app.exitIntId, app.exitFbIntId,
                Integer.parseInt(adVal), new AdStatusListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdOpened() {
                // The field is cleared before the exit screen is started, so a later call starts a
                // new load.
                exitInterstitialAd = null;
                // The exit ad has closed: go on to the exit screen, as home back does without an ad.
                Intent intent = new Intent(UnityPlayerActivity.this, ExitAct.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }

            @Override
            public void onAdImpression() {
            }
        });
    }

    /* ---------- List loaders ---------- */

    private String readAsset(String name) {
        try {
            InputStream in = getAssets().open(name);
            // The whole asset is read in one buffer and decoded with the platform's default
            // charset; on an IOException the result is null, which is what cachedAndBundled passes
            // on.
            byte[] bytes = new byte[in.available()];
            in.read(bytes);
            in.close();
            return new String(bytes);
        } catch (IOException e) {
            return null;
        }
    }

    private static <T> void fill(ArrayList<T> list, ArrayList<T> items, RecyclerView.Adapter adapter) {
        // The list object is kept and only its contents are replaced, so the adapter keeps the
        // same list it reads. Null items leave the list empty, and the whole adapter is refreshed.
        list.clear();
        if (items != null) list.addAll(items);
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    /** Bundles that come with the app, or whose file is already there (downloaded or decrypted), need no download. */
    private static ArrayList<ThemeItem2> bundles(ArrayList<ThemeItem2> items) {
        // Changes the items in place and returns the same list; a null list passes through
        // unchanged.
        if (items != null)
            for (ThemeItem2 item : items)
                item.setDownloaded(item.isFromAssets() || new File(item.getBundlePath()).exists() || new File(item.getSourcePath()).exists());
        return items;
    }

    /** A panel's list as the home fills its transitions: the cached server list, then the bundled items. */
    private ArrayList<ThemeItem2> cachedAndBundled(String name, String folder, String asset) {
        // Cached server items come first and bundled asset items are added after them, so the
        // panel keeps that order.
        ArrayList<ThemeItem2> items = new ArrayList<>(JsonFileStore.parseThemeItemsWithPaths(JsonFileStore.readCategoryJsonFromFolder(name, folder)));
        items.addAll(JsonFileStore.parseThemeItemsWithPaths(readAsset(asset)));
        return items;
    }

    /** The "none" row first: no bundle, the none thumbnail, nothing to download. */
    private static ArrayList<ThemeItem2> withNone(ArrayList<ThemeItem2> items) {
        ThemeItem2 none = new ThemeItem2();
        none.setGameobjectName("");
        none.setThumbnailUrl("");
        none.setDownloaded(true);
        // The none row sits at index 0 and moves every other row down by one, so in offlineList
        // and downloadedList the first item from the files is row 1.
        items.add(0, none);
        return items;
    }

    /** Category chips of the theme panels from the cached category files. */
    public void manageOfflineCatData2() {
        // Slideshow, cut-image and daily-feed chips in that order, each refreshing its own
        // adapter.
        fill(cachedThemes, JsonFileStore.parseCategoryItems(JsonFileStore.readThemeCategory()), categoryAdapter);
        fill(categoryItems, JsonFileStore.parseCategoryItems(JsonFileStore.readCropImgCategory()), featuredCatAdapter);
        fill(effectItems, JsonFileStore.parseCategoryItems(JsonFileStore.readDailyFeedCategory()), newestCatAdapter);
    }

    private void loadBundles(ArrayList<ThemeItem> list, String name, String folder, RecyclerView.Adapter adapter) {
        // Bundles come from the category's cached JSON under "data"; each item counts as
        // downloaded when its download path exists on disk.
        fill(list, JsonFileStore.parseThemeDetailsWithPreview(JsonFileStore.readCategoryJsonFromFolder(name, folder), "data"), adapter);
        for (ThemeItem item : list) item.setDownloaded(new File(item.getDownloadPath()).exists());
    }

    /**
     * The three loaders differ only in the list, the folder and the adapter: slideshow themes,
     * cut-image themes and daily-feed themes.
     */
    public void openTheme(String name, String id) { loadBundles(effectList, name, AppConstants.categoryFolder, bundleAdapter); }
    public void loadOfflineCategory(String name, String id) { loadBundles(themeList, name, AppConstants.FOLDER_CROP_IMAGE, cropBundleAdapter); }
    public void loadDailyFeedCategory(String name, String id) { loadBundles(overlayList, name, AppConstants.FOLDER_DAILY_FEED, dailyFeedBundleAdapter); }
    // Chip rows that no panel hosts (PopularCatAdapter, RecentCatAdapter) load the slideshow themes.
    public void loadThemeCategory(String name, String id) { openTheme(name, id); }
    public void loadCategory(String name, String id) { openTheme(name, id); }
    /**
     * With no category picked, the "Trending" slideshow themes are loaded.
     */
    public void loadThemeList() { openTheme(selectedCategory.isEmpty() ? "Trending" : selectedCategory, ""); }

    /**
     * Transitions go into favoriteThemes; the three methods after it only call this one.
     */
    public void loadTransitionList() { fill(favoriteThemes, bundles(cachedAndBundled("Transition", AppConstants.FOLDER_TRANSITION, "asset_transition_bundle.json")), transitionAdapter); }
    public void loadTransitions() { loadTransitionList(); }
    public void loadEffectList() { loadTransitionList(); }
    public void updateTransitionList() { loadTransitionList(); }
    /**
     * Particles use the "Trending" file name inside the particle folder.
     */
    public void loadParticleList() { fill(currentItems, bundles(cachedAndBundled("Trending", AppConstants.FOLDER_PARTICAL, "asset_particle_bundle.json")), particleAdapter); }
    public void updateParticleList() { loadParticleList(); }
    /**
     * Overlays get the none row after download states are marked.
     */
    public void loadOverlays() { fill(offlineList, withNone(bundles(cachedAndBundled("Overlay", AppConstants.FOLDER_OVERLAY, "asset_overlay_bundle.json"))), overlayAdapter); }
    /** Frames and video effects. */
    public void loadFilterList() {
        // Frames and video effects always load together, so opening either panel fills both lists;
        // only frames get a none row.
        fill(downloadedList, withNone(bundles(cachedAndBundled("Frame", AppConstants.FOLDER_FRAME, "asset_frame_bundle.json"))), frameAdapter);
        fill(videoEffectList, bundles(cachedAndBundled("VideoEffects", AppConstants.FOLDER_VIDEO_EFFECT, "asset_videoeffect_bundle.json")), videoEffectAdapter);
    }
    public void loadTrendingList() { fill(templateList, bundles(cachedAndBundled("Trending", AppConstants.FOLDER_VIDEO_TEMPLATE, "asset_videotemplete_bundle.json")), templateAdapter); }
    public void updateMusicList() { }

    /** A new project: no row of any panel is selected. */
    public void resetSelections() {
        // Only the selection indices and pending file fields are reset; category names, the chosen
        // transition and particle texts and all lists stay as they are.
        lastPosition = -1;
        lastThemeIndex = -1;
        scrollPosition = 0;
        transitionIndex = -1;
        motionIndex = -1;
        durationIndex = -1;
        effectPosition = -1;
        pendingFilePath = "";
        pendingFileName = "";
        selectedThemeId = "";
    }
    /**
     * Also reloads frames and video effects, so their download states match the disk.
     */
    public void resetEditor() { resetSelections(); loadFilterList(); }
    public void resetFilters() { resetEditor(); }
    public void resetViews() { hideLayouts(); }
    public void clearSelection() { resetSelections(); }
    /**
     * Also rereads the chips of the three theme panels.
     */
    public void resetThemeState() { resetSelections(); manageOfflineCatData2(); }
    public void resetThemeStateForDailyFeed() { resetThemeState(); }

    /* ---------- Picks ---------- */

    /**
     * A theme picked on a home/see-all screen: keep it, bring the editor forward and let the user pick the photos for it.
     * args is the crop sizes JSON (modes 1, 2, 5, 6), a collage's image count (3, 7), a video template "name?path" (8,
     * as startTemplate) or a theme string (0, 4, 9, 10). The engine is sent the pick at once; it is a new project, so the
     * photo hand-off sends the photos with it and closes the screen it was picked on. The see-all slideshows (5) and video
     * effects (10) keep the slideshow flow their adapters set. A cut-out theme (crop-image row and see-all) picks on the
     * cut-out gallery; a photo theme ends the video template mode that startTemplate begins.
     */
    public void openSelector(String args, Context context, int mode) {
        // Mode 8 is handed entirely to startTemplate, so none of the flags below change for it.
        if (mode == 8) {
            startTemplate(args, context, mode);
            return;
        }
        selectorArgs = args;
        selectorMode = mode;
        // For a collage, args must be an integer string (the image count), or parseInt throws.
        boolean collage = mode == 3 || mode == 7;
        MyApplication.selectionType = collage ? AppConstants.multiSelectionType : "";
        if (collage) MyApplication.multiSelectionCount = Integer.parseInt(args);
        // The order matters: editorMode is read before the next line sets it to 0. Example:
        // editorMode 7 makes isCropImageMode true, then editorMode becomes 0.
        MyApplication.isCropImageMode = MyApplication.editorMode == 7;
        MyApplication.editorMode = 0;
        MyApplication.isTemplateVideoMode = false;
        MyApplication.isNewProject = true;
        // Modes 5 and 10 keep the isThemeFlow value their adapters set.
        if (mode != 5 && mode != 10) MyApplication.isThemeFlow = false;
        MyApplication.selectedCategory = "";
        // context is cast to Activity, so the caller must pass an Activity.
        MyApplication.themeActivity = MyApplication.previewActivity = (Activity) context;
        // The engine gets the application's themeString here, not args.
        UnityPlayer.UnitySendMessage("AssetBundle", "DownloadAssetBundle", MyApplication.getInstance().themeString);
        // The editor is moved forward before the gallery starts, so the gallery opens on top of it
        // and going back leads to the editor.
        bringForward(context);
        // The gallery is chosen by the isCropImageMode value just computed.
        Intent intent = new Intent(context, MyApplication.isCropImageMode ? MainGallaryActivityCropImage.class : MainGallaryActivity.class);
        if (collage) intent.putExtra("NoOfImages", MyApplication.multiSelectionCount);
        intent.putExtra("CropSize", MyApplication.cropSize);
        context.startActivity(intent);
    }

    /** A video template picked ("name?path"): keep it and let the user pick the videos for it. */
    public void startTemplate(String args, Context context, int mode) {
        selectorArgs = args;
        selectorMode = mode;
        // Splits on a literal '?'. "Party?p" gives the name "Party" and the path "p"; args without
        // a '?' has no second part and throws, and any parts after the second are ignored.
        String[] template = args.split("\\?");
        MyApplication.templatePrefabName = template[0];
        MyApplication.templateBundlePath = template[1];
        MyApplication.isTemplateSelected = true;
        // Video template mode stays on until openSelector clears it for a photo theme.
        MyApplication.isTemplateVideoMode = true;
        bringForward(context);
        context.startActivity(new Intent(context, VideoActivity.class));
    }

    /** The editor comes above the home/see-all screens, so the picker returns to it. */
    private void bringForward(Context context) {
        // REORDER_TO_FRONT brings the existing editor to the top instead of starting a new one.
        context.startActivity(new Intent(context, UnityPlayerActivity.class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
    }

    /** A pick in a panel: tells the engine the chosen bundle. */
    public void onThemeClicked(int panel) {
        // Panel codes: 4 sends the theme data, 2 with the theme panel open sends the cut-image
        // parameters, any other 2 sends and keeps a transition, and 6 sends and keeps a particle.
        // Other codes do nothing, and the theme-panel test for 2 must stay ahead of the general 2.
        if (panel == 4) {
            UnityPlayer.UnitySendMessage("AssetBundle", "DownloadAssetBundle", MyApplication.getInstance().unityThemeData);
        } else if (panel == 2 && currentPanel == panelTheme) {
            // cut-image theme bundle (ParticleBundleAdapter)
            UnityPlayer.UnitySendMessage("AssetBundle", "DownloadAssetBundle", MyApplication.getInstance().unityParams);
        } else if (panel == 2) {
            selectedTransition = MyApplication.getInstance().finalString;
            UnityPlayer.UnitySendMessage("AssetBundle", "DownloadAssetBundle", selectedTransition);
        } else if (panel == 6) {
            selectedParticle = MyApplication.getInstance().finalString;
            UnityPlayer.UnitySendMessage("LoadTemplate", "LoadParticleNow", selectedParticle);
        }
    }

    /** A pick in the template (3) or video effect (5) panel, sent as the panel's own dialogs send it. */
    public void applySelection(int panel) {
        // Panel 3 loads a template and panel 5 changes the video effect, both with the
        // application's selectedBundle; other codes do nothing.
        if (panel == 3)
            UnityPlayer.UnitySendMessage("LoadTemplate", "LoadParticleNow", MyApplication.getInstance().selectedBundle);
        else if (panel == 5)
            UnityPlayer.UnitySendMessage("SelectVideo", "changeVideoEffect", MyApplication.getInstance().selectedBundle);
    }

    /* ---------- Download callbacks: update the panel row of the item ---------- */

    private int indexOf(ArrayList<ThemeItem2> list, String key) {
        // A linear scan where the first match wins for duplicate keys; a null key always returns
        // -1.
        for (int i = 0; i < list.size(); i++)
            if (key != null && key.equals(list.get(i).getKey())) return i;
        return -1;
    }

    private void rowState(ArrayList<ThemeItem2> list, RecyclerView.Adapter adapter, String key, int state, int progress) {
        // A key that no row has is ignored, so callbacks for items outside the loaded list change
        // nothing.
        int i = indexOf(list, key);
        if (i < 0) return;
        ThemeItem2 item = list.get(i);
        // State 0 marks a running download, 1 a finished one, 2 a failed one. Example: state 0
        // with progress 40 shows the row as downloading at 40; state 2 sets it to not downloading
        // at 0, shows a toast and leaves the downloaded mark as it was.
        item.setDownloading(state == 0);
        item.setProgress(progress);
        if (state == 1) item.setDownloaded(true);
        if (state == 2) Toast.makeText(this, getString(R.string.no_internet_con), Toast.LENGTH_SHORT).show();
        // Only the changed row is rebound, not the whole list.
        adapter.notifyItemChanged(i);
    }

    /**
     * Every group of four has the same shape: start and progress use state 0, completion uses
     * state 1 at 100, failure uses state 2 at 0, and the last two also clear the panel's busy
     * flag. Transitions use favoriteThemes.
     */
    public void onTransitionDownloadStart(String key) { rowState(favoriteThemes, transitionAdapter, key, 0, 0); }
    public void onTransitionDownloadProgress(String key, int p) { rowState(favoriteThemes, transitionAdapter, key, 0, p); }
    public void onTransitionDownloadComplete(String key) { transitionDownloading = false; rowState(favoriteThemes, transitionAdapter, key, 1, 100); }
    public void onTransitionDownloadFailed(String key) { transitionDownloading = false; rowState(favoriteThemes, transitionAdapter, key, 2, 0); }
    /**
     * Particles use currentItems.
     */
    public void onParticleDownloadStart(String key) { rowState(currentItems, particleAdapter, key, 0, 0); }
    public void onParticleDownloadProgress(String key, int p) { rowState(currentItems, particleAdapter, key, 0, p); }
    public void onParticleDownloadComplete(String key) { particleDownloading = false; rowState(currentItems, particleAdapter, key, 1, 100); }
    public void onParticleDownloadFailed(String key) { particleDownloading = false; rowState(currentItems, particleAdapter, key, 2, 0); }
    /**
     * Overlays use offlineList, and their busy flag is imageScrolling2.
     */
    public void onDownloadTaskStart(String key) { rowState(offlineList, overlayAdapter, key, 0, 0); }
    public void onDownloadTaskProgress(String key, int p) { rowState(offlineList, overlayAdapter, key, 0, p); }
    public void onDownloadTaskComplete(String key) { imageScrolling2 = false; rowState(offlineList, overlayAdapter, key, 1, 100); }
    public void onDownloadTaskFailed(String key) { imageScrolling2 = false; rowState(offlineList, overlayAdapter, key, 2, 0); }
    /**
     * Frames use downloadedList, and their busy flag is imageScrolling.
     */
    public void onWatchVideoDownloadStart(String key) { rowState(downloadedList, frameAdapter, key, 0, 0); }
    public void onWatchVideoDownloadProgress(String key, int p) { rowState(downloadedList, frameAdapter, key, 0, p); }
    public void onWatchVideoDownloadComplete(String key) { imageScrolling = false; rowState(downloadedList, frameAdapter, key, 1, 100); }
    public void onWatchVideoDownloadFailed(String key) { imageScrolling = false; rowState(downloadedList, frameAdapter, key, 2, 0); }
    /**
     * Templates use templateList.
     */
    public void onTemplateDownloadStart(String key) { rowState(templateList, templateAdapter, key, 0, 0); }
    public void onTemplateDownloadProgress(String key, int p) { rowState(templateList, templateAdapter, key, 0, p); }
    public void onTemplateDownloadComplete(String key) { isTemplateDownloading = false; rowState(templateList, templateAdapter, key, 1, 100); }
    public void onTemplateDownloadFailed(String key) { isTemplateDownloading = false; rowState(templateList, templateAdapter, key, 2, 0); }
    /**
     * Video effects use videoEffectList.
     */
    public void onEffectDownloadStart(String key) { rowState(videoEffectList, videoEffectAdapter, key, 0, 0); }
    public void onEffectDownloadProgress(String key, int p) { rowState(videoEffectList, videoEffectAdapter, key, 0, p); }
    public void onEffectDownloadComplete(String key) { isEffectDownloading = false; rowState(videoEffectList, videoEffectAdapter, key, 1, 100); }
    public void onEffectDownloadFailed(String key) { isEffectDownloading = false; rowState(videoEffectList, videoEffectAdapter, key, 2, 0); }
    /**
     * Fonts and music have no panel row, only the loading overlay. Example: key "Font" with p 30
     * shows "Font 30%".
     */
    public void onFontDownloadStart(String key) { showAdLayout(key); }
    public void onFontDownloadProgress(String key, int p) { loadingText.setText(key + " " + p + "%"); }
    public void onFontDownloadComplete(String key) { hideProgress(); }
    public void onFontDownloadFailed(String key) { hideProgress(); }
    public void onMusicDownloadStart(String key) { showAdLayout(key); }
    public void onMusicDownloadProgress(String key, int p) { loadingText.setText(key + " " + p + "%"); }
    public void onMusicDownloadComplete(String key) { hideProgress(); }
    public void onMusicDownloadFailed(String key) { hideProgress(); }

    /** Filter-theme download dialog (ThemeAdapter), driven by ThemeDownloader. */
    public void showDownloadDialog() {
        // A new dialog and text view on each call; the progress callbacks below write into this
        // text view.
        downloadDialogText = new TextView(this);
        downloadDialogText.setPadding(40, 40, 40, 40);
        downloadDialogText.setText(R.string.please_wait_msg);
        downloadDialog = new AlertDialog.Builder(this).setView(downloadDialogText).setCancelable(false).create();
        downloadDialog.show();
    }

    public void markThemeDownloading(String title, int color) {
        // Before showDownloadDialog has run, the text is null and this does nothing.
        if (downloadDialogText != null) downloadDialogText.setText(title + " 0%");
    }

    public void onThemeDownloadProgress(String title, long percent, int color) {
        // Example: title "Love" with percent 45 shows "Love 45%".
        if (downloadDialogText != null) downloadDialogText.setText(title + " " + percent + "%");
    }

    public void onThemeDownloadComplete(String title) {
        if (downloadDialog != null) downloadDialog.dismiss();
        // After a finished download the engine gets the same theme data message as a pick in panel
        // 4.
        UnityPlayer.UnitySendMessage("AssetBundle", "DownloadAssetBundle", MyApplication.getInstance().unityThemeData);
    }

    public void onThemeDownloadFailed(String title) {
        if (downloadDialog != null) downloadDialog.dismiss();
        Toast.makeText(this, getString(R.string.no_internet_con), Toast.LENGTH_SHORT).show();
    }

    /** Folders of the project (were MyUtils.initProject). */
    private void initProject() {
        // appDataPath is a string and is turned into a File only when it is set; the other three
        // are Files already.
        File[] dirs = {MyApplication.appDataPath == null ? null : new File(MyApplication.appDataPath), MyApplication.outputDirectory, MyApplication.appCacheDir, MyApplication.downloadDir};
        for (File dir : dirs)
            if (dir != null) dir.mkdirs();
    }
}
