/*
 * Lists the videos this app saved under Movies in its own folder, queried from MediaStore newest
 * first, in a single-column list backed by CreationAdapter. onCreate resets the screen counter,
 * sends a media-mounted broadcast, binds the banner and views, reads where the screen was opened
 * from, loads the videos and then builds the list. The videos list is the shared state: sharing,
 * removal and index lookups all take positions in it, and after a removal LoadVideosTask drops
 * pinned items and refreshes the empty state and adapter. Back and the create button both start
 * another activity and finish this one.
 */
package com.qualevia.photovideomakerwithsong.activity;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.IntentSenderRequest;
import androidx.activity.result.contract.ActivityResultContracts;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.AdPrefs;
import ads.banner.BannerAd;
import app.ui.adapters.CreationAdapter;
import app.media.model2.QueueItem;
import app.media.util.AppLog;
import app.media.util.NetworkUtils;
import app.media.util.MediaHelper;

import com.qualevia.photovideomakerwithsong.R;
import com.qualevia.photovideomakerwithsong.application.MyApplication;

import java.io.File;
import java.util.ArrayList;

public class CreationActivity extends androidx.appcompat.app.AppCompatActivity {
    /**
     * Key read from AdPrefs; "off" hides the banner, and an unset key reads as "0".
     */
    public String adTag = "tag_alish_my_creation_banner";
    public Button createButton;
    public Context context = this;
    /**
     * Position sent to ShareActivity as video_index.
     */
    public int selectedIndex;
    public GridLayoutManager layoutManager;
    public FrameLayout adContainer;
    public ImageView backButton;
    /**
     * Set from the isDrawer extra; it decides whether back goes to DrawerActivity or to
     * MainActivity.
     */
    public boolean fromDrawer = false;
    public boolean isBannerPending;
    public TextView moreAppText;
    public RelativeLayout noVideoLayout;
    /**
     * Registered in a field initializer, so it exists before the activity starts, as the result
     * API requires. The callback only reads the result code and discards it, and startPickedVideo
     * passes the launcher to MediaHelper.
     */
    public final ActivityResultLauncher<IntentSenderRequest> pickVideoLauncher = registerForActivityResult(new ActivityResultContracts.StartIntentSenderForResult(), (ActivityResult result) -> result.getResultCode());
    public RecyclerView videoList;
    /**
     * Filled by loadDeviceVideos with a content URI and display name per video, in descending
     * date_added order.
     */
    public ArrayList<QueueItem> videos;
    public CreationAdapter videoAdapter;

    /**
     * Shows a dialog the user cannot cancel, then prunes pinned videos on the main thread, where the
     * adapter reads the list, toggles the empty-state layout and refreshes the list.
     */
    public class LoadVideosTask extends AsyncTask<Void, Void, Void> {
        public ProgressDialog pd;

        @Override
        public Void doInBackground(Void... voidArr) {
            return null;
        }

        @Override
        public void onPostExecute(Void voidR) {
            super.onPostExecute(voidR);
            CreationActivity.this.pruneHiddenVideos();
            ProgressDialog progressDialog = this.pd;
            if (progressDialog != null && progressDialog.isShowing()) {
                this.pd.dismiss();
            }
            // An empty list swaps the recycler for the no-video layout.
            if (CreationActivity.this.videos.size() <= 0) {
                CreationActivity.this.noVideoLayout.setVisibility(View.VISIBLE);
                CreationActivity.this.videoList.setVisibility(View.GONE);
            } else {
                CreationActivity.this.noVideoLayout.setVisibility(View.GONE);
                CreationActivity.this.videoList.setVisibility(View.VISIBLE);
            }
            // A full refresh, since removal and pruning can shift several positions.
            CreationActivity.this.videoAdapter.notifyDataSetChanged();
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            this.pd = new ProgressDialog(CreationActivity.this);
            this.pd.setCancelable(false);
            this.pd.setCanceledOnTouchOutside(false);
            this.pd.setMessage("Loading Videos, please wait...");
            this.pd.show();
        }
    }

    public final void initFromIntent() {
        // Defaults to false when the extra is absent, so back then goes to MainActivity.
        this.fromDrawer = getIntent().getBooleanExtra("isDrawer", false);
        loadDeviceVideos();
    }

    public void openShareScreen() {
        // Asks the application to load the player native ad before ShareActivity opens.
        MyApplication.getInstance().loadVideoPlayerNativeAd();
        Intent intent = new Intent(this, ShareActivity.class);
        // ShareActivity receives a nested Bundle under video_info, holding is_from_preview = false
        // and the selected position.
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_from_preview", false);
        bundle.putInt("video_index", this.selectedIndex);
        intent.putExtra("video_info", bundle);
        startActivity(intent);
    }

    public void selectAndShare(int i) {
        // Stored in the field because openShareScreen reads the index from there.
        this.selectedIndex = i;
        openShareScreen();
    }

    public final void setClickListeners() {
        this.createButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SuppressLint("NewApi")
            public void onClick(View view) {
                // Opens MainActivity with CLEAR_TOP and finishes this screen.
                CreationActivity.this.openMainActivityTop();
            }
        });
        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SuppressLint("NewApi")
            public void onClick(View view) {
                CreationActivity.this.onBackPressed();
            }
        });
        this.moreAppText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CreationActivity.this, MoreAppActivity.class);
                // CLEAR_TOP brings back an existing MoreAppActivity in the task, closing
                // activities above it, instead of stacking another.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                CreationActivity.this.startActivity(intent);
            }
        });
    }

    public final void findViews() {
        this.backButton = (ImageView) findViewById(R.id.ivback);
        this.createButton = (Button) findViewById(R.id.iv_create_now);
        this.noVideoLayout = (RelativeLayout) findViewById(R.id.rl_novideo);
        this.videoList = (RecyclerView) findViewById(R.id.rvAlubmPhotos);
        this.moreAppText = (TextView) findViewById(R.id.tvMoreApp);
    }

    public void startPickedVideo(Uri uri) {
        // The uri and launcher go to MediaHelper.deleteWithRequest; any result returns to
        // pickVideoLauncher, whose callback ignores it.
        MediaHelper instance = MediaHelper.create();
        instance.setContext(this);
        instance.deleteWithRequest(this.pickVideoLauncher, uri);
    }

    // Queries the videos saved in the app's Movies folder, newest first.
    public final void loadDeviceVideos() {
        String sizeColumn = "_size";
        String nameColumn = "_display_name";
        this.videos = new ArrayList<>();
        Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        // From API 29 the external volume is queried and matched on relative_path; older versions
        // match on the absolute _data path.
        if (Build.VERSION.SDK_INT >= 29) {
            uri = MediaStore.Video.Media.getContentUri("external");
        }
        String[] projection = {"_id", nameColumn, "duration", "date_added", "_data", sizeColumn};
        String selection = "_data like ? ";
        String folderPath;
        if (Build.VERSION.SDK_INT >= 29) {
            selection = "relative_path like ? ";
            folderPath = Environment.DIRECTORY_MOVIES + File.separator + MyApplication.appFolderName;
        } else {
            folderPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + Environment.DIRECTORY_MOVIES + File.separator + MyApplication.appFolderName;
        }
        // Wrapped in % on both sides, so LIKE matches any path containing the folder, whether a
        // file sits directly in it or in a subfolder.
        String[] selectionArgs = {"%" + folderPath + "%"};
        String sortOrder = "date_added DESC";
        Context applicationContext = getApplicationContext();
        // try-with-resources closes the cursor once the rows are read.
        try (Cursor query = applicationContext.getContentResolver().query(uri, projection, selection, selectionArgs, sortOrder)) {
            AppLog.info("contentUri", "" + query.getCount());
            int idColumnIndex = query.getColumnIndexOrThrow("_id");
            int nameColumnIndex = query.getColumnIndexOrThrow(nameColumn);
            int durationColumnIndex = query.getColumnIndexOrThrow("duration");
            query.getColumnIndexOrThrow(sizeColumn);
            while (query.moveToNext()) {
                long id = query.getLong(idColumnIndex);
                String string = query.getString(nameColumnIndex);
                query.getInt(durationColumnIndex);
                // On every API level, each item's URI is the external video URI with the row id
                // appended.
                Uri withAppendedId = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id);
                QueueItem queueItem = new QueueItem();
                queueItem.uri = withAppendedId;
                queueItem.title = string;
                AppLog.info("contentUri", "" + withAppendedId);
                this.videos.add(queueItem);
            }
        }
    }

    /**
     * Returns the position uri would have in videos once pinned items are removed, or -1 if it is
     * absent. For example, with [pinned, B, C], C gives 1, not 2.
     */
    public int indexOfVideo(Uri uri) {
        ArrayList arrayList = new ArrayList();
        arrayList.addAll(this.videos);
        int index = 0;
        // index advances only when nothing was removed, so consecutive pinned items are all
        // dropped.
        while (index < arrayList.size()) {
            if (((QueueItem) arrayList.get(index)).isPinned) {
                arrayList.remove(index);
            } else {
                index++;
            }
        }
        int foundIndex = -1;
        // The loop keeps going after a match, so a duplicate URI yields its last position.
        for (int i = 0; i < arrayList.size(); i++) {
            if (((QueueItem) arrayList.get(i)).getUri().equals(uri)) {
                AppLog.debug("VIndex", "Index Found : " + i);
                foundIndex = i;
            }
        }
        return foundIndex;
    }

    public final boolean isPackageInstalled(String packageName, Context context) {
        PackageManager packageManager = context.getPackageManager();
        try {
            // Flag 1 is PackageManager.GET_ACTIVITIES; only whether the lookup throws matters.
            packageManager.getPackageInfo(packageName, 1);
            return true;
        } catch (PackageManager.NameNotFoundException unused) {
            return false;
        }
    }

    public void removeVideoAt(int i) {
        ArrayList<QueueItem> arrayList = this.videos;
        if (arrayList != null && arrayList.size() > 0) {
            // i must be a valid position, or remove throws IndexOutOfBoundsException; an empty or
            // null list skips the removal.
            this.videos.remove(i);
        }
        // The task runs even when nothing was removed, pruning pinned items and refreshing the
        // view.
        new LoadVideosTask().execute(new Void[0]);
    }

    public final void openMainActivityTop() {
        Intent intent = new Intent(this, MainActivity.class);
        // CLEAR_TOP returns to an existing MainActivity in the task instead of stacking a new one;
        // launchMainActivity below starts it without the flag.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    public final void launchMainActivity() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    public void loadBannerAd() {
        // Chooses one of three outcomes: an empty bannerId or an "off" setting hides the
        // container, mode "0" builds a BannerAd now, and other modes defer to onResume.
        this.isBannerPending = false;
        try {
            this.adContainer = (FrameLayout) findViewById(R.id.ad_view_container);
            if (!MyApplication.getInstance().bannerId.equalsIgnoreCase("")) {
                String adSetting = AdPrefs.getInstance(this.context).getString(this.adTag, "0");
                if (adSetting.equalsIgnoreCase("off")) {
                    this.adContainer.setVisibility(View.GONE);
                } else if (MyApplication.bannerLoadMode.equalsIgnoreCase("0")) {
                    BannerAd bannerAd = new BannerAd(this.context, MyApplication.getInstance().bannerId, MyApplication.getInstance().fbBannerId, adSetting);
                    View detachBannerView = bannerAd.detachBannerView();
                    if (detachBannerView != null) {
                        this.adContainer.removeAllViews();
                        this.adContainer.addView(detachBannerView);
                    }
                } else if (!MyApplication.bannerLoadMode.equalsIgnoreCase("0")) {
                    this.isBannerPending = true;
                }
            } else {
                this.adContainer.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void pruneHiddenVideos() {
        int i = 0;
        for (int index = 0; index < this.videos.size(); index++) {
            // After a removal, index is stepped back so the item shifted into this slot is checked
            // too; for example, [P, P, A] loses both P items and keeps A.
            if (this.videos.get(index).isPinned) {
                this.videos.remove(index);
                index--;
            }
        }
        // Copies the remaining items out and re-adds them in the same order to the same list
        // object, so anything holding videos sees the result.
        ArrayList arrayList = new ArrayList();
        arrayList.addAll(this.videos);
        this.videos.clear();
        while (i < arrayList.size()) {
            this.videos.add((QueueItem) arrayList.get(i));
            i++;
        }
    }

    @Override
    public void onBackPressed() {
        getIntent().getBooleanExtra("is_from_preview", false);
        // When not opened from the drawer, back goes to MainActivity.
        if (!this.fromDrawer) {
            launchMainActivity();
            return;
        }
        // When opened from the drawer, DrawerActivity is reopened, with the unity extra set when
        // the application's drawer activity instance exists and has fromUnity set.
        Intent intent = MyApplication.drawerActivity != null && MyApplication.drawerActivity.fromUnity ? new Intent(this, DrawerActivity.class).putExtra("unity", true) : new Intent(this, DrawerActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_creations);
        try {
            // Failures anywhere in this block are caught, so the screen still opens.
            MyApplication.screenCount = 0;
            MyApplication.getInstance();
            sendBroadcast(new Intent("android.intent.action.MEDIA_MOUNTED", Uri.fromFile(NetworkUtils.appDir)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The banner needs only its container. findViews and initFromIntent must both precede
        // setupVideoList, which reads the loaded videos to choose between the list and the empty
        // state.
        loadBannerAd();
        findViews();
        initFromIntent();
        setupVideoList();
        setClickListeners();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.isBannerPending) {
            try {
                if (MyApplication.getInstance().bannerAd != null && !MyApplication.getInstance().bannerId.equalsIgnoreCase("")) {
                    View detachBannerView = MyApplication.getInstance().bannerAd.detachBannerView();
                    if (detachBannerView != null) {
                        this.adContainer.removeAllViews();
                        this.adContainer.addView(detachBannerView);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public final void setupVideoList() {
        if (this.videos.size() <= 0) {
            this.noVideoLayout.setVisibility(View.VISIBLE);
            this.videoList.setVisibility(View.GONE);
        } else {
            this.noVideoLayout.setVisibility(View.GONE);
            this.videoList.setVisibility(View.VISIBLE);
        }
        // A span count of one makes the grid a single-column list.
        this.layoutManager = new GridLayoutManager(this, 1);
        // The adapter is given the activity, not the list.
        this.videoAdapter = new CreationAdapter(this);
        this.videoList.setLayoutManager(this.layoutManager);
        this.videoList.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());
        this.videoList.setAdapter(this.videoAdapter);
    }

    public void shareVideo(int position, String packageName, String appName) {
        Intent intent = new Intent("android.intent.action.SEND");
        intent.setType("video/*");
        intent.putExtra("android.intent.extra.TEXT", getString(R.string.get_free_) + getString(R.string.app_name) + " at here : https://play.google.com/store/apps/details?id=" + getPackageName());
        intent.putExtra("android.intent.extra.TITLE", this.videos.get(position).title);
        intent.putExtra("android.intent.extra.STREAM", this.videos.get(position).uri);
        // Lets the receiving app read the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // A null package shows the system chooser across all apps. Otherwise the target app must
        // be installed, or the user is told to install appName and nothing is sent.
        if (packageName != null) {
            if (!isPackageInstalled(packageName, this)) {
                Toast.makeText(this, "Please Install " + appName, Toast.LENGTH_LONG).show();
                return;
            }
            intent.setPackage(packageName);
        }
        // The intent is wrapped in a chooser even when a package is set.
        startActivity(Intent.createChooser(intent, "Share Video"));
    }
}
