/*
 * Shows one tab of saved media: it lists files from a single app folder in a horizontal list and
 * previews a chosen item, either as a looping video on a SurfaceView or as an image loaded with
 * Glide, with share buttons. onCreateView runs loadVideos, which reads MediaStore into videoList,
 * then refreshVideoList hands that list to a new adapter. showMedia sets videoUri, which
 * startPlayback, shareVideo and shareToApp all read. The mediaPlayer field is shared by every
 * playback method: startPlayback and surfaceCreated create it, and resetPlayer and releasePlayer
 * release it and set it back to null. The context saved in onAttach must exist before
 * onCreateView, because loadVideos reads it.
 */
package app.ui.tab;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.databinding.TabFragmentBinding;
import app.media.util.AppLog;
import app.media.model2.VideoItem;
import app.theme.category.LazyLoadFragment;
import app.ui.adapters.VideoListAdapter;
import app.ads.Logger;

import com.qualevia.photovideomakerwithsong.R;
import com.qualevia.photovideomakerwithsong.activity.MainActivity;
import com.qualevia.photovideomakerwithsong.application.MyApplication;

import java.io.File;
import java.util.ArrayList;

/**
 * The fragment is its own SurfaceHolder callback and its own MediaPlayer listener, so surface
 * events and player events both reach the same fields.
 */
public class VideoTabFragment extends LazyLoadFragment implements SurfaceHolder.Callback, MediaPlayer.OnPreparedListener, MediaPlayer.OnVideoSizeChangedListener, MediaPlayer.OnCompletionListener {
    /**
     * Set in onCreateView; every method that touches a view reads it and expects it to be set.
     */
    public TabFragmentBinding binding;
    /**
     * Null when there is no player; startPlayback and surfaceCreated create it, and resetPlayer
     * and releasePlayer release it and set it back to null.
     */
    public MediaPlayer mediaPlayer;
    public SurfaceHolder surfaceHolder;
    /**
     * Filled by loadVideos, newest first by date_added, holding only rows whose file still exists
     * on disk.
     */
    public ArrayList<VideoItem> videoList;
    public VideoListAdapter adapter;
    /**
     * The item being previewed; null until showMedia runs, and read both by playback and by every
     * share intent.
     */
    public Uri videoUri;

    public Context context;
    /**
     * Compared against string resources in loadVideos to pick which folder the query matches.
     */
    public String tabName;

    public VideoTabFragment(String tabName) {
        this.tabName = tabName;
        Logger.log("TagTab", "Tab Cre->" + tabName);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept because loadVideos runs from onCreateView and calls getString and
        // getContentResolver on this context.
        this.context = context;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        binding = TabFragmentBinding.inflate(layoutInflater, viewGroup, false);
        ConstraintLayout root = binding.getRoot();
        Logger.log("TagTab", "Tab->" + this.tabName);

        // Must run before refreshVideoList, which calls videoList.size() and would throw on a list
        // that was never created.
        loadVideos();

        bindClickListeners();

        refreshVideoList();

        return root;
    }

    public final void bindClickListeners() {
        binding.btnBack.setOnClickListener(v -> goBack(v));
        binding.surfaceView.setOnClickListener(v -> toggleControls(v));
        binding.btnPlayPause.setOnClickListener(v -> togglePlayback(v));
        binding.btnWhatsapp.setOnClickListener(v -> shareWhatsApp(v));
        binding.btnFacebook.setOnClickListener(v -> shareFacebook(v));
        binding.btnInstagram.setOnClickListener(v -> shareInstagram(v));
        binding.btnYoutube.setOnClickListener(v -> shareYouTube(v));
        binding.btnShare.setOnClickListener(v -> shareVideo(v));
    }

    private void goBack(View v) {
        // With CLEAR_TOP an existing MainActivity in the task comes to the front and the
        // activities above it are closed; the host activity is then finished as well.
        Intent i = new Intent(getActivity(), MainActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        getActivity().finish();

    }

    private void hideControls() {
        binding.btnPlayPause.setVisibility(View.GONE);
    }

    /**
     * A tap while the button is visible hides it at once. A tap while it is hidden shows it and
     * posts a hide for 3000 ms later. Any hide posted earlier still runs at its own time.
     */
    private void toggleControls(View v) {
        if (binding.btnPlayPause.getVisibility() == View.VISIBLE) {
            binding.btnPlayPause.setVisibility(View.GONE);
        } else {
            binding.btnPlayPause.setVisibility(View.VISIBLE);
            // The no-argument Handler binds to the calling thread's looper, here the main thread,
            // because click callbacks run there.
            new Handler().postDelayed(this::hideControls, 3000);
        }
    }

    private void togglePlayback(View v) {
        togglePlayPause(getContext(), binding.btnPlayPause);
    }

    private void shareWhatsApp(View v) {
        // Both values come from string resources; the second one is used only in the "please
        // install" toast when the package is absent.
        shareToApp(getResources().getString(R.string.whatsapp_package), getResources().getString(R.string.whatsapp));
    }

    private void shareFacebook(View v) {
        shareToApp(getResources().getString(R.string.facebook_package), getResources().getString(R.string.facebook));
    }

    private void shareInstagram(View v) {
        shareToApp(getResources().getString(R.string.instagram_package), getResources().getString(R.string.instagram));
    }

    private void shareYouTube(View v) {
        shareToApp(getResources().getString(R.string.youtube_package), getResources().getString(R.string.youtube));
    }

    /**
     * Builds the same intent as shareToApp but with no package restriction, so the chooser lists
     * every app that accepts video. If the player exists and is paused, the button icon is set
     * back to play first.
     */
    private void shareVideo(View v) {
        try {
            if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
                binding.btnPlayPause.setImageResource(R.drawable.ic_play);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setType("video/*");
        intent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.app_name));
        // The text is the share_app string followed by a store listing address built from this
        // app's own package name.
        intent.putExtra(android.content.Intent.EXTRA_TEXT, getString(R.string.share_app) + " https://play.google.com/store/apps/details?id=" + context.getPackageName());
        intent.putExtra(android.content.Intent.EXTRA_STREAM, videoUri);
        intent.putExtra(Intent.EXTRA_STREAM, videoUri);
        // Lets the receiving app read the content uri in EXTRA_STREAM without holding storage
        // permission of its own.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(intent, getString(R.string.share_vdo)));
    }


    /**
     * Stops, releases and clears the player. If stop throws IllegalStateException, the catch also
     * skips the release and the null assignment. When the field is already null, the method does
     * nothing.
     */
    public final void releasePlayer() {
        try {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sizes the surface to fit inside the container while keeping the video's aspect ratio.
     * Example: a 1920x1080 video (ratio 1.778) in a 1080x1920 container (0.5625) is wider, so the
     * surface becomes 1080 wide and (int)(1080/1.778) = 607 high. A 720x1280 video (0.5625) in a
     * 1080x1800 container (0.6) takes the else branch: 1012 wide and 1800 high.
     */
    public void setVideoSize(int layoutWidth, int layoutHeight) {
        Logger.log("TagSurface", "setVideoSize");
        int fullWidth = mediaPlayer.getVideoWidth();
        int videoHeight = mediaPlayer.getVideoHeight();
        // A video height of 0 makes this Infinity, which takes the first branch and gives a height
        // of 0; a 0x0 video gives NaN, which fails the comparison and gives a width of 0.
        float videoProportion = (float) fullWidth / (float) videoHeight;
        float screenProportion = (float) layoutWidth / (float) layoutHeight;

        Log.e("setVideoSize", "layoutWidth : " + layoutWidth + "  layoutHeight : " + layoutHeight);
        Log.e("setVideoSize", "fullWidth : " + fullWidth + "  videoHeight : " + videoHeight);

        ViewGroup.LayoutParams params = binding.surfaceView.getLayoutParams();

        if (videoProportion > screenProportion) {
            params.width = layoutWidth;
            params.height = (int) ((float) layoutWidth / videoProportion);
        } else {
            params.width = (int) (videoProportion * (float) layoutHeight);
            params.height = layoutHeight;
        }
        binding.surfaceView.setLayoutParams(params);
    }

    @Override
    public void onPrepared(MediaPlayer player) {
        Logger.log("TagSurface", "onPrepared");

        binding.progressBar.setVisibility(View.GONE);
        binding.surfaceView.setVisibility(View.VISIBLE);
        mediaPlayer.start();
        mediaPlayer.setLooping(true);

        // Measured sizes are still 0 before the container's first layout pass, so sizing is
        // deferred to the next global layout in that case.
        int l = this.binding.previewContainer.getMeasuredHeight();
        int w = this.binding.previewContainer.getMeasuredWidth();
        if (l > 0 && w > 0) {
            setVideoSize(w, l);
        } else {
            this.binding.previewContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Removed on the first call so the listener sizes the surface once and does
                    // not run again on later layouts.
                    VideoTabFragment.this.binding.previewContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    int w = VideoTabFragment.this.binding.previewContainer.getMeasuredWidth();
                    setVideoSize(w, VideoTabFragment.this.binding.previewContainer.getMeasuredHeight());
                }
            });
        }
        mediaPlayer.setOnCompletionListener(this);
        binding.btnPlayPause.setImageResource(R.drawable.ic_pause);
        binding.btnPlayPause.setVisibility(View.VISIBLE);

        // After 300 ms the button is hidden if the video is still playing. The null check covers a
        // player released in the meantime, for example by onPause.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mediaPlayer != null) {
                    if (mediaPlayer.isPlaying()) {
                        binding.btnPlayPause.setVisibility(View.GONE);
                    }
                }
            }
        }, 300);


    }

    /**
     * Differs from releasePlayer: it calls stop only while playing, calls reset before release,
     * does not catch IllegalStateException, and asks the surface view to redraw once the player is
     * gone.
     */
    public final void resetPlayer() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
            binding.surfaceView.invalidate();
        }
    }

    /**
     * Every call discards any current player and prepares a fresh one for videoUri. Preparation is
     * asynchronous, so playback actually starts in onPrepared, which also hides the progress bar
     * shown here.
     */
    public final void startPlayback() {
        resetPlayer();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnVideoSizeChangedListener(this);
        binding.progressBar.setVisibility(View.VISIBLE);
        try {
            // If setDataSource throws, for example on a null or unreadable uri, prepareAsync is
            // skipped: onPrepared never runs and the progress bar stays visible.
            mediaPlayer.setDataSource(getContext(), videoUri);
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(this);
        } catch (Exception e) {
            Logger.log("TagSurface", "Exception ->" + e.getMessage());
        }
        try {
            // This sits in its own try, so a failure while attaching the surface does not undo the
            // data source setup above.
            mediaPlayer.setDisplay(binding.surfaceView.getHolder());
            Logger.log("TagSurface", "Set Desplay ->");
            binding.btnPlayPause.setImageResource(R.drawable.ic_pause);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing; onPrepared sets the player to loop.
     */
    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
    }

    /**
     * Builds a new adapter and layout manager on every call, from onCreateView and from onResume.
     * The empty view replaces the list when there are no items, and in that case the preview and
     * action areas are hidden too.
     */
    public void refreshVideoList() {
        if (videoList.size() <= 0) {
            binding.previewContainer.setVisibility(View.GONE);
            binding.actionLayout.setVisibility(View.GONE);
            binding.emptyView.setVisibility(View.VISIBLE);
            binding.recyclerView.setVisibility(View.GONE);
        }else {
            binding.emptyView.setVisibility(View.GONE);
            binding.recyclerView.setVisibility(View.VISIBLE);
        }

        // Orientation 0 is LinearLayoutManager.HORIZONTAL, so the items scroll sideways in normal,
        // non-reversed order.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), 0, false);
        // The adapter receives this fragment as well as the list.
        adapter = new VideoListAdapter(getActivity(), videoList, this);
        binding.recyclerView.setLayoutManager(linearLayoutManager);
        binding.recyclerView.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());
        binding.recyclerView.setAdapter(adapter);
    }

    @Override
    public void onPause() {
        super.onPause();
        // After this call mediaPlayer is null, or it still holds the player if stop threw; the
        // button is then reset to the play icon.
        releasePlayer();
        binding.btnPlayPause.setImageResource(R.drawable.ic_play);
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            binding.btnPlayPause.setVisibility(View.VISIBLE);

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Does nothing if onPause has already released and cleared the player.
        releasePlayer();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebinds the list already in memory and does not query MediaStore again, so files saved
        // while the view exists appear only after loadVideos runs again.
        refreshVideoList();

    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mediaPlayer, int width, int height) {
        Logger.log("TagSurface", "onVideoSizeChanged");
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        Logger.log("TagSurface", "surfaceChanged");
    }

    /**
     * Runs only after showMedia has registered this callback on the surface holder. If no player
     * exists yet, it creates one with no data source, then attaches the new surface to the player.
     */
    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        Logger.log("TagSurface", "surfaceCreated");
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnVideoSizeChangedListener(this);
            Log.i("SURFACE_", "SURFACE_");
        }
        mediaPlayer.setDisplay(binding.surfaceView.getHolder());
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        Logger.log("TagSurface", "surfaceDestroyed");
        if (mediaPlayer != null) {
            try {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            mediaPlayer.setDisplay(null);
        }
    }

    /**
     * A null package name opens an unrestricted chooser. An installed package restricts the intent
     * to that app through setPackage. Any other package shows a toast naming appName and starts
     * nothing.
     */
    public void shareToApp(String packageName, String appName) {
        try {
            if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
                binding.btnPlayPause.setImageResource(R.drawable.ic_play);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setType("video/*");
        intent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.app_name));
        intent.putExtra(android.content.Intent.EXTRA_TEXT, getString(R.string.share_app) + " https://play.google.com/store/apps/details?id=" + context.getPackageName());
        intent.putExtra(android.content.Intent.EXTRA_STREAM, videoUri);

        intent.putExtra(Intent.EXTRA_STREAM, videoUri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // Setting the package before createChooser limits the chooser to activities of that one
        // app.
        if (packageName == null) {
            startActivity(Intent.createChooser(intent, getString(R.string.share_vdo)));
        } else if (isAppInstalled(packageName, context)) {
            intent.setPackage(packageName);
            startActivity(Intent.createChooser(intent, getString(R.string.share_vdo)));
        } else {
            Toast.makeText(getContext(), getString(R.string.please_install) + " " + appName, Toast.LENGTH_LONG).show();
        }
    }


    public void showMedia(Uri uri, int i) {
        videoUri = uri;
        Log.d("VIDEO_PATH", "test: " + videoUri);
        ContentResolver resolver = context.getContentResolver();
        String type = resolver.getType(videoUri);
        AppLog.log("sskbsdkbkjsdbkd", type);
        if (type.equals("video/*") || type.equals("video/mp4")) {
            binding.imageLayout.setVisibility(View.GONE);
            binding.playerLayout.setVisibility(View.VISIBLE);
            binding.videoLayout.setVisibility(View.VISIBLE);
            Logger.log("TagSurface", "holder->" + binding.surfaceView.getHolder());
            surfaceHolder = binding.surfaceView.getHolder();
            // Registers this fragment for the surface's lifecycle, so surfaceCreated and
            // surfaceDestroyed follow the view.
            surfaceHolder.addCallback(this);
            startPlayback();

        }  else {
            // The image branch still creates and prepares a player for the uri before hiding the
            // video layout; Glide then loads the same uri into the image preview.
            startPlayback();
            binding.videoLayout.setVisibility(View.GONE);
            binding.imageLayout.setVisibility(View.VISIBLE);
            binding.playerLayout.setVisibility(View.GONE);
            com.bumptech.glide.Glide.with(this).load(videoUri).into(binding.imagePreview);
        }
    }

    /**
     * While playing, the icon becomes pause and the button is hidden. While paused, the icon
     * becomes play and the visibility is left unchanged. With no player, nothing changes.
     */
    public final void updatePlayButton(Context context, ImageButton playButton) {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                playButton.setImageResource(R.drawable.ic_pause);
                playButton.setVisibility(View.GONE);
            } else {
                playButton.setImageResource(R.drawable.ic_play);
            }
        }
    }

    /**
     * Pauses a playing player or starts a paused one, then refreshes the button on screen; it does
     * nothing when there is no player.
     */
    public final void togglePlayPause(Context context, ImageButton playButton) {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            } else {
                mediaPlayer.start();
            }
            updatePlayButton(context, binding.btnPlayPause);

        }
    }

    /**
     * Queries the MediaStore Files table for rows whose path contains the tab's folder, newest
     * first, and rebuilds videoList from them. Example: for the create_video tab on API 29 or
     * higher, the folder is Movies, then appFolderName, then Pvm_CreateVideo, matched against
     * relative_path.
     */
    public void loadVideos() {
        videoList = new ArrayList<>();
        Uri contentUri = MediaStore.Files.getContentUri("external");
        String[] projection = {"_id", "_data", "date_added", "media_type", "mime_type", "title", "datetaken"};

        String sortOrder = "date_added DESC";
        String folderPath = "";
        String selectionClause = null;
        // From API 29 the folder is matched on relative_path, before that on the absolute _data path
        if (tabName.equals(context.getString(R.string.video_template))) {
            if (Build.VERSION.SDK_INT >= 29) {
                folderPath = Environment.DIRECTORY_MOVIES + File.separator + MyApplication.appFolderName + File.separator + "Pvm_VideoTemplate";
                selectionClause = "relative_path like ? ";
            } else {
                folderPath = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_MOVIES + File.separator + MyApplication.appFolderName + File.separator + "Pvm_VideoTemplate";
                selectionClause = "_data like ? ";
            }
        } else if (tabName.equals(context.getString(R.string.create_video))) {
            if (Build.VERSION.SDK_INT >= 29) {
                folderPath = Environment.DIRECTORY_MOVIES + File.separator + MyApplication.appFolderName + File.separator + "Pvm_CreateVideo";
                selectionClause = "relative_path like ? ";
            } else {
                folderPath = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_MOVIES + File.separator + MyApplication.appFolderName + File.separator + "Pvm_CreateVideo";
                selectionClause = "_data like ? ";
            }
        } else if (tabName.equals(context.getString(R.string.photo_collage))) {
            if (Build.VERSION.SDK_INT >= 29) {
                folderPath = Environment.DIRECTORY_MOVIES + File.separator + MyApplication.appFolderName + File.separator + "Pvm_PhotoCollage";
                selectionClause = "relative_path like ? ";
            } else {
                folderPath = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_MOVIES + File.separator + MyApplication.appFolderName + File.separator + "Pvm_PhotoCollage";
                selectionClause = "_data like ? ";
            }
        } else if (tabName.equals(context.getString(R.string.photo_slideshow))) {
            if (Build.VERSION.SDK_INT >= 29) {
                folderPath = Environment.DIRECTORY_MOVIES + File.separator + MyApplication.appFolderName + File.separator + "Pvm_PhotoSlideshow";
                selectionClause = "relative_path like ? ";
            } else {
                folderPath = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_MOVIES + File.separator + MyApplication.appFolderName + File.separator + "Pvm_PhotoSlideshow";
                selectionClause = "_data like ? ";
            }
        } else if (tabName.equals(context.getString(R.string.video_effect_template))) {
            if (Build.VERSION.SDK_INT >= 29) {
                folderPath = Environment.DIRECTORY_MOVIES + File.separator + MyApplication.appFolderName + File.separator + "Pvm_VideoEffect";
                selectionClause = "relative_path like ? ";
            } else {
                folderPath = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_MOVIES + File.separator + MyApplication.appFolderName + File.separator + "Pvm_VideoEffect";
                selectionClause = "_data like ? ";
            }
        } else if (tabName.equals(context.getString(R.string.StorySaver))) {
            if (Build.VERSION.SDK_INT >= 29) {
                folderPath = Environment.DIRECTORY_DCIM + File.separator + "Pvm_StorySaver";
                selectionClause = "relative_path like ? ";
            } else {
                folderPath = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DCIM + File.separator + "Pvm_StorySaver";
                selectionClause = "_data like ? ";
            }
        } else if (tabName.equals(context.getString(R.string.StatusSaver))) {
            if (Build.VERSION.SDK_INT >= 29) {
                folderPath = Environment.DIRECTORY_DCIM + File.separator + MyApplication.statusSaverFolder;
                selectionClause = "relative_path like ? ";
            } else {
                folderPath = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DCIM + File.separator + MyApplication.statusSaverFolder;
                selectionClause = "_data like ? ";
            }
        } else if (tabName.equals(context.getString(R.string.photo))) {
            if (Build.VERSION.SDK_INT >= 29) {
                folderPath = Environment.DIRECTORY_DCIM + File.separator + MyApplication.appFolderName + File.separator + "Pvm_CropImage";
                selectionClause = "relative_path like ? ";
            } else {
                folderPath = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DCIM + File.separator + MyApplication.appFolderName + File.separator + "Pvm_CropImage";
                selectionClause = "_data like ? ";
            }
        } else if (tabName.equals(context.getString(R.string.crop_video))) {
            if (Build.VERSION.SDK_INT >= 29) {
                folderPath = Environment.DIRECTORY_MOVIES + File.separator + MyApplication.appFolderName + File.separator + "Pvm_CropImage";
                selectionClause = "relative_path like ? ";
            } else {
                folderPath = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_MOVIES + File.separator + MyApplication.appFolderName + File.separator + "Pvm_CropImage";
                selectionClause = "_data like ? ";
            }
        } else if (tabName.equals(context.getString(R.string.daily_feed))) {
            if (Build.VERSION.SDK_INT >= 29) {
                folderPath = Environment.DIRECTORY_MOVIES + File.separator + MyApplication.appFolderName+File.separator+"Pvm_DailyFeed";
                selectionClause = "relative_path like ? ";
            } else {
                folderPath = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_MOVIES + File.separator + MyApplication.appFolderName+File.separator+"Pvm_DailyFeed";
                selectionClause = "_data like ? ";
            }
        }

        // Wrapping the folder in % makes LIKE a substring match, so subfolders and any path
        // containing the folder string also match. Movies and DCIM prefixes keep the two
        // Pvm_CropImage folders apart.
        String[] selectionArgs = {"%" + folderPath + "%"};


        // Try-with-resources closes the cursor. Any exception inside is caught and printed, and
        // videoList keeps the rows added before it.
        try (Cursor cursor = context.getContentResolver().query(contentUri, projection, selectionClause, selectionArgs, sortOrder)) {
            Log.e("contentUri_F", cursor.getCount() + "");
            while (cursor.moveToNext()) {
                int id = cursor.getInt(cursor.getColumnIndexOrThrow(projection[0]));
                int dateTaken = cursor.getColumnIndex(projection[6]);
                int displayName = cursor.getColumnIndex(projection[5]);

                String contentUri1 = cursor.getString(cursor.getColumnIndexOrThrow(projection[1]));
                Log.e("contentUri_PA", contentUri1 + "");
                String mimeType = cursor.getString(cursor.getColumnIndexOrThrow(projection[4]));
                Log.e("MIME_TYPE : ", mimeType + "");

                int path = cursor.getColumnIndex(projection[1]);
                // Each row picks the video or images collection by MIME type, and a null type
                // falls to images. The row id is then appended to build the item's content uri.
                contentUri = mimeType != null && mimeType.contains("video") ?
                        MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

                Uri contentUri2 = ContentUris.withAppendedId(contentUri, id);
                long rowId = cursor.getLong(cursor.getColumnIndexOrThrow(projection[0]));
                String title = cursor.getString(cursor.getColumnIndexOrThrow(projection[5]));

                String temPath = cursor.getString(cursor.getColumnIndexOrThrow(projection[1]));
                AppLog.log("TagPath", "Path->" + temPath);

                VideoItem folderItem = new VideoItem("0", rowId, title, temPath, contentUri2);
                File file = new File(temPath);
                // Rows whose _data file no longer exists on disk are left out of the list.
                if (file.exists()) {
                    videoList.add(folderItem);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package it cannot find, which is reported
     * here as not installed. From API 30 a package must also be visible to this app, or it is
     * reported as absent.
     */
    public final boolean isAppInstalled(String packageName, Context context) {
        PackageManager packageManager = context.getPackageManager();
        try {
            packageManager.getPackageInfo(packageName, PackageManager.GET_META_DATA);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
