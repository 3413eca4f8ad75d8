/*
 * Lists the device's MP3 audio grouped by folder, one tab per folder, and plays a chosen track
 * through an AudioPlayer with a bottom controller. onCreate shows a loading view and starts
 * LoadSongsTask. That task queries MediaStore off the main thread and fills folderMap and
 * songsByFolder, keyed by an MD5-based folder id. Back on the main thread, it binds the player
 * views and builds the tabs. Playback state lives partly in static fields (tab, item, duration,
 * seek mark), which onCreate resets. playSong records the positions, starts the track through a
 * posted runnable and launches a one-second polling thread that loops between the seek mark and
 * the end mark.
 */
package com.qualevia.photovideomakerwithsong.music.activity;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.theme.category.LocalSongFolderFragment;
import app.media.model2.SongItem;
import app.media.util.AppLog;
import app.media.util.AudioPlayer;
import app.media.util.PrefsHelper;
import ads.banner.BannerAd;

import com.qualevia.photovideomakerwithsong.R;
import com.qualevia.photovideomakerwithsong.application.MyApplication;
import com.qualevia.photovideomakerwithsong.view.CustomViewPager;
import com.qualevia.photovideomakerwithsong.view.PlayMusicControllerView;
import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

public class SongLocalActivity extends AppCompatActivity implements PlayMusicControllerView.OnMusicPlayControllerListener {

    /**
     * Shared across all instances; -1 means nothing chosen yet, and onCreate resets all three so
     * each new screen starts with no selection.
     */
    public static int selectedTabPosition = -1;
    public static  int playingItemPosition =  -1;
    public static int lastPlayedIndex = -1;

    public FrameLayout adContainer;
    public String bannerTag = "tag_alish_local_song_banner";
    public boolean bannerPending;

    public static boolean playing;
    public static boolean playOnPrepared = true;
    public CustomViewPager viewPager;
    public SongTabAdapter pagerAdapter;
    public TabLayout tabLayout = null;
    /**
     * Filled by loadAllAudio: folderMap maps a folder id to its display entry and songsByFolder
     * maps the same ids to their songs; folderIds and folderIdList are key snapshots taken right
     * after loading.
     */
    public Map<Integer, FolderEntry> folderMap = null;
    public Map<Integer, List<SongItem>> songsByFolder = null;
    public Integer[] folderIds = null;
    public java.util.List<Integer> folderIdList;
    public ImageView playPauseImage;
    public AudioPlayer player;
    public PlayMusicControllerView controllerView;

    public TextView playTimeText, endTimeText;

    /**
     * Millisecond position that resumePlayback seeks to; set on pause, progress updates and seek
     * completion, and reset to 0 when a new song starts.
     */
    public long resumePosition;

    /**
     * Built during construction on the main thread, so runnables posted to it run on the main
     * looper.
     */
    public Handler handler = new Handler();
    /**
     * Guards onStart so the AudioPlayer is created only on the first start of this instance.
     */
    public boolean firstStart = true;

    public RelativeLayout loadingLayout;
    public RelativeLayout controllerLayout;
    /**
     * Flat song list from loadAllAudio; null when the query returned no rows.
     */
    public List<SongItem> songList;

    /**
     * Folder display entry; only the short folder name is kept, and the full path argument is not
     * stored.
     */
    public class FolderEntry {

        public String name;
        public FolderEntry(String name, String fullpath) {
            this.name = name;
        }
        public String getName() {
            return name;
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_local_music_song);
        // The playback indices are static and outlive earlier instances, so they are cleared here
        // before loading.
        MyApplication.currentActivity = this;
        selectedTabPosition = -1;
        playingItemPosition = -1;
        lastPlayedIndex = -1;
        initAd();

        // The GMT zone makes a millisecond count format as elapsed time: 75000 ms prints "01:15"
        // with no local offset added.
        timeFormat = new SimpleDateFormat("mm:ss", Locale.ENGLISH);
        timeFormat.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        final TextView seekTimeText = (TextView) findViewById(R.id.seektime);

        loadingLayout = (RelativeLayout) findViewById(R.id.rl_load_sound_activity);
        noMusicText = (TextView) findViewById(R.id.tv_no_music_found);
        controllerLayout = (RelativeLayout) findViewById(R.id.rl_cuttor_main);
        // Starts the background load; tabs and player views are set up only when it finishes.
        showLoading();
    }

    /**
     * Picks a raw system UI flag by API level; API 11 and below get no flag, and any exception is
     * only logged.
     */
    public void applyFullscreenFlags() {
        try {
            if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) {
                getWindow().getDecorView().setSystemUiVisibility(8);
            } else if (Build.VERSION.SDK_INT >= 19) {
                getWindow().getDecorView().setSystemUiVisibility(4096);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        applyFullscreenFlags();
        // Set by initAd when bannerLoadMode is not "0"; on each resume the application-wide banner
        // view is moved into this screen's container.
        if(bannerPending) {
            try {
                if ((MyApplication.getInstance().bannerAd != null)
                        && (!MyApplication.getInstance().bannerId.equalsIgnoreCase(""))) {
                    View view = MyApplication.getInstance().bannerAd.detachBannerView();
                    if (view != null) {
                        adContainer.removeAllViews();
                        adContainer.addView(view);
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Creating the player only once keeps the same AudioPlayer across stop/start cycles;
        // onStop and the play button expect it to be non-null.
        if (firstStart) {
            player = new AudioPlayer(this);
            firstStart = false;
        }
    }

    /**
     * Treats the URI string as a file path: for "/sdcard/Music/a.mp3" the parent is
     * "/sdcard/Music", which gives the same id loadAllAudio computed for that folder.
     */
    public final int folderHashOf(Uri SongUri) {
        File file = new File(SongUri.toString());
        return hashFolderPath(file.getParentFile().getAbsolutePath(), file.getParentFile().getName());
    }

    // Folder id: hash code of the hex MD5 digest of the folder path
    public static int hashFolderPath(String Basepath, String FolderName) {
        // Callers pass the parent's absolute path plus its name, so for /sdcard/Music the hashed
        // string is "/sdcard/Music/Music"; both callers build it the same way, which keeps ids
        // consistent.
        String FolderPath = Basepath + File.separator + FolderName;
        byte[] bytes;
        try {
            bytes = MessageDigest.getInstance("MD5").digest(FolderPath.getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("NoSuchAlgorithmException", e);
        }
        // Each byte becomes two hex digits, zero-padded below 16 (0x0a gives "0a"), so the 16-byte
        // digest always yields 32 characters before hashCode folds them into an int.
        final StringBuilder builder = new StringBuilder( bytes.length * 2 );
        for (byte b: bytes){
            final int unsignedByte = b&0xff;
            if (unsignedByte < 16) builder.append("0");
            builder.append(Integer.toHexString(unsignedByte));
        }
        return builder.toString().hashCode();
    }

    /**
     * Must run after loading has filled folderMap and folderIds. With no folders it shows the
     * empty message and a toast instead of tabs; the loading overlay is hidden in both cases.
     */
    public void setupTabs() {
        viewPager = (CustomViewPager) findViewById(R.id.viewpager);

        if (folderMap != null && folderMap.size() > 0) {
            noMusicText.setVisibility(View.GONE);
            pagerAdapter = new SongTabAdapter(getSupportFragmentManager(), this);
            viewPager.setOffscreenPageLimit(1);
            viewPager.setAdapter(pagerAdapter);
            tabLayout = (TabLayout) findViewById(R.id.tab_layout);
            tabLayout.setupWithViewPager(viewPager);
            // Each tab's custom view is built from the same folderIds position as its page, so tab
            // i and page i name the same folder.
            for (int i = 0; i < tabLayout.getTabCount(); i++) {
                tabLayout.getTabAt(i).setCustomView(pagerAdapter.createTabView(i));
            }
            // Reached only when folderMap is non-empty, and getCount returns its size, so tab 0
            // exists.
            tabLayout.getTabAt(0).select();
        } else {
            noMusicText.setVisibility(View.VISIBLE);
            Toast.makeText(SongLocalActivity.this, getString(R.string.no_music_found), Toast.LENGTH_SHORT).show();
        }
        loadingLayout.setVisibility(View.GONE);
    }

    /**
     * Page positions index into folderIds; the count comes from folderMap, which has the same size
     * as the folderIds snapshot taken after loading. The context argument is ignored.
     */
    public class SongTabAdapter extends FragmentPagerAdapter {

        public SongTabAdapter(FragmentManager fm, Context context) {
            super(fm);
        }

        @Override
        public int getCount() {
            return folderMap.size();
        }

        @Override
        public java.lang.CharSequence getPageTitle(int position) {
            return folderMap.get(folderIds[position]).getName();
        }

        @Override
        public Fragment getItem(int position) {
            // Each page is a new fragment given its folder id under "dirid" and its position under
            // "TabIndex".
            Fragment fragment = new LocalSongFolderFragment(SongLocalActivity.this);
            Bundle args = new Bundle();
            args.putInt("dirid", folderIds[position]);
            args.putInt("TabIndex", position);
            fragment.setArguments(args);
            return fragment;
        }

        public View createTabView(int position) {
            View tabView = LayoutInflater.from(SongLocalActivity.this).inflate(R.layout.items, null);
            TextView tv = (TextView) tabView.findViewById(R.id.textView1);
            tv.setText(folderMap.get(folderIds[position]).getName());
            return tabView;
        }

    }

    public TextView noMusicText;
    public Context context = this;

    /**
     * Runs on the LoadSongsTask worker thread. It queries external MP3 entries sorted by title
     * key, refills folderMap and songsByFolder from scratch and returns the songs. It returns null
     * when the query has no rows, and after an exception it returns whatever was collected so far.
     */
    public List<SongItem> loadAllAudio() {

        folderMap = new ConcurrentHashMap();
        songsByFolder = new ConcurrentHashMap();
        String[] projection = {BaseColumns._ID, MediaStore.Audio.AudioColumns.TITLE, MediaStore.Audio.AudioColumns.ARTIST, MediaStore.Audio.AudioColumns.DATA, MediaStore.Audio.AudioColumns.DURATION, MediaStore.Audio.AudioColumns.SIZE, MediaStore.Audio.AudioColumns.IS_MUSIC, MediaStore.Audio.AudioColumns.ALBUM_ID};
        String selection = MediaStore.Audio.AudioColumns.MIME_TYPE + " = ? ";
        String[] selectionArgs = {"audio/mpeg"};
        String sortOrder = MediaStore.Audio.AudioColumns.TITLE_KEY;
        List<SongItem> songsList = new ArrayList<>();
        try {
            Uri collection;
            // From API 29 the volume-specific collection URI is used; older releases use the fixed
            // external URI.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                collection = MediaStore.Audio.Media.getContentUri(MediaStore.VOLUME_EXTERNAL);
            } else {
                collection = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            }

            Cursor cursor = getContentResolver().query(collection, projection, selection, selectionArgs, sortOrder);

            if (cursor != null) {
                if (cursor.getCount() == 0) {
                    cursor.close();
                    return null;
                } else {
                    while (cursor.moveToNext()) {
                        int id = cursor.getInt(cursor.getColumnIndexOrThrow(BaseColumns._ID));
                        String title = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.TITLE));
                        String artist = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.ARTIST));
                        String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.DATA));
                        // Playback URI built from the row id; it is stored in the SongItem's
                        // artwork-URI slot, and startPlayback later hands it to the player.
                        Uri contentUri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id);
                        int duration = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.DURATION));
                        Long imageSize = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.SIZE));
                        int isMusic = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.AudioColumns.IS_MUSIC));
                        long albumId = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.AudioColumns.ALBUM_ID));

                        // Album art URI per album id, e.g. album 12 gives ".../albumart/12"; it is
                        // stored as a string in the comment slot.
                        Uri sArtworkUri = Uri.parse("content://media/external/audio/albumart");
                        Uri albumArtUri = ContentUris.withAppendedId(sArtworkUri, albumId);
                        String albumArt = albumArtUri.toString();

                        // Rows not flagged as music are skipped entirely, including folder
                        // registration.
                        if (isMusic != 0) {
                            // MediaStore's "<unknown>" and empty values both become "unknown".
                            title = title.equals("<unknown>") || title.equals("") ? "unknown" : title;
                            artist = "<unknown>".equals(artist) || "".equals(artist) ? "unknown" : artist;
                            // Only rows whose path lacks these four extensions go into the
                            // returned list.
                            if (!path.endsWith(".mp4") && !path.endsWith(".wav") && !path.endsWith(".aac") && !path.endsWith(".m4a")) {
                                // The arguments land in createSongItem's slots as title→album,
                                // artist→title, content URI→artworkUri, art string→comment and
                                // path→subtitle; playSong and startPlayback read subtitle and
                                // artworkUri in that sense.
                                lastSong = createSongItem(id, title, artist, contentUri, duration, albumArt, path);
                                songsList.add(lastSong);
                            }
                            File file = new File(path);
                            int folderId = hashFolderPath(file.getParentFile().getAbsolutePath(), file.getParentFile().getName());

                            // Both branches add the folder only when its id is new, so a folder
                            // seen twice keeps its first entry.
                            if (folderMap != null && folderMap.size() == 0){
                                folderMap.put(folderId, new FolderEntry(file.getParentFile().getName(), file.getParentFile().getAbsolutePath()));
                            } else if (folderMap.get(folderId) == null){
                                folderMap.put(folderId, new FolderEntry(file.getParentFile().getName(), file.getParentFile().getAbsolutePath()));
                            }

                            // Creates the folder's list on first sight, then appends lastSong, the
                            // most recently created item.
                            if(songsByFolder.size() == 0){
                                songsByFolder.put(folderId,new ArrayList<>());
                                songsByFolder.get(folderId).add(lastSong);
                            }else {
                                if(songsByFolder.get(folderId) == null){
                                    songsByFolder.put(folderId,new ArrayList<>());
                                    songsByFolder.get(folderId).add(lastSong);
                                }else {
                                    songsByFolder.get(folderId).add(lastSong);
                                }
                            }

                        }
                    }
                    AppLog.info("getAllAudio", "close");
                    cursor.close();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return songsList;
    }

    public SongItem lastSong;

    /**
     * Raw AsyncTask: doInBackground loads on a worker thread and onPostExecute continues on the
     * main thread, where the fields written in the background are visible.
     */
    public class LoadSongsTask extends AsyncTask {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Object doInBackground(Object[] params) {
            songList = loadAllAudio();
            // songsByFolder is non-null here because loadAllAudio creates it before querying, even
            // when it returns null; with no rows, both snapshots are empty.
            folderIdList = new ArrayList<>(songsByFolder.keySet());
            if (folderMap != null){
                folderIds = folderMap.keySet().toArray(new Integer[folderMap.size()]);
            }
            return null;
        }

        @Override
        public void onPostExecute(Object result) {
            super.onPostExecute(result);
            // Binds the player views first, then builds the tabs from the snapshots taken in
            // doInBackground.
            initPlayerViews();
            setupTabs();
        }
    }

    /**
     * Shows the overlay and starts a new load on each call; setupTabs hides the overlay again.
     */
    public void showLoading() {
        loadingLayout.setVisibility(View.VISIBLE);
        new LoadSongsTask().execute();
    }

    /**
     * Copies each argument into the setter of the same name; favorite always starts false.
     */
    public final SongItem createSongItem(int i, String album, String title, Uri artworkUri, long durationMs, String comment, String subtitle) {
        SongItem songItem = new SongItem();
        songItem.setIndex(i);
        songItem.setAlbum(album);
        songItem.setTitle(title);
        songItem.setSubtitle(subtitle);
        songItem.setArtworkUri(artworkUri);
        songItem.setDurationMs(durationMs);
        songItem.setComment(comment);
        songItem.setFavorite(false);
        return songItem;
    }

    /**
     * Loop end and start marks in milliseconds, shared statically; the polling thread reads both.
     */
    public static long totalDuration;
    public static long seekPosition;
    public SimpleDateFormat timeFormat;
    public boolean progressLoopActive = true;

    /**
     * Binds the controller and time views; must run before any playback call uses controllerView,
     * playTimeText or playPauseImage.
     */
    public final void initPlayerViews() {
        playPauseImage = (ImageView) findViewById(R.id.img_play_music);
        FrameLayout playMusicButton = (FrameLayout) findViewById(R.id.btn_play_music);
        controllerView = (PlayMusicControllerView) findViewById(R.id.music_controller_view);
        controllerView.setOnMusicPlayControllerListener(this);

        playTimeText = (TextView) findViewById(R.id.txt_play_time);
        endTimeText = (TextView) findViewById(R.id.txt_end_time);

        TextView tv_title = (TextView) findViewById(R.id.music);
        TextView seekTimeText = (TextView) findViewById(R.id.seektime);

        playMusicButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null URI means no song has been started yet, so taps before the first playSong
                // do nothing; after that, a tap toggles between pause and resume.
                if (SongLocalActivity.this.player.getUri() != null) {
                    if (SongLocalActivity.this.player.isPlaying()) {
                        SongLocalActivity.this.stopFromStatic(SongLocalActivity.this);
                    } else {
                        SongLocalActivity.this.resumeFromStatic(SongLocalActivity.this);
                    }
                }
            }
        });
    }

    /**
     * Static wrappers that only forward to the instance methods.
     */
    public static void stopFromStatic(SongLocalActivity asc) {
        asc.pausePlayback();
    }

    public static void resumeFromStatic(SongLocalActivity asc) {
        asc.resumePlayback();
    }

    @Override
    public void onStop() {
        super.onStop();
        // The player exists here because onStart always runs before onStop; pausing records
        // resumePosition for a later resume.
        if (this.player.isPlaying()) {
            pausePlayback();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing this flag lets every polling thread leave its loop after its current one-second
        // sleep.
        progressLoopActive = false;
        playing = false;
        if (player != null) {
            player.stop();
        }
    }

    private void playingImageSet() {
        playPauseImage.setImageResource(R.drawable.ic_play);
    }

    public void btnOnline(View view) {
        onBackPressed();
    }

    /**
     * A progress change from the controller sets both the loop start mark and the resume point;
     * e.g. 75000 ms shows "01:15 - ".
     */
    @Override
    public void onProgressUpdated(long progress) {
        seekPosition = progress;
        resumePosition = progress;
        playTimeText.setText(timeFormat.format(progress) + " - ");
    }

    @Override
    public void onPlayClicked() {
        pausePlayback();
    }

    /**
     * totalDur becomes the end mark at which the polling thread seeks back to seekPosition.
     */
    @Override
    public void onSeekChanged(long totalDur) {
        totalDuration = totalDur;
        endTimeText.setText(timeFormat.format(totalDur));
    }

    /**
     * After a drag ends, playback resumes from the newly chosen start mark.
     */
    @Override
    public void onSeekCompleted() {
        resumePosition = seekPosition;
        resumePlayback();
    }

    /**
     * Returns the player's isPlaying value: true while playing, false otherwise.
     */
    public boolean isPlayerActive() {
        if (this.player.isPlaying()) {
            return true;
        }
        if (this.player.isPlaying()) {
            return false;
        }
        return false;
    }

    public void img_menu(View view) {
        onBackPressed();
    }

    /**
     * Finds the song's tab index through its folder id (-1 if folderIdList lacks it) and remembers
     * the list position for resetPlayingItemView. It slides the controller in only while it is
     * hidden, then starts the track from position 0.
     */
    public void playSong(SongItem item, int currentPlayingSongIndex) {
        // The folder is hashed from the item's file path, which createSongItem receives in the
        // subtitle slot (the artwork URI holds the playback content URI).
        int folderIdOfSong = folderHashOf(Uri.parse(item.getSubtitle()));
        selectedTabPosition = folderIdList.indexOf(folderIdOfSong);
        playingItemPosition = currentPlayingSongIndex;

        if (controllerLayout.getVisibility() == View.GONE) {
            controllerLayout.setVisibility(View.VISIBLE);
            Animation anim = AnimationUtils.loadAnimation(this, R.anim.anim_slide_up);
            anim.setInterpolator(new LinearInterpolator());
            controllerLayout.setAnimation(anim);
        }

        lastPlayedIndex = item.getIndex();
        // Zero makes the resumePlayback inside startPlayback seek to the start of the track.
        resumePosition = 0;
        startPlayback(item);
        player.play();
    }

    /**
     * Restores the playing item's row to its idle look: unselected, play icon and default
     * background. It returns quietly when no tab or item is recorded, when the page fragment or
     * its list does not exist, or when the row is not among the laid-out children.
     */
    public void resetPlayingItemView() {
        if(selectedTabPosition == -1){
            return;
        }
        // Tag under which the pager adapter registers the fragment of a page
        Fragment SelectedfragmentObj = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + SongLocalActivity.selectedTabPosition);
        if(SelectedfragmentObj == null){
            return;
        }
        LocalSongFolderFragment fragment = (LocalSongFolderFragment)SelectedfragmentObj;
        if(playingItemPosition == -1){
            return;
        }
        RecyclerView recyclerView = fragment.recyclerView;
        if (recyclerView == null){
            return;
        }
        // Children are only the laid-out rows, so the adapter position is offset by the first
        // visible one: item 7 with row 5 first gives child 2, and an off-screen item gives an
        // out-of-range index, for which getChildAt returns null.
        View v = recyclerView.getChildAt((playingItemPosition) - ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition());
        if (v == null) {
            AppLog.warn("UUU", "IN IF v == null");
            return;
        }

        // Views missing from the row layout are logged rather than thrown.
        try {
            View visualizer = v.findViewById(R.id.image_content);
            visualizer.setSelected(false);

            ImageView ivAlbumCover = (ImageView) v.findViewById(R.id.ivPopularPlayPause);
            ivAlbumCover.setImageResource(R.drawable.ic_play);

            TextView tvUseMusic = (TextView) v.findViewById(R.id.tvUseMusic);
            tvUseMusic.setBackground(ContextCompat.getDrawable(SongLocalActivity.this, R.drawable.row_song_bg));
        } catch (Exception e) {
            AppLog.warn("LocalMusic", "E : "+e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Chooses the banner path. No banner id or a stored "off" mode hides the container. Load mode
     * "0" builds a BannerAd now, and any other mode sets bannerPending so onResume attaches the
     * shared banner. Exceptions are only logged.
     */
    public void initAd() {
        bannerPending = false;
        try {
            adContainer = findViewById(R.id.ad_view_container);
            if ((!MyApplication.getInstance().bannerId.equalsIgnoreCase(""))) {
                // Mode stored in preferences under bannerTag; defaults to "0" when unset.
                String bannerMode = PrefsHelper.getInstance(context).getString(bannerTag, "0");
                if (!bannerMode.equalsIgnoreCase("off")) {
                    if(MyApplication.bannerLoadMode.equalsIgnoreCase("0")){
                        BannerAd banner = new BannerAd(context,
                                MyApplication.getInstance().bannerId,
                                MyApplication.getInstance().fbBannerId, bannerMode);
                        View view = banner.detachBannerView();
                        if (view != null) {
                            adContainer.removeAllViews();
                            adContainer.addView(view);
                        }
                    }else {
                        if(!MyApplication.bannerLoadMode.equalsIgnoreCase("0")){
                            bannerPending = true;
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
     * Static accessor the polling thread uses to format positions.
     */
    public static SimpleDateFormat getTimeFormat(SongLocalActivity songListActivity2) {
        return songListActivity2.timeFormat;
    }

    /**
     * Each call starts a new background thread. Once a second it pushes the player position to the
     * controller and posts the time text to the main thread.
     */
    void setupHandler() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (progressLoopActive) {
                    SongLocalActivity.this.controllerView.setPlayProgress(SongLocalActivity.this.player.getPosition());
                    // Loop back to the start mark once the end mark is reached
                    if (SongLocalActivity.this.player.getPosition() >= SongLocalActivity.totalDuration) {
                        AppLog.debug("TAG", "start : " + SongLocalActivity.seekPosition);
                        // E.g. with totalDuration 30000 and seekPosition 10000, a tick at 30000 ms
                        // jumps back to 10000, so the marked span repeats.
                        SongLocalActivity.this.player.seekTo(SongLocalActivity.seekPosition);
                    }
                    SongLocalActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            SongLocalActivity.this.playTimeText.setText(SongLocalActivity.this.getTimeFormat(SongLocalActivity.this).format(Integer.valueOf(SongLocalActivity.this.player.getPosition())) + " - ");
                        }
                    });
                    // An interrupted sleep is only logged; the loop continues while
                    // progressLoopActive stays true.
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    /**
     * Setup runs later on the main thread through handler: it sets the content URI, prepares,
     * resumes at resumePosition and passes the duration as both controller arguments. The polling
     * thread starts immediately, before that runnable runs.
     */
    public final void startPlayback(final SongItem item) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                player.setUri(item.getArtworkUri());
                player.prepare();
                SongLocalActivity.this.resumeFromStatic(SongLocalActivity.this);
                SongLocalActivity.this.controllerView.setMusicDuration(item.getDurationMs(), item.getDurationMs());
                SongLocalActivity.this.controllerView.updateView();
            }
        });
        setupHandler();
    }


    /**
     * Back always opens SongOnlineActivity and finishes this screen instead of returning to the
     * previous one; btnOnline and img_menu take the same route.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(SongLocalActivity.this, SongOnlineActivity.class);
        startActivity(intent);
        finish();
    }

    public void togglePlayback() {
        if (this.player.isPlaying()) {
            pausePlayback();
        } else {
            resumePlayback();
        }
    }

    /**
     * Shows the play icon, pauses, then records the position, so the next resume continues from
     * there.
     */
    public final void pausePlayback() {
        playingImageSet();
        this.player.pause();
        this.resumePosition = this.player.getPosition();
    }

    /**
     * Starts playing and then seeks to resumePosition, so playback continues from the last
     * recorded point; the icon then switches to pause.
     */
    public final void resumePlayback() {
        this.player.play();
        this.player.seekTo(this.resumePosition);
        this.playPauseImage.setImageResource(R.drawable.ic_pause);
    }

}
