/*
 * Downloads the media of a single Instagram post from a pasted or clipboard link, moves each file
 * into the device's shared media collection under DCIM/Pvm_StorySaver, and keeps a history of
 * saved posts in a SQLite posts table. A link goes through cleanUrl to fetchPost, which requests
 * the post's JSON, fills the reused currentPost and starts downloadMedia at index 0. downloadMedia
 * chains itself from each completion callback; saveVideoFile or saveImageFile record the new
 * content Uris on the media, and savePost writes the row once the chain passes the last item.
 * reloadSavedPosts rebuilds postsList and mediaList from the table, keeping only media whose files
 * still exist, and showMode hands those same lists to a list adapter or a three-column grid
 * adapter.
 */
package com.qualevia.photovideomakerwithsong.insatgram.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.media.util.PrefsHelper;
import ads.banner.BannerAd;
import app.instagram.adapter.GridPostsAdapter;
import app.instagram.adapter.HelpAdapter;
import app.instagram.adapter.InstagramPostAdapter;
import app.instagram.database.PostsDatabaseHelper;
import app.instagram.dialog.DownloadDialog;
import app.instagram.dialog.LoadingDialog;
import app.instagram.dialog.ProgressDialog2;
import app.media.MediaScanner;
import app.help.model.HelpItem2;
import app.instagram.model.InstagramMedia;
import app.instagram.model.InstagramPost;
import com.downloader.OnStartOrResumeListener;
import com.downloader.PRDownloader;
import com.downloader.PRDownloaderConfig;
import com.downloader.Progress;
import com.loopj.android.http.TextHttpResponseHandler;

import com.qualevia.photovideomakerwithsong.R;
import com.qualevia.photovideomakerwithsong.application.MyApplication;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lifecycle: onCreate binds views, loads ads, wires listeners and may start a fetch from the
 * clipboard; onResume attaches a banner, reloads the saved posts and may copy a new clipboard link
 * into the field; onPause and onDestroy close any dialogs still showing.
 */
public class MainActivitySaverInstagram extends androidx.appcompat.app.AppCompatActivity {
    /**
     * Every media item of every stored row, collected by reloadSavedPosts before the
     * file-existence check; being static, it is shared by all instances of this activity and is
     * cleared at the start of each reload.
     */
    public static ArrayList<InstagramMedia> allMedia = new ArrayList<>();
    /**
     * These static views are assigned in bindViews, so they refer to the views of the instance
     * whose onCreate ran last.
     */
    public static LinearLayout downloadLayout;
    public static GridPostsAdapter gridAdapter;
    public static LinearLayout howToLayout;
    public static RecyclerView postsRecycler;
    public static RecyclerView helpRecycler;
    public ImageView downloadImage;
    public RelativeLayout helpTab;
    public TextView homeText;
    public LoadingDialog loadingDialog;
    public ProgressDialog2 progressDialog;
    public EditText postLinkEdit;
    public InstagramPostAdapter postsAdapter;
    public RelativeLayout downloadButton;
    public RelativeLayout downloadTab;
    public View downloadIndicator;
    public View helpIndicator;
    public HelpAdapter helpAdapter;

    /**
     * Last link taken from the clipboard, stored trimmed; checkClipboard skips a clip equal to it
     * so the same link is not written into the field again on every resume. The initial text
     * cannot match any of the link patterns, so the first matching link is accepted.
     */
    public String lastDownloaded = "last item downloaded";
    public TextView helpText;
    public ImageView instagramIcon;
    public FrameLayout adContainer;
    public ArrayList<HelpItem2> helpItems = new ArrayList<>();
    public DownloadDialog pendingDialog;
    /**
     * One client is kept for the activity and used by each fetchPost call.
     */
    public com.loopj.android.http.AsyncHttpClient httpClient = new com.loopj.android.http.AsyncHttpClient();

    /**
     * Reassigned with a fresh writable database from a new PostsDatabaseHelper in both savePost
     * and reloadSavedPosts.
     */
    public SQLiteDatabase database;

    /**
     * A single post object reused across fetches: fetchPost overwrites its fields from each
     * response, downloadMedia walks its media, the save methods write the new content Uris into
     * those media, and savePost stores it.
     */
    public InstagramPost currentPost = new InstagramPost();
    /**
     * Posts as read from the table, with caption and media decoded, before any file check.
     */
    public ArrayList<InstagramPost> savedPosts = new ArrayList<>();
    /**
     * Media of one post whose files still exist; reloadSavedPosts replaces it with a new list for
     * each post.
     */
    public ArrayList<InstagramMedia> tempMedia = new ArrayList<>();
    /**
     * Posts with at least one existing file, newest first; this list object is only cleared and
     * refilled, never replaced, so both adapters built on it see every reload.
     */
    public ArrayList<InstagramPost> postsList = new ArrayList<>();
    /**
     * Existing media of all posts, flattened for the grid adapter; like postsList it is refilled
     * in place rather than replaced.
     */
    public ArrayList<InstagramMedia> mediaList = new ArrayList<>();
    /**
     * 0 means the linear post list and 1 the grid; showMode sets it, while the download tab and
     * reloadSavedPosts read it.
     */
    public int viewMode;

    public Context context = this;
    /**
     * Preference key read in loadAds; a stored value of "off" hides the banner container, and any
     * other value is passed on to BannerAd.
     */
    public String bannerTag = "tag_alish_local_song_banner";
    /**
     * Set by loadAds when bannerLoadMode is not "0"; onResume then moves the view of
     * MyApplication's bannerAd into adContainer.
     */
    public boolean adEnabled;

    /**
     * Resolves a MediaStore image Uri to its file path through the DATA column. It assumes the
     * query returns at least one row; the cursor is closed before returning.
     */
    public static String getImagePath(Context context, Uri contentUri) {
        int column_index;
        String path;
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = context.getContentResolver().query(contentUri, projection, null,
                null, null);
        try {
            column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            path = cursor.getString(column_index);
        } finally {
            cursor.close();
        }
        return path;
    }

    /**
     * Same lookup as getImagePath but on the video DATA column; it also expects at least one row
     * and closes the cursor in finally, even when reading the row throws.
     */
    public static String getVideoPath(Context context, Uri contentUri) {
        int column_indexs;
        String paths;
        String[] projectionS = {MediaStore.Video.Media.DATA};
        Cursor cursor = context.getContentResolver().query(contentUri, projectionS, null,
                null, null);
        try {
            column_indexs = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
            cursor.moveToFirst();
            paths = cursor.getString(column_indexs);
        } finally {
            cursor.close();
        }
        return paths;
    }

    /**
     * Returns false as soon as one permission is not granted; ContextCompat.checkSelfPermission
     * returns 0 (PERMISSION_GRANTED) for a granted one. A null context, a null array or an empty
     * list of permissions yields true, so onCreate then requests nothing.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (context != null && permissions != null) {
            for (String permission : permissions) {
                if (androidx.core.content.ContextCompat.checkSelfPermission(context, permission) != 0)
                    return false;
            }
        }
        return true;

    }

    /**
     * Fills the help list, opens the downloads screen in grid mode and attaches the tab, icon,
     * button and text listeners. It dereferences the fields that bindViews assigns, so it has to
     * run after bindViews.
     */
    public final void setupViews() {
        helpRecycler.setLayoutManager(new LinearLayoutManager(this));
        helpItems.clear();
        HelpItem2 helpItem1 = new HelpItem2();
        helpItem1.setImage(R.drawable.help_insta_one);
        helpItem1.setText(getString(R.string.help1));
        helpItems.add(helpItem1);

        HelpItem2 helpItem2 = new HelpItem2();
        helpItem2.setImage(R.drawable.help_insta_two);
        helpItem2.setText(getString(R.string.help2));
        helpItems.add(helpItem2);

        helpAdapter = new HelpAdapter(helpItems);
        helpRecycler.setAdapter(helpAdapter);

        // Grid mode first; showMode also reads the table, so saved posts appear as soon as the
        // screen opens.
        showMode(1);

        // Both tabs are greyed first and then only the download tab is coloured, so exactly one
        // tab looks selected.
        resetTabColors();
        View view = this.downloadIndicator;
        view.setBackgroundColor(getResources().getColor(R.color.tab_txt_enable));
        this.homeText.setTextColor(androidx.core.content.ContextCompat.getColor(getApplicationContext(), R.color.tab_txt_enable));
        this.downloadTab.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                MainActivitySaverInstagram.this.resetTabColors();
                MainActivitySaverInstagram.this.downloadIndicator.setBackgroundColor(MainActivitySaverInstagram.this.getResources().getColor(R.color.tab_txt_enable));
                MainActivitySaverInstagram.this.homeText.setTextColor(androidx.core.content.ContextCompat.getColor(MainActivitySaverInstagram.this.getApplicationContext(), R.color.tab_txt_enable));
                // Returns to whichever layout was shown last, which also reloads the posts from
                // the database.
                MainActivitySaverInstagram.this.showMode(MainActivitySaverInstagram.this.viewMode);
            }
        });
        this.instagramIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // getLaunchIntentForPackage returns null when the app is not installed; the click
                // then opens the web site through an ACTION_VIEW intent instead.
                Intent ig_intent = MainActivitySaverInstagram.this.getPackageManager().getLaunchIntentForPackage("com.instagram.android");
                if (ig_intent == null) {
                    MainActivitySaverInstagram.this.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("http://instagram.com/")));
                    return;
                }
                MainActivitySaverInstagram.this.startActivity(ig_intent);
            }
        });
        this.helpTab.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                MainActivitySaverInstagram.this.resetTabColors();
                MainActivitySaverInstagram.this.helpIndicator.setBackgroundColor(MainActivitySaverInstagram.this.getResources().getColor(R.color.tab_txt_enable));
                MainActivitySaverInstagram.this.helpText.setTextColor(androidx.core.content.ContextCompat.getColor(MainActivitySaverInstagram.this.getApplicationContext(), R.color.tab_txt_enable));
                // The help tab reuses the posts RecyclerView with a linear layout and the help
                // adapter, rebuilding helpItems with the same two entries that setupViews created.
                MainActivitySaverInstagram.postsRecycler.setLayoutManager(new LinearLayoutManager(MainActivitySaverInstagram.this));
                MainActivitySaverInstagram.this.helpItems.clear();
                HelpItem2 helpItem1 = new HelpItem2();
                helpItem1.setImage(R.drawable.help_insta_one);
                helpItem1.setText(MainActivitySaverInstagram.this.getString(R.string.help1));
                MainActivitySaverInstagram.this.helpItems.add(helpItem1);
                HelpItem2 helpItem2 = new HelpItem2();
                helpItem2.setImage(R.drawable.help_insta_two);
                helpItem2.setText(MainActivitySaverInstagram.this.getString(R.string.help2));
                MainActivitySaverInstagram.this.helpItems.add(helpItem2);

                MainActivitySaverInstagram.postsRecycler.setAdapter(MainActivitySaverInstagram.this.helpAdapter);
            }
        });
        this.downloadButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                try {
                    // An empty field shows the invalid-link toast without any request; text made
                    // only of spaces is not empty and goes on to cleanUrl.
                    if (MainActivitySaverInstagram.this.postLinkEdit.getText().toString().isEmpty()) {
                        MainActivitySaverInstagram.this.showInvalidLinkToast();
                    } else {
                        // The query part is removed before fetching; a link that URI parsing
                        // rejects throws URISyntaxException, which is only printed, so the user
                        // sees no message.
                        MainActivitySaverInstagram.this.fetchPost(MainActivitySaverInstagram.this.cleanUrl(MainActivitySaverInstagram.this.postLinkEdit.getText().toString()));
                    }
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        this.postLinkEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            @SuppressLint("UseCompatLoadingForDrawables")
            public void afterTextChanged(Editable editable) {
                // The button background reflects whether the field holds any text; clearing the
                // field after a fetch switches it back to the inactive circle.
                if (editable.length() > 0) {
                    MainActivitySaverInstagram.this.downloadButton.setBackgroundResource(R.drawable.bg_download_btn_active);

                } else {
                    MainActivitySaverInstagram.this.downloadButton.setBackgroundResource(R.drawable.insatgram_circle);
                }

                // Icon and white tint are set again after each edit, whatever the length.
                MainActivitySaverInstagram.this.downloadImage.setImageDrawable(MainActivitySaverInstagram.this.getApplicationContext().getResources().getDrawable(R.drawable.instagram_download));
                MainActivitySaverInstagram.this.downloadImage.setImageTintList(ColorStateList.valueOf(MainActivitySaverInstagram.this.getApplicationContext().getResources().getColor(R.color.white)));
            }
        });

    }


    /**
     * Looks up the views of insta_main_activity, so setContentView has to have run; the static
     * fields receive this instance's views.
     */
    public final void bindViews() {
        this.downloadImage = findViewById(R.id.imgDown);
        this.downloadTab = (RelativeLayout) findViewById(R.id.rtdownload);
        this.helpTab = (RelativeLayout) findViewById(R.id.rthelp);
        this.downloadButton = (RelativeLayout) findViewById(R.id.rtDownload);
        this.homeText = (TextView) findViewById(R.id.tvHome);
        this.helpText = (TextView) findViewById(R.id.tvHelp);
        this.postLinkEdit = (EditText) findViewById(R.id.etPostlink);
        postsRecycler = (RecyclerView) findViewById(R.id.rlvPosts);
        LinearLayout noMedia = findViewById(R.id.noMedia);
        this.instagramIcon = (ImageView) findViewById(R.id.ivInstagram);
        this.downloadIndicator = findViewById(R.id.vw_download);
        this.helpIndicator = findViewById(R.id.vwHelp);
        this.helpRecycler = (RecyclerView) findViewById(R.id.rlhelps);
        this.howToLayout = (LinearLayout) findViewById(R.id.liner_how_to_us);
        this.downloadLayout = (LinearLayout) findViewById(R.id.liner_download);

    }

    /**
     * Mode 0 shows posts in a linear list and any other value shows a grid. Both branches reload
     * the saved posts, build a new adapter over postsList (plus mediaList for the grid), set
     * viewMode to match and scroll to the top. Each adapter's onHeaderClick callback calls
     * showMode with the other mode, so that callback toggles between the two layouts.
     */
    public void showMode(int mode) {
        if (mode == 0) {
            reloadSavedPosts();
            Log.d("TAGCHANGEADAPTER", new Gson().toJson(postsList));
            postsRecycler.setLayoutManager(new LinearLayoutManager(this));
            this.postsAdapter = new InstagramPostAdapter(this.postsList);
            this.postsAdapter.setHeaderListener(new InstagramPostAdapter.HeaderActionListener() {
                @Override
                public void onHeaderClick() {
                    MainActivitySaverInstagram.this.showMode(1);
                }
            });
            postsRecycler.setAdapter(this.postsAdapter);
            viewMode = 0;
        } else {
            // Three columns; position 0 takes all three spans and every other position one, so a
            // header plus seven media lays out as one full-width row followed by rows of 3, 3 and
            // 1.
            GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
            // the first grid cell spans the whole row
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                public int getSpanSize(int position) {
                    return position == 0 ? 3 : 1;
                }
            });
            postsRecycler.setLayoutManager(layoutManager);

            reloadSavedPosts();
            Log.d("TAGCHANGEADAPTER@@", new Gson().toJson(postsList));
            Log.d("TAGCHANGEADAPTER$$", new Gson().toJson(mediaList));

            // Built after reloadSavedPosts so the adapter starts with the current lists.
            gridAdapter = new GridPostsAdapter(postsList, mediaList);
            gridAdapter.setListener(new GridPostsAdapter.OnSwitchListener() {
                public void onHeaderClick() {
                    MainActivitySaverInstagram.this.showMode(0);
                }
            });
            postsRecycler.setAdapter(gridAdapter);
            viewMode = 1;
        }

        // A newly set adapter in either mode opens at its first item.
        postsRecycler.scrollToPosition(0);
        // The adapter's count switches the list and the help views.
        postsRecycler.getAdapter().getItemCount();
    }

    /**
     * Puts both tab indicators and labels in their unselected colours; callers colour the chosen
     * tab afterwards.
     */
    public void resetTabColors() {
        View view = this.downloadIndicator;
        view.setBackgroundColor(getResources().getColor(R.color.tab_txt_disable));
        this.helpIndicator.setBackgroundColor(getResources().getColor(R.color.tab_txt_disable));
        this.homeText.setTextColor(androidx.core.content.ContextCompat.getColor(getApplicationContext(), R.color.home_color));
        this.helpText.setTextColor(androidx.core.content.ContextCompat.getColor(getApplicationContext(), R.color.home_color));
    }

    /**
     * The null check covers the time before the first fetch creates the dialog; isShowing avoids
     * dismissing one that is already closed.
     */
    public void dismissProgress() {
        Dialog dialog = this.progressDialog;
        if (dialog != null && dialog.isShowing()) {
            this.progressDialog.dismiss();
        }
    }

    /**
     * Same guard for the loading dialog, which fetchPost creates and its callbacks dismiss.
     */
    public void dismissLoading() {
        Dialog dialog = this.loadingDialog;
        if (dialog != null && dialog.isShowing()) {
            this.loadingDialog.dismiss();
        }
    }

    /**
     * Downloads one file of the post per call and continues from the completion callback, so a
     * post's files arrive one after another. index is the media position, isPreview marks the
     * second pass over a video that fetches its preview image, and downloaded counts finished
     * files for the message. For media [video, image] the calls are (0,false,0) mp4 as 1/3,
     * (0,true,1) preview as 2/3, (1,false,2) jpg as 3/3, then (2,false,3) passes the end and saves
     * the post.
     */
    public void downloadMedia(InstagramPost post, int index, Boolean isPreview, int downloaded) {

        // finish
        if (index > post.getMedia().size() - 1) {
            // In the chain this is reached after the last file finishes, so the post that savePost
            // stores carries the Uris the save methods set on its media; an empty media list comes
            // straight here at index 0.
            savePost(post);
            return;
        }

        // get total number of files: count videos twice
        int total = 0;
        // Counted again on each call; it only feeds the "n/total" part of the message.
        for (int i = 0; i < post.getMedia().size(); i++) {
            if (post.getMedia().get(i).isVideo())
                total += 2;
            else total += 1;
        }


        // Message and reset progress apply only to a dialog already on screen, such as the one
        // fetchPost shows when the activity is not finishing.
        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.setMessage(MainActivitySaverInstagram.this
                    .getString(R.string.downloading_files) + " " + (downloaded + 1) + "/" + total);
            this.progressDialog.show();
            this.progressDialog.setProgress(0);
        }

        String url;
        // Images use imageUrl, a video's first pass uses videoUrl, and its preview pass uses
        // previewUrl.
        if (!post.getMedia().get(index).isVideo()) {
            url = post.getMedia().get(index).getImageUrl();
        } else if (isPreview) {
            url = post.getMedia().get(index).getPreviewUrl();
        } else {
            url = post.getMedia().get(index).getVideoUrl();
        }

        // Names come from the media id: for id 42 an image becomes 42.jpg, a video 42.mp4 and its
        // preview 42-preview.jpg, so the two files of one video do not overwrite each other in the
        // staging folder.
        final String fileName = post.getMedia().get(index).isVideo() ? (isPreview ? (post.getMedia().get(index).getId() + "-preview.jpg") : (post.getMedia().get(index).getId() + ".mp4")) : (post.getMedia().get(index).getId() + ".jpg");
        // Files land first in the getSaveFolder staging folder; the completion callback then moves
        // them into the media store.
        final com.downloader.request.DownloadRequest downloadTask =
                PRDownloader.download(url, getSaveFolder(), fileName)
                        .build();

        downloadTask.setOnStartOrResumeListener(new OnStartOrResumeListener() {
            @Override
            public void onStartOrResume() {
            }
        });
        downloadTask.setOnProgressListener(new com.downloader.OnProgressListener() {
            @Override
            public void onProgress(Progress progress) {
                // Percent in long arithmetic, so large byte counts do not overflow an int: 512000
                // of 2048000 bytes gives 25. A total of zero or less reports 0 instead of dividing
                // by it.
                progressDialog.setProgress(progress.totalBytes > 0 ? (int) (progress.currentBytes * 100L / progress.totalBytes) : 0);
            }
        });

        downloadTask.start(new com.downloader.OnDownloadListener() {
            @Override
            public void onDownloadComplete() {

                // The extension picks the save method; since a preview is always named .jpg it
                // goes through saveImageFile with isPreview true, which sets previewUri instead of
                // fileUri.
                if (isPreview) {
                    String filepath = getSaveFolder() + "/" + fileName;
                    InstagramMedia insta = post.getMedia().get(index);


                    Log.e("HD", "INSTA Name" + fileName);

                    boolean there;

                    there = fileName.endsWith(".mp4");
                    try {
                        if (there) {
                            saveVideoFile(new File(filepath), insta, true, MainActivitySaverInstagram.this, "video");
                        } else {
                            saveImageFile(new File(filepath), insta, true, MainActivitySaverInstagram.this, "image");
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {

                    // Main pass: the resulting Uri is stored as fileUri, which reloadSavedPosts
                    // later resolves to check that the file still exists.
                    InstagramMedia insta = post.getMedia().get(index);

                    String filepath = getSaveFolder() + "/" + fileName;

                    boolean there;
                    there = fileName.endsWith(".mp4");
                    try {
                        if (there) {
                            saveVideoFile(new File(filepath), insta, false, MainActivitySaverInstagram.this, "video");
                        } else {
                            saveImageFile(new File(filepath), insta, false, MainActivitySaverInstagram.this, "image");
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    Log.e("HD", "INSTA PATH : " + filepath + " NAme :" + fileName);
                    // The staging path is handed to MediaScanner after the move.
                    final File file = new File(filepath);
                    new MediaScanner(MainActivitySaverInstagram.this, file);
                }

                //check if it's time for preview
                if (post.getMedia().get(index).isVideo() && !isPreview) {
                    // A finished video file is followed by its preview at the same index; anything
                    // else advances to the next media. downloaded grows by one either way.
                    downloadMedia(post, index, true, downloaded + 1);
                } else {
                    downloadMedia(post, index + 1, false, downloaded + 1);
                }
            }

            @Override
            public void onError(com.downloader.Error error) {
                // A failure ends the chain: no further call is made and savePost is not reached,
                // so the post gets no row, while files already moved stay in the media store.
                Toast.makeText(MainActivitySaverInstagram.this,
                        MainActivitySaverInstagram.this
                                .getString(R.string.download_files_failed), Toast.LENGTH_SHORT).show();
                MainActivitySaverInstagram.this.dismissProgress();
            }
        });
    }


    /**
     * Stores the post in the posts table and refreshes the lists. The caption is Base64 of its
     * UTF-8 bytes, so any text, quotes and emoji included, is kept as plain ASCII; the media list,
     * Uris included, goes in as a Gson JSON array. The time column holds the current milliseconds,
     * which reloadSavedPosts sorts on, newest first.
     */
    public final void savePost(InstagramPost post) {

        Gson gson = new GsonBuilder().create();
        JsonElement mediaArray = gson.toJsonTree(post.getMedia()).getAsJsonArray();

        final byte[] data = post.getCaption().getBytes(StandardCharsets.UTF_8);

        this.database = new PostsDatabaseHelper(this).getWritableDatabase();
        // INSERT OR REPLACE lets the new row replace an existing one that conflicts with it on a
        // unique key instead of failing; values are bound as parameters, so captions and names
        // need no escaping.
        database.execSQL("INSERT or replace INTO posts (id, profile_pic_url, username, caption, media, time) VALUES(?, ?, ?, ?, ?, ?)",
                new Object[]{
                        String.valueOf(post.getId()),
                        String.valueOf(post.getProfilePicUrl()),
                        String.valueOf(post.getUsername()),
                        Base64.encodeToString(data, Base64.DEFAULT),
                        mediaArray.toString(),
                        String.valueOf(System.currentTimeMillis())});

        // The progress dialog closes only after the row is written; the lists are then rebuilt so
        // the new post shows at the top.
        dismissProgress();
        reloadSavedPosts();
        postsRecycler.scrollToPosition(0);
    }

    // check the clipboard for post links and put a new one into the link field
    public final void checkClipboard() throws Exception {
        // Only a plain-text primary clip is read; requireNonNull makes a missing description or
        // clip throw, which onResume catches.
        ClipboardManager clp = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        if (clp != null && clp.hasPrimaryClip() && Objects.requireNonNull(clp.getPrimaryClipDescription()).hasMimeType("text/plain")) {
            final String pasteData = Objects.requireNonNull(clp.getPrimaryClip()).getItemAt(0).getText().toString();
            // String.matches has to cover the whole text, so a clip with words before the link is
            // ignored, while post, reel and tv links are accepted. The link is only written into
            // the field, which fires the text watcher; it is not fetched here.
            if ((pasteData.matches("https://www.instagram.com/p/(.*)")) || (pasteData.matches("https://www.instagram.com/reel/(.*)")) || (pasteData.matches("https://www.instagram.com/tv/(.*)"))) {

                // Comparing the trimmed text keeps a link already taken from being put back after
                // the user cleared the field.
                if (this.lastDownloaded.equals(pasteData.trim())) {
                    return;
                }

                this.lastDownloaded = pasteData.trim();
                this.postLinkEdit.setText(pasteData.trim());
            }
        }
    }

    /**
     * Rebuilds the screen's data from the posts table: clears all five lists, reads every row
     * newest first into savedPosts and allMedia, then keeps only media whose files still exist,
     * once grouped by post into postsList and once flat into mediaList, and finally notifies the
     * adapter of the current mode. An error on one media is caught inside its loop and only drops
     * that media; a media column Gson cannot parse stops the reload in the outer catch, leaving
     * the lists as filled so far.
     */
    public final void reloadSavedPosts() {
        try {
            postsList.clear();
            mediaList.clear();
            savedPosts.clear();
            allMedia.clear();
            tempMedia.clear();

            // A new helper and writable database are opened on each reload.
            database = new PostsDatabaseHelper(this).getWritableDatabase();
            // Sorting by the stored millisecond time puts the most recent save first.
            Cursor cursor = database.rawQuery("SELECT * FROM posts ORDER BY time DESC", null);
            Gson gson = new GsonBuilder().create();
            while (cursor.moveToNext()) {
                InstagramPost post = new InstagramPost();
                post.setId(cursor.getString(cursor.getColumnIndex("id")));
                post.setProfilePicUrl(cursor.getString(cursor.getColumnIndex("profile_pic_url")));
                post.setUsername(cursor.getString(cursor.getColumnIndex("username")));

                // Reverses savePost's encoding: Base64 text back to UTF-8 bytes, then to a String.
                post.setCaption(new String(Base64.decode(cursor.getString(cursor.getColumnIndex("caption")), Base64.DEFAULT), StandardCharsets.UTF_8));
                // The TypeToken carries the generic ArrayList<InstagramMedia> type, which a plain
                // class literal would lose to erasure, so Gson builds InstagramMedia objects
                // rather than maps.
                post.setMedia(gson.fromJson(cursor.getString(cursor.getColumnIndex("media")),
                        new TypeToken<ArrayList<InstagramMedia>>() {
                        }.getType()));
                savedPosts.add(post);
                allMedia.addAll(post.getMedia());
            }
            cursor.close();

            // keep only the media whose files still exist on the device
            for (int i = 0; i < savedPosts.size(); i++) {
                // A new list per post, so each post added to postsList keeps its own media;
                // reusing one list would leave every post pointing at the media of the last one.
                tempMedia = new ArrayList<>();
                tempMedia.clear();

                for (int k = 0; k < savedPosts.get(i).getMedia().size(); k++) {
                    try {
                        boolean there = false;
                        // From API 29 the stored content Uri is queried for its DATA path and the
                        // file checked on disk; a null cursor or no row leaves the media out.
                        // Older versions go through getVideoPath or getImagePath by media type,
                        // and a lookup that throws is caught below and skips that media.
                        if (Build.VERSION.SDK_INT >= 29) {
                            Cursor cursor1 = getContentResolver().query(Uri.parse(savedPosts.get(i).getMedia().get(k).getFileUri()),
                                    new String[]{MediaStore.Images.Media.DATA}, null, null, null);
                            if (cursor1 != null) {
                                if (cursor1.moveToFirst()) {
                                    int value = 0;
                                    String fileName = cursor1.getString(value);
                                    File file = new File(fileName);
                                    there = file.exists();
                                }

                                cursor1.close();
                            }


                        } else {
                            if (savedPosts.get(i).getMedia().get(k).isVideo()) {
                                there = new File(getVideoPath(this, Uri.parse(savedPosts.get(i).getMedia().get(k).getFileUri()))).exists();

                            } else {
                                there = new File(getImagePath(this, Uri.parse(savedPosts.get(i).getMedia().get(k).getFileUri()))).exists();

                            }


                        }

                        Log.e("check", " down : " + there);
                        if (there) {
                            // Copies the fields one by one into a new object, so the filtered
                            // lists do not share media objects with savedPosts or allMedia.
                            InstagramMedia Media = new InstagramMedia();
                            Media.setProfilePicUrl(savedPosts.get(i).getMedia().get(k).getProfilePicUrl());
                            Media.setUsername(savedPosts.get(i).getMedia().get(k).getUsername());
                            Media.setPreviewUrl(savedPosts.get(i).getMedia().get(k).getPreviewUrl());
                            Media.setFileUri(savedPosts.get(i).getMedia().get(k).getFileUri());
                            Media.setId(savedPosts.get(i).getMedia().get(k).getId());
                            Media.setVideo(savedPosts.get(i).getMedia().get(k).isVideo());
                            Media.setImageUrl(savedPosts.get(i).getMedia().get(k).getImageUrl());
                            Media.setPostId(savedPosts.get(i).getMedia().get(k).getPostId());
                            Media.setPreviewUri(savedPosts.get(i).getMedia().get(k).getPreviewUri());
                            Media.setSelected(savedPosts.get(i).getMedia().get(k).isSelected());
                            Media.setVideoUrl(savedPosts.get(i).getMedia().get(k).getVideoUrl());
                            Media.setExtra(savedPosts.get(i).getMedia().get(k).getExtra());
                            tempMedia.add((InstagramMedia) Media);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                Log.e("newmodelPostsArrayList", "> " + new Gson().toJson(tempMedia));

                Log.e("newmodelPostsArrayList", "ss> " + tempMedia.size());


                // A post whose files are all gone is left out of postsList, though its row stays
                // in the table.
                if (tempMedia.size() != 0) {
                    InstagramPost Post = new InstagramPost();
                    Post.setId(savedPosts.get(i).getId());
                    Post.setProfilePicUrl(savedPosts.get(i).getProfilePicUrl());
                    Post.setUsername(savedPosts.get(i).getUsername());
                    Post.setCaption(savedPosts.get(i).getCaption());
                    Post.setMedia(tempMedia);

                    postsList.add(Post);
                } else {
                    Log.e("newmodelPostsArrayList", "ss> " + tempMedia.size());
                }

            }

            // Second pass over the flat allMedia, with the same existence check, fills mediaList
            // for the grid independently of post grouping.
            for (int j = 0; j < allMedia.size(); j++) {
                try {
                    boolean there = false;
                    if (Build.VERSION.SDK_INT >= 29) {
                        Cursor cursor1 = getContentResolver().query(Uri.parse(allMedia.get(j).getFileUri()),
                                new String[]{MediaStore.Images.Media.DATA}, null, null, null);

                        if (cursor1 != null) {
                            if (cursor1.moveToFirst()) {
                                int value = 0;
                                String fileName = cursor1.getString(value);
                                File file = new File(fileName);
                                there = file.exists();
                            }
                            cursor1.close();
                        }

                    } else {
                        if (allMedia.get(j).isVideo()) {
                            there = new File(getVideoPath(this, Uri.parse(allMedia.get(j).getFileUri()))).exists();

                        } else {
                            there = new File(getImagePath(this, Uri.parse(allMedia.get(j).getFileUri()))).exists();

                        }

                    }

                    Log.e("check", " down modelMediaArrayList : " + there + " > " + j);
                    if (there) {
                        InstagramMedia Media = new InstagramMedia();
                        Media.setProfilePicUrl(allMedia.get(j).getProfilePicUrl());
                        Media.setUsername(allMedia.get(j).getUsername());
                        Media.setPreviewUrl(allMedia.get(j).getPreviewUrl());
                        Media.setFileUri(allMedia.get(j).getFileUri());
                        Media.setId(allMedia.get(j).getId());
                        Media.setVideo(allMedia.get(j).isVideo());
                        Media.setImageUrl(allMedia.get(j).getImageUrl());
                        Media.setPostId(allMedia.get(j).getPostId());
                        Media.setPreviewUri(allMedia.get(j).getPreviewUri());
                        Media.setSelected(allMedia.get(j).isSelected());
                        Media.setVideoUrl(allMedia.get(j).getVideoUrl());
                        Media.setExtra(allMedia.get(j).getExtra());
                        mediaList.add(Media);


                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Only the adapter of the mode on screen is notified; the other may not exist yet,
            // hence the null checks.
            if (viewMode == 0) {
                if (postsAdapter != null) {
                    postsAdapter.notifyDataSetChanged();
                    // The adapter's count switches the list and the help views.
                    postsAdapter.getItemCount();
                }

            } else {

                if (gridAdapter != null) {

                    gridAdapter.notifyDataSetChanged();
                    gridAdapter.getItemCount();
                }
            }

        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the staging folder MyApplication.externalDataDir/appFolderName/Pvm_StorySaver,
     * creating it with mkdirs when missing, or null after a toast when it cannot be created.
     * downloadMedia calls it for the download target and again to build each file's path.
     */
    public String getSaveFolder() {
        String saveFolder, saveFolderFinal = null;

        String externalDir = MyApplication.externalDataDir.getAbsolutePath();
        saveFolder = externalDir + "/" + MyApplication.appFolderName + "/Pvm_StorySaver";
        File file = new File(saveFolder);

        if (file.exists()) {
            saveFolderFinal = file.getAbsolutePath();

        } else {
            if (file.mkdirs()) {


                saveFolderFinal = file.getAbsolutePath();
            } else {
                Toast
                        .makeText(MyApplication.getAppContext(), MyApplication.getAppContext().getString(R.string.create_folder_failed), Toast.LENGTH_SHORT)
                        .show();
            }
        }
        return saveFolderFinal;
    }

    // fetches the post's JSON and starts downloading its media
    public void fetchPost(String url) throws Exception {

        // Needs a connection first; otherwise a toast and no request. The request is asynchronous:
        // the callbacks below parse the reply, dismiss the loading dialog and, for a usable post,
        // start the download chain.
        if (!isNetworkAvailable()) {
            Toast.makeText(this, getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
            return;
        }


        // Appends the query whether or not the path ends in a slash: ".../p/abc/" and ".../p/abc"
        // both become ".../p/abc/?__a=1".
        String final_url = url + (url.endsWith("/") ? "?__a=1" : "/?__a=1");
        // A new loading dialog per fetch; onResume checks it so the field is not refilled while a
        // request is open.
        this.loadingDialog = new LoadingDialog(this);
        // No dialog is shown for an activity that is already finishing.
        if (!isFinishing()) {
            this.loadingDialog.show();
        }
        httpClient.get(final_url, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, String response) {
                JSONObject media = null;

                try {
                    // A reply that is not JSON lands in the catch with a private-page toast; media
                    // then stays null, so the check below also shows the invalid-link toast.
                    media = new JSONObject(response);
                } catch (Throwable t) {
                    //handle error
                    Toast.makeText(MainActivitySaverInstagram.this, MainActivitySaverInstagram.this.getString(R.string.private_page), Toast.LENGTH_SHORT).show();
                }

                JSONObject shortcode_media = null;
                if (media != null) {
                    try {
                        // The post data sits under graphql.shortcode_media; a missing key shows
                        // the invalid-link toast and leaves shortcode_media null.
                        shortcode_media = media.getJSONObject("graphql").getJSONObject("shortcode_media");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        showInvalidLinkToast();
                    }
                }

                if (shortcode_media != null) {

                    JSONObject owner = null;
                    //{PROFILE INFO
                    try {
                        // The owner supplies username and profile picture for the post and, in a
                        // carousel, for each child media.
                        owner = shortcode_media.getJSONObject("owner");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    try {
                        currentPost.setId(shortcode_media.getString("id"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    try {
                        currentPost.setProfilePicUrl(owner.getString("profile_pic_url"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    try {
                        currentPost.setUsername(owner.getString("username"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    //PROFILE INFO}


                    //{CAPTION
                    JSONArray media_caption_array = null;
                    // The caption is the text of the first edge's node; no edges gives an empty
                    // caption, which savePost can still encode.
                    try {
                        media_caption_array = shortcode_media.getJSONObject("edge_media_to_caption").getJSONArray("edges");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    if (media_caption_array.length() > 0) {
                        try {
                            media_caption_array.getJSONObject(0).getJSONObject("node").getString("text");

                            currentPost.setCaption(media_caption_array.getJSONObject(0).getJSONObject("node").getString("text"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else
                        currentPost.setCaption("");
                    //CAPTION}

                    //{MEDIA

                    JSONArray media_array = null;
                    JSONObject media_object = null;
                    JSONArray display_resources = null;
                    ArrayList<InstagramMedia> mediaItems = new ArrayList<>();

                    // A post with edge_sidecar_to_children is a carousel: each child node becomes
                    // one media item carrying the post id as postId. Without it the post node
                    // itself is the single media, whose id serves as both its id and postId.
                    boolean sidecar = shortcode_media.has("edge_sidecar_to_children");
                    if (sidecar) {
                        try {
                            media_array = shortcode_media.getJSONObject("edge_sidecar_to_children").getJSONArray("edges");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        for (int i = 0; i < media_array.length(); i++) {
                            try {
                                media_object = media_array.getJSONObject(i).getJSONObject("node");
                            } catch (JSONException e) {
                                e.printStackTrace();
                                media_object = null;
                            }

                            try {
                                display_resources = media_object.getJSONArray("display_resources");
                            } catch (JSONException e) {
                                e.printStackTrace();
                                display_resources = null;
                            }

                            InstagramMedia instaMedia = new InstagramMedia();
                            try {
                                instaMedia.setId(media_object.getString("id"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            try {
                                instaMedia.setUsername(owner.getString("username"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            try {
                                instaMedia.setProfilePicUrl(owner.getString("profile_pic_url"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            //POST ID
                            try {
                                instaMedia.setPostId(shortcode_media.getString("id"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            try {
                                instaMedia.setVideo(media_object.getBoolean("is_video"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            try {
                                // The first display resource becomes the preview URL; for images
                                // the last one becomes the download URL, so with a single entry
                                // both are the same.
                                instaMedia.setPreviewUrl(display_resources.getJSONObject(0).getString("src"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Videos keep video_url for the main pass; images leave videoUrl
                            // unset, since downloadMedia picks the URL by isVideo.
                            if (instaMedia.isVideo()) {
                                try {
                                    instaMedia.setVideoUrl(media_object.getString("video_url"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                try {
                                    instaMedia.setImageUrl(display_resources.getJSONObject(display_resources.length() - 1).getString("src"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            // New media start unselected.
                            instaMedia.setSelected(false);
                            mediaItems.add(instaMedia);
                            Log.e("SSS", ">>>>>" + new Gson().toJson(mediaItems));

                        }
                    } else {
                        try {
                            display_resources = shortcode_media.getJSONArray("display_resources");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        InstagramMedia instaMedia = new InstagramMedia();

                        try {
                            instaMedia.setId(shortcode_media.getString("id"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        try {
                            instaMedia.setPostId(shortcode_media.getString("id"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        try {
                            instaMedia.setVideo(shortcode_media.getBoolean("is_video"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        try {
                            instaMedia.setPreviewUrl(display_resources.getJSONObject(0).getString("src"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (instaMedia.isVideo()) {
                            try {
                                instaMedia.setVideoUrl(shortcode_media.getString("video_url"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            try {
                                instaMedia.setImageUrl(display_resources.getJSONObject(display_resources.length() - 1).getString("src"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        instaMedia.setSelected(false);
                        mediaItems.add(instaMedia);
                    }
                    //MEDIA}

                    currentPost.setMedia(mediaItems);

                    // Clearing the field resets the button through the text watcher; replacing the
                    // clip with empty text means checkClipboard cannot put the same link back
                    // after the download.
                    postLinkEdit.getText().clear();
                    ClipboardManager clapboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("", "");
                    clapboard.setPrimaryClip(clip);

                    // A fresh progress dialog for each post; downloadMedia updates its message
                    // only while it is showing.
                    progressDialog = new ProgressDialog2(MainActivitySaverInstagram.this);
                    if (!isFinishing()) {
                        progressDialog.show();
                    }
                    // The chain starts at the first media, main pass, with nothing downloaded yet.
                    downloadMedia(currentPost, 0, false, 0);
                } else {
                    showInvalidLinkToast();
                }

                // The loading dialog closes on every success path, whether or not a post was
                // found.
                dismissLoading();

            }

            @Override
            public void onFailure(int i, cz.msebera.android.httpclient.Header[] headers, String pageStr, Throwable throwable) {
                // The failure body is searched for the page_not_found string to tell an
                // unavailable page apart from any other failure.
                dismissLoading();

                if (pageStr != null && pageStr.contains(getString(R.string.page_not_found))) {
                    Toast.makeText(MainActivitySaverInstagram.this, getString(R.string.private_page), Toast.LENGTH_SHORT).show();

                } else {
                    showInvalidLinkToast();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back closes this activity directly.
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Installs a VM policy built with no checks enabled, replacing any policy set earlier in
        // the process.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        ClipboardManager clapboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);

        // Registers this instance on MyApplication before the rest of setup runs.
        MyApplication.activityInstance = MainActivitySaverInstagram.this;

        // Theme and English locale are applied before setContentView, so the inflated views take
        // that theme and English strings.
        setTheme(R.style.InstaAppTheme);
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.setLocale(new Locale("en".toLowerCase()));
        res.updateConfiguration(conf, dm);


        setContentView(R.layout.insta_main_activity);
        // Ads are set up after the layout exists, because loadAds looks up the ad container in it.
        loadAds();
        final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);

        final String[] PERMISSIONS = {
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE,
        };

        // Storage permissions are requested only below API 33 and only when one is missing;
        // request code 1 is the one onRequestPermissionsResult handles.
        if (Build.VERSION.SDK_INT < 33 && !hasPermissions(MainActivitySaverInstagram.this, PERMISSIONS)) {
            androidx.core.app.ActivityCompat.requestPermissions(MainActivitySaverInstagram.this,
                    PERMISSIONS,
                    1
            );
        }


        // bindViews must come first because setupViews uses the views it assigns.
        bindViews();
        setupViews();
        // auto_download defaults to true when the preference was never set.
        if (pref.getBoolean("auto_download", true)) {
            onAutoDownloadOn();
        } else {
            onAutoDownloadOff();
        }

        final Context context = getApplicationContext();
        // PRDownloader is configured with its database on and initialized here, before the
        // clipboard fetch below or a button press can start a download.
        PRDownloaderConfig.Builder configBuilder = PRDownloaderConfig.newBuilder();
        configBuilder.setDatabaseEnabled(true);
        PRDownloader.initialize(context, configBuilder.build());

        Bundle data = getIntent().getExtras();
        if (data != null) {
            // When started with from_service and auto download on, a post link on the clipboard is
            // fetched right away; only /p/ links qualify here, whereas checkClipboard also takes
            // reel and tv links.
            final boolean from_service = data.getBoolean("from_service", false);
            if (from_service && pref.getBoolean("auto_download", true)) {
                //get the link from Clipboard
                ClipboardManager clp = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                if (clp != null && clp.hasPrimaryClip() && Objects.requireNonNull(clp.getPrimaryClipDescription()).hasMimeType("text/plain")) {
                    final String pasteData = Objects.requireNonNull(clp.getPrimaryClip()).getItemAt(0).getText().toString();
                    if (pasteData.matches("https://www.instagram.com/p/(.*)")) {
                        try {
                            fetchPost(cleanUrl(pasteData.trim()));
                            // Recorded after the request starts, so onResume's clipboard check
                            // skips the same link; if cleanUrl throws, nothing is recorded.
                            lastDownloaded = pasteData.trim();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

        // The back arrow behaves like the back key.
        findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onDestroy() {
        // Open dialogs are closed before the activity is destroyed.
        dismissLoading();
        dismissProgress();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();

        // A showing dialog is closed when the activity leaves the foreground.
        if (pendingDialog != null && pendingDialog.isShowing()) {
            pendingDialog.dismiss();
        }
    }

    /**
     * Finishes the activity if the first result of request 1 is a denial; an empty result array,
     * which the platform gives for an interrupted request, leaves it open.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1: {
                if (grantResults.length > 0) {
                    for (String permission : permissions) {
                        if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                            finish();

                        }
                    }
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Only when loadAds left the banner to MyApplication: its bannerAd view is moved into
            // this screen's container, provided the banner object exists and the banner id is not
            // empty.
            if (adEnabled) {
                try {
                    if (MyApplication.getInstance().bannerAd != null &&
                            !MyApplication.getInstance().bannerId
                                    .equalsIgnoreCase("")) {


                        View bannerView = MyApplication.getInstance().bannerAd.detachBannerView();

                        if (bannerView != null) {
                            adContainer.removeAllViews();
                            adContainer.addView(bannerView);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Registered as the current activity on each resume.
        MyApplication.setCurrentActivity(MainActivitySaverInstagram.this);

        // Reloading on each resume drops posts whose files were deleted while the activity was
        // away.
        reloadSavedPosts();

        // The clipboard is not read while a fetch's loading dialog is showing.
        if (loadingDialog == null || !loadingDialog.isShowing()) {
            try {
                checkClipboard();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // drops the query part of the link
    public String cleanUrl(String url) throws URISyntaxException {
        URI uri = new URI(url);
        return new URI(uri.getScheme(), uri.getAuthority(), uri.getPath(), null, uri.getFragment()).toString();
    }

    public void onAutoDownloadOn() {
    }

    public void onAutoDownloadOff() {
    }

    public void showInvalidLinkToast() {
        Toast.makeText(this, getString(R.string.invalid_post_link), Toast.LENGTH_SHORT).show();
    }

    /**
     * Decides where the banner comes from. An empty banner id or a stored "off" for bannerTag
     * hides the container. With bannerLoadMode "0" a BannerAd is created here and its view placed
     * in the container; any other mode sets adEnabled so onResume attaches MyApplication's banner.
     * An exception before that point leaves adEnabled false.
     */
    public void loadAds() {
        adEnabled = false;
        try {
            adContainer = findViewById(R.id.ad_view_container);

            if (!MyApplication.getInstance().bannerId.equalsIgnoreCase("")) {

                // A setting never stored reads as "0", so the banner is shown unless it was turned
                // off.
                String showAd = PrefsHelper.getInstance(context).getString(bannerTag, "0");
                if (!showAd.equalsIgnoreCase("off")) {
                    if (MyApplication.bannerLoadMode.equalsIgnoreCase("0")) {
                        // BannerAd receives both banner ids and the stored setting.
                        BannerAd custom_banner_ad = new BannerAd(context, MyApplication.getInstance().bannerId, MyApplication.getInstance().fbBannerId, showAd);

                        View bannerView = custom_banner_ad.detachBannerView();

                        if (bannerView != null) {
                            adContainer.removeAllViews();
                            adContainer.addView(bannerView);
                        }
                    } else {
                        if (!MyApplication.bannerLoadMode.equalsIgnoreCase("0")) {
                            adEnabled = true;
                        }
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
     * Moves a staged video into the shared media collection under DCIM/Pvm_StorySaver and records
     * the new content Uri on the media, as previewUri when isPreview is true and as fileUri
     * otherwise. From Android 10 it inserts a row with a relative path and writes through the
     * row's file descriptor; earlier versions create the folder, insert a row with the absolute
     * DATA path and copy the file there. The staged file is deleted after copying.
     */
    public final void saveVideoFile(File videoFile, InstagramMedia instagramMedia, boolean isPreview, Context context, String photo) throws IOException {

        Log.e("moveFile", "Image Folder ");
        // From API 29 MediaStore rows are placed by RELATIVE_PATH instead of by a DATA file path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

            try {

                ContentValues contentValues = new ContentValues();
                contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, videoFile.getName());
                contentValues.put(MediaStore.Images.Media.MIME_TYPE, "video/*");
                contentValues.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_DCIM
                        + File.separator + "Pvm_StorySaver");
                Uri uri = context.getContentResolver().insert(MediaStore.Video.Media.getContentUri("external"),
                        contentValues);

                Log.e("moveFile", "Uri " + uri
                        + "File created successfully");
                try {
                    FileInputStream in = new FileInputStream(videoFile);

                    ParcelFileDescriptor pfd;

                    // Mode "rwt" opens the new item for writing and truncates it first.
                    pfd = context.getContentResolver().openFileDescriptor(uri, "rwt");
                    FileOutputStream out = new FileOutputStream(pfd.getFileDescriptor());

                    // Transfer bytes from in to out

                    FileChannel inChannel = in.getChannel();
                    FileChannel outChannel = out.getChannel();
                    // Copies the staged file's channel into the media item from offset 0 over its
                    // full size.
                    inChannel.transferTo(0, inChannel.size(), outChannel);
                    in.close();

                    out.flush();
                    out.close();

                    // The staged copy is removed once its bytes are in the media store.
                    if (videoFile.exists()) {
                        videoFile.delete();

                        Log.e("isFileExist", "" + videoFile.exists());
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }


                // isPreview picks which Uri field receives the result; savePost later serializes
                // both fields with the media.
                if (isPreview) {
                    instagramMedia.setPreviewUri(uri.toString());
                } else {
                    instagramMedia.setFileUri(uri.toString());
                }
                contentValues.clear();
                // The update clears IS_PENDING on the new row.
                contentValues.put(MediaStore.Video.Media.IS_PENDING, 0);
                context.getContentResolver().update(uri, contentValues, null, null);
                Log.e("HD", "Final PATH else" + new Gson().toJson(instagramMedia));

                Log.e("moveFile", "File created successfully");

            } catch (Exception e) {
                e.printStackTrace();
                Log.e("moveFile", "Fail to create file");

            }
        } else {
            // Below Android 10, DCIM and then its Pvm_StorySaver subfolder are created one level
            // at a time with mkdir.
            File newDir = new File(Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DCIM);
            if (!newDir.exists()) {
                newDir.mkdir();
            }

            Log.e("moveFile", newDir.getAbsolutePath() + "  " + newDir.exists());
            newDir = new File(Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DCIM + File.separator + "Pvm_StorySaver");
            if (!newDir.exists()) {
                newDir.mkdir();
            }

            Log.e("moveFile", newDir.getAbsolutePath() + "  " + newDir.exists());


            ContentValues values2 = new ContentValues(7);
            // The row is inserted with this absolute path before the bytes are copied there;
            // reloadSavedPosts later resolves the returned Uri back to this path to check the file
            // exists.
            String originalFilePath = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DCIM + File.separator + "Pvm_StorySaver" + File.separator + videoFile.getName();
            values2.put(MediaStore.Video.Media.DISPLAY_NAME, videoFile.getName());
            values2.put(MediaStore.Video.Media.MIME_TYPE, "video/*");
            values2.put(MediaStore.Video.Media.DATA, originalFilePath);

            Log.e("URIIIIIIIII_v", "> " + originalFilePath);

            final Uri u = context.getContentResolver().insert(
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values2);
            Log.e("URIIIIIIIII_v", "> " + u);
            if (isPreview) {
                instagramMedia.setPreviewUri((u.toString()));
            } else {
                instagramMedia.setFileUri(u.toString());

            }


            FileChannel outChannel = null;
            FileChannel inChannel = null;
            try {
                // The finally block closes both channels; closing the input again is harmless
                // because closing a closed channel has no effect.
                outChannel = new FileOutputStream(originalFilePath).getChannel();
                inChannel = new FileInputStream(videoFile).getChannel();
                inChannel.transferTo(0, inChannel.size(), outChannel);
                inChannel.close();
                videoFile.delete();
            } finally {
                if (inChannel != null)
                    inChannel.close();
                if (outChannel != null)
                    outChannel.close();
            }

        }

    }

    public final void saveImageFile(File file, InstagramMedia instagramMedia, boolean isPreview, Context context, String photo) throws IOException {

        Log.e("moveFile", "Image Folder ");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

            try {

                ContentValues contentValues = new ContentValues();
                contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
                contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/*");
                contentValues.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_DCIM
                        + File.separator + "Pvm_StorySaver");
                // Inserted into the external images collection, so the Uri resolves through the
                // image DATA column that reloadSavedPosts queries.
                Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.getContentUri("external"),
                        contentValues);

                Log.e("moveFile", "Uri " + uri
                        + "File created successfully");
                try {
                    FileInputStream in = new FileInputStream(file);

                    ParcelFileDescriptor pfd;

                    pfd = context.getContentResolver().openFileDescriptor(uri, "rwt");
                    FileOutputStream out = new FileOutputStream(pfd.getFileDescriptor());

                    // Transfer bytes from in to out

                    FileChannel inChannel = in.getChannel();
                    FileChannel outChannel = out.getChannel();
                    inChannel.transferTo(0, inChannel.size(), outChannel);
                    in.close();

                    out.flush();
                    out.close();

                    if (file.exists()) {
                        file.delete();

                        Log.e("isFileExist", "" + file.exists());
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }


                if (isPreview) {
                    instagramMedia.setPreviewUri(uri.toString());
                } else {
                    instagramMedia.setFileUri(uri.toString());
                }
                contentValues.clear();
                contentValues.put(MediaStore.Images.Media.IS_PENDING, 0);
                context.getContentResolver().update(uri, contentValues, null, null);
                Log.e("HD", "Final PATH else" + new Gson().toJson(instagramMedia));

                Log.e("moveFile", "File created successfully");

            } catch (Exception e) {
                e.printStackTrace();
                Log.e("moveFile", "Fail to create file");

            }
        } else {
            File newDir = new File(Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DCIM);
            if (!newDir.exists()) {
                newDir.mkdir();
            }

            Log.e("moveFile", newDir.getAbsolutePath() + "  " + newDir.exists());
            newDir = new File(Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DCIM + File.separator + "Pvm_StorySaver");
            if (!newDir.exists()) {
                newDir.mkdir();
            }

            Log.e("moveFile", newDir.getAbsolutePath() + "  " + newDir.exists());


            ContentValues values2 = new ContentValues(7);
            // Absolute target path, stored as DATA so the returned Uri maps back to this file.
            String originalFilePath = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DCIM + File.separator + "Pvm_StorySaver" + File.separator + file.getName();
            values2.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
            values2.put(MediaStore.Images.Media.MIME_TYPE, "image/*");
            values2.put(MediaStore.Images.Media.DATA, originalFilePath);

            final Uri u = context.getContentResolver().insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values2);
            if (isPreview) {
                instagramMedia.setPreviewUri((u.toString()));
            } else {
                instagramMedia.setFileUri(u.toString());

            }


            FileChannel outChannel = null;
            FileChannel inChannel = null;
            try {
                outChannel = new FileOutputStream(originalFilePath).getChannel();
                inChannel = new FileInputStream(file).getChannel();
                inChannel.transferTo(0, inChannel.size(), outChannel);
                inChannel.close();
                file.delete();
            } finally {
                if (inChannel != null)
                    inChannel.close();
                if (outChannel != null)
                    outChannel.close();
            }

        }


    }

    /**
     * Asks ConnectivityManager for the active network; none, or one not connected, counts as
     * offline. requireNonNull throws if the service is unavailable.
     */
    public final boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = Objects.requireNonNull(connectivityManager).getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
}
