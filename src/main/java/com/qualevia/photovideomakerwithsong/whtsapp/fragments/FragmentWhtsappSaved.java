/*
 * Shows the media files the app has saved under its own DCIM subfolder in a three-column grid,
 * below a fixed list of four help cards. onCreateView binds the views, and init builds the help
 * list and starts loadStatusInBg. That task's background step calls getStatus, which queries
 * MediaStore into waImageModelArrayList; onPostExecute then wraps that list in a fresh
 * SavedMediaAdapter and shows or hides the empty-state layout. A swipe, the tab becoming visible,
 * or a return from the player finishes any open action mode and reloads. Selection state lives in
 * the adapter, while the static mActionMode is shared with ActionModeCallback and read by sibling
 * fragments.
 */
package com.qualevia.photovideomakerwithsong.whtsapp.fragments;

import androidx.appcompat.view.ActionMode;
import androidx.recyclerview.widget.DefaultItemAnimator;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.help.model.HelpItem2;
import app.status.adapter.AdapterWrapper;
import app.status.adapter.InstagramHelpAdapter;
import app.status.adapter.SavedMediaAdapter;
import app.ui.listener.ActionModeCallback;
import app.ui.listener.ClickListener;
import app.ui.listener.RecyclerTouchListener;
import app.media.model.MediaItem;
import app.status.ref.FragmentRef;

import com.qualevia.photovideomakerwithsong.R;
import com.qualevia.photovideomakerwithsong.application.MyApplication;
import com.qualevia.photovideomakerwithsong.whtsapp.activity.WhtsappVideoPlayerActivity;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;

/**
 * The fields set in bindView and init are read by refresh and by the selection methods, so
 * onCreateView must have run before any of them is called.
 */
public class FragmentWhtsappSaved extends Fragment {
    /**
     * Set to this in init and passed to ActionModeCallback inside a FragmentRef; it stays null
     * until init runs.
     */
    private FragmentWhtsappSaved mInstance;
    private Context mContext;
    private View rootView;
    public RecyclerView rv_helps;
    private SwipeRefreshLayout waSwipeRefreshLayout;
    private RecyclerView rvView;
    private AdView mAdView;
    private LinearLayout lltNovideo;
    private ProgressBar pBar;
    public InstagramHelpAdapter adapterWhtsappHelps;
    public SavedMediaAdapter adapterWhtsappSaved;
    /**
     * Static, so every instance of this class shares one selection mode. It is non-null while a
     * mode started by onListItemSelect or onAllListItemSelected is open.
     */
    public static ActionMode mActionMode;
    /**
     * getStatus replaces this with a new list on each load, so anything holding the old reference
     * (the player's mediaItems, an open ActionModeCallback) keeps the previous load's items.
     */
    public ArrayList<MediaItem> waImageModelArrayList = new ArrayList<>();
    /**
     * Picks the branch in onAllListItemSelected: false selects every item, true clears the
     * selection.
     */
    public boolean isAllSelected = false;
    /**
     * The four help cards built in init, in display order.
     */
    public ArrayList<HelpItem2> arrayList;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.fragment_whtsapp_video, container, false);
        // bindView must come before init, because init dereferences rv_helps, rvView and the swipe
        // layout; init in turn starts the first load.
        bindView(this.rootView);
        init();
        addListener();
        return this.rootView;
    }

    private void addListener() {
        // A pull-to-refresh gesture ends any selection mode and reloads the grid from MediaStore.
        this.waSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                FragmentWhtsappSaved.this.refresh();
            }
        });
    }

    /**
     * Each lookup returns null if the inflated layout lacks that id, and init would then fail on
     * rv_helps before reaching its try block.
     */
    private void bindView(View v2) {
        this.waSwipeRefreshLayout = (SwipeRefreshLayout) v2.findViewById(R.id.waSwipeRefreshLayout);
        this.rvView = (RecyclerView) v2.findViewById(R.id.rvView);
        this.pBar = (ProgressBar) v2.findViewById(R.id.pgBar);
        this.lltNovideo = (LinearLayout) v2.findViewById(R.id.lltNoVideo);
        this.mAdView = (AdView) v2.findViewById(R.id.mAdView);
        this.rv_helps = v2.findViewById(R.id.rv_helps);
    }

    /**
     * Builds four HelpItem2 entries, each from a matching title string, details string and
     * drawable numbered one to four, then sets up the grid and starts the load.
     */
    private void init() {
        setHasOptionsMenu(true);
        this.mInstance = this;
        this.arrayList = new ArrayList<>();
        this.rv_helps.setHasFixedSize(true);
        this.rv_helps.setLayoutManager(new LinearLayoutManager(getActivity()));
        ArrayList<HelpItem2> arrayList2 = this.arrayList;
        HelpItem2 helpItem = new HelpItem2();
        helpItem.setDetails(getString(R.string.whtsapp_help_details1));
        helpItem.setImageResource(R.drawable.help_whtsapp_one);
        helpItem.setTitle(getString(R.string.whtsapp_help1));
        arrayList2.add(helpItem);
        ArrayList<HelpItem2> arrayList3 = this.arrayList;
        HelpItem2 helpItem2 = new HelpItem2();
        helpItem2.setDetails(getString(R.string.whtsapp_help_details2));
        helpItem2.setImageResource(R.drawable.help_whtsapp_two);
        helpItem2.setTitle(getString(R.string.whtsapp_help2));
        arrayList3.add(helpItem2);
        ArrayList<HelpItem2> arrayList4 = this.arrayList;
        HelpItem2 helpItem3 = new HelpItem2();
        helpItem3.setDetails(getString(R.string.whtsapp_help_details3));
        helpItem3.setImageResource(R.drawable.help_whtsapp_three);
        helpItem3.setTitle(getString(R.string.whtsapp_help3));
        arrayList4.add(helpItem3);
        ArrayList<HelpItem2> arrayList5 = this.arrayList;
        HelpItem2 helpItem4 = new HelpItem2();
        helpItem4.setDetails(getString(R.string.whtsapp_help_details4));
        helpItem4.setImageResource(R.drawable.help_whtsapp_four);
        helpItem4.setTitle(getString(R.string.whtsapp_help4));
        arrayList5.add(helpItem4);
        this.adapterWhtsappHelps = new InstagramHelpAdapter(this.arrayList);
        this.rv_helps.setAdapter(this.adapterWhtsappHelps);
        this.rvView.setHasFixedSize(true);
        // Three columns per row for the saved media.
        this.rvView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        this.rvView.setItemAnimator(new DefaultItemAnimator());
        // Only the load start and the swipe setup are guarded; an exception here is printed and
        // leaves the swipe colors at their defaults.
        try {
            populateRecyclerView();
            this.waSwipeRefreshLayout.setEnabled(true);
            this.waSwipeRefreshLayout.setColorSchemeResources(R.color.wa_colorPrimary, R.color.wa_colorPrimary, R.color.wa_colorPrimaryDark);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Taps while a selection mode is open toggle the tapped item; otherwise they open the player
     * at that item. A long press always goes through onListItemSelect.
     */
    private void implementRecyclerViewClickListeners() {
        this.rvView.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), this.rvView, new ClickListener() {
            @Override
            public void onClick(View view, int position) {
                if (FragmentWhtsappSaved.mActionMode != null) {
                    FragmentWhtsappSaved.this.onListItemSelect(position);
                    return;
                }
                String path = FragmentWhtsappSaved.this.adapterWhtsappSaved.getItem(position).getPath();
                try {
                    // The player reads the list from this static field rather than from the
                    // intent, so it has to be assigned before the activity starts.
                    WhtsappVideoPlayerActivity.mediaItems = FragmentWhtsappSaved.this.waImageModelArrayList;
                    Intent intentSocial = new Intent(FragmentWhtsappSaved.this.getActivity(), WhtsappVideoPlayerActivity.class);
                    intentSocial.putExtra("pos", path);
                    intentSocial.putExtra("position", position);
                    // Request code 101 makes onActivityResult reload the grid when the player
                    // closes, whatever its result code.
                    FragmentWhtsappSaved.this.startActivityForResult(intentSocial, 101);
                } catch (Throwable th) {
                    throw new NoClassDefFoundError(th.getMessage());
                }
            }

            @Override
            public void onLongClick(View view, int i) {
                // Dropping the static reference first makes onListItemSelect start a new mode
                // whenever the toggle leaves at least one item selected.
                FragmentWhtsappSaved.mActionMode = null;
                view.setSelected(true);
                FragmentWhtsappSaved.this.onListItemSelect(i);
            }
        }));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 101) {
            refresh();
        }
        // For request code 1 with a non-null intent, both -1 (RESULT_OK) and 0 (RESULT_CANCELED)
        // trigger a reload; other result codes do nothing.
        if (requestCode == 1 && data != null) {
            if (resultCode == -1) {
                refresh();
            }
            if (resultCode == 0) {
                refresh();
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_saved, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The launch is only tried on API 24 and above; on older versions the item goes straight
        // to super.
        if (item.getItemId() == R.id.action_whtsapp && Build.VERSION.SDK_INT >= 24) {
            try {
                Intent launchIntent = getActivity().getPackageManager().getLaunchIntentForPackage("com.whatsapp");
                // getLaunchIntentForPackage returns null when the package is not installed or has
                // no launcher activity, so the toast covers that case too.
                if (launchIntent == null) {
                    Toast.makeText(getActivity(), "Whatsapp not install", Toast.LENGTH_SHORT).show();
                } else {
                    startActivity(launchIntent);
                }
            } catch (ActivityNotFoundException e) {
                Toast.makeText(getActivity(), "Whatsapp not install", Toast.LENGTH_SHORT).show();
            }
        }
        // Returns super's result even after handling the item, so this method never reports the
        // item as consumed on its own.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Each call creates and runs a new loadStatusInBg: the query runs on a background thread, and
     * the views change on the main thread in onPostExecute.
     */
    public void populateRecyclerView() {
        new loadStatusInBg().execute(new Void[0]);
    }

    /**
     * Finishes any open mode before reloading, because the reload installs a new adapter and the
     * old selection indices would no longer match it.
     */
    public void refresh() {
        Log.e("TagRefresh", "call");
        ActionMode b_2Var = mActionMode;
        if (b_2Var != null) {
            b_2Var.finish();
        }
        populateRecyclerView();
    }

    /**
     * Only drops the static reference; unlike refresh it does not call finish on the mode.
     */
    public void setNullToActionMode() {
        if (mActionMode != null) {
            mActionMode = null;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // When the tab becomes visible it reloads only if an adapter already exists, i.e. after
        // the first load. It then finishes and clears open modes in all three fragment classes, so
        // at most this tab's grid starts out unselected.
        if (isVisibleToUser) {
            if (this.adapterWhtsappSaved != null) {
                refresh();
            }
            // Close any selection mode left open in the sibling tabs
            ActionMode videoActionMode = FragmentWhtsappVideo.mActionMode;
            if (videoActionMode != null) {
                videoActionMode.finish();
                FragmentWhtsappVideo.mActionMode = null;
            }
            ActionMode imageActionMode = WhtsappImageFragment.mActionMode;
            if (imageActionMode != null) {
                imageActionMode.finish();
                WhtsappImageFragment.mActionMode = null;
            }
            ActionMode savedActionMode = mActionMode;
            if (savedActionMode != null) {
                savedActionMode.finish();
                mActionMode = null;
            }
        }
    }

    @SuppressLint("ResourceType")
    public void onAllListItemSelected(MenuItem item) {
        if (!this.isAllSelected) {
            for (int i = 0; i < this.waImageModelArrayList.size(); i++) {
                if (!this.isAllSelected) {
                    this.adapterWhtsappSaved.setSelected(i, true);
                }
            }
        } else {
            this.adapterWhtsappSaved.clearSelection();
        }
        boolean hasCheckedItems = this.adapterWhtsappSaved.getSelectedCount() > 0;
        if (hasCheckedItems && mActionMode == null) {
            // The cast needs the host to be an AppCompatActivity. The callback gets the adapter,
            // the current list and this fragment, so it acts on this load's items.
            mActionMode = ((androidx.appcompat.app.AppCompatActivity) getActivity()).startSupportActionMode(new ActionModeCallback(getActivity(), new AdapterWrapper<>(this.adapterWhtsappSaved), this.waImageModelArrayList, new FragmentRef<>(this.mInstance)));
        } else if (!hasCheckedItems) {
            ActionMode b_2Var = mActionMode;
            if (b_2Var != null) {
                b_2Var.finish();
                mActionMode = null;
            }
        }
    }

    /**
     * Toggles one item, then starts a mode on the first selection or finishes it when the count
     * drops to zero. While a mode is open, its title shows the count and the select-all icon
     * reflects whether every item is selected.
     */
    public void onListItemSelect(int position) {
        this.adapterWhtsappSaved.toggleSelection(position);
        boolean hasCheckedItems = this.adapterWhtsappSaved.getSelectedCount() > 0;
        if (hasCheckedItems && mActionMode == null) {
            mActionMode = ((androidx.appcompat.app.AppCompatActivity) getActivity()).startSupportActionMode(new ActionModeCallback(getActivity(), new AdapterWrapper<>(this.adapterWhtsappSaved), this.waImageModelArrayList, new FragmentRef<>(this.mInstance)));
        } else if (!hasCheckedItems) {
            ActionMode b_2Var = mActionMode;
            if (b_2Var != null) {
                b_2Var.finish();
                mActionMode = null;
            }
        }
        ActionMode b_2Var2 = mActionMode;
        if (b_2Var2 != null) {
            b_2Var2.setTitle(this.adapterWhtsappSaved.getSelectedCount() + " " + getString(R.string.selected));
            // For example, 3 of 3 selected shows the white select-all icon; deselecting one leaves
            // 2 of 3 and switches back to the plain icon.
            if (this.adapterWhtsappSaved.getSelectedCount() == this.waImageModelArrayList.size()) {
                mActionMode.getMenu().findItem(R.id.action_select_all).setIcon(R.drawable.wtsa_action_all_select_white);
            } else {
                mActionMode.getMenu().findItem(R.id.action_select_all).setIcon(R.drawable.wtsa_action_all_select);
            }
        }
    }

    public class loadStatusInBg extends AsyncTask<Void, Void, Void> {
        private loadStatusInBg() {
        }

        public void onPreExecute() {
            super.onPreExecute();
            // Only lltNovideo is null-checked; the swipe layout is assumed to be bound along with
            // it, since both come from the same bindView call.
            if (FragmentWhtsappSaved.this.lltNovideo != null) {
                FragmentWhtsappSaved.this.lltNovideo.setVisibility(View.GONE);
                FragmentWhtsappSaved.this.waSwipeRefreshLayout.setRefreshing(true);
            }
        }

        public Void doInBackground(Void... params) {
            // Runs on a worker thread and touches no views; everything it produces goes into
            // waImageModelArrayList.
            FragmentWhtsappSaved.this.getStatus();
            return null;
        }

        public void onPostExecute(Void imagesrc) {
            super.onPostExecute(imagesrc);
            ArrayList<MediaItem> arrayList = FragmentWhtsappSaved.this.waImageModelArrayList;
            // A null or empty result shows the no-video layout over the grid.
            if (arrayList == null || arrayList.size() <= 0) {
                FragmentWhtsappSaved.this.lltNovideo.setVisibility(View.VISIBLE);
            } else {
                FragmentWhtsappSaved.this.lltNovideo.setVisibility(View.GONE);
            }
            FragmentWhtsappSaved fragmentWhtsappSaved = FragmentWhtsappSaved.this;
            // A new adapter is built on each load instead of updating the old one, so any
            // selection held by the previous adapter is discarded.
            fragmentWhtsappSaved.adapterWhtsappSaved = new SavedMediaAdapter(fragmentWhtsappSaved.getActivity(), FragmentWhtsappSaved.this.waImageModelArrayList, FragmentWhtsappSaved.this);
            FragmentWhtsappSaved.this.rvView.setAdapter(FragmentWhtsappSaved.this.adapterWhtsappSaved);
            FragmentWhtsappSaved.this.adapterWhtsappSaved.notifyDataSetChanged();
            // Hides the initial progress bar and ends the swipe spinner that onPreExecute or a
            // pull started.
            FragmentWhtsappSaved.this.pBar.setVisibility(View.GONE);
            FragmentWhtsappSaved.this.waSwipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Fills a fresh waImageModelArrayList with the existing files under the app's DCIM subfolder,
     * newest first by date_added.
     */
    public void getStatus() {
        this.waImageModelArrayList = new ArrayList<>();
        this.waImageModelArrayList.clear();
        String separator = File.separator;
        String mRootDirectory = separator + MyApplication.appFolderName;
        String folderPath;
        String mSelection;
        Uri contentUri = MediaStore.Files.getContentUri("external");
        String[] projection = {"_id", "_data", "date_added", "media_type", "mime_type", "title", "_display_name"};
        // Android 10+ matches on the relative path, older versions on the absolute file path
        if (Build.VERSION.SDK_INT >= 29) {
            // For an app folder name F, this gives "DCIM/F" here and "<external storage
            // root>/DCIM/F" on older versions.
            folderPath = Environment.DIRECTORY_DCIM + mRootDirectory;
            mSelection = "relative_path like ? ";
        } else {
            folderPath = Environment.getExternalStorageDirectory() + separator + Environment.DIRECTORY_DCIM + mRootDirectory;
            mSelection = "_data like ? ";
        }
        Log.e("sadasddas", " > +" + folderPath);
        // The wildcards on both sides match any row whose path contains folderPath anywhere,
        // including files in nested folders below it.
        String[] selectionArgs = {"%" + folderPath + "%"};
        String sortOrder = "date_added DESC";
        // try-with-resources closes the cursor. A null cursor fails at getCount and is handled by
        // the catch below, leaving the list empty.
        try (Cursor cursor = this.mContext.getContentResolver().query(contentUri, projection, mSelection, selectionArgs, sortOrder)) {
            Log.e("SavedWa", "" + cursor.getCount());
            while (cursor.moveToNext()) {
                int imageId = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
                String path = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
                Log.e("contentUri_PA", "" + path);
                String mimeType = cursor.getString(cursor.getColumnIndexOrThrow("mime_type"));
                Log.e("MIME_TYPE : ", "" + mimeType);
                // The content URI base is chosen by MIME type: the video collection when it
                // contains "video", the image collection otherwise (including a null MIME type),
                // with the row id appended.
                Uri uri = ContentUris.withAppendedId(mimeType != null && mimeType.contains("video") ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imageId);
                // Rows whose path contains "preview" and rows whose file no longer exists on disk
                // are skipped.
                if (!path.contains("preview") && new File(path).exists()) {
                    MediaItem waImageModel = new MediaItem(path);
                    waImageModel.setFileInfo(MyApplication.getFileInfo(path));
                    // The video flag checks only a lowercase ".mp4" suffix, while the URI above
                    // uses the MIME type. A video with another extension therefore gets a video
                    // URI but is not flagged as video.
                    waImageModel.setVideo(path.endsWith(".mp4"));
                    waImageModel.setUri(uri);
                    this.waImageModelArrayList.add(waImageModel);
                }
            }
        } catch (Exception e) {
            // A failure mid-loop keeps the items added so far, and onPostExecute shows that
            // partial list.
            Log.e("dsdadsasd", ">>>>" + e.getMessage());
            e.printStackTrace();
        }
    }
}
