/*
 * Shows one category of songs as a vertical list with download, progress and play controls for
 * each row. The page with index 0 lists the .mp3 files already in the device's song directory.
 * Other pages call loadSongs, which parses the category's cached JSON; when no cache is stored, it
 * fetches the JSON with Retrofit, saves it and runs loadSongs again to read it back. buildAdapter
 * inserts ad placeholders into songs and attaches a new SongAdapter and LinearLayoutManager. The
 * download-state methods then find rows by file name in that same list and update their flags and
 * any on-screen view holder.
 */
package app.theme.category;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.media.util.AppLog;
import app.media.util.JsonFileStore;
import app.songlist.local.SongAdapter;

import app.storage.AssetExtractor;
import app.storage.SongCopyHelper;
import app.storage.SongInfo;
import app.storage.SongInitializer;
import app.media.model2.OnlineCategory;
import app.media.util.NetworkUtils;

import com.qualevia.photovideomakerwithsong.R;
import com.qualevia.photovideomakerwithsong.music.activity.SongOnlineActivity;
import com.qualevia.photovideomakerwithsong.network.RetofitApiClient;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OnlineSongFragment extends Fragment {

    /**
     * Gives loadSongs its name, used as the cache key, and fetchOnlineSongs its id, used as the
     * request parameter. It is set by the two-argument constructor or rebuilt from the arguments
     * in onCreate.
     */
    public OnlineCategory category;
    /**
     * Set in onAttach and cleared in onDetach. buildAdapter hands it to the new adapter and layout
     * manager.
     */
    public Context context;
    /**
     * After buildAdapter runs, this holds songs and ad placeholders in display order, so an index
     * here is also the adapter position that the view holder lookups below rely on.
     */
    public ArrayList<SongInfo> songs = new ArrayList<>();
    public SongOnlineActivity activity;
    public SongAdapter soundPackAdapter;
    public static int selectedIndex = -1;
    public RelativeLayout loadingLayout;
    public LinearLayout retryLayout;
    public Button retryButton;
    /**
     * Only the value 0 selects the on-device listing in onCreateView. Any other value, including
     * the default -1, loads the category.
     */
    public int pageIndex = -1;
    /**
     * Answers the network check in loadSongs before a fetch is tried.
     */
    public NetworkUtils util2;

    public String title;
    public RecyclerView recyclerView;

    /**
     * The no-argument constructor leaves category null and pageIndex at -1. The two-argument
     * constructor sets them and keeps them in the arguments, from which onCreate restores them
     * when the system recreates the fragment through this constructor; loadSongs reads category.
     */
    public OnlineSongFragment() {
        new AssetExtractor();
        new SongCopyHelper();
        util2 = new NetworkUtils();


    }


    public OnlineSongFragment(OnlineCategory category, int position) {
        // Runs the no-argument constructor first, so util2 is set before the category is stored.
        this();
        this.category = category;

        this.pageIndex = position;
        Bundle args = new Bundle();
        args.putString("CategoryName", category.getName());
        args.putString("CategoryId", category.getId());
        args.putInt("ThisPage", position);
        setArguments(args);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment is rebuilt only when category is null, so an instance made with the
        // two-argument constructor keeps its own object. A rebuilt category carries just a name
        // and a category id.
        if (category == null && getArguments() != null) {
            category = new OnlineCategory();
            category.setName(getArguments().getString("CategoryName"));
            category.setCategoryId(getArguments().getString("CategoryId"));
            pageIndex = getArguments().getInt("ThisPage");
        }
        // The cast requires SongOnlineActivity as the host. Any other host throws
        // ClassCastException here.
        activity = (SongOnlineActivity) getActivity();
        new SongInitializer(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView;
        rootView = inflater.inflate(R.layout.fragment_online_song, container, false);
        loadingLayout = rootView.findViewById(R.id.rl_load_sound_blank);
        retryLayout = rootView.findViewById(R.id.llRetry);
        retryButton = rootView.findViewById(R.id.btnRetry);
        recyclerView = rootView.findViewById(R.id.rv_recycler_view);

        recyclerView.setHasFixedSize(true);
        AppLog.info("Tag", "Page->" + pageIndex);

        // Retry goes through loadSongs, so a cache file saved in the meantime is used before the
        // network is tried again.
        retryButton.setOnClickListener(v -> refreshSongs(OnlineSongFragment.this));

        try {
            // An empty list means nothing has been loaded yet. A view recreated after songs was
            // filled skips loading and goes straight to buildAdapter with the existing items.
            if (songs != null && songs.size() == 0) {
                if (pageIndex != 0) {
                    loadingLayout.setVisibility(View.VISIBLE);
                    loadSongs();
                    // Returns early because loadSongs builds the adapter itself, either now from
                    // the cache or later from the network callback.
                    return rootView;

                } else {
                    // the first page lists the songs already stored on the device
                    String SONG_DIR = SongCopyHelper.getSongDirectory(activity).getAbsolutePath();

                    File directory = new File(SONG_DIR);
                    File[] files = directory.listFiles();

                    // listFiles gives null when the directory is missing or cannot be read. In
                    // that case, as with an empty directory, songs stays empty and buildAdapter
                    // attaches an empty list.
                    if (files != null && files.length > 0) {
                        for (int i = 0; i < files.length; i++) {
                            // The suffix test is case-sensitive, so a file named SONG.MP3 is not
                            // listed.
                            if (files[i].getName().endsWith(".mp3")) {
                                SongInfo songInfo = new SongInfo();
                                songInfo.enabled = true;
                                // Holds the bare file name, which the download methods compare
                                // case-insensitively with the name they receive.
                                songInfo.path = files[i].getName();
                                String filePath = files[i].getAbsolutePath();
                                AppLog.info("TagDefault", "-" + files[i].getAbsolutePath());
                                songInfo.setLocalPath(files[i].getAbsolutePath());
                                songs.add(songInfo);
                            }
                        }
                    }
                }

            }
            buildAdapter();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rootView;
    }

    public static void refreshSongs(OnlineSongFragment onlineSongFragment) {
        onlineSongFragment.loadSongs();
    }

    public final void loadSongs() {
        // category must already be set, or this throws NullPointerException. The cached JSON is
        // looked up by category name.
        String data = JsonFileStore.readSongCategory(category.getName() );
        loadingLayout.setVisibility(View.VISIBLE);
        retryLayout.setVisibility(View.GONE);

        // A stored file always wins. No age check is made, so this method fetches only when
        // nothing is stored for the category.
        if (data != null) {
            ArrayList<SongInfo> localSongs = JsonFileStore.parseSongList(data , activity);
            if (songs == null) {
                songs = new ArrayList<>();
            }
            // Clearing and refilling keeps the same list object until buildAdapter replaces it
            // with the list that includes ads.
            songs.clear();
            songs.addAll(localSongs);
            // Flags are set before the adapter is built, so each row starts with the correct
            // downloaded state.
            updateDownloadedFlags();
            buildAdapter();

        } else {
            if (util2.isNetworkAvailable(activity, false))
                fetchOnlineSongs();

            else {
                retryLayout.setVisibility(View.VISIBLE);
                Toast.makeText(activity, "Internet not available", Toast.LENGTH_SHORT).show();
                loadingLayout.setVisibility(View.GONE);
            }
        }
    }

    public final void fetchOnlineSongs() {


        // A new API client and service are built on every fetch.
        RetofitApiClient.ApiInterface apiInterface = RetofitApiClient.getSongClient(activity).create(RetofitApiClient.ApiInterface.class);

        Call<JsonObject> call2 = apiInterface.getCatSound(category.getId());


        call2.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                try {
                    if (response.isSuccessful()) {

                        try {
                            JsonObject data = response.body();
                            // Gson's tree is turned into an org.json object through its JSON text,
                            // because saveOnlineSongs takes a JSONObject.
                            JSONObject jObjError = new JSONObject(new Gson().toJson(data));

                            new NetworkUtils().saveOnlineSongs(jObjError, category.getName() , activity);
                            AppLog.debug("RetrofitResponce", jObjError.toString());

                            // loadSongs then reads the saved category back by name, so a network
                            // result follows the same path as a cached one.
                            refreshSongs(OnlineSongFragment.this);
                        } catch (JSONException e) {
                            AppLog.info("Tag", "Exe->" + e.getMessage());
                            e.printStackTrace();
                        }

                    } else {
                        // A non-2xx HTTP status hides the loading view and offers retry.
                        retryLayout.setVisibility(View.VISIBLE);
                        loadingLayout.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // A network failure hides the loading view and shows the retry layout.
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                retryLayout.setVisibility(View.VISIBLE);
                loadingLayout.setVisibility(View.GONE);
            }
        });


    }


    /**
     * Called with a bare file name. Every non-ad song whose path matches it, ignoring case,
     * becomes enabled and unhighlighted. A row on screen swaps its progress bar and download
     * button for the play button; rows off screen have no view holder, so only their flags change.
     */
    public void markDownloaded(String animFileName) {
        // Nothing happens until buildAdapter has set the layout manager and the adapter.
        if (layoutManager == null) {
            return;
        }
        if (soundPackAdapter == null) {
            return;
        }
        if (recyclerView == null) {
            return;
        }

        for (int i = 0; i < songs.size(); i++) {
            if (i > songs.size() - 1) {
                continue;
            }
            // Ad placeholders are skipped before their path is read.
            if (songs.get(i).isAd()) {
                continue;
            }
            if (!songs.get(i).path.equalsIgnoreCase(animFileName)) {
                continue;
            }

            songs.get(i).highlighted = false;
            songs.get(i).enabled = true;

            SongAdapter.SongViewHolder viewHolder = (SongAdapter.SongViewHolder) recyclerView.findViewHolderForAdapterPosition(i);
            if (viewHolder == null) {
                continue;
            }
            viewHolder.progressBar.setVisibility(View.GONE);
            viewHolder.downloadButton.setVisibility(View.GONE);
            viewHolder.playButton.setVisibility(View.VISIBLE);

        }
    }

    /**
     * The reverse of markDownloaded for matching songs: each becomes disabled and unhighlighted,
     * and a visible row shows the download button and its label instead of play.
     */
    public void markNotDownloaded(String animFileName) {

        if (layoutManager == null) {
            return;
        }
        if (soundPackAdapter == null) {
            return;
        }
        if (recyclerView == null) {
            return;
        }

        for (int i = 0; i < songs.size(); i++) {
            if (i > songs.size() - 1) {
                continue;
            }
            if (songs.get(i).isAd()) {
                continue;
            }
            if (!songs.get(i).path.equalsIgnoreCase(animFileName)) {
                continue;
            }

            songs.get(i).highlighted = false;
            songs.get(i).enabled = false;

            SongAdapter.SongViewHolder viewHolder = (SongAdapter.SongViewHolder) recyclerView.findViewHolderForAdapterPosition(i);
            if (viewHolder == null) {
                continue;
            }
            viewHolder.progressBar.setVisibility(View.GONE);
            viewHolder.playButton.setVisibility(View.GONE);
            viewHolder.downloadButton.setVisibility(View.VISIBLE);
            viewHolder.downloadLabel.setVisibility(View.VISIBLE);

        }

    }

    /**
     * A song counts as downloaded exactly when a file exists at getFilePath. loadSongs runs this
     * on the parsed list before any ad placeholders are added.
     */
    public final void updateDownloadedFlags() {
        for (int i = 0; i < songs.size(); i++) {
            File file = new File(songs.get(i).getFilePath());
            if (file.exists()) {
                songs.get(i).enabled = true;
            } else {
                songs.get(i).enabled = false;
            }
        }
    }


    /**
     * Rebuilds the list with ad placeholders and attaches a fresh adapter and layout manager.
     * Ad placeholders already in the list are dropped before the new ones are inserted.
     */
    public void buildAdapter() {
        ArrayList<SongInfo> tempSongsList = new ArrayList<>();


        // The list size at which the next ad goes in; 0 means no further ad is due.
        int prevAdPoint = 0;

        // an ad placeholder follows the first song and then every 11 entries
        for (int i = 0; i < songs.size(); i++) {

            if (songs.get(i).isAd()) {
                continue;
            }
            tempSongsList.add(songs.get(i));

            // With 25 songs, S0 is followed by an ad (size 2, next 11). S1 to S9 bring the size to
            // 11, so an ad goes at index 11 (next 22). S10 to S19 reach 22, so an ad goes at index
            // 22 (next 33). S20 to S24 end the list at size 28, with three ads in all.
            if (i == 0) {

                SongInfo adItem = new SongInfo();
                adItem.setAd(true);
                tempSongsList.add(adItem);
                prevAdPoint = 11;
            } else if (tempSongsList.size() == prevAdPoint && prevAdPoint != 0) {
                AppLog.info("InserFb", "Add : " + i);
                SongInfo adItem = new SongInfo();
                adItem.setAd(true);
                tempSongsList.add(adItem);
                prevAdPoint = prevAdPoint + 11;
            }

        }

        songs.clear();
        // songs now refers to the list the adapter is built on, so index lookups in the download
        // methods match adapter positions.
        songs = tempSongsList;

        loadingLayout.setVisibility(View.GONE);

        // A new adapter and layout manager are created on every call and replace the previous
        // ones.
        soundPackAdapter = new SongAdapter(songs, context);
        soundPackAdapter.setSourceTag(title, pageIndex);
        recyclerView.setAdapter(soundPackAdapter);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);

        // Storing the layout manager is what turns on the download methods, which return early
        // while it is null.
        layoutManager = linearLayoutManager;

        recyclerView.setLayoutManager(linearLayoutManager);
    }

    public LinearLayoutManager layoutManager;


    /**
     * Only the rows the layout manager reports as visible are scanned. A matching song off screen
     * keeps its old flags until a later call finds it visible. The progress is truncated to int
     * for both the item's volume field and the bar; for example, 57.8 becomes 57.
     */
    public void updateDownloadProgress(String animFileName, float progress) {
        if (layoutManager == null) {
            return;
        }
        if (soundPackAdapter == null) {
            return;
        }
        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
        int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();

        // RecyclerView reports -1 when no item is laid out, for example while the list is empty.
        if (firstVisibleItemPosition == -1 || lastVisibleItemPosition == -1) {
            return;
        }
        if (recyclerView == null) {
            return;
        }

        for (int i = firstVisibleItemPosition; i <= lastVisibleItemPosition; i++) {

            // Skips visible positions that lie past the end of songs.
            if (i > songs.size() - 1) {
                continue;
            }
            if (songs.get(i).isAd()) {
                continue;
            }

            if (!songs.get(i).path.equalsIgnoreCase(animFileName)) {
                continue;
            }
            songs.get(i).highlighted = true;
            songs.get(i).enabled = false;
            songs.get(i).volume = (int) progress;


            SongAdapter.SongViewHolder viewHolder = (SongAdapter.SongViewHolder) recyclerView.findViewHolderForAdapterPosition(i);
            if (viewHolder == null) {
                continue;
            }
            viewHolder.progressBar.setVisibility(View.VISIBLE);
            viewHolder.progressBar.setProgress((int) progress);

        }

    }

    /**
     * Scans the whole list, not just the visible rows. Matching songs become highlighted and
     * disabled at zero progress, and a visible row shows an empty progress bar with its download
     * label hidden.
     */
    public void startDownloadProgress(String animFileName) {
        AppLog.info("BF", "onProgress() called AnimFileName = " + animFileName);
        if (layoutManager == null) {
            return;
        }
        if (soundPackAdapter == null) {
            return;
        }

        for (int i = 0; i < songs.size(); i++) {
            if (i > songs.size() - 1) {
                continue;
            }
            if (songs.get(i).isAd()) {
                continue;
            }
            if (!songs.get(i).path.equalsIgnoreCase(animFileName)) {
                continue;
            }
            songs.get(i).highlighted = true;
            songs.get(i).enabled = false;
            songs.get(i).volume = 0;


            SongAdapter.SongViewHolder viewHolder = (SongAdapter.SongViewHolder) recyclerView.findViewHolderForAdapterPosition(i);
            if (viewHolder == null) {
                continue;
            }
            viewHolder.progressBar.setVisibility(View.VISIBLE);
            viewHolder.progressBar.setProgress(0);
            viewHolder.downloadLabel.setVisibility(View.GONE);


        }

    }





    @Override
    public void onDetach() {
        super.onDetach();
        context = null;
    }

}
