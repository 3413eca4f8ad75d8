/*
 * Shows and shares the videos the app has saved. It queries MediaStore for the app's Movies
 * folder, plays the entry picked by the launching intent on a SurfaceView, and sends that video to
 * a named app or to a share chooser. Control runs from onCreate to bindViews, then setupScreen
 * (which calls loadVideos and reads the start index), then setListeners, whose surface callback
 * leads to surfaceCreated, preparePlayer and finally onPrepared, where playback starts. The one
 * mediaPlayer, playlist, currentIndex and currentVideoUri are shared by the navigation, share and
 * lifecycle methods; releasePlayer and onBackPressed null the player, so handlers test it before
 * use. Two layouts alternate through enterFullScreen and exitFullScreen, leaving after the preview
 * flow can open a rating sheet, and banner and native ads are taken from MyApplication.
 */
package com.qualevia.photovideomakerwithsong.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.PowerManager;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import app.ads.AdPrefs;
import app.ads.Logger;
import ads.banner.BannerAd;
import app.media.model2.VideoItem2;
import app.prefs.AnalyticsLogger;
import app.media.util.LayoutConfig;
import app.media.util.NetworkUtils;
import app.media.util.PrefsHelper;

import com.qualevia.photovideomakerwithsong.R;
import com.qualevia.photovideomakerwithsong.application.MyApplication;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class ShareActivity extends AppCompatActivity implements SurfaceHolder.Callback, MediaPlayer.OnPreparedListener, MediaPlayer.OnVideoSizeChangedListener, MediaPlayer.OnCompletionListener, View.OnClickListener {
    /**
     * Set true when back navigation finishes the activity and reset to false in onCreate;
     * surfaceCreated checks it so a surface that appears after leaving does not build a new
     * player. Being static, it is shared by every instance of this activity.
     */
    private static boolean sHasExited;
    /**
     * List navigated by currentIndex. setupScreen replaces it with videoItems only when the
     * launching intent carries the "video_info" bundle; otherwise it stays empty.
     */
    private List<VideoItem2> playlist = new ArrayList();
    private boolean fromCommunity = false;
    private boolean fromPreview;
    /**
     * Holds the "video_index" and "is_from_preview" extras; null when the intent has no
     * "video_info" bundle.
     */
    private Bundle videoInfoBundle;

    /**
     * Tracks whether infoLayout is slid in; the video container tap handler flips it before
     * starting the matching animation.
     */
    private boolean panelVisible = true;

    private RelativeLayout videoContainer;
    private LinearLayout infoLayout;
    private LinearLayout centerLayout;
    private LinearLayout rightLayout;
    private LinearLayout adContainer;

    /**
     * Handler bound to the thread that builds the activity, used by seekUpdater and by the
     * refreshers posted in the two toggle methods.
     */
    private Handler handler = new Handler();
    private TextView startTimeText;
    private TextView endTimeText;
    public SeekBar seekBar;
    /**
     * Refreshes the elapsed-time label once a second. preparePlayer, both toggle methods and the
     * seek bar post it on startTimeText's queue, and it stops rescheduling itself once the player
     * is missing or paused, so each new start needs a fresh post.
     */
    private Runnable positionUpdater = new Runnable() {
        @Override
        public void run() {
            if (mediaPlayer == null || !mediaPlayer.isPlaying()) {
                // Drops any other pending copies of this runnable from the view's queue, so
                // repeated posts do not keep running after playback stops.
                startTimeText.removeCallbacks(this);
                return;
            }

            int currentPosition = mediaPlayer.getCurrentPosition();
            updateTimeText(currentPosition);

            startTimeText.postDelayed(this, 1000);
        }
    };


    /**
     * Moves the seek bar to the playback position every 100 ms while playing. scheduleSeekUpdate
     * posts it, and onStartTrackingTouch removes it so the thumb is not pulled away from the
     * user's finger during a drag.
     */
    private Runnable seekUpdater = new Runnable() {
        @Override
        public void run() {
            if (mediaPlayer == null || !mediaPlayer.isPlaying()) {
                return;
            }

            int currentPosition = mediaPlayer.getCurrentPosition();
            // Progress uses units of 10 ms, matching the seek bar max of duration / 10, but
            // integer division first truncates to whole seconds: 12,345 ms gives 12, then 1200, so
            // the thumb moves in one-second steps.
            int seekPercent = (int) (((currentPosition / 1000) * 100));
            seekBar.setProgress(seekPercent);

            handler.postDelayed(this, 100);
        }
    };

    private ImageButton btnPlayPauseOverlay;
    private ImageView btnPlayPause;
    private ImageView btnPrevious;
    private ImageView btnNext;
    private ImageView btnFullScreen;
    private ImageView btnFullScreenOverlay;
    private ImageView btnBack;
    private ImageView btnBackFromCreation;
    private ImageView btnShareWhatsApp;
    private ImageView btnShareFacebook;
    private ImageView btnShareInstagram;
    private ImageView btnShareYoutube;
    private ImageView btnShareMore;

    private LinearLayout bottomView;
    private LinearLayout shareButtonsLayout;
    private RatingBar rateBar;
    private Button submitButton;

    private MediaPlayer mediaPlayer;

    private SurfaceView videoSurface;
    private View loadingView;
    private ArrayList<VideoItem2> videoItems;

    private Context activityContext = this;

    /**
     * AdPrefs key; a stored value of "off" hides the banner, and any other value is passed on to
     * BannerAd.
     */
    private String bannerSettingKey = "tag_alish_local_song_banner";
    private FrameLayout adViewContainer;
    private FrameLayout nativeAdContainer;
    /**
     * Set by loadBannerAd when bannerLoadMode is not "0"; onResume then attaches the banner view
     * held by MyApplication instead of one created here.
     */
    private boolean bannerPending;

    /**
     * MediaStore content URI of the video being played and the one attached to share intents; set
     * by setupScreen and playCurrentVideo.
     */
    private Uri currentVideoUri;
    /**
     * Position in playlist; the next and previous handlers wrap it at both ends so it stays inside
     * the list.
     */
    private int currentIndex;


    /**
     * Picks one of three outcomes: hide the container when no banner id is configured or the
     * stored setting is "off"; build a BannerAd at once and show its view when bannerLoadMode is
     * "0"; otherwise defer to onResume through bannerPending. Any exception, such as a missing
     * container, is only logged.
     */
    public void loadBannerAd() {
        // Reset first so a later call that hides the banner does not leave an earlier deferral
        // active.
        bannerPending = false;
        try {
            adViewContainer = (FrameLayout) findViewById(R.id.ad_view_container);
            if (!MyApplication.getInstance().bannerId.equalsIgnoreCase("")) {
                String status = AdPrefs.getInstance(activityContext).getString(this.bannerSettingKey, "0");
                if (!status.equalsIgnoreCase("off")) {
                    if (MyApplication.bannerLoadMode.equalsIgnoreCase("0")) {
                        View loadedBannerView = new BannerAd(activityContext, MyApplication.getInstance().bannerId, MyApplication.getInstance().fbBannerId, status).detachBannerView();
                        // detachBannerView may return null, in which case the container keeps
                        // whatever children it already has.
                        if (loadedBannerView != null) {
                            adViewContainer.removeAllViews();
                            adViewContainer.addView(loadedBannerView);
                        }
                    } else if (!MyApplication.bannerLoadMode.equalsIgnoreCase("0")) {
                        bannerPending = true;
                    }
                    // Returning here keeps the container visible in both the immediate and
                    // deferred cases; only the two paths below hide it.
                    return;
                }
                adViewContainer.setVisibility(View.GONE);
                return;
            }
            adViewContainer.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Bound to btnNext in setListeners. Logs the position reached in the current video, then
     * advances currentIndex and plays. At the last entry it sets the index to -1 and calls itself
     * once, and that second pass moves to index 0: with 3 videos at index 2 the index becomes -1,
     * then 0. An empty playlist finishes the activity instead.
     */
    public void showPlaybackTimeUnused() {
        try {
            if (this.playlist != null) {
                if (this.playlist.size() == 0) {
                    finish();
                    return;
                } else if (this.currentIndex >= 0 && this.currentIndex < this.playlist.size()) {
                    this.btnPlayPauseOverlay.setImageResource(R.drawable.ic_pause);
                    // Logged with the video's MediaStore id as text before the index changes, so
                    // the position belongs to the video being left.
                    AnalyticsLogger.logPlayPosition(this, this.mediaPlayer.getCurrentPosition(), this.playlist.get(this.currentIndex).getId() + "");
                }
            }
            if (this.currentIndex + 1 < this.playlist.size()) {
                this.currentIndex++;
                this.playCurrentVideo();
            } else {
                this.currentIndex = -1;
                this.showPlaybackTimeUnused();
            }
            // Shows pause at once because playback of the new item begins in onPrepared without
            // further input.
            this.btnPlayPause.setImageResource(R.drawable.ic_pause);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Bound to btnPrevious in setListeners. Logs the current video's position when a player
     * exists, then moves currentIndex back by one, wrapping from 0 to the last entry: with 4
     * videos, index 0 becomes 3 and 3 becomes 2. An empty playlist finishes the activity.
     */
    public void playNextVideo() {
        try {

            if (this.playlist != null) {
                if (this.playlist.size() == 0) {
                    finish();
                    return;
                } else if (this.currentIndex >= 0 && this.currentIndex < this.playlist.size()) {
                    if (this.mediaPlayer != null) {
                        AnalyticsLogger.logPlayPosition(this, this.mediaPlayer.getCurrentPosition(), (this.playlist.get(this.currentIndex).getId() + ""));
                    }
                }
            }


            if (this.currentIndex - 1 >= 0) {
                --this.currentIndex;
            } else {
                this.currentIndex = this.playlist.size() - 1;
            }

            this.playCurrentVideo();
            this.btnPlayPause.setImageResource(R.drawable.ic_pause);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Records a play event for the entry at currentIndex, makes its URI current and rebuilds the
     * player through preparePlayer. Callers must keep currentIndex inside playlist, or get throws.
     * onCompletion also calls this, so a finished video starts again from the beginning.
     */
    private void playCurrentVideo() {
        long songId = (this.playlist.get(this.currentIndex)).getId();
        AnalyticsLogger.logVideoPlayed(this, true, songId + "");
        this.currentVideoUri = this.playlist.get(this.currentIndex).getUri();
        this.preparePlayer();
    }


    /**
     * Turns milliseconds into [h:]m:ss for the elapsed-time label. Hours appear only when non-zero
     * and minutes are not padded: 65,000 gives "1:05", and 3,725,000 is 1 h, 2 min and 5 s,
     * printed as "1:2:05".
     */
    public String formatDuration(long duration) {
        int hours = (int) (duration / (1000 * 60 * 60));
        int minutes = (int) ((duration % (1000 * 60 * 60)) / (1000 * 60));
        int seconds = (int) ((duration % (1000 * 60)) / 1000);

        String timeString = hours > 0 ? hours + ":" : "";
        timeString += minutes + ":";
        timeString += seconds < 10 ? "0" + seconds : "" + seconds;
        return timeString;
    }

    /**
     * Switches to the layout with the share buttons and bottom bar, hiding the ad container, seek
     * bar and info panel, then fits the video into a fixed 500 x 250 dp box while keeping its
     * aspect ratio. It reads the video size from mediaPlayer, so it needs a prepared player;
     * onPrepared, onBackPressed and the full-screen button call it.
     */
    private void enterFullScreen() {
        btnFullScreen.setImageResource(R.drawable.icon_player_fullscreen);
        adContainer.setVisibility(View.GONE);
        seekBar.setVisibility(View.GONE);
        infoLayout.setVisibility(View.GONE);
        btnFullScreenOverlay.setVisibility(View.VISIBLE);
        bottomView.setVisibility(View.VISIBLE);
        shareButtonsLayout.setVisibility(View.VISIBLE);
        // Video width over height; 1920 x 1080 gives about 1.78.
        float widthRatio = (float) mediaPlayer.getVideoWidth() / mediaPlayer.getVideoHeight();

        int screenWidth = 500;
        int screenHeight = 250;
        screenWidth = LayoutConfig.dpToPx(screenWidth);
        screenHeight = LayoutConfig.dpToPx(screenHeight);
        // The box ratio is 2.0; comparing it with the video ratio below decides which side of the
        // box the video fills.
        float horizontalRatio = (float) screenWidth / screenHeight;
        ViewGroup.LayoutParams layoutParams = videoSurface.getLayoutParams();
        // A video wider than the box fills the width and shrinks its height; otherwise it fills
        // the height. If dpToPx returns 1000 and 500, a 1.78 video takes the else branch: height
        // 500, width 888.
        if (widthRatio > horizontalRatio) {
            layoutParams.width = screenWidth;
            layoutParams.height = (int) (screenWidth / widthRatio);
        } else {
            layoutParams.width = (int) (widthRatio * screenHeight);
            layoutParams.height = screenHeight;
        }

        videoSurface.setLayoutParams(layoutParams);

        // Update container
        RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) videoContainer.getLayoutParams();
        // The container gets exactly the surface's size so it wraps the video with no extra area.
        layoutParams1.width = layoutParams.width;
        layoutParams1.height = layoutParams.height;
        videoContainer.setLayoutParams(layoutParams1);
    }


    /**
     * Sizes the video container to the display width, loads the app's saved videos and picks the
     * starting one from the intent. With no videos, a non-cancellable dialog appears and its only
     * button ends the activity. The rating bar's submit handler is wired here whether or not any
     * videos were found.
     */
    private void setupScreen() {
        fromCommunity = false;
        this.videoItems = new ArrayList<>();
        videoItems.clear();
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) videoContainer.getLayoutParams();
        // This rule goes on the params object that the assignment below replaces, so the rule is
        // added again to the new object after setLayoutParams.
        params.addRule(RelativeLayout.ABOVE, R.id.llInfo);
        Display display = getWindowManager().getDefaultDisplay();
        android.graphics.Point size = new android.graphics.Point();
        // Display size in pixels; its width becomes the container width, and the height wraps the
        // content.
        display.getSize(size);
        int width = size.x;
        params = new RelativeLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        videoContainer.setLayoutParams(params);
        infoLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.music_player_bg_bootom));
        params = (RelativeLayout.LayoutParams) videoContainer.getLayoutParams();
        params.addRule(RelativeLayout.ABOVE, R.id.llInfo);
        this.loadVideos(NetworkUtils.appDir.getAbsolutePath());
        this.videoInfoBundle = this.getIntent().getBundleExtra("video_info");
        // playlist, currentIndex and currentVideoUri are only filled when the intent carries the
        // bundle, and "video_index" must be a valid index into the newest-first list from
        // loadVideos, or get throws here.
        if (this.videoItems.size() > 0) {
            if (this.videoInfoBundle != null) {
                this.playlist = this.videoItems;
                this.currentIndex = this.videoInfoBundle.getInt("video_index");
                this.currentVideoUri = this.playlist.get(this.currentIndex).getUri();
                this.fromPreview = this.videoInfoBundle.getBoolean("is_from_preview");
            }
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // The dialog cannot be dismissed with back or an outside tap, so Go back is the only
            // exit, and both branches of its handler finish.
            builder.setCancelable(false).setTitle("Video Not Found").setMessage("No videos found on storage").setPositiveButton("Go back", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (ShareActivity.this.videoInfoBundle.getBoolean("is_from_preview", false)) {
                        ShareActivity.this.finish();
                        return;
                    }
                    ShareActivity.this.finish();
                }
            }).show();
        }


        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // 0 stars shows a toast asking for a rating, any rating above 0 up to 4 opens the
                // feedback sheet, and exactly 5 opens the store page; each of these stores false
                // under "pref_last_display_rate". A value above 4 but below 5, such as 4.5,
                // matches no branch and does nothing.
                if (rateBar.getRating() <= 0) {
                    PrefsHelper.getInstance(ShareActivity.this).putBoolean("pref_last_display_rate", false);
                    Toast.makeText(ShareActivity.this, ShareActivity.this.getString(R.string.blanck_rate_msg), Toast.LENGTH_SHORT).show();
                } else if (rateBar.getRating() <= 2 || rateBar.getRating() <= 4) {
                    PrefsHelper.getInstance(ShareActivity.this).putBoolean("pref_last_display_rate", false);
                    showFeedbackDialog(ShareActivity.this);
                } else {
                    if (rateBar.getRating() == 5) {
                        rateOnPlayStore(ShareActivity.this);
                        PrefsHelper.getInstance(ShareActivity.this).putBoolean("pref_last_display_rate", false);
                    }
                }
            }
        });
    }


    /**
     * Stores true under "pref_click_on_rate" before launching, which stops onBackPressed from
     * offering the rate sheet again, then opens this package's store listing through a market:
     * URI. When no app handles that URI, the ActivityNotFoundException becomes a toast.
     * FLAG_ACTIVITY_NEW_TASK lets the start work from a context that is not an activity.
     */
    @SuppressLint("WrongConstant")
    public void rateOnPlayStore(Context context) {
        PrefsHelper.getInstance(this).putBoolean("pref_click_on_rate", true);
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + context.getPackageName()));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, context.getString(R.string.google_play_msg), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Bottom sheet that onBackPressed shows when fromPreview is set. It sets
     * MyApplication.rateDialogShown at once, so onBackPressed will not offer it again while that
     * flag stays set. Not Now stores true under "pref_last_display_rate", opens
     * NewCreationActivity and closes this screen; Rate Now applies the same star thresholds as the
     * in-layout rating bar.
     */
    public void showRateDialog() {
        BottomSheetDialog dialog = new BottomSheetDialog(this, R.style.AppAlertDialogExit);
        final View view = this.getLayoutInflater().inflate(R.layout.custom_rate_dialog, null);
        dialog.setContentView(view);
        RatingBar ratingBar = view.findViewById(R.id.rateBar);
        Button btnNotNow = view.findViewById(R.id.btnNotNow);
        Button btnRateNow = view.findViewById(R.id.btnRateNow);
        MyApplication.rateDialogShown = true;
        btnNotNow.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                PrefsHelper.getInstance(ShareActivity.this).putBoolean("pref_last_display_rate", true);
                ShareActivity.this.startActivity(new Intent(ShareActivity.this, NewCreationActivity.class));
                ShareActivity.this.finish();
                dialog.dismiss();
            }
        });
        btnRateNow.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // With zero stars the sheet stays open with a toast; the return skips the final
                // dismiss.
                if (ratingBar.getRating() <= 0.0F) {
                    PrefsHelper.getInstance(ShareActivity.this).putBoolean("pref_last_display_rate", false);
                    Toast.makeText(ShareActivity.this, ShareActivity.this.getString(R.string.blanck_rate_msg), Toast.LENGTH_SHORT).show();
                    return;
                } else if (ratingBar.getRating() <= 2.0F || ratingBar.getRating() <= 4.0F) {
                    PrefsHelper.getInstance(ShareActivity.this).putBoolean("pref_last_display_rate", false);
                    dialog.dismiss();
                    // The rating sheet is dismissed before the feedback sheet opens, so only one
                    // bottom sheet is on screen.
                    ShareActivity.this.showFeedbackDialog(ShareActivity.this);
                } else if (ratingBar.getRating() == 5.0F) {
                    ShareActivity.this.rateOnPlayStore(ShareActivity.this);
                    PrefsHelper.getInstance(ShareActivity.this).putBoolean("pref_last_display_rate", false);
                }

                // Reached for every rating above 0, including values above 4 and below 5 that
                // match no branch.
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * reset, then release, frees the native player; nulling the field is how the rest of the class
     * knows there is no player.
     */
    private void releasePlayer() {
        if (this.mediaPlayer != null) {
            this.mediaPlayer.reset();
            this.mediaPlayer.release();
            this.mediaPlayer = null;
        }

    }

    /**
     * Replaces any existing player with a new one for currentVideoUri and prepares it
     * synchronously, blocking the UI thread until prepare returns. On success it fills the
     * end-time label, starts the elapsed-time loop, sizes the seek bar and attaches the surface,
     * and playback starts later in onPrepared. Each caught failure finishes the activity, and all
     * except IOException also show a toast.
     */
    private void preparePlayer() {
        this.releasePlayer();
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        this.mediaPlayer = new MediaPlayer();
        this.mediaPlayer.setOnVideoSizeChangedListener(this);
        // The loading view stays up until onPrepared hides it.
        this.loadingView.setVisibility(View.VISIBLE);

        try {

            Log.d("VideoPlayer", currentVideoUri + "");
            this.mediaPlayer.setDataSource(this, this.currentVideoUri);

            this.mediaPlayer.prepare();
            // The prepared listener is set after prepare returns; onPrepared is where the player
            // starts and the completion listener is set.
            this.mediaPlayer.setOnPreparedListener(this);

            long duration = (long) this.mediaPlayer.getDuration();
            // End time as total minutes and leftover seconds, two digits each: 754,000 ms gives 12
            // and 754 - 720 = 34, so "12:34". Hours fold into the minutes, so 3,725,000 ms shows
            // "62:05".
            this.endTimeText.setText(String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(duration), TimeUnit.MILLISECONDS.toSeconds(duration) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(duration))));
            this.startTimeText.post(this.positionUpdater);

            Log.d("MAXTIME", "Val : " + this.mediaPlayer.getDuration() / 10);
            // Seek bar units are 10 ms: a 90,000 ms video gets max 9000, and onStopTrackingTouch
            // seeks to progress * 10.
            this.seekBar.setMax(this.mediaPlayer.getDuration() / 10);

            this.seekBar.setProgress((int) ((this.mediaPlayer.getCurrentPosition() / 1000) * 100));
        } catch (NullPointerException e) {
            Log.i("EXCEPTION ", " NullPointerException " + e.getMessage());
            e.printStackTrace();
            this.mediaPlayer.setDisplay(this.videoSurface.getHolder());
            Toast.makeText(this, this.getString(R.string.cant_play_vdo), Toast.LENGTH_LONG).show();
            this.finish();
        } catch (IOException e) {
            e.printStackTrace();
            mediaPlayer.setDisplay(this.videoSurface.getHolder());
            this.finish();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            mediaPlayer.setDisplay(this.videoSurface.getHolder());
            Toast.makeText(this, this.getString(R.string.cant_play_vdo), Toast.LENGTH_LONG).show();
            this.finish();
        } catch (SecurityException e) {
            e.printStackTrace();
            mediaPlayer.setDisplay(this.videoSurface.getHolder());
            Toast.makeText(this, this.getString(R.string.cant_play_vdo), Toast.LENGTH_LONG).show();
            this.finish();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            mediaPlayer.setDisplay(this.videoSurface.getHolder());
            Toast.makeText(this, this.getString(R.string.cant_play_vdo), Toast.LENGTH_LONG).show();
            this.finish();
        }
        try {
            // Attaches the surface on the success path; surfaceCreated attaches it again after
            // this method returns.
            mediaPlayer.setDisplay(this.videoSurface.getHolder());
            this.btnPlayPauseOverlay.setImageResource(R.drawable.ic_pause);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Builds a video send intent that carries currentVideoUri as the stream, the app name as
     * subject and a promotional line with the store link, and grants read access to the receiver.
     * With a package name, the intent is limited to that app; when isAppInstalled reports it
     * absent, a toast names the app and nothing is sent. When sent, the intent is wrapped in a
     * chooser.
     */
    public void shareVideo(String packageName, String appName) {


        Log.d("SHAREP", "path : " + this.currentVideoUri + " p : " + packageName + " a : " + appName);
        try {
            // Sets the bottom icon to play only when the player is paused; a playing video keeps
            // its pause icon.
            if (this.mediaPlayer != null && !this.mediaPlayer.isPlaying()) {
                this.btnPlayPause.setImageResource(R.drawable.ic_play);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Intent shareIntent = new Intent("android.intent.action.SEND");
        shareIntent.setType("video/*");
        shareIntent.putExtra("android.intent.extra.SUBJECT", this.getString(R.string.app_name));
        shareIntent.putExtra("android.intent.extra.TEXT", this.getString(R.string.share_app) + " https://play.google.com/store/apps/details?id=" + this.getPackageName());
        shareIntent.putExtra("android.intent.extra.STREAM", this.currentVideoUri);
        shareIntent.putExtra("android.intent.extra.STREAM", this.currentVideoUri);
        // Lets the receiving app read the content URI given in EXTRA_STREAM.
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (packageName != null) {
            if (this.isAppInstalled(packageName, this)) {
                shareIntent.setPackage(packageName);
            } else {

                Toast.makeText(this.getApplicationContext(), this.getString(R.string.please_install) + " " + appName, Toast.LENGTH_LONG).show();
                return;
            }
        }
        this.startActivity(Intent.createChooser(shareIntent, this.getString(R.string.share_vdo)));
    }

    /**
     * Sets the icon to pause while playing and to play otherwise; with no player the icon is left
     * as it is. updatePlayImage below does the same for an ImageView.
     */
    private void updatePlayButton(Context context, ImageButton ibPlayPause) {
        if (this.mediaPlayer != null) {
            ibPlayPause.setImageResource(this.mediaPlayer.isPlaying() ? R.drawable.ic_pause : R.drawable.ic_play);
        }
    }

    private void updatePlayImage(Context context, ImageView ibPlayPause) {
        if (this.mediaPlayer != null) {
            ibPlayPause.setImageResource(this.mediaPlayer.isPlaying() ? R.drawable.ic_pause : R.drawable.ic_play);
        }
    }

    /**
     * Called from positionUpdater with the player position in milliseconds.
     */
    private void updateTimeText(int currentPosition) {
        startTimeText.setText("" + formatDuration(currentPosition));
    }


    /**
     * Posts seekUpdater after 100 ms; it then reposts itself every 100 ms until playback stops.
     * Called on every seek bar progress change.
     */
    public void scheduleSeekUpdate() {
        handler.postDelayed(seekUpdater, 100);
    }


    /**
     * Bottom sheet with a text field. Not Now dismisses it, and Submit reads the field and then
     * dismisses it.
     */
    public void showFeedbackDialog(Context context) {
        final BottomSheetDialog dialog = new BottomSheetDialog(context, R.style.AppAlertDialogExit);
        final View view = this.getLayoutInflater().inflate(R.layout.custom_feedback_dialog, null);
        dialog.setContentView(view);
        final EditText feedbackText = view.findViewById(R.id.edtText);
        Button btnNotNow = view.findViewById(R.id.btnNotNow);
        Button submitBtn = view.findViewById(R.id.btnSubmit);
        btnNotNow.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        submitBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                feedbackText.getText();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Applies a system UI visibility value that depends on the API level: one value for versions
     * 12 to 18 and another from 19 on, with none for 11 and below. onCreate and onResume both call
     * it, so the value is reapplied whenever the screen returns.
     */
    public void hideSystemUi() {

        try {
            if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) {
                this.getWindow().getDecorView().setSystemUiVisibility(8);
            } else if (Build.VERSION.SDK_INT >= 19) {
                this.getWindow().getDecorView().setSystemUiVisibility(4096);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * When the bottom bar is hidden, back first restores the share layout through enterFullScreen
     * instead of leaving. Otherwise it logs the current video's position, releases the player and
     * finishes. In the preview flow it first offers the rate sheet if the store link was never
     * clicked and the sheet has not been shown; otherwise it opens NewCreationActivity before
     * finishing.
     */
    public void onBackPressed() {
        // View.VISIBLE is 0, so this test means the bottom bar is not visible.
        if (this.bottomView != null && this.bottomView.getVisibility() != 0) {
            this.enterFullScreen();
        } else {
            if (this.playlist != null) {
                if (this.currentIndex >= 0 && this.currentIndex < this.playlist.size()) {
                    if (this.mediaPlayer != null) {
                        AnalyticsLogger.logPlayPosition(this, this.mediaPlayer.getCurrentPosition(), this.playlist.get(this.currentIndex).getId() + "");
                    }
                }
            }

            try {
                // Pause, then release; nulling the field makes surfaceCreated and the other
                // handlers see no player.
                if (this.mediaPlayer != null) {
                    this.mediaPlayer.pause();
                    this.mediaPlayer.release();
                    this.mediaPlayer = null;
                }
            } catch (Exception e3) {
                e3.printStackTrace();
            }



            PrefsHelper.getInstance(this).getBoolean("pref_last_display_rate", true);
            if (this.fromPreview) {
                // Returning here leaves the activity open with the player already released; the
                // sheet's Not Now button then opens NewCreationActivity and finishes.
                if (!PrefsHelper.getInstance(this).getBoolean("pref_click_on_rate", false) && !MyApplication.rateDialogShown) {
                    this.showRateDialog();
                    return;
                }

                if (this.playlist != null) {
                    if (this.currentIndex >= 0 && this.currentIndex < this.playlist.size()) {
                        if (this.mediaPlayer != null) {
                            AnalyticsLogger.logPlayPosition(this, this.mediaPlayer.getCurrentPosition(), this.playlist.get(this.currentIndex).getId() + "");
                        }
                    }
                }

                try {
                    if (this.mediaPlayer != null) {
                        this.mediaPlayer.pause();
                        this.mediaPlayer.release();
                        this.mediaPlayer = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                this.startActivity(new Intent(this, NewCreationActivity.class));
            } else if (this.fromCommunity) {
                Log.d("TAG", "else  if is from video community");
            }

            this.finish();
            // Set as the activity finishes, so a surface callback that arrives during teardown
            // does not build a new player.
            sHasExited = true;
        }
    }


    /**
     * Shared handler for the two back icons and the share icons registered in setListeners. Each
     * named-app share passes that app's package and display name from string resources to
     * shareVideo; the More icon builds its own send intent.
     */
    public void onClick(View view) {
        String packageName;
        switch (view.getId()) {
            case R.id.icBack:
            case R.id.ivIconBackFromMyCreation:
                this.onBackPressed();
                break;
            case R.id.ivVideoShareFb:
                packageName = this.getResources().getString(R.string.facebook_package);
                this.shareVideo(packageName, this.getResources().getString(R.string.facebook));
                break;
            case R.id.ivVideoShareYoutube:
                packageName = this.getResources().getString(R.string.youtube_package);
                this.shareVideo(packageName, this.getResources().getString(R.string.youtube));
                break;
            case R.id.ivVideoShareWhatsApp:
                packageName = this.getResources().getString(R.string.whatsapp_package);
                this.shareVideo(packageName, this.getResources().getString(R.string.whatsapp));
                break;
            case R.id.ivVideoShareInsta:
                packageName = this.getResources().getString(R.string.instagram_package);
                this.shareVideo(packageName, this.getResources().getString(R.string.instagram));
                break;
            // This path builds its intent inline with only the text and stream, and shows the
            // chooser without checking or targeting any package.
            case R.id.ivVideoShareMore:
                try {
                    if (this.mediaPlayer != null && !this.mediaPlayer.isPlaying()) {
                        this.btnPlayPause.setImageResource(R.drawable.ic_play);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Intent shareIntent = new Intent("android.intent.action.SEND");
                shareIntent.setType("video/*");
                shareIntent.putExtra("android.intent.extra.TEXT", this.getString(R.string.share_app) + " https://play.google.com/store/apps/details?id=" + this.getPackageName());
                shareIntent.putExtra("android.intent.extra.STREAM", this.currentVideoUri);
                this.startActivity(Intent.createChooser(shareIntent, this.getString(R.string.share_vdo)));
        }
    }


    /**
     * Registered in onPrepared. It replays the item at currentIndex instead of advancing, so a
     * single video loops.
     */
    public void onCompletion(MediaPlayer mediaPlayer) {
        this.playCurrentVideo();
    }


    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    /**
     * Order matters here. Views are bound before setupScreen reads them, and setupScreen fills
     * videoItems before the size check. setListeners registers the surface callback that later
     * prepares the player, so with no videos no player is ever created. The native and banner ads
     * are loaded last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.hideSystemUi();
        sHasExited = false;
        super.onCreate(savedInstanceState);
        // Replaces the VM policy with an empty one, which has no checks or penalties enabled.
        StrictMode.VmPolicy policy = new StrictMode.VmPolicy.Builder().build();
        StrictMode.setVmPolicy(policy);
        this.setContentView(R.layout.new_share_activity);
        MyApplication.currentActivity = this;

        try {
            // After clearFolderData, it asks the media scanner to scan the app folder so newly
            // saved videos can show up in MediaStore queries such as loadVideos; API 18 and below
            // use the older mounted broadcast for this. Failures are only logged.
            MyApplication.getInstance().clearFolderData();
            Intent scanIntent;
            if (Build.VERSION.SDK_INT >= 19) {
                scanIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                scanIntent.setData(Uri.fromFile(NetworkUtils.appDir));
            } else {
                scanIntent = new Intent("android.intent.action.MEDIA_MOUNTED", Uri.parse("file://" + NetworkUtils.appDir));
            }

            this.sendBroadcast(scanIntent);
        } catch (Exception e) {

            e.printStackTrace();
        }


        // Clears the creation state kept on MyApplication: the started, edited and saved flags,
        // plus the label.
        MyApplication.creationStarted = false;
        MyApplication.creationEdited = false;
        MyApplication.creationSaved = false;
        MyApplication.creationLabel = "";

        // adContainer is looked up here rather than in bindViews; enterFullScreen and
        // exitFullScreen both need it.
        this.adContainer = (LinearLayout) this.findViewById(R.id.llAdContainer);

        this.bindViews();
        this.setupScreen();
        // Listeners, including the surface callback, are registered only when loadVideos found at
        // least one video.
        if (this.videoItems.size() > 0)
            this.setListeners();
        this.loadNativeAd();
        this.loadBannerAd();

    }


    /**
     * Pauses only when the screen is not interactive. Leaving for another app with the screen on
     * lets playback continue until onResume or surfaceDestroyed pauses it.
     */
    public void onPause() {
        super.onPause();
        try {
            PowerManager powerManager = (PowerManager) this.getSystemService(Context.POWER_SERVICE);

            boolean isScreenOn;
            // isInteractive exists from API 20; older versions use the deprecated isScreenOn.
            if (Build.VERSION.SDK_INT >= 20) {
                isScreenOn = powerManager.isInteractive();
            } else {
                //noinspection deprecation
                isScreenOn = powerManager.isScreenOn();
            }

            if (!isScreenOn && this.mediaPlayer != null) {
                this.mediaPlayer.pause();
                this.btnPlayPause.setImageResource(R.drawable.ic_play);
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

    }


    /**
     * Hides the loading view, lays out the video with enterFullScreen now that its size is known,
     * starts playback and registers onCompletion. The overlay pause button shows for 3 s, and then
     * a delayed runnable hides it.
     */
    public void onPrepared(MediaPlayer mediaPlayer) {
        this.loadingView.setVisibility(View.GONE);
        this.enterFullScreen();
        this.mediaPlayer.start();
        this.mediaPlayer.setOnCompletionListener(this);
        this.btnPlayPauseOverlay.setImageResource(R.drawable.ic_pause);
        this.btnPlayPauseOverlay.setVisibility(View.VISIBLE);
        (new Handler()).postDelayed(new Runnable() {
            @Override
            public void run() {
                ShareActivity.this.btnPlayPauseOverlay.setVisibility(View.GONE);
            }
        }, 3000L);
        if (this.playlist != null) {
        }

    }


    /**
     * Attaches the deferred banner when loadBannerAd set bannerPending, then pauses any existing
     * player and shows the play icons, so returning to the screen leaves an existing player paused
     * until the user presses play.
     */
    protected void onResume() {
        super.onResume();
        this.hideSystemUi();
        try {
            if (this.bannerPending) {
                try {
                    if (MyApplication.getInstance().bannerAd != null && !MyApplication.getInstance().bannerId.equalsIgnoreCase("")) {
                        View loadedBannerView = MyApplication.getInstance().bannerAd.detachBannerView();
                        if (loadedBannerView != null) {
                            adViewContainer.removeAllViews();
                            adViewContainer.addView(loadedBannerView);
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (this.mediaPlayer != null) {
                this.mediaPlayer.pause();
            }

            // Makes the bottom play button visible again if it was hidden.
            if (this.btnPlayPause != null && this.btnPlayPause.getVisibility() == View.GONE) {
                this.btnPlayPause.setVisibility(View.VISIBLE);
            }

            if (this.mediaPlayer != null && !this.mediaPlayer.isPlaying()) {
                this.btnPlayPause.setImageResource(R.drawable.ic_play);
                this.btnPlayPauseOverlay.setImageResource(R.drawable.ic_play);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Reports activity-level touches as unhandled; taps on views go to their own listeners.
     */
    public boolean onTouchEvent(MotionEvent motionEvent) {
        return false;
    }


    /**
     * Registered in preparePlayer but ignores size changes; the layout uses the size read in
     * enterFullScreen and exitFullScreen.
     */
    public void onVideoSizeChanged(MediaPlayer mediaPlayer, int width, int height) {
    }


    /**
     * Wires every control to its handler. The surface callback is added last, and surfaceCreated
     * then prepares the first player, so this must run after setupScreen has set currentVideoUri.
     */
    private void setListeners() {
        this.btnBackFromCreation.setOnClickListener(this);
        this.btnShareWhatsApp.setOnClickListener(this);
        this.btnShareFacebook.setOnClickListener(this);
        this.btnShareInstagram.setOnClickListener(this);
        this.btnShareYoutube.setOnClickListener(this);
        this.btnShareMore.setOnClickListener(this);
        this.btnBack.setOnClickListener(this);
        this.btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareActivity.this.showPlaybackTimeUnused();
            }
        });
        this.btnPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareActivity.this.playNextVideo();
            }
        });
        // Toggles on bottomView: when visible, exitFullScreen; when hidden, enterFullScreen.
        this.btnFullScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ShareActivity.this.bottomView.getVisibility() == View.VISIBLE) {
                    ShareActivity.this.exitFullScreen();
                } else {
                    ShareActivity.this.enterFullScreen();
                }

            }
        });
        // A tap on the video shows the overlay play button for 3 s, or hides it at once. Each show
        // posts its own hide runnable and none is cancelled, so one posted by an earlier tap can
        // hide the button sooner than 3 s.
        this.videoSurface.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ShareActivity.this.btnPlayPauseOverlay.getVisibility() == View.VISIBLE) {
                    ShareActivity.this.btnPlayPauseOverlay.setVisibility(View.GONE);
                } else {
                    ShareActivity.this.btnPlayPauseOverlay.setVisibility(View.VISIBLE);
                    (new Handler()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ShareActivity.this.btnPlayPauseOverlay.setVisibility(View.GONE);
                        }
                    }, 3000L);
                }

            }
        });
        // The overlay button only exits, and only from the share layout where bottomView is
        // visible.
        this.btnFullScreenOverlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ShareActivity.this.bottomView.getVisibility() == View.VISIBLE) {
                    ShareActivity.this.exitFullScreen();
                }

            }
        });
        this.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Last reported progress, including updates made in code by seekUpdater; used as the
            // seek target when a drag ends.
            private int progressValue=0;
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                progressValue = progress;
                ShareActivity.this.scheduleSeekUpdate();
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
                ShareActivity.this.handler.removeCallbacks(ShareActivity.this.seekUpdater);
            }

            // Seeks to progress * 10 ms, so 1200 becomes 12,000 ms, then restarts the elapsed-time
            // loop, which stops again at once if the player is paused.
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (ShareActivity.this.mediaPlayer != null) {
                    ShareActivity.this.mediaPlayer.seekTo(progressValue * 10);
                }
                ShareActivity.this.seekBar.setProgress(progressValue);
                startTimeText.post(positionUpdater);
            }
        });
        // The info panel slides only while adContainer and rightLayout are both GONE; in the
        // layout set by exitFullScreen the ad container is visible, so taps there do nothing.
        this.videoContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ShareActivity.this.adContainer.getVisibility() == View.GONE && ShareActivity.this.rightLayout.getVisibility() == View.GONE) {

                    Animation anim;
                    Animation.AnimationListener listener;

                    if (ShareActivity.this.panelVisible) {
                        ShareActivity.this.panelVisible = false;
                        // The seek bar hides at once, and infoLayout is set GONE only when the
                        // slide-out animation ends.
                        ShareActivity.this.seekBar.setVisibility(View.GONE);
                        anim = AnimationUtils.loadAnimation(ShareActivity.this.getApplicationContext(), R.anim.slide_out_bottom);
                        ShareActivity.this.infoLayout.startAnimation(anim);
                        listener = new Animation.AnimationListener() {
                            public void onAnimationStart(Animation animation) {
                            }

                            public void onAnimationEnd(Animation animation) {

                                ShareActivity.this.infoLayout.setVisibility(View.GONE);

                            }

                            public void onAnimationRepeat(Animation animation) {
                            }
                        };
                    } else {
                        ShareActivity.this.panelVisible = true;
                        anim = AnimationUtils.loadAnimation(ShareActivity.this.getApplicationContext(), R.anim.slide_in_bottom);
                        ShareActivity.this.infoLayout.startAnimation(anim);
                        listener = new Animation.AnimationListener() {
                            public void onAnimationStart(Animation animation) {
                            }

                            public void onAnimationEnd(Animation animation) {
                                // When sliding in, the panel and seek bar become visible only at
                                // animation end.
                                ShareActivity.this.infoLayout.setVisibility(View.VISIBLE);
                                ShareActivity.this.seekBar.setVisibility(View.VISIBLE);
                            }

                            public void onAnimationRepeat(Animation animation) {
                            }
                        };
                    }

                    anim.setAnimationListener(listener);
                }

            }
        });
        // The overlay and bottom buttons call separate toggle methods that differ only in the
        // order in which they refresh the two icons.
        this.btnPlayPauseOverlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ShareActivity.this.togglePlayback(ShareActivity.this, ShareActivity.this.btnPlayPauseOverlay);
            }
        });
        this.btnPlayPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareActivity.this.togglePlaybackFromImage(ShareActivity.this, ShareActivity.this.btnPlayPause);
            }
        });
        // Added last; from here on, surfaceCreated drives player creation.
        this.videoSurface.getHolder().addCallback(this);
    }

    /**
     * Looks up every view the class uses from new_share_activity; it must run before setupScreen
     * and setListeners, which dereference these fields.
     */
    private void bindViews() {
        this.videoContainer = (RelativeLayout) this.findViewById(R.id.videoSurfaceContainer);
        this.infoLayout = (LinearLayout) this.findViewById(R.id.llInfo);
        this.centerLayout = (LinearLayout) this.findViewById(R.id.llCenter);
        this.rightLayout = (LinearLayout) this.findViewById(R.id.llRight);
        this.startTimeText = (TextView) this.findViewById(R.id.tvVideoStartCounter);
        this.endTimeText = (TextView) this.findViewById(R.id.tvVideoEndCounter);
        this.videoSurface = (SurfaceView) this.findViewById(R.id.videoSurface);
        this.loadingView = this.findViewById(R.id.loading);
        this.btnPlayPauseOverlay = (ImageButton) this.findViewById(R.id.ibPlayPauseVideo);
        this.btnFullScreenOverlay = (ImageView) this.findViewById(R.id.ibFullScreen);
        this.btnPlayPause = (ImageView) this.findViewById(R.id.ivPlayerPlayPause);
        this.seekBar = (SeekBar) this.findViewById(R.id.bottom_seekbar);
        this.btnPrevious = (ImageView) this.findViewById(R.id.ivPlayerPrev);
        this.btnNext = (ImageView) this.findViewById(R.id.ivPlayerNext);
        this.btnFullScreen = (ImageView) this.findViewById(R.id.ivFullScreen);
        this.btnBack = (ImageView) this.findViewById(R.id.icBack);
        this.btnBackFromCreation = (ImageView) this.findViewById(R.id.ivIconBackFromMyCreation);
        this.btnShareWhatsApp = (ImageView) this.findViewById(R.id.ivVideoShareWhatsApp);
        this.btnShareFacebook = (ImageView) this.findViewById(R.id.ivVideoShareFb);
        this.btnShareInstagram = (ImageView) this.findViewById(R.id.ivVideoShareInsta);
        this.btnShareYoutube = (ImageView) this.findViewById(R.id.ivVideoShareYoutube);
        this.btnShareMore = (ImageView) this.findViewById(R.id.ivVideoShareMore);
        this.bottomView = (LinearLayout) this.findViewById(R.id.bottomView);
        this.rateBar = (RatingBar) this.findViewById(R.id.rateBar);
        this.rateBar.getRating();
        this.shareButtonsLayout = (LinearLayout) this.findViewById(R.id.llShareBtns);
        this.submitButton = (Button) this.findViewById(R.id.btnSubmit);

    }


    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
    }


    /**
     * The first surface after onCreate builds the player through preparePlayer; a later one, after
     * surfaceDestroyed, reattaches the surface to the existing paused player. Nothing happens once
     * back navigation has set sHasExited.
     */
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        if (!sHasExited) {
            if (this.mediaPlayer == null) {
                this.preparePlayer();
                Log.i("SURFACE_", "SURFACE_");
                this.mediaPlayer.setDisplay(this.videoSurface.getHolder());
            } else {
                this.mediaPlayer.setDisplay(this.videoSurface.getHolder());
            }
        }

    }


    /**
     * Pauses the player and detaches it from the surface that is going away; surfaceCreated
     * reattaches it.
     */
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        if (this.mediaPlayer != null) {
            this.mediaPlayer.pause();
            this.mediaPlayer.setDisplay(null);
        }
    }

    /**
     * Plays or pauses and then syncs both play buttons. Starting playback posts the time loop and
     * a seek refresher that reposts itself every 100 ms while playing.
     */
    private void togglePlayback(Context context, ImageButton ibPlayPause) {
        if (this.mediaPlayer != null) {
            if (this.mediaPlayer.isPlaying()) {
                this.mediaPlayer.pause();

            } else {
                this.mediaPlayer.start();
                this.startTimeText.post(this.positionUpdater);
                // Called on the UI thread, runOnUiThread runs this runnable immediately rather
                // than queuing it.
                this.runOnUiThread(new Runnable() {
                    public void run() {
                        if (ShareActivity.this.mediaPlayer == null || !ShareActivity.this.mediaPlayer.isPlaying()) {
                            return;
                        }
                        ShareActivity.this.handler.postDelayed(this, 100L);

                        try {
                            if (ShareActivity.this.seekBar != null) {
                                // Same 10 ms units as seekUpdater: 12,345 ms becomes 1200.
                                ShareActivity.this.seekBar.setProgress((int) ((ShareActivity.this.mediaPlayer.getCurrentPosition() / 1000) * 100));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
            }


            this.updatePlayButton(context, this.btnPlayPauseOverlay);
            this.updatePlayImage(context, this.btnPlayPause);
        }
    }

    /**
     * Same play, pause and refresh steps as togglePlayback, used by the bottom-bar image; it
     * updates the bottom icon first and the overlay second.
     */
    private void togglePlaybackFromImage(Context context, ImageView ibPlayPause) {
        if (this.mediaPlayer != null) {
            if (this.mediaPlayer.isPlaying()) {
                this.mediaPlayer.pause();

            } else {
                this.mediaPlayer.start();

                this.startTimeText.post(this.positionUpdater);
                this.runOnUiThread(new Runnable() {
                    public void run() {
                        if (ShareActivity.this.mediaPlayer == null || !ShareActivity.this.mediaPlayer.isPlaying()) {
                            return;
                        }
                        ShareActivity.this.handler.postDelayed(this, 100L);

                        try {
                            if (ShareActivity.this.seekBar != null) {
                                ShareActivity.this.seekBar.setProgress((int) ((ShareActivity.this.mediaPlayer.getCurrentPosition() / 1000) * 100));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
            }

            this.updatePlayImage(context, this.btnPlayPause);
            this.updatePlayButton(context, this.btnPlayPauseOverlay);
        }

    }


    /**
     * Switches to the layout with the ad container, seek bar and info panel, hiding the share bar,
     * bottom bar and right panel, then fits the video into centerLayout's measured size while
     * keeping its aspect ratio. It relies on centerLayout having been measured and on a prepared
     * player for the video size.
     */
    private void exitFullScreen() {
        btnFullScreen.setImageResource(R.drawable.icon_player_small);


        Log.d("LLRIGHT", "LLRIGHT H : " + rightLayout.getHeight() + " LLRIGHT W : " + rightLayout.getWidth());

        adContainer.setVisibility(View.VISIBLE);
        rightLayout.setVisibility(View.GONE);
        bottomView.setVisibility(View.GONE);
        shareButtonsLayout.setVisibility(View.GONE);
        btnFullScreenOverlay.setVisibility(View.GONE);
        seekBar.setVisibility(View.VISIBLE);
        infoLayout.setVisibility(View.VISIBLE);

        float videoRatio = (float) mediaPlayer.getVideoWidth() / mediaPlayer.getVideoHeight();


        int screenWidth = centerLayout.getMeasuredWidth();
        int screenHeight = centerLayout.getMeasuredHeight();
        float screenRatio = (float) screenWidth / screenHeight;

        ViewGroup.LayoutParams params = videoSurface.getLayoutParams();
        // A 1.78 video in a 1080 x 1200 area (ratio 0.9) fills the width: width 1080, height 1080
        // / 1.78, about 607.
        if (videoRatio > screenRatio) {
            params.width = screenWidth;
            params.height = (int) ((float) screenWidth / videoRatio);
        } else {
            params.width = (int) ((videoRatio * (float) screenHeight));
            params.height = screenHeight;
        }

        videoSurface.setLayoutParams(params);


        RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) videoContainer.getLayoutParams();
        params1.width = params.width;
        params1.height = params.height;
        videoContainer.setLayoutParams(params1);

    }

    /**
     * Rebuilds videoItems from MediaStore with the app's videos under Movies/appFolderName, newest
     * first, each stored as a VideoItem2 holding its content URI, id and display name. The
     * argument is only logged and checked for existence; the filter path is rebuilt from
     * MyApplication.appFolderName. A failing query is logged and keeps whatever items were added
     * before the failure.
     */
    public void loadVideos(String pathOfDir) {
        this.videoItems.clear();

        Log.e("videoPath", "pathOfDir : " + pathOfDir);
        File recordingsDirectory = new File(pathOfDir);

        Log.e("videoPath", "pathOfDir exist: " + recordingsDirectory.exists());


        videoItems = new ArrayList<>();

        int version = android.os.Build.VERSION.SDK_INT;
        Uri contentUri = null;
        // From API 29 on, the external volume URI and the RELATIVE_PATH column are used; earlier
        // versions match the absolute DATA path.
        if (version >= 29) {
            contentUri = MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL);
        } else {
            contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        }

        String[] columnsToSelect = {MediaStore.Video.Media.DATA, MediaStore.Video.Media.DISPLAY_NAME,
                MediaStore.Video.Media.SIZE, MediaStore.Video.Media._ID, MediaStore.Video.Media.DURATION,
                MediaStore.Video.Media.RESOLUTION, MediaStore.Video.Media.DATE_ADDED, MediaStore.Video.Media.HEIGHT, MediaStore.Video.Media.WIDTH};
        String WHERE_CONDITION;
        if (Build.VERSION.SDK_INT >= 29) {
            pathOfDir = Environment.DIRECTORY_MOVIES + File.separator + MyApplication.appFolderName;
            WHERE_CONDITION = MediaStore.MediaColumns.RELATIVE_PATH + " like ? ";
        } else {
            pathOfDir = String.valueOf(Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_MOVIES + File.separator + MyApplication.appFolderName);
            WHERE_CONDITION = MediaStore.Video.Media.DATA + " like ? ";
        }

        Log.e("Facebook", " path : " + pathOfDir);

        // The LIKE pattern matches the folder anywhere in the path; for a folder named Clips on
        // API 29 and later it is %Movies/Clips%.
        String[] selectionArgs = new String[]{"%" + pathOfDir + "%"};
        // Newest first, so index 0 in the "video_index" extra means the most recently added video.
        String SORT_ORDER = MediaStore.Video.Media.DATE_ADDED + " DESC";
        try (Cursor c = getContentResolver().query(contentUri, columnsToSelect, WHERE_CONDITION, selectionArgs, SORT_ORDER);) {
            Log.e("contentUri", "" + c.getCount());
            int idCol = c.getColumnIndexOrThrow(MediaStore.Video.Media._ID);
            int displayNameCol = c.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME);


            while (c.moveToNext()) {
                long id = c.getLong(idCol);
                c.getString(displayNameCol);
                // The playback URI is built from the id on the primary external collection at
                // every API level.
                Uri videoUri = ContentUris.withAppendedId(
                        MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id);

                Log.e("videoPath", c.getString(c.getColumnIndex(MediaStore.Video.Media.DATA)));
                String name = c.getString(c.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME));
                long songId = c.getLong(c.getColumnIndex(MediaStore.Video.Media._ID));

                this.videoItems.add(new VideoItem2(videoUri, songId, name));
            }
            c.close();
        } catch (Exception e) {
            Log.d("TAGCATCH", e.getMessage());
            e.printStackTrace();
        }


    }

    /**
     * Returns true when getPackageInfo finds the package; NameNotFoundException maps to false.
     */
    private boolean isAppInstalled(String packageName, Context context) {
        boolean isAppInstalled = false;
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_META_DATA);
            isAppInstalled = true;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return isAppInstalled;
    }


    /**
     * Moves the native ad view prepared on MyApplication into nativeContainer. A view can have
     * only one parent, so the ad view is first removed from any earlier container. With no holder
     * or no view, the container is hidden; exceptions are only logged.
     */
    public void loadNativeAd() {
        this.nativeAdContainer = (FrameLayout) this.findViewById(R.id.nativeContainer);

        try {
            if (MyApplication.getInstance().videoPlayerNativeView != null) {
                View adView = MyApplication.getInstance().videoPlayerNativeView.detachAdView();
                if (this.nativeAdContainer != null && adView != null) {
                    this.nativeAdContainer.setVisibility(View.VISIBLE);
                    if (adView.getParent() != null) {
                        Logger.log("HomeNativeAds", "ad View Set");
                        ((ViewGroup) adView.getParent()).removeView(adView);
                    }

                    Logger.log("HomeNativeAds", "ad View Set one");
                    this.nativeAdContainer.removeAllViews();
                    this.nativeAdContainer.addView(adView);
                    return;
                }
                Logger.log("HomeNativeAds", "ad View Not Set");
                this.nativeAdContainer.setVisibility(View.GONE);
            } else {
                Logger.log("HomeNativeAds", "ad View Not Set 1");
                this.nativeAdContainer.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
