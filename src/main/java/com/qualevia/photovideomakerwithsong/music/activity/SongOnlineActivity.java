/*
 * Shows song categories as tabs in a ViewPager, with one OnlineSongFragment per category, and
 * plays looping previews through a single static MediaPlayer. On first run it copies the bundled
 * mp3 assets into app storage on a worker thread, then calls showCategories on the UI thread.
 * showCategories either fetches categories from the server and stores them, or reads the stored
 * JSON directly; both routes end in setupViewPager. The static AssetExtractor.lastIndex and
 * selectedIndex values are shared with the fragments: togglePreview writes them, resetSelectedSong
 * reads them, and onPause and onDestroy clear them. Fragments are found again through the
 * "android:switcher:<pager id>:<position>" tag that FragmentPagerAdapter gives each page.
 */
package com.qualevia.photovideomakerwithsong.music.activity;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentPagerAdapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewpager.widget.ViewPager;

import app.media.util.PrefsHelper;
import ads.banner.BannerAd;
import app.theme.category.OnlineSongFragment;
import app.media.model2.OnlineCategory;
import app.media.util.NetworkUtils;
import app.storage.AssetExtractor;
import app.storage.SongCopyHelper;
import app.media.util.AppConstants;
import app.media.util.AppLog;
import app.media.util.JsonFileStore;

import com.qualevia.photovideomakerwithsong.R;
import com.qualevia.photovideomakerwithsong.application.MyApplication;
import com.qualevia.photovideomakerwithsong.network.RetofitApiClient;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SongOnlineActivity extends androidx.appcompat.app.AppCompatActivity {

    /**
     * Static, so it outlives this activity instance. togglePreview replaces it on each play. After
     * releasePlayer the field still refers to the released instance until the next play assigns a
     * new one.
     */
    public static MediaPlayer mediaPlayer;

    /**
     * Index 0 is always the "DEFAULT" entry, followed by any stored categories. Pager positions
     * and tab indices map one-to-one onto this list.
     */
    public ArrayList<OnlineCategory> categories;
    public NetworkUtils categoryUtil;

    public ViewPager viewPager;
    /**
     * Tab callbacks. A tab reselected, or a tab selected at index 0, calls getCustomView() on that tab.
     */
    public TabLayout.OnTabSelectedListener listnerTab = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            if (tab.getPosition() == 0) {
                tab.getCustomView();
            }
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {

        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {
            tab.getCustomView();
        }
    };
    public ImageView menuImg;

    public AssetExtractor assetExtractor;
    public RelativeLayout rlLoading;

    public Context context;
    /**
     * Preference key whose value is passed to BannerAd as the ad id. The value "off" hides the
     * banner container.
     */
    public String adTag = "tag_alish_online_song_banner";
    public FrameLayout adContainer;
    /**
     * True when banner loading is deferred because bannerLoadMode is not "0". onResume then
     * inserts the app-wide preloaded banner.
     */
    public boolean adsPending;

    public SongCopyHelper copyHelper;


    /**
     * Puts the row of the currently previewed song back into its idle look: card deselected, play
     * icon shown, default button background. It finds the fragment for category lastIndex by its
     * pager tag, then the row's child view by position relative to the first visible row. If the
     * row is scrolled off screen, no child exists and nothing changes.
     */
    public void resetSelectedSong() {

        AppLog.debug("TagPos", "Last Sel Cat ->" + AssetExtractor.lastIndex);
        AppLog.debug("TagPos", "Last Sel Pos ->" + AssetExtractor.selectedIndex);

        // -1 means no preview is playing. togglePreview sets this value when a preview is paused.
        if (AssetExtractor.lastIndex == -1) {
            return;
        }

        try {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + AssetExtractor.lastIndex);

            if (fragment == null) {
                return;
            }

            // Safe cast only because SongPagerAdapter.getItem creates nothing but
            // OnlineSongFragment pages.
            OnlineSongFragment songFragment = (OnlineSongFragment) fragment;

            if (AssetExtractor.selectedIndex == -1) {
                return;
            }

            if (songFragment.recyclerView.getLayoutManager() == null) {
                return;
            }

            int firstVisiblePosition = ((LinearLayoutManager) songFragment.recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
            // RecyclerView children cover only the visible rows. For example, selectedIndex 7 with
            // first visible position 5 gives child 2.
            int index = AssetExtractor.selectedIndex - firstVisiblePosition;
            View v = songFragment.recyclerView.getChildAt(index);

            AppLog.debug("UUU", "B IF index = " + AssetExtractor.selectedIndex);

            if (v == null) {
                AppLog.debug("UUU", "IN IF v == null");
                return;
            } else {
                AppLog.debug("UUU", "IN IF v != null");
            }

            try {

                CardView imageView = v.findViewById(R.id.image_content);
                ImageView ivPopularPlayPause = v.findViewById(R.id.ivPopularPlayPause);
                TextView tvUseMusic = v.findViewById(R.id.tvUseMusic);

                imageView.setSelected(false);
                ivPopularPlayPause.setImageResource(R.drawable.ic_play);
                tvUseMusic.setBackground(ContextCompat.getDrawable(this, R.drawable.row_song_bg));

            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies each root-level mp3 asset into app files under the same name. It runs on
     * AssetCopyThread, never on the UI thread.
     */
    public void copyAssetSongs() {

        // Create a file list
        ArrayList<String> assetFileList = listAssetMp3s();

        // Copy each asset file
        if (assetFileList != null && assetFileList.size() > 0) {

            for (int i = 0; i < assetFileList.size(); i++) {
                String fileName = assetFileList.get(i);
                SongCopyHelper.copyAssetToFiles(this, fileName, fileName);
            }
        }
    }

    /**
     * Lists only the asset root, not subfolders, and keeps names ending in lowercase ".mp3". An
     * IOException leaves the list empty or partial; the method never returns null.
     */
    public ArrayList<String> listAssetMp3s() {

        AssetManager assetManager = getAssets();

        ArrayList<String> tempList = new ArrayList<>();

        try {
            String[] fileList = assetManager.list("");

            if (fileList == null) {
                AppLog.debug("AAA", "filelist == null");
            } else {

                AppLog.debug("AAA", "filelist != null");

                for (int i = 0; i < fileList.length; i++) {

                    String fileName = fileList[i];

                    AppLog.debug("AAA", "filename = " + fileName);

                    if (fileName.endsWith(".mp3")) {
                        tempList.add(fileName);
                    }

                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return tempList;
    }


    public Button myMusicImg;

    /**
     * Decides how the banner is shown. An empty bannerId or a stored value of "off" hides the
     * container. Mode "0" builds a new BannerAd and puts its view in at once. Any other mode sets
     * adsPending so onResume uses the preloaded banner. An unset preference reads as "0".
     */
    public void setupAd() {

        adsPending = false;

        try {
            adContainer = findViewById(R.id.ad_view_container);
            if (!MyApplication.getInstance().bannerId.equalsIgnoreCase("")) {
                PrefsHelper settingHelper = PrefsHelper.getInstance(context);
                String admobId = settingHelper.getString(adTag, "0");
                if (!admobId.equalsIgnoreCase("off")) {
                    if (MyApplication.bannerLoadMode.equalsIgnoreCase("0")) {
                        BannerAd adUtil = new BannerAd(context, MyApplication.getInstance().bannerId, MyApplication.getInstance().fbBannerId, admobId);
                        View adView = adUtil.detachBannerView();
                        if (adView != null) {
                            adContainer.removeAllViews();
                            adContainer.addView(adView);
                        }
                    } else {
                        if (!MyApplication.bannerLoadMode.equalsIgnoreCase("0")) {
                            adsPending = true;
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
     * Same teardown as onPause, repeated in case the activity is destroyed without the pause path
     * finishing.
     */
    @Override
    public void onDestroy() {
        releasePlayer(mediaPlayer);
        try {
            resetSelectedSong();
            // Cleared only after resetSelectedSong, because that method reads both indices to find
            // the row.
            AssetExtractor.selectedIndex = -1;
            AssetExtractor.lastIndex = -1;
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Stops and then releases the player. Exceptions from either call are logged and not rethrown.
     */
    public void releasePlayer(MediaPlayer releaseMp) {

        if (releaseMp != null) {
            try {
                releaseMp.stop();
                releaseMp.release();
            } catch (Exception ex) {
                AppLog.debug("ERR", "stopPlaying() = " + ex.getMessage());
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Sends Unity's "SelectMusic" object an empty "GetNullSong" message so the Unity side
        // knows no song was chosen.
        UnityPlayer.UnitySendMessage("SelectMusic", "GetNullSong", "");
        finish();
    }

    /**
     * Stops any preview whenever the activity leaves the foreground and clears the selection, so
     * no row stays marked as playing.
     */
    @Override
    public void onPause() {
        super.onPause();

        releasePlayer(mediaPlayer);
        try {
            resetSelectedSong();
            AssetExtractor.selectedIndex = -1;
            AssetExtractor.lastIndex = -1;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Only the deferred mode is handled here. It uses the banner held by MyApplication rather
        // than building a new one.
        if (adsPending) {
            try {
                if (MyApplication.getInstance().bannerAd != null) {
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


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_sound);

        context = this;

        // Registers this activity in the three MyApplication static slots, including
        // currentActivity, which the My Music button later finishes.
        MyApplication.currentActivity = MyApplication.musicPickerActivity = MyApplication.callerActivity = this;

        copyHelper = new SongCopyHelper();

        assetExtractor = new AssetExtractor();

        categoryUtil = new NetworkUtils();
        setupAd();

        // Must be found before showCategories runs, because every category path shows or hides
        // this overlay.
        rlLoading = findViewById(R.id.rl_load_sound_activity);

        myMusicImg = findViewById(R.id.btnMyMusic);
        menuImg = findViewById(R.id.img_menu);

        myMusicImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens SongLocalActivity, then finishes whichever activity
                // MyApplication.currentActivity holds, which is this one unless another activity
                // has replaced it.
                Intent intent = new Intent(SongOnlineActivity.this, SongLocalActivity.class);
                startActivity(intent);
                if (MyApplication.currentActivity != null) {
                    MyApplication.currentActivity.finish();
                }
            }
        });

        menuImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Assets are copied only when app storage has no mp3 files yet. Otherwise categories load
        // straight away.
        boolean outputExists = SongCopyHelper.hasMp3Files(this);

        if (!outputExists) {

            AssetCopyThread copySongsThread = new AssetCopyThread(this);
            copySongsThread.start();

        } else {
            showCategories();
        }
    }

    /**
     * The constructor prepares a LoadingThread runnable on copyHelper. run() posts that runnable
     * to copyHelper.handler to show the loading dialog, copies the assets, then posts it again
     * with the flag cleared. The final showCategories goes through runOnUiThread because it
     * touches views.
     */
    public class AssetCopyThread extends Thread {

        public AssetCopyThread(Context context) {
            copyHelper.loadingThread = copyHelper.new LoadingThread(context);
        }

        @Override
        public void run() {
            super.run();

            copyHelper.loadingThread.setShowDialog(true);
            copyHelper.handler.post(copyHelper.loadingThread);

            copyAssetSongs();

            // copy complete
            copyHelper.loadingThread.setShowDialog(false);
            copyHelper.handler.post(copyHelper.loadingThread);

            // show songs on the UI thread
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showCategories();
                }
            });
        }
    }


    /**
     * Asynchronous Retrofit call for all sound categories. A successful body is saved through
     * NetworkUtils and then read back through loadCategoriesFromStorage, so the UI is always built
     * from stored JSON. An HTTP error or a network failure falls back to what was stored before.
     */
    public final void fetchCategoriesFromServer() {
        RetofitApiClient.getClient(this).create(RetofitApiClient.ApiInterface.class).getAllSoundCat(AppConstants.apiKey).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                try {
                    // An unsuccessful HTTP response falls back to the stored categories.
                    if (response.isSuccessful()) {
                        Gson gson = new Gson();
                        // Gson serializes the Gson JsonObject to text so it can be reparsed as the
                        // org.json JSONObject that saveCategoriesFromJson takes.
                        JSONObject obj = new JSONObject(gson.toJson(response.body()));
                        NetworkUtils utils = new NetworkUtils();
                        utils.saveCategoriesFromJson(obj, SongOnlineActivity.this);
                        AppLog.info("RetrofitResponce", obj.toString());
                        loadCategoriesFromStorage();
                    } else {
                        loadCategoriesFromStorage();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                try {
                    loadCategoriesFromStorage();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Builds the category list with "DEFAULT" first and then the parsed stored names. For example,
     * stored JSON naming two categories gives three tabs, with DEFAULT at index 0. If nothing is
     * stored, it hides the overlay and falls back to loadDefaultCategories.
     */
    public void loadCategoriesFromStorage() {

        try {

            String jsonData = JsonFileStore.readSongTab(this);

            if (jsonData != null) {

                try {

                    OnlineCategory recentlyAddedCategory = new OnlineCategory();
                    recentlyAddedCategory.setName("DEFAULT");

                    // A fresh list replaces any earlier one, so repeated loads do not add
                    // duplicate categories.
                    categories = new ArrayList<>();
                    categories.clear();
                    categories.add(recentlyAddedCategory);

                    ArrayList<OnlineCategory> onlineCategories = JsonFileStore.parseCategoryNames(jsonData);
                    categories.addAll(onlineCategories);

                    setupViewPager();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                rlLoading.setVisibility(View.GONE);
                loadDefaultCategories();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Builds a pager with only the "DEFAULT" tab. If the extract directory cannot be listed,
     * requireNonNull throws before setupViewPager runs; loadCategoriesFromStorage catches that
     * exception.
     */
    public void loadDefaultCategories() {

        OnlineCategory category = new OnlineCategory();
        category.setName("DEFAULT");

        categories = new ArrayList<>();
        categories.clear();
        categories.add(category);

        String extractDir = assetExtractor.getAppFolder();
        File extracDir = new File(extractDir);

        // fails when the extract directory cannot be listed
        String[] fileNames = extracDir.list();
        Objects.requireNonNull(fileNames);
        int fileCount = fileNames.length;

        setupViewPager();
    }

    /**
     * Creates one OnlineSongFragment per category, passing the category and its position.
     * FragmentPagerAdapter keeps the fragments it creates in the FragmentManager under
     * position-based tags, and the notify methods below look them up by those tags.
     */
    public class SongPagerAdapter extends FragmentPagerAdapter {

        public SongPagerAdapter(androidx.fragment.app.FragmentManager fm, Context context) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return new OnlineSongFragment(categories.get(position), position);
        }

        @Override
        public int getCount() {
            return categories.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return categories.get(position).getName();
        }

        /**
         * Inflates the tab layout with no parent and sets the category name. setupViewPager
         * installs the result as each tab's custom view.
         */
        public View createTabView(final int position) {
            View tabView = LayoutInflater.from(SongOnlineActivity.this).inflate(R.layout.custom_tab_audio, null);

            TextView tabTextView = tabView.findViewById(R.id.custom_text);
            tabTextView.setText(categories.get(position).getName());

            return tabView;
        }
    }

    public class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }

        /**
         * Records the current page in OnlineSongFragment's static selectedIndex for the fragments
         * to read.
         */
        @Override
        public void onPageSelected(int i) {
            OnlineSongFragment.selectedIndex = i;
        }
    }

    public PageChangeListener listenerPageChange;

    /**
     * Wires the adapter, the page listener and the tabs, selects the first tab and hides the
     * loading overlay. It has to run on the UI thread, since every caller reaches it from
     * UI-thread code.
     */
    public void setupViewPager() {

        viewPager = findViewById(R.id.viewpager);
        SongPagerAdapter adapter = new SongPagerAdapter(getSupportFragmentManager(), this);

        listenerPageChange = new PageChangeListener();
        viewPager.addOnPageChangeListener(listenerPageChange);

        // A limit equal to the category count keeps every page's fragment alive, so the notify
        // methods and resetSelectedSong can find any category's fragment by tag.
        viewPager.setOffscreenPageLimit(categories.size());
        viewPager.setAdapter(adapter);

        TabLayout tabLayout = findViewById(R.id.tab_layout);
        tabLayout.setupWithViewPager(viewPager);

        // create custom tabs
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tabCell = tabLayout.getTabAt(i);
            tabCell.setCustomView(adapter.createTabView(i));
        }

        tabLayout.addOnTabSelectedListener(listnerTab);

        TabLayout.Tab tab = tabLayout.getTabAt(0);
        tab.select();

        rlLoading.setVisibility(View.GONE);
    }

    /**
     * Tells every live category fragment that songTitle is downloaded. Pages with no fragment yet
     * are skipped.
     */
    public void notifyFragmentsSongStatus(String songTitle, String songPath) {

        if (categories == null) {
            return;
        }

        for (int i = 0; i < categories.size(); i++) {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + i);
            if (fragment != null) {
                ((OnlineSongFragment) fragment).markDownloaded(songTitle);
            }
        }
    }

    /**
     * Forwards download progress for songTitle to each live fragment.
     */
    public void notifyFragmentsSongProgress(String songTitle, long progress) {

        if (categories == null) {
            return;
        }

        for (int i = 0; i < categories.size(); i++) {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + i);
            if (fragment != null) {
                ((OnlineSongFragment) fragment).updateDownloadProgress(songTitle, progress);
            }
        }
    }

    /**
     * Passes songTitle to startDownloadProgress on each live fragment.
     */
    public void notifyFragmentsSongStopped(String songTitle) {

        if (categories == null) {
            return;
        }
        for (int i = 0; i < categories.size(); i++) {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + i);
            if (fragment != null) {
                ((OnlineSongFragment) fragment).startDownloadProgress(songTitle);
            }
        }
    }

    /**
     * Marks the title as not downloaded in each live fragment. It returns early if categories have
     * not loaded yet.
     */
    public void notifyFragmentsSongStarted(String title) {
        if (categories == null) return;

        for (int i = 0; i < categories.size(); i++) {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + i);
            if (fragment != null) {
                ((OnlineSongFragment) fragment).markNotDownloaded(title);
            }
        }
    }

    /**
     * When play is true it records position and path in the AssetExtractor statics, releases the
     * old player and starts a new looping one. Playback begins only in onPrepared, after
     * prepareAsync completes. When play is false it clears the statics to -1 and "" and pauses the
     * current player.
     */
    public void togglePreview(String path, boolean play, int position) {
        if (play) {
            AssetExtractor.lastIndex = position;
            AssetExtractor.lastPath = path;

            releasePlayer(mediaPlayer);

            mediaPlayer = new MediaPlayer();
            try {
                mediaPlayer.setDataSource(path);
                mediaPlayer.setLooping(true);
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mp.start();
                    }
                });

                mediaPlayer.prepareAsync();

            } catch (IOException e) {
                e.printStackTrace();
            }

        } else {
            AssetExtractor.lastIndex = -1;
            AssetExtractor.lastPath = "";
            try {
                mediaPlayer.pause();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows the loading overlay, then fetches from the server only when a connection check passes
     * and MyApplication.useServerCategories is set; otherwise it reads stored categories.
     */
    public void showCategories() {

        rlLoading.setVisibility(View.VISIBLE);
        try {

            if (categoryUtil.checkConnection(this, false) && MyApplication.useServerCategories) {
                fetchCategoriesFromServer();
            } else {
                loadCategoriesFromStorage();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
