/*
 * One grid page of the video gallery for a single folder. newInstance stores the folder id and tab
 * index as arguments. onCreate caches the hosting VideoActivity, and onCreateView reads the
 * arguments and finds the blank placeholder and the recycler view. onLazyLoad then builds a
 * VideoAdapter and shows it as a three-column grid. setupAdapter needs all of activity,
 * recyclerView, blankLayout and dirId set first, so it must follow onCreate and onCreateView.
 */
package videogallery;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.theme.category.LazyLoadFragment;

import com.qualevia.photovideomakerwithsong.R;
import com.qualevia.photovideomakerwithsong.videogallery.VideoActivity;

public class VideoFolderFragment extends LazyLoadFragment {
    public VideoAdapter videoAdapter;
    public VideoActivity activity;
    /**
     * Both stay -1 until onCreateView reads them, and also when an argument key is missing.
     */
    public int dirId = -1, tabIndex  = -1;
    public RelativeLayout blankLayout;
    public RecyclerView recyclerView;

    /**
     * paramInt1 is stored as the folder id and paramInt2 as the tab index.
     */
    public static VideoFolderFragment newInstance(int paramInt1, int paramInt2) {
        VideoFolderFragment localVideoFolderFragment = new VideoFolderFragment();
        Bundle localBundle = new Bundle();
        localBundle.putInt("dirid", paramInt1);
        localBundle.putInt("TabIndex", paramInt2);
        localVideoFolderFragment.setArguments(localBundle);
        return localVideoFolderFragment;
    }

    @Override
    public void onLazyLoad() {
        Log.i("viewCheck", "Visible" + tabIndex);
        // Exceptions from setupAdapter, including those thrown in the adapter constructor, are
        // only logged; the blank layout then stays visible.
        try {
            setupAdapter();
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("Error", "Ex : " + e.getMessage());
        }

    }

    /**
     * The adapter constructor calls this to pick the folder's list, so dirId must already hold the
     * argument value.
     */
    public int getDirId() {
        return this.dirId;
    }

    public void setupAdapter() {
        Log.d("EPEP", "settingAdapter() called");
        // Passes this fragment twice, once as the folder source and once as the Glide and
        // startActivity host.
        videoAdapter = new VideoAdapter(this, this, getActivity(), activity);
        GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 3);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(videoAdapter);
        // Runs only after the adapter is attached, so any earlier failure leaves the placeholder
        // showing.
        blankLayout.setVisibility(View.GONE);
        Log.e("EPEP", "settingAdapter() end" + tabIndex);
    }

    @Override
    public void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        // The cast throws ClassCastException unless the host activity is a VideoActivity.
        this.activity = ((VideoActivity) getActivity());
    }

    @Override
    @SuppressLint({"NewApi"})
    public View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle) {
        Bundle localBundle = getArguments();
        if (localBundle != null) {
            // Read here before setupAdapter needs them; when there are no arguments, both ids stay
            // -1.
            this.dirId = localBundle.getInt("dirid", -1);
            this.tabIndex = localBundle.getInt("TabIndex", -1);
        }
        Log.d("EPEP", "onCreateView() called" + getParentFragment());
        View localView = paramLayoutInflater.inflate(R.layout.fragment_video_folder, paramViewGroup, false);
        this.blankLayout = ((RelativeLayout) localView.findViewById(R.id.rl_load_sound_blank));
        this.recyclerView = ((RecyclerView) localView.findViewById(R.id.rv_recycler_view));
        this.recyclerView.setHasFixedSize(true);
        this.recyclerView.setVisibility(View.VISIBLE);
        return localView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onPause() {
        super.onPause();
        // recyclerView is null until onCreateView has run, so the check keeps stopScroll from
        // being called on nothing; stopScroll halts any fling while the page is paused.
        if (this.recyclerView != null) {
            this.recyclerView.stopScroll();
        }
    }

}
