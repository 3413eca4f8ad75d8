/*
 * Plays one video file in a full-screen VideoView and lets the user pause, share, post or delete
 * it, with a banner ad shown above. onCreate sets context, then calls loadBannerAd, bindViews and
 * setupListeners in that order, because the listeners use context and the views bound just before
 * them. The file path comes from the launching intent's "pos" extra and is kept in videoFile,
 * which the share, post and delete handlers read. pauseVideo stores the playback position on
 * onPause and resumeVideo seeks back to it on onResume. onResume also attaches a banner that
 * loadBannerAd put off through adPending.
 */
package com.qualevia.photovideomakerwithsong.facebook.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import app.ads.AdPrefs;
import ads.banner.BannerAd;

import app.media.video.delete.DeleteCallback;

import com.qualevia.photovideomakerwithsong.R;
import com.qualevia.photovideomakerwithsong.application.MyApplication;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.io.File;
import java.util.Objects;

public class PreviewActivityFaceBook extends AppCompatActivity {

    /**
     * Set in setupListeners from the "pos" extra and null until then, so every handler that reads
     * it relies on setupListeners having run.
     */
    public File videoFile;
    public ImageView backButton, shareButton, deleteButton, setStatusButton, playButton;

    public VideoView videoView;
    /**
     * Playback offset in milliseconds from VideoView.getCurrentPosition, written on pause and
     * sought to on resume; it starts at 0, so the first onResume seeks to the beginning.
     */
    public int currentPosition;
    /**
     * Assigned to this activity in onCreate before setupListeners runs; the post and delete
     * handlers use it, and the delete handler casts it to Activity.
     */
    public Context context;
    public FrameLayout adContainer;
    /**
     * Key read from AdPrefs in loadBannerAd; a stored value of "off" hides the banner, any other
     * value is passed on to BannerAd, and "0" is used when nothing is stored.
     */
    public String bannerTag = "tag_alish_local_song_banner";
    /**
     * Set at construction to this same activity, so it can be used before onCreate assigns
     * context.
     */
    public Context activityContext = this;
    /**
     * True when loadBannerAd skipped building a banner because the load mode is not "0"; onResume
     * then takes the application's shared banner instead.
     */
    public boolean adPending;


    /**
     * Must run after setContentView and before setupListeners, which dereferences each of these
     * fields.
     */
    public final void bindViews() {

        videoView = findViewById(R.id.videoview);
        shareButton = findViewById(R.id.imgShareStatus);
        deleteButton = findViewById(R.id.imgDelete);
        setStatusButton = findViewById(R.id.imgSetStatus);
        backButton = findViewById(R.id.imgBack);
        playButton = findViewById(R.id.ivVideo);

    }

    public final void setupListeners() {

        // -------------- Back Button -------------------
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Both calls throw NullPointerException when the intent has no extras or no "pos" string,
        // so the screen cannot open without a path.
        Bundle bundle = Objects.requireNonNull(getIntent().getExtras());
        String videoUrl = Objects.requireNonNull(bundle.getString("pos"));
        videoFile = new File(videoUrl);
        getIntent().getExtras().getInt("position");

        // Concatenating with an empty string yields File.toString, which is the path as given.
        videoView.setVideoPath("" + videoFile);

        // Playback begins at once, so the overlay shows the pause icon; the delayed task posted
        // below hides it after 5 seconds.
        playButton.setVisibility(View.VISIBLE);
        playButton.setImageResource(R.drawable.ic_pause);
        videoView.start();
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // At the end of playback the overlay reappears with the play icon and stays until
                // a later touch or click schedules a hide.
                if (playButton != null) {
                    playButton.setVisibility(View.VISIBLE);
                    playButton.setImageResource(R.drawable.ic_play);
                }
            }
        });

        videoView.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Each touch flips the overlay and posts its own 5-second hide, so a button that
                // was shown disappears again on its own.
                if (playButton.getVisibility() == View.GONE) {
                    playButton.setVisibility(View.VISIBLE);
                } else {
                    playButton.setVisibility(View.GONE);
                }
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        playButton.setVisibility(View.GONE);
                    }
                }, 5000);
                // Returning false leaves the touch unconsumed, so the VideoView's own touch
                // handling still runs.
                return false;
            }
        });

        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Chooses the action from the player's live state rather than from the icon, then
                // swaps the icon to show the next action.
                if (videoView.isPlaying()) {
                    Log.e("WhatIsIt", "Image");
                    videoView.pause();
                    playButton.setImageResource(R.drawable.ic_play);
                } else {
                    Log.e("WhatIsIt", "start");
                    videoView.start();
                    playButton.setImageResource(R.drawable.ic_pause);
                }

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        playButton.setVisibility(View.GONE);
                    }
                }, 5000);
            }
        });

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                playButton.setVisibility(View.GONE);
            }
        }, 5000);

        // --------------Button Share Status -------------------
        shareButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // A missing file only shows a toast and nothing is shared.
                if (videoFile.exists()) {
                    Intent shareIntent = new Intent("android.intent.action.SEND");
                    if (videoFile.getAbsolutePath().endsWith(".mp4") || videoFile.getAbsolutePath().endsWith("mkv") || videoFile.getAbsolutePath().toLowerCase().endsWith("mov") || videoFile.getAbsolutePath().toLowerCase().endsWith("gif") || videoFile.getAbsolutePath().toLowerCase().endsWith("3gp") || videoFile.getAbsolutePath().toLowerCase().endsWith("avi") || videoFile.getAbsolutePath().toLowerCase().endsWith("flv")) {
                        shareIntent.setType("video/*");
                    } else {
                        shareIntent.setType("image/*");
                    }


                    shareIntent.putExtra("android.intent.extra.TEXT", getString(R.string.share_text) + " https://play.google.com/store/apps/details?id=" + getPackageName());
                    // The content URI uses the package name as the FileProvider authority, so the
                    // provider declared in the manifest must use that same authority.
                    shareIntent.putExtra("android.intent.extra.STREAM", FileProvider.getUriForFile(PreviewActivityFaceBook.this, getPackageName(), new File(videoFile.getAbsolutePath())));
                    startActivity(Intent.createChooser(shareIntent, getString(R.string.share_img)));

                } else {
                    Toast.makeText(PreviewActivityFaceBook.this, R.string.no_video_available, Toast.LENGTH_SHORT).show();
                }
            }
        });


        setStatusButton.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            public void onClick(View v) {
                // When the file is missing the click does nothing and shows no message.
                if (videoFile.exists()) {
                    String packageName = MyApplication.getAppContext().getPackageName();

                    FileProvider.getUriForFile(context, packageName + ".provider", videoFile);

                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                        Uri uri = FileProvider.getUriForFile(context, context.getPackageName(), videoFile);
                        try {
                            Intent shareIntent;
                            shareIntent = new Intent(Intent.ACTION_SEND);
                            shareIntent.setType("video/*");
                            // Limiting the intent to one package makes startActivity throw
                            // ActivityNotFoundException when that app is not installed, and the
                            // catch turns this into a toast.
                            shareIntent.setPackage("com.facebook.katana");
                            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            PreviewActivityFaceBook.this.startActivity(shareIntent);
                        } catch (ActivityNotFoundException ex) {
                            Toast.makeText(context, R.string.facebook_not_found_msg, Toast.LENGTH_SHORT).show();
                            return;
                        }
                    } else {
                        File cacheDir = videoFile;
                        Uri uri = Uri.parse("file://" + cacheDir.getAbsolutePath());

                        try {
                            Intent shareIntent = new Intent(Intent.ACTION_SEND);
                            shareIntent.setType("video/*");
                            shareIntent.setPackage("com.facebook.katana");
                            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);

                            context.startActivity(shareIntent);
                        } catch (ActivityNotFoundException ex) {
                            Toast.makeText(context, R.string.facebook_not_found_msg, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });
        deleteButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    // A Resources.NotFoundException from a missing style or layout is caught
                    // below, and the click then does nothing.
                    BottomSheetDialog dialog = new BottomSheetDialog(context, R.style.AppAlertDialogExit);
                    View bottomSheetView = ((Activity) context).getLayoutInflater().inflate(R.layout.custom_delete_dialog, null);

                    dialog.setContentView(bottomSheetView);
                    Button delete = bottomSheetView.findViewById(R.id.delete);
                    Button cancel = bottomSheetView.findViewById(R.id.Cancel);
                    TextView tvmaintitle = bottomSheetView.findViewById(R.id.tvMainTitle);

                    delete.setOnClickListener(new View.OnClickListener() {

                        public void onClick(View view) {

                            try {
                                videoFile.delete();
                                // The media scanner broadcast lets the media store update its
                                // entry for the path that was just removed.
                                sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(videoFile)));

                                // The callback and the return to the previous screen run 500 ms
                                // later, after the dialog below has already been dismissed.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        DeleteCallback.onDeleted();
                                        onBackPressed();
                                    }
                                }, 500);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // The dialog is dismissed whether or not the delete threw.
                            dialog.dismiss();
                        }
                    });
                    cancel.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });

                    dialog.show();
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    public void loadBannerAd() {
        // Cleared on each call so that a deferral left from an earlier load does not carry over.
        adPending = false;
        try {
            adContainer = findViewById(R.id.ad_view_container);
            // An empty banner id hides the container and no ad is shown.
            if (!MyApplication.getInstance().bannerId.equalsIgnoreCase("")) {

                String val = AdPrefs.getInstance(activityContext).getString(bannerTag, "0");
                if (!val.equalsIgnoreCase("off")) {
                    // Mode "0" builds the banner here; any other mode leaves it for onResume
                    // through adPending.
                    if (MyApplication.bannerLoadMode.equalsIgnoreCase("0")) {
                        BannerAd bannerAd = new BannerAd(activityContext, MyApplication.getInstance().bannerId, MyApplication.getInstance().fbBannerId, val);
                        View adView = bannerAd.detachBannerView();
                        // A null view leaves the container as laid out, with no ad added.
                        if (adView != null) {
                            adContainer.removeAllViews();
                            adContainer.addView(adView);
                        }
                    } else if (!MyApplication.bannerLoadMode.equalsIgnoreCase("0")) {
                        adPending = true;
                    }
                } else {
                    adContainer.setVisibility(View.GONE);
                }
            } else {
                adContainer.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            // Any failure, such as a missing container view, is printed and the screen opens
            // without an ad.
            e.printStackTrace();
        }

    }

    public final void pauseVideo() {

        // Saving the position before pausing lets resumeVideo continue from the same frame when
        // the activity comes back.
        currentPosition = videoView.getCurrentPosition();
        videoView.pause();
        playButton.setImageResource(R.drawable.ic_play);
    }

    public final void resumeVideo() {

        playButton.setImageResource(R.drawable.ic_pause);
        // Seeks before starting so that playback continues from the stored offset.
        videoView.seekTo(currentPosition);
        videoView.start();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.facebook_preview_activity);
        context = PreviewActivityFaceBook.this;
        loadBannerAd();
        bindViews();
        setupListeners();
    }


    @Override
    public void onPause() {
        super.onPause();

        if (videoView != null) {
            pauseVideo();
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        if (videoView != null) {
            // Runs on every resume, including the first one right after onCreate has already
            // started playback.
            resumeVideo();
        }

        try {
            // Only a deferred banner is taken from the application; its view is detached and moved
            // into this screen's container, replacing any child already there.
            if (adPending) {
                try {
                    // Skipped while the shared banner is still null, so the container stays empty
                    // until a later resume finds one.
                    if (MyApplication.getInstance().bannerAd != null && !MyApplication.getInstance().bannerId.equalsIgnoreCase("")) {
                        View adView = MyApplication.getInstance().bannerAd.detachBannerView();
                        if (adView != null) {
                            adContainer.removeAllViews();
                            adContainer.addView(adView);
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
}
