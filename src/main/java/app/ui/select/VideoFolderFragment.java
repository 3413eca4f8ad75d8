/*
 * One page of the folder pager, meant to show the videos of one folder, identified by dirId, in a
 * three-column grid. The folder key and tab position come from the "dirid" and "TabIndex"
 * arguments, which are read in onCreateView. The adapter is not created in onCreateView but in
 * onLazyLoad, through setupAdapter. It receives this fragment, the list fragment found through the
 * host activity, and the activity. When the host is not a VideoGallaryActivity, listFragment stays
 * null and null is passed to the adapter.
 */
package app.ui.select;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.theme.category.LazyLoadFragment;
import app.ui.adapter.VideoFolderAdapter;

import com.qualevia.photovideomakerwithsong.R;
import com.qualevia.photovideomakerwithsong.videogallerynew.activity.VideoGallaryActivity;

public class VideoFolderFragment extends LazyLoadFragment {
    /**
     * Folder key from the arguments; -1 until onCreateView reads them, and also when the key is
     * absent.
     */
    public int dirId = -1;
    public int tabIndex = -1;
    /**
     * Set only when the hosting activity is a VideoGallaryActivity; otherwise it stays null.
     */
    public LocalVideoFragment listFragment;
    public RelativeLayout emptyLayout;
    public RecyclerView recyclerView;
    public VideoFolderAdapter adapter;

    public VideoFolderFragment() {
    }

    /**
     * Both values go into the arguments, so they survive recreation through the no-argument
     * constructor.
     */
    public static VideoFolderFragment newInstance(int dirId, int TabIndex) {
        VideoFolderFragment videoFolderFragment = new VideoFolderFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("dirid", dirId);
        bundle.putInt("TabIndex", TabIndex);
        videoFolderFragment.setArguments(bundle);
        return videoFolderFragment;
    }

    @Override
    public void onLazyLoad() {
        Log.i("viewCheck", "Visible" + tabIndex);
        // Any exception from building the adapter is logged and swallowed, leaving the grid
        // without an adapter.
        try {
            setupAdapter();
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("Error", "Ex : " + e.getMessage());
        }

    }


    public int getDirId() {
        return dirId;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // findVideoFragment is asked for the list fragment only when the host is a
        // VideoGallaryActivity.
        if (context instanceof VideoGallaryActivity) {
            Log.e("ActivityType", "VideoGallaryActivity");
            listFragment = ((VideoGallaryActivity) context).findVideoFragment();
        }

    }

    @SuppressLint("NewApi")
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        Bundle arguments = getArguments();
        if (arguments != null) {
            this.dirId = arguments.getInt("dirid", -1);
            this.tabIndex = arguments.getInt("TabIndex", -1);
        }

        Log.d("EPEP", "onCreateView() called" + getParentFragment());
        View inflate = layoutInflater.inflate(R.layout.fragment_video_folder, viewGroup, false);
        emptyLayout = inflate.findViewById(R.id.rl_load_sound_blank);
        recyclerView = inflate.findViewById(R.id.rv_recycler_view);
        // Declares that item changes never resize the RecyclerView itself, which lets it skip
        // relayout of its own bounds.
        recyclerView.setHasFixedSize(true);
        recyclerView.setVisibility(View.VISIBLE);
        return inflate;
    }


    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    public void onDetach() {
        super.onDetach();
    }


    public void onPause() {
        super.onPause();
        RecyclerView recyclerView2 = this.recyclerView;
        if (recyclerView2 != null) {
            recyclerView2.stopScroll();
        }
    }

    /**
     * Needs onCreateView to have run first, because recyclerView and emptyLayout are assigned
     * there. Each call replaces the adapter with a new one.
     */
    public void setupAdapter() {
        Log.d("EPEP", "settingAdapter() called");
        adapter = new VideoFolderAdapter(VideoFolderFragment.this, listFragment, getActivity());
        // Three columns, matching the image grid.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(VideoFolderFragment.this.getActivity(), 3);
        this.recyclerView.setLayoutManager(gridLayoutManager);
        this.recyclerView.setAdapter(adapter);
        // The empty layout is hidden regardless of how many videos the adapter holds.
        emptyLayout.setVisibility(View.GONE);
        Log.e("EPEP", "settingAdapter() end" + tabIndex);
    }


}
