/*
 * A list screen for local songs: it reads a directory id and a tab index from its arguments,
 * inflates a layout with a RecyclerView and a loading overlay, and attaches a SongListAdapter
 * built from this fragment, its context and the host activity. getDirId and getTabIndex expose the
 * argument values. The adapter is set up while the view is being created, and the overlay is
 * hidden once the adapter is attached.
 */
package app.theme.category;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.media.util.AppLog;
import app.songlist.local.SongListAdapter;

import com.qualevia.photovideomakerwithsong.R;
import com.qualevia.photovideomakerwithsong.music.activity.SongLocalActivity;

public class LocalSongFolderFragment extends Fragment {

    public SongListAdapter adapter;
    public RelativeLayout loadingLayout;
    /**
     * Both values stay -1 unless the arguments carry them, so getDirId and getTabIndex return real
     * values only after onCreate has run.
     */
    public int dirId = -1, tabIndex = -1;

    public RecyclerView recyclerView;
    public Context context;

    /**
     * Fragments need a public no-argument constructor because the framework recreates them through
     * it after a configuration change or process restart.
     */
    public LocalSongFolderFragment(){
    }

    public LocalSongFolderFragment(SongLocalActivity songLocalActivity) {

    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for initAdapter, which hands it to SongListAdapter.
        this.context = context;
    }

    public int getDirId(){
        return dirId;
    }

    public int getTabIndex(){
        return tabIndex;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            // The keys are case-sensitive; a missing key leaves -1 in place.
            dirId = args.getInt("dirid", -1);
            tabIndex = args.getInt("TabIndex", -1);
        }

        AppLog.debug("GetIndex",""+ tabIndex);

    }

    @SuppressLint("NewApi")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AppLog.info("EPEP", "onCreateView() called");
        View v = inflater.inflate(R.layout.fragment_song_folder, container, false);

        loadingLayout = (RelativeLayout) v.findViewById(R.id.rl_load_sound_blank);

        recyclerView = (RecyclerView) v.findViewById(R.id.rv_recycler_view);
        recyclerView.setHasFixedSize(true);

        recyclerView.setVisibility(View.VISIBLE);
        ((Activity) container.getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    initAdapter();
                } catch (Exception e) {
                    e.printStackTrace();
                    AppLog.info("Error", "Ex : " + e.getMessage());
                }
            }
        });

        return v;
    }


    public void initAdapter(){

        AppLog.info("EPEP", "settingAdapter() called");

        adapter = new SongListAdapter(this, context, getActivity());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        // This is reached only if adapter setup succeeds; an exception caught in run leaves the
        // loading overlay visible.
        loadingLayout.setVisibility(View.GONE);
        AppLog.debug("EPEP", "settingAdapter() end" + tabIndex);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
