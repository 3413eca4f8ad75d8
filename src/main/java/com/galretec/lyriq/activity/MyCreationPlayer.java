/*
 * Plays the user's saved videos full-screen, one after another, from the app's video folder, or
 * from the community folder when the intent carries the community extra. It also shows share
 * buttons and a native ad panel. onCreate asks the media scanner to rescan, resets shared
 * application flags, loads the ad, binds views and builds the playlist from MediaStore. Listeners
 * and the surface callback are attached only when that list is non-empty. When the surface is
 * created, a MediaPlayer opens currentPath; onPrepared picks the orientation and starts it, and
 * onCompletion moves to the next item, wrapping to the first. Playback positions are saved by
 * video id through PlaybackPositionStore when moving on or leaving.
 */
package com.galretec.lyriq.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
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
import android.os.PowerManager;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.qualevia.photovideomakerwithsong.R;
import com.google.android.gms.ads.b_2;
import com.google.android.gms.ads.c_2;
import com.google.android.gms.ads.d_2;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.gms.ads.formats.c;
import com.google.android.gms.ads.formats.j;
import com.google.android.gms.ads.k;
import com.google.android.gms.ads.l;
import com.galretec.lyriq.application.MyApplication;
import com.galretec.lyriq.model.LocalVideo;
import com.galretec.lyriq.support.AppConfig;
import com.galretec.lyriq.support.AppLog;
import com.galretec.lyriq.support.AppStorage;
import com.galretec.lyriq.support.UiHelper.ActivityHelper;
import com.galretec.lyriq.videoplayer.PlaybackPositionStore;
import com.galretec.lyriq.videoplayer.ResizeSurfaceView;
import com.galretec.lyriq.videoplayer.ScreenUtils;
import com.galretec.lyriq.videoplayer.VideoController;
import com.galretec.lyriq.videoplayer.VideoUriResolver;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own listener for player events, surface events, button clicks and
 * VideoController queries, so all of them share the single mediaPlayer field and its null state.
 */
public class MyCreationPlayer extends Activity implements MediaPlayer.OnCompletionListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnVideoSizeChangedListener,
        SurfaceHolder.Callback, View.OnClickListener, VideoController.PlayerCallbacks {

    /**
     * videoWidth and videoHeight stay 0 until onPrepared records the real size; the resize
     * handlers use a positive size as their sign that a video is loaded.
     */
    private int videoWidth;
    private int videoHeight;
    /**
     * Absolute file path of the video now playing; it is the player's data source and the stream
     * attached by both share actions.
     */
    private String currentPath;
    /**
     * Content Uri produced by VideoUriResolver for the same file, refreshed whenever currentPath
     * changes.
     */
    private Uri currentUri;
    ResizeSurfaceView videoSurface;
    MediaPlayer mediaPlayer;
    VideoController videoController;
    ImageButton playPauseButton;
    private View videoContainer;
    private View loadingView;
    /**
     * Set by onCompletion and cleared by onPrepared and resumePlayback; reported to the controller
     * through isCompleted().
     */
    private boolean isCompleted;
    ImageView backButton;
    ImageView shareWhatsAppButton;
    ImageView shareFacebookButton;
    ImageView shareInstagramButton;
    ImageView shareYoutubeButton;
    ImageView shareTikTokButton;
    ImageView shareMoreButton;
    Bundle videoInfoBundle;
    /**
     * Once the intent bundle is present this becomes the same list object as videoList, and
     * currentIndex indexes into it.
     */
    public List<LocalVideo> playlist = new ArrayList();
    ArrayList<Object> pendingItems = new ArrayList();
    /**
     * Filled by loadVideos from MediaStore, newest first, holding only files that still exist.
     */
    ArrayList<LocalVideo> videoList;
    /**
     * Position of the current video in playlist; it is taken from the bundle's "video_index" and
     * is briefly -1 while playNext wraps around.
     */
    private int currentIndex;
    private String currentName;
    /**
     * Scale string handed to applyVideoSize when the configuration changes.
     */
    private String scalePercent = "100%";
    /**
     * True when the intent merely contains "is_from_video_community"; the extra's value is never
     * read.
     */
    boolean isFromCommunity = false;
    boolean isFromPreview;
    File communityDirectory;

    @Override
    public int getCurrentPosition() {
        // Returns 0 when no player exists, so the controller gets a position instead of a failure
        // before playback starts or after release.
        return mediaPlayer != null ? mediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    public int getDuration() {
        return mediaPlayer != null ? mediaPlayer.getDuration() : 0;
    }

    @Override
    public boolean isPlaying() {
        return mediaPlayer != null ? mediaPlayer.isPlaying() : false;
    }

    @Override
    public int getSourceType() {
        // Always reports source type 0 to the controller.
        return 0;
    }

    @Override
    public boolean isCompleted() {
        return isCompleted;
    }

    @Override
    public void pausePlayback() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    @Override
    public void seekTo(int milli) {
        if (mediaPlayer != null) {
            mediaPlayer.seekTo(milli);
        }
    }

    @Override
    public void resumePlayback() {
        // Clearing isCompleted here keeps the controller from treating a restarted clip as
        // finished.
        if (mediaPlayer != null) {
            mediaPlayer.start();
            isCompleted = false;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        ActivityHelper.prepare(this);
        super.onCreate(savedInstanceState);
        StrictMode.setVmPolicy((new StrictMode.VmPolicy.Builder()).build());
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.player_activity_video_player);

        // Rescan requests are sent so the video folder is in MediaStore before loadVideos queries
        // it. On KitKat and later the folder itself is scanned; older releases get a media-mounted
        // broadcast. Any failure is only logged, so the screen still opens.
        try {
            MyApplication.getInstance().clearCache();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                Intent mediaScanIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                Uri contentUri = Uri.fromFile(AppStorage.videoDirectory);
                mediaScanIntent.setData(contentUri);
                sendBroadcast(mediaScanIntent);
            } else {
                sendBroadcast(new Intent("android.intent.action.MEDIA_MOUNTED", Uri.parse("file://" + AppStorage.videoDirectory)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Resets the shared application-wide flags and the pending message before this screen
        // builds its list.
        com.galretec.lyriq.application.MyApplication.isInitialized = false;
        com.galretec.lyriq.application.MyApplication.isRefreshing = false;
        com.galretec.lyriq.application.MyApplication.isSelectionMode = false;
        com.galretec.lyriq.application.MyApplication.pendingMessage = "";

        loadAds();
        // Views are bound before the list is built; setListeners needs both the views and the
        // videoList that initFromIntent creates.
        bindViews();
        initFromIntent();
        // With no videos, no surface callback is registered, so playback never starts and the
        // dialog from initFromIntent is the only way out.
        if (videoList.size() > 0) {
            setListeners();
        }
    }

    private void loadAds() {
        loadNativeAd();
    }

    /**
     * Builds the ad loader with the native ad unit id and sends one request. Only in debug builds
     * is the test-device string added to the request builder. The failure callback is empty, so on
     * failure the ad frame keeps whatever it already shows.
     */
    private void loadNativeAd() {
        c_2.a_2 builder = new c_2.a_2(this, getString(R.string.admob_banner_native_adv));
        builder.a(new j.b_2() {
            @Override
            public void a(j unifiedNativeAd) {
                // For each loaded ad, a fresh ad layout is inflated and filled, and it replaces
                // any previous view in the adView frame.
                FrameLayout frameLayout = findViewById(R.id.adView);
                UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.ad_unified, null);
                populateNativeAdView(unifiedNativeAd, adView);
                frameLayout.removeAllViews();
                frameLayout.addView(adView);
            }
        });

        l adOptions = new l.a_2().a();
        builder.a(new c.a_2().a(adOptions).a());

        c_2 adLoader = builder.a(new b_2() {
            @Override
            public void a(int i) {

            }
        }).a();

        adLoader.a(AppLog.isDebug
                ? new d_2.a_2()
                .b(getString(R.string.test_device_oppo171))
                .a()
                : new d_2.a_2().a());
    }

    /**
     * Registers each asset view with the ad view, then fills it. Each optional asset is shown only
     * when its value is non-null. Otherwise it is set to INVISIBLE rather than GONE, so the layout
     * keeps its size whichever assets arrive.
     */
    private void populateNativeAdView(j nativeAd, UnifiedNativeAdView adView) {
        MediaView mediaView = adView.findViewById(R.id.ad_media);
        adView.setMediaView(mediaView);

        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));


        ((TextView) adView.getHeadlineView()).setText(nativeAd.a());
        if (nativeAd.c() == null) {
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.c());
        }

        if (nativeAd.e() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(nativeAd.e());
        }

        if (nativeAd.h() == null) {
            // The store icon and the store text are hidden and shown together.
            adView.findViewById(R.id.appinstall_store_icon).setVisibility(View.INVISIBLE);
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.findViewById(R.id.appinstall_store_icon).setVisibility(View.VISIBLE);
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAd.h());
        }

        if (nativeAd.g() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView()).setRating(nativeAd.g().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }


        // The ad is attached only after every asset view has been filled.
        adView.setNativeAd(nativeAd);

        k adVideoController = nativeAd.j();

        if (adVideoController.b()) {
            adVideoController.a(new k.a_2() {
                @Override
                public void d() {
                    super.d();
                }
            });
        }
    }

    /**
     * Rebuilds videoList from MediaStore's external video table. A row is kept when its DATA path
     * contains directoryPath anywhere, since the LIKE pattern has % on both sides, and rows are
     * sorted newest DATE_TAKEN first. For example, the path "/x/Movies/App" also matches
     * "/x/Movies/AppOld/a.mp4". The list is cleared first, so repeated calls do not add
     * duplicates.
     */
    public void loadVideos(String directoryPath) {
        videoList.clear();
        String[] projection = {MediaStore.MediaColumns.DATA,
                MediaStore.Video.Media._ID,
                MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME,
                MediaStore.Video.Media.DURATION,
                MediaStore.Video.Media.TITLE,
                MediaStore.Video.Media.DATE_TAKEN,
                MediaStore.Video.VideoColumns.DISPLAY_NAME};

        Uri videoUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;


        String selection = MediaStore.Video.Media.DATA +
                " like ?";
        String[] selectionArgs = {"%" + directoryPath + "%"};

        // Images.ImageColumns.DATE_TAKEN names the same datetaken column that video rows carry, so
        // it works as the sort key here.
        Cursor cursor = getContentResolver().query(videoUri, projection, selection, selectionArgs, MediaStore.Images.ImageColumns.DATE_TAKEN + " DESC");
        AppLog.debug("VideoPlayer", "Cursor Size Player : " + cursor.getCount());
        try {
            // The loop reads the first row without checking moveToFirst. An empty result therefore
            // throws on the first read, the catch below absorbs it, and the list stays empty.
            cursor.moveToFirst();

            do {
                String path = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
                long id = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media._ID));
                String name = cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.DISPLAY_NAME));
                File file = new File(path);
                // Rows whose file has been deleted, though still indexed, are skipped.
                if (file.exists()) {
                    AppLog.debug("ISFROMCOM", " val : " + isFromCommunity + " :: " + !path.contains("VideoCommunityDir"));
                    // Community mode keeps every match; otherwise any path containing
                    // "VideoCommunityDir" is excluded, so community downloads do not show up among
                    // the user's own creations.
                    if (isFromCommunity) {
                        videoList.add(new LocalVideo(path, id, name));
                    } else {
                        if (!(path.contains("VideoCommunityDir"))) {
                            videoList.add(new LocalVideo(path, id, name));
                        }
                    }
                }
            } while (cursor.moveToNext());

            cursor.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every share button and the back button route to onClick. The surface callback is registered
     * last, and the surface callback is what starts playback.
     */
    private void setListeners() {
        backButton.setOnClickListener(this);
        shareWhatsAppButton.setOnClickListener(this);
        shareFacebookButton.setOnClickListener(this);
        shareInstagramButton.setOnClickListener(this);
        shareYoutubeButton.setOnClickListener(this);
        shareTikTokButton.setOnClickListener(this);
        shareMoreButton.setOnClickListener(this);

        videoContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Each touch toggles the play button's visibility. Returning false leaves the
                // touch unconsumed.
                if (playPauseButton.getVisibility() == View.VISIBLE) {
                    playPauseButton.setVisibility(View.GONE);
                } else {
                    playPauseButton.setVisibility(View.VISIBLE);
                }
                return false;
            }
        });

        playPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePlayPause(MyCreationPlayer.this, playPauseButton);
            }
        });

        videoSurface.getHolder().addCallback(this);
    }

    private void bindViews() {
        videoSurface = findViewById(R.id.videoSurface);
        videoContainer = findViewById(R.id.video_container);
        loadingView = findViewById(R.id.loading);
        playPauseButton = findViewById(R.id.ibPlayPauseVideo);
        backButton = findViewById(R.id.ivIconBackFromMyCreation);
        shareWhatsAppButton = findViewById(R.id.ivVideoShareWhatsApp);
        shareFacebookButton = findViewById(R.id.ivVideoShareFb);
        shareInstagramButton = findViewById(R.id.ivVideoShareInsta);
        shareYoutubeButton = findViewById(R.id.ivVideoShareYoutube);
        shareTikTokButton = findViewById(R.id.ivVideoShareTikTok);
        shareMoreButton = findViewById(R.id.ivVideoShareMore);
    }

    /**
     * The list is created here before loadVideos, which clears and fills it. The "video_info"
     * bundle supplies "video_index" into the freshly loaded, date-sorted list, plus the preview
     * flag. For example, index 2 selects the third-newest video. Without the bundle, playlist
     * stays an empty list and currentPath stays null.
     */
    private void initFromIntent() {
        isFromCommunity = getIntent().hasExtra("is_from_video_community");
        videoList = new ArrayList<>();
        videoList.clear();
        AppLog.debug("CLICKPOS", "val : " + getIntent().hasExtra("is_from_video_community") + "::" + AppStorage.videoDirectory.getAbsolutePath());

        if (isFromCommunity) {
            communityDirectory = new File(new AppConfig().getCommunityDirectoryPath());
            loadVideos(communityDirectory.getAbsolutePath());
        } else {
            loadVideos(AppStorage.videoDirectory.getAbsolutePath());
        }

        videoInfoBundle = getIntent().getBundleExtra("video_info");

        if (videoList.size() > 0) {
            if (videoInfoBundle != null) {
                // playlist becomes the same object as videoList, not a copy.
                playlist = videoList;
                currentIndex = videoInfoBundle.getInt("video_index");
                currentPath = playlist.get(currentIndex).path;
                currentName = playlist.get(currentIndex).name;
                isFromPreview = videoInfoBundle.getBoolean("is_from_preview");
                if (currentPath != null && currentPath != "") {
                    currentUri = VideoUriResolver.resolve(this, new File(currentPath));
                }
            }


        } else {
            // The dialog cannot be cancelled. Go back returns to the previous screen when launched
            // from preview; otherwise it opens MyCreationActivity and then finishes.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setCancelable(false);
            builder.setTitle("Video Not Found");
            builder.setMessage("No videos found on storage");
            builder.setPositiveButton("Go back", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (videoInfoBundle != null && videoInfoBundle.getBoolean("is_from_preview", false)) {
                        finish();
                    } else {
                        startActivity(new Intent(MyCreationPlayer.this, MyCreationActivity.class));
                        finish();
                    }
                }
            });
            builder.show();
        }
    }

    /**
     * Does nothing when no player exists. Otherwise it flips between playing and paused and then
     * redraws the icon from the player's actual state.
     */
    private void togglePlayPause(Context context, ImageButton playPauseButton) {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            } else {
                mediaPlayer.start();
            }
            updatePlayButtonIcon(context, playPauseButton);
        }
    }

    /**
     * Shows the pause icon while playing and the play icon otherwise.
     */
    private void updatePlayButtonIcon(Context context, ImageButton playPauseButton) {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                playPauseButton.setImageResource(R.drawable.icon_pause_player);
            } else {
                playPauseButton.setImageResource(R.drawable.icon_play_player);
            }
        }
    }

    @Override
    public void onBackPressed() {
        AppLog.debug("TAG", "OnBackPress Call : " + videoController + " :: " + isFromPreview);
        // The position is stored under the video id's string form before the player is stopped,
        // released and set to null, so later callbacks see no player.
        if (mediaPlayer != null) {
            if (playlist != null && currentIndex >= 0 && currentIndex < playlist.size()) {
                PlaybackPositionStore.savePosition(this, mediaPlayer.getCurrentPosition(), "" + playlist.get(currentIndex).getId());
            }
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // From preview, MyCreationActivity is reopened with the preview flag. From community,
        // VideoCommunityActivity is opened. Otherwise the activity just finishes;
        // super.onBackPressed is not called.
        if (isFromPreview) {
            Intent intent = new Intent(MyCreationPlayer.this, MyCreationActivity.class);
            intent.putExtra("is_from_preview", true);
            startActivity(intent);
            finish();
        } else {
            if (isFromCommunity) {
                AppLog.debug("TAG", "else  if is from video community");
                startActivity(new Intent(MyCreationPlayer.this, VideoCommunityActivity.class));
                finish();
            } else {
                finish();
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Size changes are handled by onVideoSizeChanged and onConfigurationChanged instead.
     */
    @Override
    public void surfaceChanged(SurfaceHolder surfaceholder, int i, int j, int k) {
    }

    /**
     * Releases any earlier player first, so only one exists, and keeps the screen on while a video
     * is open. The loading view stays up until onPrepared hides it. prepare() is synchronous and
     * blocks the main thread until the file is ready.
     */
    private void startPlayback() {
        releasePlayer();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnVideoSizeChangedListener(this);
        loadingView.setVisibility(View.VISIBLE);

        try {
            AppLog.debug("VideoPlayer", "" + Uri.parse(currentPath));
            // A plain path parses to a Uri with no scheme, which MediaPlayer opens as a local
            // file.
            mediaPlayer.setDataSource(this, Uri.parse(currentPath));
            mediaPlayer.prepare();
            mediaPlayer.setOnPreparedListener(this);
        } catch (NullPointerException e) {
            AppLog.error("EXCEPTION ", " NullPointerException " + e.getMessage());
            e.printStackTrace();
            mediaPlayer.setDisplay(videoSurface.getHolder());
            Toast.makeText(this, "Can't play this video", Toast.LENGTH_SHORT).show();
            finish();
        } catch (IOException e) {
            AppLog.error("EXCEPTION ", " IOException " + e.getMessage());
            e.printStackTrace();
            mediaPlayer.setDisplay(videoSurface.getHolder());
            finish();
        } catch (IllegalStateException e) {
            AppLog.error("EXCEPTION ", " IllegalStateException " + e.getMessage());
            e.printStackTrace();
            mediaPlayer.setDisplay(videoSurface.getHolder());
            Toast.makeText(this, "Can't play this video", Toast.LENGTH_SHORT).show();
            finish();
        } catch (SecurityException e) {
            AppLog.error("EXCEPTION ", " SecurityException " + e.getMessage());
            e.printStackTrace();
            mediaPlayer.setDisplay(videoSurface.getHolder());
            Toast.makeText(this, "Can't play this video", Toast.LENGTH_SHORT).show();
            finish();
        } catch (IllegalArgumentException e) {
            AppLog.error("EXCEPTION ", " IllegalArgumentException " + e.getMessage());
            e.printStackTrace();
            mediaPlayer.setDisplay(videoSurface.getHolder());
            Toast.makeText(this, "Can't play this video", Toast.LENGTH_SHORT).show();
            finish();
        }

        // Runs after both success and the catch blocks, so the player is always given the current
        // surface holder.
        mediaPlayer.setDisplay(videoSurface.getHolder());
    }

    /**
     * An empty playlist ends the activity. Otherwise the current position is saved, then the index
     * advances, wrapping at the end. For example, with 3 items and index 2, the index becomes -1
     * and the recursive call skips the save, since -1 is out of range, and then plays index 0. The
     * recursion goes only one level deep.
     */
    public void playNext() {
        if (playlist != null) {

            if (playlist.size() == 0) {
                finish();
                return;
            }
            if (currentIndex >= 0 && currentIndex < playlist.size()) {
                PlaybackPositionStore.savePosition(this, mediaPlayer.getCurrentPosition(), "" + playlist.get(currentIndex).getId());
            }
        }
        if (currentIndex + 1 < playlist.size()) {
            currentIndex++;
            playCurrentVideo();
        } else {
            // wrap around to the first video
            currentIndex = -1;
            playNext();
        }
    }

    private void playCurrentVideo() {
        // Marks the video as played and updates path, name and Uri from the playlist entry before
        // startPlayback reads currentPath.
        PlaybackPositionStore.markPlayed(this, true, "" + playlist.get(currentIndex).getId());
        currentPath = playlist.get(currentIndex).getPath();
        currentName = playlist.get(currentIndex).getName();
        currentUri = VideoUriResolver.resolve(this, new File(currentPath));
        startPlayback();
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionevent) {
        // Returning false leaves touch events unconsumed at the activity level.
        return false;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        // Acts only after onPrepared has stored a size. It fits the surface to the container at
        // "100%" and sets zoom limits from the player's reported size rather than from the
        // callback arguments.
        if (videoHeight > 0 && videoWidth > 0) {
            videoSurface.applyVideoSize(videoContainer.getWidth(), videoContainer.getHeight(), mediaPlayer.getVideoWidth(), mediaPlayer.getVideoHeight(), "100%");
            videoSurface.updateZoomLimits(mediaPlayer.getVideoWidth(), mediaPlayer.getVideoHeight());
        }
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        // Re-fits using the screen size, the surface's current size and scalePercent, once a video
        // size is known.
        if (videoWidth > 0 && videoHeight > 0) {
            videoSurface.applyVideoSize(ScreenUtils.getScreenWidth(this),
                    ScreenUtils.getScreenHeight(this), videoSurface.getWidth(),
                    videoSurface.getHeight(), scalePercent);
        }
    }

    private void releasePlayer() {
        if (mediaPlayer != null) {
            // reset() comes before release(), and nulling the field lets the null checks elsewhere
            // see that no player is active.
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceholder) {
        // A first surface starts playback; startPlayback already attaches the display, and it is
        // attached again here. A surface recreated after surfaceDestroyed just reattaches to the
        // existing player, which keeps its position.
        if (mediaPlayer == null) {
            startPlayback();
            AppLog.error("SURFACE_", "SURFACE_");
            mediaPlayer.setDisplay(videoSurface.getHolder());
        } else {
            mediaPlayer.setDisplay(videoSurface.getHolder());
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceholder) {
        // The player is paused and detached so it does not keep a destroyed surface.
        if (mediaPlayer != null) {
            mediaPlayer.pause();
            mediaPlayer.setDisplay(null);
        }
    }

    @Override
    @SuppressLint("WrongConstant")
    public void onPrepared(MediaPlayer mediaplayer) {
        // The real video size is recorded here; the resize handlers rely on it being positive.
        loadingView.setVisibility(View.GONE);
        videoSurface.setVisibility(View.VISIBLE);
        isCompleted = false;
        videoHeight = mediaplayer.getVideoHeight();
        videoWidth = mediaplayer.getVideoWidth();

        // In ActivityInfo, 6 is SCREEN_ORIENTATION_SENSOR_LANDSCAPE and 1 is
        // SCREEN_ORIENTATION_PORTRAIT. For example, 1920x1080 turns landscape, while a square
        // 1080x1080 stays portrait because the width is not strictly larger.
        if (videoWidth > videoHeight) {
            setRequestedOrientation(6);
        } else {
            setRequestedOrientation(1);
        }
        mediaPlayer.start();
        // The completion listener is attached only once playback has started, so finishing the
        // clip chains into playNext.
        mediaPlayer.setOnCompletionListener(this);
        boolean flag;
        // The check passes only when the playlist has entries; then the stored position for the
        // current id is read. The inner branch needs a stored value other than -1 or 0 and a clip
        // at least one second long.
        flag = playlist != null && (false | (playlist.size() > 0));
        if (flag) {
            long seek = PlaybackPositionStore.getPosition(this, "" + playlist.get(currentIndex).getId());
            AppLog.error("vieoLastPlayTrack", ":" + PlaybackPositionStore.getLastPlayTrack(this));
            if (seek != -1L && seek != 0L && mediaPlayer.getDuration() >= 1000) {
                PlaybackPositionStore.getLastPlayTrack(this);
            }
        }
        MediaPlayer.TrackInfo atrackinfo[] = mediaPlayer.getTrackInfo();
        int k = atrackinfo.length;
        for (int i = 0; i < k; i++) {
            MediaPlayer.TrackInfo trackinfo = atrackinfo[i];
            int j = trackinfo.getTrackType();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mediaplayer) {
        // Marks completion and moves on at once, so the playlist keeps playing in a loop.
        isCompleted = true;
        playNext();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses only when the screen is off. isInteractive is used from API 20 on, and the older
        // isScreenOn below that, so leaving the app while the screen stays on does not pause here.
        if (mediaPlayer == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            if (!((PowerManager) getSystemService(Context.POWER_SERVICE)).isInteractive()) {

                mediaPlayer.pause();
                playPauseButton.setImageResource(R.drawable.icon_play_player);


            }
        } else {
            //noinspection deprecation
            if (!((PowerManager) getSystemService(Context.POWER_SERVICE)).isScreenOn()) {

                mediaPlayer.pause();
                playPauseButton.setImageResource(R.drawable.icon_play_player);

            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume pauses and shows the play icon, so the user must tap to continue, and the
        // button is forced visible. On first launch there is no player yet: the pause throws, and
        // the catch skips the icon and visibility updates.
        try {
            mediaPlayer.pause();
            playPauseButton.setImageResource(R.drawable.icon_play_player);

            if (playPauseButton.getVisibility() == View.GONE) {
                playPauseButton.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivIconBackFromMyCreation:
                onBackPressed();
                break;

            case R.id.ivVideoShareWhatsApp:
                shareVideo(getResources().getString(R.string.whatsapp_package), getResources().getString(R.string.whatsapp));
                break;

            case R.id.ivVideoShareFb:
                shareVideo(getResources().getString(R.string.facebook_package), getResources().getString(R.string.facebook));
                break;

            case R.id.ivVideoShareInsta:
                shareVideo(getResources().getString(R.string.instagram_package), getResources().getString(R.string.instagram));
                break;

            case R.id.ivVideoShareYoutube:
                shareVideo(getResources().getString(R.string.youtube_package), getResources().getString(R.string.youtube));
                break;
            case R.id.ivVideoShareTikTok:
                shareVideo(getResources().getString(R.string.tiktok_package), getResources().getString(R.string.tiktok));
                break;
            case R.id.ivVideoShareMore:
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("image/*");
                share.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.app_name) + ": " + getString(R.string.get_free_) + " at here : https://play.google.com/store/apps/details?id=" + getPackageName());
                share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(currentPath)));
                startActivity(Intent.createChooser(share, "Share video via"));
                break;
        }
    }

    public void shareVideo(String packagename, String appName) {
        AppLog.debug("SHAREP", "path : " + currentPath + " p : " + packagename + " a : " + appName);
        File videoPath = new File(currentPath);
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("video/*");
        share.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
        share.putExtra(Intent.EXTRA_TEXT, getString(R.string.get_free_) + getString(R.string.app_name) + " at here : https://play.google.com/store/apps/details?id=" + getPackageName());
        share.putExtra(Intent.EXTRA_TITLE, currentPath);
        share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(videoPath));
        share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(videoPath));
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (packagename != null) {
            if (isPackageInstalled(packagename, this)) {
                share.setPackage(packagename);
                startActivity(Intent.createChooser(share, "Share Video"));
            } else {
                Toast.makeText(getApplicationContext(), "Please Install " + appName, Toast.LENGTH_LONG).show();
            }
        } else {
            startActivity(Intent.createChooser(share, "Share Video"));
        }
    }

    /**
     * Reports true when the package manager can find the package; its NameNotFoundException means
     * the package was not found, reported as false.
     */
    private boolean isPackageInstalled(String packagename, Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
