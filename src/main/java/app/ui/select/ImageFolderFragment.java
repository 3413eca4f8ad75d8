/*
 * Shows the images of one folder in a three-column grid, as a page inside a parent
 * ImageSelectFragment. onCreateView reads the folder id from the arguments, inflates the layout,
 * then runs findViews, init and addListener in that order: init needs the views that findViews
 * looks up, and addListener needs the adapter that init creates. The parent fragment is cast to
 * ImageSelectFragment and passed to the adapter, and every item click asks that parent to refresh
 * its done button. When the page becomes visible to the user, the adapter is told to rebind its
 * cells.
 */
package app.ui.select;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.gallery.adapter.ItemClickListener;
import app.theme.category.LazyLoadFragment;
import app.ui.adapter.ImageFolderAdapter;

import com.qualevia.photovideomakerwithsong.R;
import com.qualevia.photovideomakerwithsong.application.MyApplication;

public class ImageFolderFragment extends LazyLoadFragment {
    public Context context;
    public RelativeLayout emptyLayout;
    public RecyclerView recyclerView;
    public ImageFolderAdapter adapter;
    /**
     * Comes from the "folderId" argument; it is an empty string when the key is absent and stays
     * null when there are no arguments at all.
     */
    public String folderId;
    public View rootView2 = null;

    public ImageFolderFragment() {
    }

    /**
     * The id is stored in the arguments Bundle rather than a field, so it survives when Android
     * recreates the fragment through the no-argument constructor.
     */
    public static ImageFolderFragment newInstance(String folderId) {
        ImageFolderFragment imageFolderFragment = new ImageFolderFragment();
        Bundle bundle = new Bundle();
        bundle.putString("folderId", folderId);
        imageFolderFragment.setArguments(bundle);
        return imageFolderFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for the GridLayoutManager in init, which runs from onCreateView and so always after
        // onAttach.
        this.context = context;

    }

    @SuppressLint("NewApi")
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        Bundle arguments = getArguments();
        if (arguments != null) {
            this.folderId = arguments.getString("folderId", "");
        }

        MyApplication.getInstance();
        rootView2 = layoutInflater.inflate(R.layout.fragment_image_folder_videogallery, viewGroup, false);

        // Order matters: init dereferences recyclerView and emptyLayout, and addListener
        // dereferences the adapter that init creates.
        findViews();
        init();
        addListener();

        return rootView2;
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
            // Halts any fling still in progress so the list does not keep scrolling while the
            // fragment is paused.
            recyclerView2.stopScroll();
        }
    }

    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            ImageFolderAdapter imageFolderAdapter = this.adapter;
            // The adapter is null until onCreateView has run, because this hint can arrive before
            // the view exists.
            if (imageFolderAdapter != null) {
                imageFolderAdapter.notifyDataSetChanged();
            }
        }
    }

    public final void findViews() {
        this.emptyLayout = rootView2.findViewById(R.id.rl_load_sound_blank);
        this.recyclerView = rootView2.findViewById(R.id.rvImages);
    }

    public final void init() {
        // Three cells per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 3);
        this.recyclerView.setLayoutManager(gridLayoutManager);
        // With no item animator, notifyDataSetChanged redraws cells immediately without change
        // animations.
        this.recyclerView.setItemAnimator(null);
        // The parent fragment must be an ImageSelectFragment; any other parent throws
        // ClassCastException here.
        this.adapter = new ImageFolderAdapter((ImageSelectFragment) getParentFragment(), this.folderId);
        this.recyclerView.setAdapter(this.adapter);
        this.emptyLayout.setVisibility(View.GONE);

    }


    public final void addListener() {
        // The clicked view and item are ignored; each click only tells the parent to recompute its
        // done button.
        this.adapter.setOnItemClickListener(new ItemClickListener<Object>() {
            @Override
            public void onItemClick(View view, Object item) {
                ((ImageSelectFragment) ImageFolderFragment.this.getParentFragment()).refreshDoneButton();
            }
        });
    }

}
