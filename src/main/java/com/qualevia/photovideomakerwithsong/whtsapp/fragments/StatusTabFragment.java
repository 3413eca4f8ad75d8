/*
 * Shared base of the two status tabs. It inflates a three-column grid with pull-to-refresh, and
 * load reads the status folder on a background thread and hands the result to the subclass on the
 * main thread. Subclasses choose the file kind through wantsVideos, build their adapter in
 * showItems and decide in refresh what to do before calling load. listStatuses reads a saved
 * document tree on API 29 and later, and the external storage path otherwise.
 */
package com.qualevia.photovideomakerwithsong.whtsapp.fragments;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.documentfile.provider.DocumentFile;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.qualevia.photovideomakerwithsong.R;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.media.model.MediaItem;
import app.media.util.PrefsHelper;

/**
 * Common part of the status Video and Photo tabs: lists the WhatsApp .Statuses folder (the granted
 * document tree on API 29 and later, the file path before), marks the ones already saved, and
 * hands the list to the tab's adapter.
 */
public abstract class StatusTabFragment extends Fragment {

    /**
     * One thread serves every tab and instance, so loads queue one after another and never
     * overlap.
     */
    public static final ExecutorService LOADER = Executors.newSingleThreadExecutor();
    public RecyclerView rvView;
    public SwipeRefreshLayout waSwipeRefreshLayout;
    public LinearLayout lltNoVideo;
    public ProgressBar pgBar;
    public ArrayList<MediaItem> items = new ArrayList<>();
    public boolean isAllSelected = false;

    public abstract boolean wantsVideos();

    public abstract void showItems(ArrayList<MediaItem> list);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_whtsapp_video, container, false);
        rvView = v.findViewById(R.id.rvView);
        waSwipeRefreshLayout = v.findViewById(R.id.waSwipeRefreshLayout);
        lltNoVideo = v.findViewById(R.id.lltNoVideo);
        pgBar = v.findViewById(R.id.pgBar);
        v.findViewById(R.id.mAdView).setVisibility(View.GONE);
        rvView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        waSwipeRefreshLayout.setOnRefreshListener(this::refresh);
        // The first load starts as soon as the view exists. rvView is already set, so load does
        // not bail out.
        refresh();
        return v;
    }

    public void load() {
        // Does nothing before the view is created or when the fragment has no context.
        if (rvView == null || getContext() == null) return;
        // The worker holds only the application context, not the fragment's activity.
        final Context context = getContext().getApplicationContext();
        waSwipeRefreshLayout.setRefreshing(true);
        LOADER.execute(() -> {
            ArrayList<MediaItem> list = listStatuses(context, wantsVideos());
            new Handler(Looper.getMainLooper()).post(() -> {
                if (rvView == null) return;
                // items is replaced rather than cleared, so the tabs' select-all works on the list
                // just shown.
                items = list;
                waSwipeRefreshLayout.setRefreshing(false);
                pgBar.setVisibility(View.GONE);
                // An empty result shows the no-items layout instead of the grid.
                lltNoVideo.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
                showItems(list);
            });
        });
    }

    public abstract void refresh();

    public static boolean isVideoName(String name) {
        // Case-insensitive suffix test: "clip.MP4" matches and null does not.
        return name != null && name.toLowerCase().endsWith(".mp4");
    }

    public static boolean isImageName(String name) {
        // null becomes "" and so matches none of the suffixes.
        String n = name == null ? "" : name.toLowerCase();
        return n.endsWith(".jpg") || n.endsWith(".jpeg") || n.endsWith(".png");
    }

    public static ArrayList<MediaItem> listStatuses(Context context, boolean videos) {
        ArrayList<MediaItem> list = new ArrayList<>();
        // The saved tree Uri as a string, or "" when none is stored.
        String tree = PrefsHelper.getInstance(context).getString("pref_key_whatsapp_storage_permission", "");
        // On API 29 and later with no saved tree, it falls back to the file path listing below.
        if (Build.VERSION.SDK_INT >= 29 && !tree.isEmpty()) {
            DocumentFile dir = DocumentFile.fromTreeUri(context, Uri.parse(tree));
            if (dir != null) {
                for (DocumentFile f : dir.listFiles()) {
                    String name = f.getName();
                    if (videos ? isVideoName(name) : isImageName(name)) {
                        // The document Uri string serves as the source, next to the Uri itself.
                        list.add(newItem(f.getUri().toString(), f.getUri(), name));
                    }
                }
            }
        } else {
            File dir = new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/.Statuses");
            // listFiles returns null when the folder is missing or unreadable, which gives an
            // empty list.
            File[] files = dir.listFiles();
            if (files != null) {
                for (File f : files) {
                    if (videos ? isVideoName(f.getName()) : isImageName(f.getName())) {
                        list.add(newItem(f.getAbsolutePath(), Uri.fromFile(f), f.getName()));
                    }
                }
            }
        }
        return list;
    }

    public static MediaItem newItem(String source, Uri uri, String name) {
        MediaItem item = new MediaItem(source);
        item.setUri(uri);
        item.setTitle(name);
        // downloaded is true exactly when a file exists at the item's getPath(). Nothing else is
        // checked.
        item.setDownloaded(new File(item.getPath()).exists());
        return item;
    }
}
