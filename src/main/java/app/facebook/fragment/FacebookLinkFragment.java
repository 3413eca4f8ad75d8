/*
 * Facebook download screen: the user pastes or auto-fills a Facebook link, and the download button
 * validates it, checks the network and hands it to FacebookVideoDownloader together with a shared
 * progress dialog. Below, it lists the videos already saved in the FacebookDownload folder by
 * querying MediaStore, plus a fixed three-step help list. Views, the list, the adapter and the
 * save folder are static so the downloader can clear the input and call refreshVideoList after a
 * download. onCreateView must set appContext and bind views before init, because init and
 * refreshVideoList use both.
 */
package app.facebook.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.media.adapter.VideoListAdapter;
import app.facebook.download.FacebookVideoDownloader;
import app.facebook.download.VideoItem;
import app.help.model.HelpItem2;
import app.status.adapter.HelpAdapter;

import com.qualevia.photovideomakerwithsong.R;
import com.qualevia.photovideomakerwithsong.application.MyApplication;
import com.qualevia.photovideomakerwithsong.facebook.activity.ActivityFacebook;

import java.io.File;
import java.util.ArrayList;
import java.util.Objects;

public class FacebookLinkFragment extends Fragment {
    /**
     * Static view and list references always point at the most recently created fragment view.
     */
    public static RecyclerView videoList;
    public RecyclerView helpList;
    public static ArrayList<VideoItem> videoItems, savedVideos;
    public static VideoListAdapter videoAdapter;
    /**
     * Set in init to the same File as SharedLinkState.saveDir.
     */
    public static File saveDir;
    public ArrayList<HelpItem2> helpItems;
    public HelpAdapter helpAdapter;
    /**
     * The hosting activity, stored in onCreateView before any static method needs it.
     */
    public static Context appContext;
    public static LinearLayout noVideoLayout;
    public static EditText linkInput;

    public ProgressDialog progressDialog;
    public Dialog dialog;
    /**
     * The last clipboard link copied into the box; the initial text never matches a Facebook URL,
     * so the first one found is always accepted.
     */
    public String lastLink = "last item downloaded";
    public RelativeLayout downloadButton;
    public ImageView downloadIcon;
    public FacebookLinkFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.facebbok_link_fragment, container, false);
        appContext = getActivity();
        bindViews(view);
        init();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list is rebuilt on every resume to pick up finished downloads; clipboard errors such
        // as a null clip text are caught and only logged.
        refreshVideoList();
        try {
            readClipboardLink();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void bindViews(View root) {
        linkInput = root.findViewById(R.id.et_search);
        videoList = root.findViewById(R.id.rvFbVideo);
        noVideoLayout = root.findViewById(R.id.fb_novideo);
        helpList = root.findViewById(R.id.rv_helps);
        downloadButton=root.findViewById(R.id.rtDownload);
        downloadIcon=root.findViewById(R.id.imgDown);
    }

    public final void readClipboardLink() throws Exception {
        ClipboardManager clipboardManager = (ClipboardManager) appContext.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboardManager != null && clipboardManager.hasPrimaryClip() &&
                Objects.requireNonNull(clipboardManager.getPrimaryClipDescription()).hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
            String clipLink = Objects.requireNonNull(clipboardManager.getPrimaryClip()).getItemAt(0).getText().toString();

            if (clipLink.matches("https://www.facebook.com/(.*)") && !lastLink.equals(clipLink.trim())) {
                lastLink = clipLink.trim();
                linkInput.setText(clipLink.trim());
            }
        }
    }

    public static boolean isInternetAvailable(FacebookLinkFragment context) {
        return context.hasNetworkConnection();
    }
    public final boolean hasNetworkConnection() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = Objects.requireNonNull(connectivityManager).getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no default network, which counts as
        // offline.
        return activeNetwork != null && activeNetwork.isConnected();
    }
    /**
     * Reloads from MediaStore and installs a fresh adapter each time. It shows either the list or
     * the empty layout, depending on whether any video was found.
     */
    public static void refreshVideoList() {
        videoItems = new ArrayList<>();
        videoItems.clear();
        videoItems = loadVideos(saveDir);

        if (videoItems.size() > 0) {
            videoList.setVisibility(View.VISIBLE);
            noVideoLayout.setVisibility(View.GONE);
        } else {
            videoList.setVisibility(View.GONE);
            noVideoLayout.setVisibility(View.VISIBLE);
        }

        // A one-column grid lays out like a vertical list.
        GridLayoutManager layoutManager = new GridLayoutManager(appContext, 1);
        videoList.setLayoutManager(layoutManager);
        videoList.setHasFixedSize(true);
        videoAdapter = new VideoListAdapter(appContext, videoItems);
        videoList.setAdapter(videoAdapter);
        videoAdapter.notifyDataSetChanged();
    }
    @SuppressLint("UseRequireInsteadOfGet")
    public final void init() {
        setupHelpList();
        linkInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @SuppressLint("UseCompatLoadingForDrawables")
            @Override
            public void afterTextChanged(Editable s) {
                // The button shows its active background only while the box has text; the icon and
                // its white tint are reapplied on every change.
                if (s.length() > 0) {
                    downloadButton.setBackgroundResource(R.drawable.fb_background_download_btn_active);
                } else {
                    downloadButton.setBackgroundResource(R.drawable.insatgram_circle);
                }
                downloadIcon.setImageDrawable(appContext.getResources().getDrawable(R.drawable.instagram_download));
                downloadIcon.setImageTintList(ColorStateList.valueOf(appContext.getResources().getColor(R.color.white)));
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        FragmentActivity activity = getActivity();
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage("Fetching video....");
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminate(true);
        // Untitled, non-cancelable dialog whose layout supplies the donut_progress view the
        // downloader fills; the same instance is reused for every download.
        dialog = new Dialog(Objects.requireNonNull(getContext()));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.download_dialog);
        String path = Environment.getExternalStorageDirectory().getAbsoluteFile() + File.separator + MyApplication.appFolderName + File.separator +
                "FacebookDownload" + File.separator;

        // Both static fields share one File, so downloads land where loadVideos looks.
        FacebookLinkFragment.saveDir = SharedLinkState.saveDir = new File(path);
        if (!FacebookLinkFragment.saveDir.exists()) {
            FacebookLinkFragment.saveDir.mkdirs();
        }
        refreshVideoList();

        downloadButton.setOnClickListener((View view) -> {
            // Branches are checked in order: a full facebook.com link goes to the network check
            // and then the download; empty text shows an error. Other text containing "story" is
            // passed to pager item 1. Any other input does nothing.
            if (linkInput.getText().toString().matches("https://www.facebook.com/(.*)")) {
                if (!isInternetAvailable(FacebookLinkFragment.this)) {
                    Toast.makeText(getActivity(), "No Internet", Toast.LENGTH_SHORT).show();
                    return;
                }
                FacebookVideoDownloader task = new FacebookVideoDownloader(FacebookLinkFragment.appContext, linkInput.getText().toString(), dialog);
                task.startDownload();
            } else if (linkInput.getText().toString().equals("")) {
                linkInput.setError("Empty Value Not Allowed");
            } else if (linkInput.getText().toString().contains("story")) {
                SharedLinkState.setLastLink(linkInput.getText().toString());
                ActivityFacebook.viewPager.setCurrentItem(1);
            }
        });
    }
    /**
     * Builds three fixed help entries from string and drawable resources.
     */
    public void setupHelpList() {
        helpItems = new ArrayList<HelpItem2>();
        helpList.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(appContext);
        helpList.setLayoutManager(layoutManager);

        HelpItem2 helpItem1 = new HelpItem2();
        helpItem1.setDetails(getString(R.string.facebook_help_details1));
        helpItem1.setIconResource(R.drawable.help_fck_one);
        helpItem1.setTitle(getString(R.string.facebook_help1));
        helpItems.add(helpItem1);

        HelpItem2 helpItem2 = new HelpItem2();
        helpItem2.setDetails(getString(R.string.facebook_help_details2));
        helpItem2.setIconResource(R.drawable.help_fck_two);
        helpItem2.setTitle(getString(R.string.facebook_help2));
        helpItems.add(helpItem2);

        HelpItem2 helpItem3 = new HelpItem2();
        helpItem3.setDetails(getString(R.string.facebook_help_details3));
        helpItem3.setIconResource(R.drawable.help_fck_three);
        helpItem3.setTitle(getString(R.string.facebook_help3));
        helpItems.add(helpItem3);

        helpAdapter = new HelpAdapter(helpItems);
        helpList.setAdapter(helpAdapter);
    }

    /**
     * The LIKE pattern %path% matches any indexed video whose path contains the folder path,
     * subfolders included. Rows are then reversed so the last cursor row comes first.
     */
    public static ArrayList<VideoItem> loadVideos(File file) {
        savedVideos = new ArrayList<>();
        Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        String[] strArr = {"_data", "_display_name", "_size", MediaStore.Images.ImageColumns._ID, "duration", "resolution", "height", "width"};
        // If the query returns null or a column is missing, the exception is caught and printed.
        // The method then returns whatever was collected before the failure, possibly an empty
        // list.
        Cursor query = appContext.getContentResolver().query(uri, strArr, "_data like ? ", new String[]{"%" + file + "%"}, null);
        try {
            boolean moveToFirst = query.moveToFirst();
            while (moveToFirst) {
                VideoItem mediaItem = new VideoItem();
                query.getString(query.getColumnIndexOrThrow("_display_name"));
                mediaItem.setName(query.getString(query.getColumnIndexOrThrow("_display_name")));
                mediaItem.setPath(query.getString(query.getColumnIndexOrThrow("_data")));
                mediaItem.setDuration(query.getString(query.getColumnIndexOrThrow("duration")));
                mediaItem.setSize(query.getString(query.getColumnIndexOrThrow("_size")));
                mediaItem.setResolution(query.getString(query.getColumnIndexOrThrow("resolution")));
                savedVideos.add(mediaItem);
                moveToFirst = query.moveToNext();
            }
            query.close();
            // Newest videos first
            ArrayList<VideoItem> newlist = new ArrayList<VideoItem>();
            for (int i = savedVideos.size() - 1; i > -1; i--) {
                newlist.add(savedVideos.get(i));
            }
            savedVideos = newlist;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return savedVideos;
    }
}
