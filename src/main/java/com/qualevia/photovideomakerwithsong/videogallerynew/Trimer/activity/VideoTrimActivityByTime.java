/*
 * Hosts a screen where the user trims a chosen video to a maximum length, keeping its own state in
 * fields and the flow's shared state in static members of MyApplication. onCreate registers this
 * activity and its ad listener with MyApplication, then runs setupBanner, bindViews,
 * initFromIntent and setupClickListeners in order; the last two dereference the views bindViews
 * looks up. Done clears the shared selection lists and asks the trimmer to finish. When an ad
 * opens, onFinishListener sends templatePath to Unity and finishes the other activities held in
 * MyApplication, with actionMode choosing extra main-screen resets. Back either just closes the
 * screen or reopens the screen named by the isFrom extra.
 */
package com.qualevia.photovideomakerwithsong.videogallerynew.Trimer.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import app.ads.AdPrefs;
import ads.banner.BannerAd;
import app.ads.interstitial.AdStatusListener;
import app.media.core.trimmer.lib.video.interfaces.VideoReadyListener;
import app.media.core.trimmer.lib.video.interfaces.BitmapLoader;
import app.media.util.AppLog;
import app.media.util.LayoutConfig;
import app.media.util.PrefsHelper;

import com.qualevia.photovideomakerwithsong.R;
import com.qualevia.photovideomakerwithsong.application.MyApplication;
import com.qualevia.photovideomakerwithsong.videogallery.VideoActivity;
import com.qualevia.photovideomakerwithsong.videogallerynew.Trimer.videotrimer.view.VideoTrimmerByTime;
import com.qualevia.photovideomakerwithsong.videogallerynew.activity.VideoGallaryActivity;
import com.unity3d.player.UnityPlayer;

import java.io.File;

public class VideoTrimActivityByTime extends AppCompatActivity implements BitmapLoader, VideoReadyListener {
    /**
     * Static, so the share listener and initFromIntent read the same value; it is replaced by the
     * SelectedVideoUri extra on each initFromIntent, and is parsed as a URI there but treated as a
     * file path when sharing.
     */
    public static String selectedVideoUri = "";
    /**
     * Chooses the branch in onAdOpened: 0 and 1 run identical steps, 2 and 3 also reset the main
     * screen; any other value runs only the second try block there.
     */
    public int actionMode;
    public ProgressDialog progressDialog;
    public String sourceScreen;
    public String templatePath;
    public Toolbar toolbar;
    public FrameLayout adContainer;
    /**
     * Set by setupBanner when the load mode is not "0", so onResume attaches the application's
     * shared banner instead of building one here.
     */
    public boolean bannerPending;
    public VideoTrimmerByTime videoTrimmer;
    /**
     * Default of 30 kept when the intent has no Time extra; passed unchanged to the trimmer's
     * setMaxDuration.
     */
    public int maxDuration = 30;

    /**
     * Installed in onCreate as MyApplication's cropAdListener; only onAdOpened does work, the
     * impression and loaded callbacks are empty.
     */
    public AdStatusListener onFinishListener = new AdStatusListener() {
        @Override
        public void onAdImpression() {
        }

        @Override
        public void onAdLoaded() {
        }

        @Override
        public void onAdOpened() {
            // Each branch first sends templatePath to the VideoTemplateLoader object in Unity and
            // stores "1:1" under the crop ratio key, then finishes the screens of the picking flow
            // that are still registered.
            try {
                if (actionMode == 0) {
                    UnityPlayer.UnitySendMessage("VideoTemplateLoader", "LoadVideoTemplate", templatePath);
                    Log.d("sendVideoDatas", "3 -> " + templatePath);
                    PrefsHelper.getInstance(VideoTrimActivityByTime.this).putString("pref_key_crop_ratio", "1:1");
                    if (MyApplication.galleryActivity != null) {
                        MyApplication.galleryActivity.finish();
                    }
                    if (MyApplication.albumActivity != null) {
                        MyApplication.albumActivity.finish();
                    }
                    if (MyApplication.trimActivity != null) {
                        MyApplication.trimActivity.finish();
                    }
                    if (MyApplication.albumActivity != null) {
                        MyApplication.albumActivity.finish();
                    }
                    if (MyApplication.cropActivity != null) {
                        MyApplication.cropActivity.finish();
                    }
                } else if (actionMode == 1) {
                    UnityPlayer.UnitySendMessage("VideoTemplateLoader", "LoadVideoTemplate", templatePath);
                    Log.d("sendVideoDatas", "3 -> " + templatePath);
                    PrefsHelper.getInstance(VideoTrimActivityByTime.this).putString("pref_key_crop_ratio", "1:1");
                    if (MyApplication.galleryActivity != null) {
                        MyApplication.galleryActivity.finish();
                    }
                    if (MyApplication.albumActivity != null) {
                        MyApplication.albumActivity.finish();
                    }
                    if (MyApplication.trimActivity != null) {
                        MyApplication.trimActivity.finish();
                    }
                    if (MyApplication.albumActivity != null) {
                        MyApplication.albumActivity.finish();
                    }
                    if (MyApplication.cropActivity != null) {
                        MyApplication.cropActivity.finish();
                    }
                } else if (actionMode == 2) {
                    UnityPlayer.UnitySendMessage("VideoTemplateLoader", "LoadVideoTemplate", templatePath);
                    Log.d("sendVideoDatas", "4(if) -> " + templatePath);
                    Log.d("ISVIDEOSELCTED", "4 -> " + MyApplication.isVideoSelected);
                    PrefsHelper.getInstance(VideoTrimActivityByTime.this).putString("pref_key_crop_ratio", "1:1");

                    // mainScreen is used without a null check; if any call throws, the catch below
                    // skips this branch's finish calls, though the second try block still runs.
                    MyApplication.mainScreen.resetTemplate();
                    MyApplication.mainScreen.clearSelection();
                    MyApplication.mainScreen.refreshLayout();
                    MyApplication.mainScreen.closeMenus();
                    // isTemplateVideoMode picks which panel the main screen shows before its
                    // preview is updated.
                    if (MyApplication.isTemplateVideoMode) {
                        MyApplication.mainScreen.showVideoPanel();
                    } else {
                        MyApplication.mainScreen.showImagePanel();
                    }
                    MyApplication.mainScreen.updatePreview();

                    if (MyApplication.trimActivity != null) {
                        MyApplication.trimActivity.finish();
                    }
                    if (MyApplication.cropActivity != null) {
                        MyApplication.cropActivity.finish();
                    }
                    if (MyApplication.galleryActivity != null) {
                        MyApplication.galleryActivity.finish();
                    }
                    if (MyApplication.albumActivity != null) {
                        MyApplication.albumActivity.finish();
                    }
                } else if (actionMode == 3) {
                    UnityPlayer.UnitySendMessage("VideoTemplateLoader", "LoadVideoTemplate", templatePath);
                    Log.d("sendVideoDatas$$", "4(else) -> " + templatePath);
                    Log.d("ISVIDEOSELCTED$$", "4 -> " + MyApplication.isVideoSelected);
                    PrefsHelper.getInstance(VideoTrimActivityByTime.this).putString("pref_key_crop_ratio", "1:1");
                    // Mode 3 differs from mode 2 in defaulting a null song name to "None" and
                    // clearing musicSelected before the main screen is redrawn.
                    if (MyApplication.selectedSongName == null) {
                        MyApplication.selectedSongName = "None";
                    }

                    MyApplication.mainScreen.resetTemplate();
                    MyApplication.mainScreen.clearSelection();
                    MyApplication.mainScreen.refreshLayout();
                    MyApplication.mainScreen.closeMenus();
                    MyApplication.musicSelected = false;
                    if (MyApplication.isTemplateVideoMode) {
                        MyApplication.mainScreen.showVideoPanel();
                    } else {
                        MyApplication.mainScreen.showImagePanel();
                    }
                    MyApplication.mainScreen.updatePreview();

                    if (MyApplication.albumActivity != null) {
                        MyApplication.albumActivity.finish();
                    }
                    if (MyApplication.galleryActivity != null) {
                        MyApplication.galleryActivity.finish();
                    }
                    if (MyApplication.trimActivity != null) {
                        MyApplication.trimActivity.finish();
                    }
                    if (MyApplication.cropActivity != null) {
                        MyApplication.cropActivity.finish();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A separate try so the trim, gallery and editor activities are still finished when
            // the branch above threw part way.
            try {
                if (MyApplication.trimActivity != null) {
                    MyApplication.trimActivity.finish();
                }
                if (MyApplication.galleryActivity != null) {
                    MyApplication.galleryActivity.finish();
                }
                if (MyApplication.editorActivity != null) {
                    MyApplication.editorActivity.finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Must run before initFromIntent and setupClickListeners, which use toolbar and videoTrimmer;
     * the cast assumes R.id.timeLine is a VideoTrimmerByTime.
     */
    public final void bindViews() {
        this.videoTrimmer = (VideoTrimmerByTime) findViewById(R.id.timeLine);
        this.toolbar = (Toolbar) findViewById(R.id.toolbar_trimmer);
    }

    /**
     * Ends in one of three states: container hidden when the banner id is empty or the stored
     * status is "off", a new banner attached now when the load mode is "0", or bannerPending set
     * for onResume. adContainer is looked up first so onResume can use it; any exception is
     * printed and leaves the container as laid out.
     */
    public void setupBanner() {
        bannerPending = false;
        try {
            adContainer = findViewById(R.id.ad_view_container);
            if (!MyApplication.getInstance().bannerId.equalsIgnoreCase("")) {
                Log.d("TagBanner", AdPrefs.getInstance(this).getString("tag_alish_video_trim_banner", "0"));
                String Status = AdPrefs.getInstance(this).getString("tag_alish_video_trim_banner", "0");
                if (!Status.equalsIgnoreCase("off")) {
                    if (MyApplication.bannerLoadMode.equalsIgnoreCase("0")) {

                        BannerAd bannerAd = new BannerAd(VideoTrimActivityByTime.this, MyApplication.getInstance().bannerId, MyApplication.getInstance().fbBannerId, Status);
                        // A null view leaves the container's current children in place.
                        View bannerView = bannerAd.detachBannerView();
                        if (bannerView != null) {
                            adContainer.removeAllViews();
                            adContainer.addView(bannerView);
                        }
                    } else if (!MyApplication.bannerLoadMode.equalsIgnoreCase("0")) {
                        // the banner is attached later in onResume
                        bannerPending = true;
                    }
                } else {
                    adContainer.setVisibility(View.GONE);
                }

            } else {
                adContainer.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs after onCreate and on every return to the screen, so a pending banner is attached again
     * each time; removeAllViews keeps the container to a single banner. A null shared banner or
     * empty banner id leaves it untouched.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (bannerPending) {
            try {
                if (MyApplication.getInstance().bannerAd!=null) {
                    if (!MyApplication.getInstance().bannerId.equalsIgnoreCase("")) {
                        View adView = MyApplication.getInstance().bannerAd.detachBannerView();
                        if (adView != null) {
                            adContainer.removeAllViews();
                            adContainer.addView(adView);
                        }

                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads isFrom into sourceScreen, which onBackPressed compares, shows the share button when
     * isFromHome is present, and takes the video URI and Time before the trimmer is set up.
     */
    public final void initFromIntent() {
        setSupportActionBar(this.toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        Intent intent = getIntent();
        this.sourceScreen = intent.getStringExtra("isFrom");

        if (intent.hasExtra("isFromHome")) {
            this.findViewById(R.id.ivShare).setVisibility(View.VISIBLE);
        }

        intent.hasExtra("isFromWa");
        intent.hasExtra("isFromFb");
        intent.hasExtra("isFromInsta");

        if (intent != null) {
            selectedVideoUri = intent.getStringExtra("SelectedVideoUri");
            this.maxDuration = intent.getIntExtra("Time", 30);
        }
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        try {
            mediaMetadataRetriever.setDataSource(getApplicationContext(), Uri.parse(selectedVideoUri));
            // key 9 is the duration in milliseconds
            String metadata = mediaMetadataRetriever.extractMetadata(9);
            if (metadata == null) {
                metadata = "0";
            }
            // Example: 125000 ms gives 125 seconds, 0 hours, 125 remaining seconds and 2 minutes;
            // a null duration becomes "0" and gives all zeros. A non-numeric value throws
            // NumberFormatException, a RuntimeException caught below.
            long durationSeconds = Long.parseLong(metadata) / 1000;
            long hours = durationSeconds / 3600;
            long remainingSeconds = durationSeconds - (3600 * hours);
            long minutes = remainingSeconds / 60;
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        // Releases the retriever on every path, since only runtime exceptions are caught above.
        try { mediaMetadataRetriever.release(); } catch (java.io.IOException e) { e.printStackTrace(); }

        // Not cancelable by the user; onError cancels it.
        this.progressDialog = new ProgressDialog(this);
        this.progressDialog.setCancelable(false);
        this.progressDialog.setMessage(getString(R.string.please_wait));
        // The null check covers a layout without R.id.timeLine; the trimmer gets this activity as
        // both listeners and its maximum duration before the video URI is set.
        if (this.videoTrimmer != null) {
            this.videoTrimmer.setMaxDuration(this.maxDuration);
            this.videoTrimmer.setOnTrimVideoListener(this);
            this.videoTrimmer.setOnK4LVideoListener(this);
            this.videoTrimmer.setVideoURI(Uri.parse(selectedVideoUri));
            this.videoTrimmer.setVideoInformationVisibility(true);
        }
    }

    /**
     * Static accessor that the Done listener uses to reach videoTrimmer.
     */
    public static VideoTrimmerByTime getTrimmer(VideoTrimActivityByTime activity) {
        return activity.videoTrimmer;
    }

    public final void setupClickListeners() {
        this.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                VideoTrimActivityByTime.this.onBackPressed();
            }
        });

        // Builds a content URI through FileProvider with the package name as authority, treating
        // selectedVideoUri as a file path, and offers it with the share text through a chooser.
        this.findViewById(R.id.ivShare).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent("android.intent.action.SEND");
                intent.setType("video/*");
                intent.putExtra("android.intent.extra.TEXT", VideoTrimActivityByTime.this.getString(R.string.share_text) + " https://play.google.com/store/apps/details?id=" + VideoTrimActivityByTime.this.getPackageName());
                intent.putExtra("android.intent.extra.STREAM", FileProvider.getUriForFile(VideoTrimActivityByTime.this, new StringBuffer().append(VideoTrimActivityByTime.this.getPackageName()).toString(), new File(VideoTrimActivityByTime.selectedVideoUri)));
                VideoTrimActivityByTime.this.startActivity(Intent.createChooser(intent, VideoTrimActivityByTime.this.getString(R.string.share_vdo)));
            }
        });

        // Both shared selection lists are cleared before finishTrim; any exception is logged under
        // LangError and the screen stays open.
        this.findViewById(R.id.btnDone).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                try {
                    MyApplication.getInstance().getSelectedList().clear();
                    MyApplication.selectedVideoList.clear();
                    VideoTrimActivityByTime.getTrimmer(VideoTrimActivityByTime.this).finishTrim();
                } catch (Exception e) {
                    AppLog.e("LangError", "Error : " + e.getMessage());
                    e.printStackTrace();
                }

            }
        });

    }

    /**
     * Registering this activity as trimActivity lets the ad listener and other screens finish it
     * later; cropAdListener is set before the crop interstitial starts loading.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_trimmer);
        MyApplication.trimActivity = this;
        MyApplication.getInstance().cropAdListener = onFinishListener;
        MyApplication.getInstance().loadPhotoCropInterstitial(this);
        setupBanner();
        bindViews();
        initFromIntent();
        setupClickListeners();
    }

    @Override
    public void onVideoPrepared() {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
            }
        });
    }


    /**
     * The dialog is cancelled at once, while the toast goes through runOnUiThread so it is shown
     * on the main thread whichever thread reports the error.
     */
    @Override
    public void onError(final String message) {
        this.progressDialog.cancel();
        runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(VideoTrimActivityByTime.this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Cleared first so the shared flag no longer reports the trim screen as open, whichever branch
     * follows.
     */
    @Override
    public void onBackPressed() {
        MyApplication.getInstance().isTrimScreenOpen = false;

        AppLog.d("TagDefault", "Is New Project->" + MyApplication.isNewProject);
        // Outside a new project, Unity is told no song is chosen and the screen only closes. In a
        // new project the selections and crop size are reset and the screen the user came from is
        // opened again.
        if (!MyApplication.isNewProject) {
            UnityPlayer.UnitySendMessage("SelectMusic", "GetNullSong", "");

            finish();
        } else {
            MyApplication.getInstance().getSelectedList().clear();
            MyApplication.selectedVideoList.clear();
            // Restores the crop size from LayoutConfig before it is passed on to the gallery
            // screen.
            MyApplication.cropSize = LayoutConfig.sizesJson;

            // isFromVideo reopens the video gallery with the restored crop size, isFromTemplate
            // opens VideoActivity, and any other value opens nothing and only closes this screen.
            if (sourceScreen.equalsIgnoreCase("isFromVideo")) {
                Intent intent = new Intent(this, VideoGallaryActivity.class);
                intent.putExtra("CropSize", MyApplication.cropSize);
                startActivity(intent);
            }
            if (sourceScreen.equalsIgnoreCase("isFromTemplate")) {
                startActivity(new Intent(this, VideoActivity.class));
            }
            finish();

            // After finishing itself, closes the album and gallery screens still registered so the
            // reopened screen is not stacked over old copies.
            if (MyApplication.albumActivity != null) {
                MyApplication.albumActivity.finish();
            }
            if (MyApplication.galleryActivity != null) {
                MyApplication.galleryActivity.finish();
            }
        }
    }

}
