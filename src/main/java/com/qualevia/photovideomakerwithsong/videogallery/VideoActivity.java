/*
 * Queries MediaStore once in onCreate, newest first, and turns each row into a SongItem. Each item
 * goes into songList and into a per-folder list in dirSongList, keyed by the hash of the parent
 * folder path. folderNames is filled in the same first-seen order as the dirSongList keys, so
 * pager position i maps to both the i-th key and the i-th title. Each page is a
 * VideoFolderFragment built from the folder key and position. The activity puts itself in
 * MyApplication static fields and, on destroy, clears videoActivity only if it still points here.
 */
package com.qualevia.photovideomakerwithsong.videogallery;

import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.qualevia.photovideomakerwithsong.R;
import com.qualevia.photovideomakerwithsong.application.MyApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.media.model2.SongItem;
import videogallery.VideoFolderFragment;

/**
 * Template video picker: the device's videos from MediaStore, one tab per folder; a tap on a
 * video (VideoAdapter) opens the trimmer.
 */
public class VideoActivity extends AppCompatActivity {

    /**
     * LinkedHashMap keeps folders in first-seen order, which given the sort is the order of each
     * folder's newest video.
     */
    public Map<Integer, List<SongItem>> dirSongList = new LinkedHashMap<>();
    public List<SongItem> songList = new ArrayList<>();
    /**
     * Parallel to the dirSongList keys: entry i names folder i.
     */
    public List<String> folderNames = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        MyApplication.videoActivity = this;
        MyApplication.activityToFinish = this;
        findViewById(R.id.imgBack).setOnClickListener(v -> onBackPressed());
        // Runs synchronously before the adapter is made, because dirIds is copied from the keys
        // right after.
        loadVideos();
        ViewPager viewPager = findViewById(R.id.viewpager);
        final List<Integer> dirIds = new ArrayList<>(dirSongList.keySet());
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_SET_USER_VISIBLE_HINT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                return VideoFolderFragment.newInstance(dirIds.get(position), position);
            }

            @Override
            public int getCount() {
                return dirIds.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return folderNames.get(position);
            }
        });
        TabLayout tabLayout = findViewById(R.id.tab_layout);
        tabLayout.setupWithViewPager(viewPager);
    }

    public void loadVideos() {
        String[] projection = {MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA, MediaStore.Video.Media.TITLE, MediaStore.Video.Media.DURATION};
        // Sorted by DATE_ADDED descending, so both the folder order and each folder's list start
        // with the newest video.
        try (Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null, null, MediaStore.Video.Media.DATE_ADDED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                long id = cursor.getLong(0);
                String path = cursor.getString(1);
                File folder = new File(path).getParentFile();
                // The folder key is the hash of its absolute path.
                int dirId = folder.getAbsolutePath().hashCode();
                SongItem item = new SongItem();
                // The MediaStore id is narrowed to int for the item index.
                item.setIndex((int) id);
                // The title column can be null, and the file name is used then.
                item.setAlbum(cursor.getString(2) != null ? cursor.getString(2) : new File(path).getName());
                item.setSubtitle(path);
                item.setDurationMs(cursor.getLong(3));
                // The video's content Uri is stored as the artwork Uri.
                item.setArtworkUri(ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id));
                songList.add(item);
                if (!dirSongList.containsKey(dirId)) {
                    dirSongList.put(dirId, new ArrayList<>());
                    folderNames.add(folder.getName());
                }
                dirSongList.get(dirId).add(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The static is cleared only if a newer instance has not already replaced it.
        if (MyApplication.videoActivity == this) MyApplication.videoActivity = null;
    }
}
