/*
 * Shows one saved Instagram post picked from a JSON list passed in the launching intent, lets the
 * user page through its images and videos, and runs actions on the post or on the item being
 * shown. onCreate decodes the list, stores the chosen post in the static currentPost, builds the
 * pager and wires every button. Actions on a single item (wallpaper, share, repost, edit) read
 * viewPager.getCurrentItem() when they run. Video playback lives in static fields of
 * PreviewPagerAdapter, so onPause saves the position into savedPosition and onResume seeks back to
 * it. The banner is attached either in loadBannerAd or later in onResume, depending on
 * showAdOnResume.
 */
package com.qualevia.photovideomakerwithsong.insatgram.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import app.media.util.PrefsHelper;
import ads.banner.BannerAd;
import app.instagram.adapter.PreviewPagerAdapter;
import app.instagram.database.PostsDatabaseHelper;
import app.instagram.model.InstagramMedia;
import app.instagram.model.InstagramPost;
import app.media.MediaScanner;
import app.media.util.AppLog;
import app.media.util.MediaCopier;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import com.qualevia.photovideomakerwithsong.R;
import com.qualevia.photovideomakerwithsong.activity.UnityPlayerActivity;
import com.qualevia.photovideomakerwithsong.application.MyApplication;
import com.qualevia.photovideomakerwithsong.videogallerynew.Trimer.activity.VideoTrimActivityByTime;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tbuonomo.viewpagerdotsindicator.DotsIndicator;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Objects;

/**
 * Screen state is kept in public fields that the anonymous listeners in onCreate read and write.
 */
public class InstagramPreviewActivity extends androidx.appcompat.app.AppCompatActivity {
    /**
     * Set in onCreate from the decoded list. It is static, so every listener reads the same post,
     * and the value stays in place after this screen closes until another preview overwrites it.
     */
    public static InstagramPost currentPost;
    public Button videoEffectButton;
    public Button videoTemplateButton;
    public ImageView repostButton;
    public ImageView backButton;
    public TextView captionView;
    public ViewPager viewPager;
    /**
     * Playback position captured by pauseVideo and handed back to resumeVideo; it stays 0 until
     * pauseVideo has run once.
     */
    public int savedPosition;
    /**
     * Index of the media item shown first, read from the "imgpos" extra with a default of 0.
     */
    public int imagePosition;
    /**
     * Opened only when the user confirms a delete.
     */
    public SQLiteDatabase database;
    /**
     * Starts false, so the first tap on the caption removes its line limit and the next tap puts
     * back a three-line ellipsized view.
     */
    public boolean captionExpanded = false;
    public ArrayList<InstagramPost> postList = new ArrayList<>();
    /**
     * A field initializer runs when the object is constructed, so this holds the activity itself;
     * it is used for preferences and for building the banner.
     */
    public Context context = this;
    public FrameLayout adContainer;
    public LinearLayout buttonPanel;
    /**
     * Set by loadBannerAd when the banner is built elsewhere; onResume then attaches it each time
     * the screen resumes.
     */
    public boolean showAdOnResume;
    /**
     * Preference key whose stored value controls the banner: "off" hides it, and any other value
     * (default "0") is passed to BannerAd.
     */
    public String adTagKey = "tag_alish_local_song_banner";



    // Shows the banner right away, or leaves it for onResume when it is loaded elsewhere
    public void loadBannerAd(){
        // Cleared first so that only the deferred-load branch below can turn it on.
        showAdOnResume = false;

        try {
            adContainer = findViewById(R.id.ad_view_container);
            // An empty banner id means ads are disabled, so the container is hidden and nothing is
            // requested.
            if(!MyApplication.getInstance().bannerId.equalsIgnoreCase("")) {
                String qwry = PrefsHelper.getInstance(context).getString(adTagKey, "0");
                if (!qwry.equalsIgnoreCase("off")) {
                    // Load mode "0" builds the banner here and now. Any other mode leaves it to
                    // the shared banner that onResume attaches.
                    if(MyApplication.bannerLoadMode.equalsIgnoreCase("0")) {

                        // detachBannerView can return null; in that case the container keeps
                        // whatever it already holds.
                        View bview = new BannerAd(context, MyApplication.getInstance().bannerId, MyApplication.getInstance().fbBannerId, qwry).detachBannerView();
                        if(bview != null) {
                            // Old views are removed first so the container never holds more than
                            // one banner.
                            adContainer.removeAllViews();
                            adContainer.addView(bview);
                        }

                    }else {
                        if(!MyApplication.bannerLoadMode.equalsIgnoreCase("0")   ){
                            showAdOnResume = true;
                        }
                    }
                }else {
                    adContainer.setVisibility(View.GONE);
                }
            }else {
                adContainer.setVisibility(View.GONE);
            }
        }catch (Exception e){
            // Any failure here is only logged, and the screen carries on without a banner.
            e.printStackTrace();
        }



    }
    /**
     * Reads the position before pausing, so resumeVideo can continue from the same place. Callers
     * must make sure PreviewPagerAdapter.videoView is not null, as onPause does.
     */
    public final void pauseVideo(){
        savedPosition = PreviewPagerAdapter.videoView.getCurrentPosition();
        PreviewPagerAdapter.videoView.pause();
        PreviewPagerAdapter.playIcon.setImageResource(R.drawable.ic_pause);
    }

    /**
     * Seeks before start so playback continues at savedPosition. On the first resume after
     * onCreate this position is 0, so a visible video starts from the beginning.
     */
    public final void resumeVideo(){
        PreviewPagerAdapter.videoView.seekTo(savedPosition);
        PreviewPagerAdapter.videoView.start();
        PreviewPagerAdapter.playIcon.setImageResource(R.drawable.ic_pause);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.insta_preview_activity);
        // Index of the post inside the decoded list; it must be a valid index or get below throws.
        int intExtra = getIntent().getIntExtra("pos", 0);
        imagePosition = getIntent().getIntExtra("imgpos", 0);
        getIntent().getStringExtra("s_path");
        // The "array" extra must hold the JSON of the whole post list. Gson returns null for a
        // null string, and the get below would then fail.
        String savedList = getIntent().getStringExtra("array");
        Gson gson = new Gson();
        // The TypeToken keeps the generic element type, so Gson builds InstagramPost objects
        // instead of plain maps.
        this.postList = gson.fromJson(savedList, new TypeToken<ArrayList<InstagramPost>>() {

        }.getType());
        currentPost = this.postList.get(intExtra);
        this.backButton = findViewById(R.id.imgBack);
        // Raised above the sibling views so the back button stays clickable over the pager.
        this.backButton.bringToFront();
        this.viewPager = findViewById(R.id.vwViewPager);
        // Must run after setContentView, because it looks up the ad container in the inflated
        // layout.
        loadBannerAd();



        final DotsIndicator dotsIndicator = findViewById(R.id.indicator);
        ImageView userProfile = findViewById(R.id.ivUserProfile);
        ImageView delete = findViewById(R.id.ivDelete);
        ImageView copy = findViewById(R.id.ivCopy);
        buttonPanel = findViewById(R.id.llt_btn_pannel);
        ImageView wallpaper = findViewById(R.id.ivSetWallpaper);
        ImageView shareToGallery = findViewById(R.id.ivShare);
        TextView userName = findViewById(R.id.tvUserName);
        captionView = findViewById(R.id.tvCaption);
        repostButton = findViewById(R.id.ivRepostInsta);
        videoTemplateButton = findViewById(R.id.btnVideoTemplate);
        videoEffectButton = findViewById(R.id.btnvideoEffect);
        // The adapter is built over the current post's media list. Setting the start item before
        // attaching the dots keeps the indicator in step with the first page shown.
        viewPager.setAdapter(new PreviewPagerAdapter(MyApplication.getContext(), currentPost.getMediaList()));
        viewPager.setCurrentItem(imagePosition);
        dotsIndicator.setViewPager(viewPager);
        // With a single item there is nothing to page through, so the dots are hidden.
        if(currentPost.getMediaList().size() == 1){
            dotsIndicator.setVisibility(View.GONE);
        }else{
            dotsIndicator.setVisibility(View.VISIBLE);
        }
        // The edit panel is chosen from the starting item and updated whenever another item is
        // paged to.
        boolean isVideo = currentPost.getMediaList().get(viewPager.getCurrentItem()).isVideo();
        if(isVideo){
            buttonPanel.setVisibility(View.VISIBLE);
        }else{
            buttonPanel.setVisibility(View.GONE);
        }
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                buttonPanel.setVisibility(currentPost.getMediaList().get(position).isVideo() ? View.VISIBLE : View.GONE);
            }
        });
        // requireNonNull throws if no current activity is recorded. A 1000-pixel corner radius is
        // larger than half of any view under 2000 pixels across, so the avatar is drawn fully
        // rounded.
        Glide.with(Objects.requireNonNull(MyApplication.getCurrentActivity())).load(currentPost.getProfileImageUrl()).apply(RequestOptions.bitmapTransform(new RoundedCorners(1000)))
                .into(userProfile);
        userName.setText(currentPost.getUserName());
        captionView.setText(currentPost.getCaption());

        captionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Integer.MAX_VALUE removes the line limit, and ellipsize is cleared so the full
                // text shows. Collapsing restores three lines with a trailing ellipsis.
                if (InstagramPreviewActivity.this.captionExpanded) {
                    captionView.setMaxLines(3);
                    captionView.setEllipsize(TextUtils.TruncateAt.END);
                    InstagramPreviewActivity.this.captionExpanded = false;
                } else {
                    captionView.setMaxLines(Integer.MAX_VALUE);
                    captionView.setEllipsize(null);
                    InstagramPreviewActivity.this.captionExpanded = true;
                }

            }
        });
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A bottom sheet asks for confirmation; nothing is deleted until its delete button
                // is tapped.
                final com.google.android.material.bottomsheet.BottomSheetDialog dialog = new com.google.android.material.bottomsheet.BottomSheetDialog(InstagramPreviewActivity.this,R.style.AppAlertDialogExit);
                View sheetView = InstagramPreviewActivity.this.getLayoutInflater().inflate(R.layout.custom_delete_dialog, null);
                dialog.setContentView(sheetView);
                Button btnDelete = (Button) sheetView.findViewById(R.id.delete);
                Button btnCancel = (Button) sheetView.findViewById(R.id.Cancel);
                TextView tvTitle = (TextView) sheetView.findViewById(R.id.tvMainTitle);
                btnDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // A new writable database is opened from the application context on
                            // each confirmed delete.
                            database = new PostsDatabaseHelper(MyApplication.getContext()).getWritableDatabase();
                            // The post id is bound as a parameter instead of being joined into the
                            // SQL text.
                            database.execSQL("DELETE FROM posts WHERE id = ?", new Object[]{String.valueOf(InstagramPreviewActivity.currentPost.getId())});
                            // For each media item, a non-empty file path and thumbnail path are
                            // each parsed as a URI and deleted through the content resolver. A
                            // MediaScanner is then given a File built from the same string so the
                            // media index updates.
                            for (int i = 0; i < InstagramPreviewActivity.currentPost.getMediaList().size(); i++) {
                                if (!(InstagramPreviewActivity.currentPost.getMediaList().get(i).getFilePath() == null || InstagramPreviewActivity.currentPost.getMediaList().get(i).getFilePath().equals(""))) {
                                    getContentResolver().delete(Uri.parse(InstagramPreviewActivity.currentPost.getMediaList().get(i).getFilePath()), null, null);
                                    new MediaScanner(MyApplication.getCurrentActivity(), new File(InstagramPreviewActivity.currentPost.getMediaList().get(i).getFilePath()));
                                }
                                if (!(InstagramPreviewActivity.currentPost.getMediaList().get(i).getThumbnailPath() == null || InstagramPreviewActivity.currentPost.getMediaList().get(i).getThumbnailPath().equals(""))) {
                                    getContentResolver().delete(Uri.parse(InstagramPreviewActivity.currentPost.getMediaList().get(i).getThumbnailPath()), null, null);
                                    new MediaScanner(MyApplication.getCurrentActivity(), new File(InstagramPreviewActivity.currentPost.getMediaList().get(i).getThumbnailPath()));
                                }
                            }
                            Toast.makeText(MyApplication.getCurrentActivity(), MyApplication.getCurrentActivity().getString(R.string.files_deleted), Toast.LENGTH_SHORT).show();
                            // Leaves the screen once the row and files are gone. If any step
                            // throws, the toast and the back navigation are skipped, but the
                            // dialog is still dismissed below.
                            InstagramPreviewActivity.this.onBackPressed();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        dialog.dismiss();
                    }
                });
                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();

            }
        });
        copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the post caption with an empty clip label; requireNonNull throws if the
                // clipboard service is unavailable.
                Objects.requireNonNull((ClipboardManager) MyApplication.getContext().getSystemService(CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("", InstagramPreviewActivity.currentPost.getCaption()));
                Toast.makeText(MyApplication.getCurrentActivity(), MyApplication.getCurrentActivity().getString(R.string.caption_copied), Toast.LENGTH_SHORT).show();
            }
        });
       wallpaper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Video items cannot be set as wallpaper; a toast explains this and no dialog
                // opens.
                if (currentPost.getMediaList().get(viewPager.getCurrentItem()).isVideo()) {
                    Toast.makeText(MyApplication.getContext(), MyApplication.getContext().getString(R.string.set_video_wallpaper), Toast.LENGTH_SHORT).show();
                } else {
                    androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(MyApplication.getCurrentActivity(),R.style.AppAlertDialog);
                    builder.setTitle(R.string.set_wallpaper_title);
                    builder.setMessage(MyApplication.getCurrentActivity().getResources().getString(R.string.set_wallpaper));
                    builder.setPositiveButton(MyApplication.getCurrentActivity().getString(R.string.yes), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The current item is read when "yes" is tapped, not when the dialog
                            // opened. Its stored URI is turned into a file path by
                            // MainActivitySaverInstagram.getImagePath.
                            File file = new File(MainActivitySaverInstagram.getImagePath(MyApplication.getCurrentActivity(), Uri.parse((InstagramPreviewActivity.currentPost.getMediaList().get(viewPager.getCurrentItem())).getFilePath())));
                            // Decoding runs before the existence check; BitmapFactory returns null
                            // for a missing or unreadable file, and that bitmap is used only when
                            // the file exists.
                            Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                            WallpaperManager wallpaperManager = WallpaperManager.getInstance(MyApplication.getContext());
                            if (file.exists()) {
                               try {
                                    // setBitmap reports failure with IOException, which becomes a
                                    // failure toast.
                                    wallpaperManager.setBitmap(bitmap);
                                    Toast.makeText(MyApplication.getContext(), MyApplication.getContext().getString(R.string.wallpaper_changed), Toast.LENGTH_SHORT).show();
                                } catch (IOException e) {
                                   Toast.makeText(MyApplication.getContext(), MyApplication.getContext().getString(R.string.wallpaper_change_failed), Toast.LENGTH_SHORT).show();
                                    e.printStackTrace();
                             }
                            } else {
                                Toast.makeText(MyApplication.getContext(), MyApplication.getContext().getString(R.string.file_not_exist), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                    builder.setNegativeButton(MyApplication.getCurrentActivity().getString(R.string.no), null);
                    builder.show();
                }
            }
        });

        shareToGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            @SuppressLint("WrongConstant")
            public void onClick(View v) {
                String savedContentUrl;
                String savedContentPath;
                String logTag;
                // Each branch resolves the stored path to a real file path. A video is shared through
                // the chooser with its file, an image (watermarked) through a MediaCopier with mode 1.
                if (InstagramPreviewActivity.currentPost.getMediaList().get(viewPager.getCurrentItem()).isVideo()) {
                    // Video branch: the stored URI is resolved to a real path, because
                    // FileProvider needs a File to build a shareable content URI.
                    savedContentUrl = ((InstagramMedia) InstagramPreviewActivity.currentPost.getMediaList().get(viewPager.getCurrentItem())).getFilePath();
                    savedContentPath = MainActivitySaverInstagram.getVideoPath(MyApplication.getCurrentActivity(), Uri.parse(savedContentUrl));
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("video/*");
                    intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                    // The share text is the app's share string followed by a store link built from
                    // this package name.
                    intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_text) + " https://play.google.com/store/apps/details?id=" + getPackageName());
                    // The FileProvider authority is the package name, so it must match the
                    // provider declared in the manifest; a path outside the provider's configured
                    // roots makes getUriForFile throw.
                    intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(InstagramPreviewActivity.this, getPackageName(), new File(savedContentPath)));
                    // The read grant lets the app chosen in the chooser open the content URI.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(Intent.createChooser(intent, getString(R.string.share_app)));
                    logTag = "INSTATYAPE_V";
                } else {
                    savedContentUrl = ((InstagramMedia) InstagramPreviewActivity.currentPost.getMediaList().get(viewPager.getCurrentItem())).getFilePath();
                    savedContentPath = MainActivitySaverInstagram.getImagePath(MyApplication.getCurrentActivity(), Uri.parse(savedContentUrl));
                    new MediaCopier(MyApplication.getCurrentActivity(), Uri.parse(savedContentUrl), 1);
                    logTag = "INSTATYAPE_I";
                }
                // The tag records which branch ran, and the log line carries the stored URI.
                AppLog.debug(logTag, "|." + savedContentUrl);
                // The File and Uri built here are discarded.
                new File(savedContentPath);
                Uri.parse(((InstagramMedia) InstagramPreviewActivity.currentPost.getMediaList().get(InstagramPreviewActivity.this.viewPager.getCurrentItem())).getFilePath());


            }
        });
       // Reposts the visible item to the Instagram app. A type string picks the MIME family, and
       // the Android version picks which intent is sent.
       repostButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SuppressLint({"WrongConstant"})
            public void onClick(View v) {
                String savedURL, realPathSaved;

                if (InstagramPreviewActivity.currentPost.getMediaList().get(InstagramPreviewActivity.this.viewPager.getCurrentItem()).isVideo()) {
                    savedURL = ((InstagramMedia) InstagramPreviewActivity.currentPost.getMediaList().get(InstagramPreviewActivity.this.viewPager.getCurrentItem())).getFilePath();
                    realPathSaved = MainActivitySaverInstagram.getVideoPath(MyApplication.getCurrentActivity(), Uri.parse(savedURL));
                    AppLog.debug("INSTATYAPE_V", "|." + savedURL);


                } else {
                    savedURL = ((InstagramMedia) InstagramPreviewActivity.currentPost.getMediaList().get(InstagramPreviewActivity.this.viewPager.getCurrentItem())).getFilePath();
                    realPathSaved = MainActivitySaverInstagram.getImagePath(MyApplication.getCurrentActivity(), Uri.parse(savedURL));
                    AppLog.debug("INSTATYAPE_I", "|." + savedURL);

                }
                // Built from the resolved real path. The extension test and the older-version
                // story intent both use this file, while the newer-version intent uses the stored
                // URI.
                File file = new File(realPathSaved);
                AppLog.debug("Repost", " > " + file.getAbsolutePath());
                String type = null;

                // Picks the MIME family from the file's ending. For example, "/x/clip.mp4" gives
                // "video" and "/x/pic.jpg" gives "image"; a ".gif" ending is also sent as video.
                if (file.getAbsolutePath().endsWith(".mp4") || file.getAbsolutePath().endsWith("mkv") || file.getAbsolutePath().toLowerCase().endsWith("mov") || file.getAbsolutePath().toLowerCase().endsWith("gif") || file.getAbsolutePath().toLowerCase().endsWith("3gp") || file.getAbsolutePath().toLowerCase().endsWith("avi") || file.getAbsolutePath().toLowerCase().endsWith("flv")) {
                    type = "video";
                } else {
                    type = "image";

                }


                // On API 24 and later only a feed-share intent is sent with the stored URI as is;
                // the story intent below is sent on older versions.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Uri fileUri = Uri.parse(savedURL);
                    try {

                        // Aimed only at the Instagram package. If it is not installed,
                        // startActivity throws ActivityNotFoundException and a toast is shown
                        // instead.
                        Intent instattempt = new Intent(Intent.ACTION_SEND);
                        instattempt.setType(type+"/*");
                        instattempt.setPackage("com.instagram.android");
                        instattempt.putExtra(Intent.EXTRA_STREAM, fileUri);
                        instattempt.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        MyApplication.getCurrentActivity().startActivity(instattempt);

                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(MyApplication.getCurrentActivity(), R.string.instagram_not_found_msg, Toast.LENGTH_SHORT).show();
                    }
                    // Returns so the story intent below runs only on versions before API 24.
                    return;
                }


                // Older versions share a FileProvider URI for the resolved file instead of the
                // stored URI.
                Uri mURI = FileProvider.getUriForFile(MyApplication.getCurrentActivity(), MyApplication.getCurrentActivity().getPackageName()+"", file);
                try {
                    Intent intent = new Intent("com.instagram.share.ADD_TO_STORY");
                    intent.setDataAndType(mURI, type+"/*");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.setPackage("com.instagram.android");
                    // Besides the intent flag, read access is granted explicitly to the Instagram
                    // package for this URI.
                    MyApplication.getCurrentActivity().grantUriPermission("com.instagram.android", mURI, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    MyApplication.getCurrentActivity().startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(MyApplication.getCurrentActivity(), R.string.instagram_not_found_msg, Toast.LENGTH_SHORT).show();
                }


            }
        });
        userProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tries the Instagram app's profile link for the user name first. If no app
                // handles it, the fallback opens the web profile address without a package, so any
                // browser can take it.
                String uri = InstagramPreviewActivity.currentPost.getUserName();
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("http://instagram.com/_u/" + uri));
                intent.setPackage("com.instagram.android");
                try {
                    MyApplication.getCurrentActivity().startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Activity currentActivity = MyApplication.getCurrentActivity();
                    String uri2 = InstagramPreviewActivity.currentPost.getUserName();
                    currentActivity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("http://instagram.com/" + uri2)));
                }
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the same back handling as the system back key.
                InstagramPreviewActivity.this.onBackPressed();
            }
        });
        // Hands the visible item to the trim screen for the effects flow, which reads its choices
        // from global MyApplication flags. This screen and the tracked previous, parent and root
        // activities are finished, so pressing back from the trimmer does not return to them.
        videoEffectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.isTemplateFlow = false;
                Intent in = new Intent(InstagramPreviewActivity.this, VideoTrimActivityByTime.class);
                in.putExtra("isFrom", "isFromVideo");
                in.putExtra("SelectedVideoUri", InstagramPreviewActivity.currentPost.getMediaList().get(InstagramPreviewActivity.this.viewPager.getCurrentItem()).getFilePath());
                in.putExtra("Time", 30);
                InstagramPreviewActivity.this.startActivity(in);
                InstagramPreviewActivity.this.finish();
                if (MyApplication.previousActivity != null) {
                    MyApplication.previousActivity.finish();
                }
                if (MyApplication.parentActivity != null) {
                    MyApplication.parentActivity.finish();
                }
                if (MyApplication.rootActivity != null) {
                    MyApplication.rootActivity.finish();
                }
                // These flags are written after startActivity. They are still set before the trim
                // screen is created, because its creation runs on this same main thread after the
                // handler returns.
                MyApplication.isFromInstagram = true;
                MyApplication.needsRefresh = true;
                MyApplication.isTemplateSelected = false;
                MyApplication.isTrimFlow = true;
                // Earlier image and video selections are cleared so the new flow starts only with
                // the video passed in the intent.
                MyApplication.getInstance().getSelectedImages().clear();
                MyApplication.selectedVideos.clear();
                MyApplication.isEffectSelected = true;
                MyApplication.effectType = "VideoEFFECTS";
            }
        });
        // Same hand-off as the effects button, but it sets the template-flow flags instead, with
        // the "Trending" category and the "None" theme.
        videoTemplateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.isTemplateFlow = true;
               UnityPlayerActivity.selectedCategory = "Trending";
                Intent in = new Intent(InstagramPreviewActivity.this, VideoTrimActivityByTime.class);
                in.putExtra("isFrom", "isFromVideo");
                in.putExtra("SelectedVideoUri", InstagramPreviewActivity.currentPost.getMediaList().get(InstagramPreviewActivity.this.viewPager.getCurrentItem()).getFilePath());
                in.putExtra("Time", 30);
                InstagramPreviewActivity.this.startActivity(in);
                InstagramPreviewActivity.this.finish();
                if (MyApplication.previousActivity != null) {
                    MyApplication.previousActivity.finish();
                }
                if (MyApplication.parentActivity != null) {
                    MyApplication.parentActivity.finish();
                }
                if (MyApplication.rootActivity != null) {
                    MyApplication.rootActivity.finish();
                }
                // Set after the activity finishes, for the same main-thread reason as in the
                // effects handler.
                MyApplication.seeAllType = "videotemplateseeall";
                MyApplication.isTemplateSelected = true;
                MyApplication.templateType = "videotemlate";
                MyApplication.isFromInstagram = true;
                MyApplication.needsRefresh = true;
                MyApplication.isTrimFlow = true;
                MyApplication.getInstance().getSelectedImages().clear();
                MyApplication.selectedTheme = "None";
                UnityPlayerActivity.selectedCategory = "Trending";
                MyApplication.selectedVideos.clear();

            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // The adapter creates the video view only for video items, so there may be nothing to
        // pause.
        if (PreviewPagerAdapter.videoView != null) {
            pauseVideo();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Resumes any video the adapter created, seeking back to the position saved in onPause.
        if (PreviewPagerAdapter.videoView != null) {
            resumeVideo();
        }
        try {
            // The deferred banner comes from the app-wide bannerAd. It is detached again on every
            // resume, and the container is cleared first so it never holds two banners.
            if (showAdOnResume) {
                try {
                    if (MyApplication.getInstance().bannerAd != null && !MyApplication.getInstance().bannerId.equalsIgnoreCase("")) {
                        View bview = MyApplication.getInstance().bannerAd.detachBannerView();
                        if(bview != null) {
                            adContainer.removeAllViews();
                            adContainer.addView(bview);
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }



    }


}
