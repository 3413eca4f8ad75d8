/*
 * Binds the Daily Feed list from MainActivity.dailyFeedItems into theme tiles, followed by one
 * trailing "more" tile that opens DailyFeedSeeallActivity and finishes the main activity. Tapping
 * a tile does one of two things. If the theme is already offline, launchTheme runs. Otherwise,
 * while the app-wide MyApplication.isDownloading flag is clear, the tap sets that flag and starts
 * a PRDownloader job through downloadIfOnline and triggerDownload. The download callbacks write
 * state to the tapped ThemeItem, the list entry at the bound position and the tile, then decrypt
 * and unzip the file and clear the flag. launchTheme reads the unpacked folder, builds
 * MyApplication's themeString, resets shared state and hands off to
 * MyApplication.unityPlayerActivity.
 */
package app.theme.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.qualevia.photovideomakerwithsong.R;
import com.qualevia.photovideomakerwithsong.activity.DailyFeedSeeallActivity;
import com.qualevia.photovideomakerwithsong.activity.MainActivity;
import com.qualevia.photovideomakerwithsong.activity.UnityPlayerActivity;
import com.qualevia.photovideomakerwithsong.application.MyApplication;
import com.github.lzyzsd.circleprogress.DonutProgress;

import app.media.model2.ThemeItem;
import app.media.util.NetworkUtils;
import app.media.util.AppConstants;
import app.media.util.FileUtils;
import app.media.util.LayoutConfig;

import java.io.File;
import java.io.IOException;
import java.util.Random;

/**
 * The context must be a MainActivity. Item count, view types, binding and the download callbacks
 * all cast it to reach dailyFeedItems, so any other Context throws ClassCastException on the first
 * layout pass.
 */
public class DailyFeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context context;
    public FileUtils fileUtils;
    /**
     * Eight fixed tints. randomPlaceholder picks one per bind, so a thumbnail shows a coloured
     * block while Glide loads it. The same ColorDrawable instances are shared by every tile.
     */
    public ColorDrawable[] placeholderColors = {
            new ColorDrawable(Color.parseColor("#9ACCCD")),
            new ColorDrawable(Color.parseColor("#8FD8A0")),
            new ColorDrawable(Color.parseColor("#CBD890")),
            new ColorDrawable(Color.parseColor("#DACC8F")),
            new ColorDrawable(Color.parseColor("#D9A790")),
            new ColorDrawable(Color.parseColor("#D18FD9")),
            new ColorDrawable(Color.parseColor("#FF6772")),
            new ColorDrawable(Color.parseColor("#DDFB5C"))
    };

    public DailyFeedAdapter(Context context) {
        this.context = context;
        // Instance used by triggerDownload for getDataDirPath and unzip.
        fileUtils = new FileUtils();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType 1 is what getItemViewType returns for the trailing more tile. Any other value
        // inflates a theme tile.
        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_home_more_item_ss, parent, false);
            return new MoreViewHolder(view);
        }
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.home_slideshow_item, parent, false);
        return new SlideshowViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // One extra row is added for the more tile. With 5 feed items the count is 6: positions 0
        // to 4 are themes and position 5 is the more tile. An empty list still yields one row, the
        // more tile alone.
        return ((MainActivity) context).dailyFeedItems.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // the last row is the "more" button
        if (position >= ((MainActivity) context).dailyFeedItems.size()) return 1;
        return 0;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        // The more tile carries no data. Only its click listener is set, and binding returns
        // before the dailyFeedItems lookup, which would be out of range at this position.
        if (holder.getItemViewType() == 1) {
            ((MoreViewHolder) holder).moreButton.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    // Open see-all screen for Daily Feed
                    Intent intent = new Intent(context, DailyFeedSeeallActivity.class);
                    context.startActivity(intent);

                    // The static field is read with a null check, so the see-all screen still
                    // opens when no main activity is stored.
                    if (MyApplication.mainActivity != null) {
                        MyApplication.mainActivity.finish();
                    }
                }
            });
            return;
        }

        final SlideshowViewHolder viewHolder = (SlideshowViewHolder) holder;
        // Here position is always below dailyFeedItems.size(), because the more row returned
        // above.
        ThemeItem item = ((MainActivity) context).dailyFeedItems.get(position);

        //set item to download icon,progress,text
        Log.e("isAvailableOffline", "" + item.isAvailableOffline());
        // Tile state is rebuilt on every bind because holders are recycled. Offline shows neither
        // icon nor ring. Downloading shows the ring at item.getProgress(), which the progress
        // callback keeps updated. Otherwise the download icon shows.
        if (item.isAvailableOffline()) {
            viewHolder.downloadIcon.setVisibility(View.GONE);
            viewHolder.progress.setVisibility(View.GONE);
        } else {
            if (item.isDownloading()){
                viewHolder.downloadIcon.setVisibility(View.GONE);
                viewHolder.progress.setVisibility(View.VISIBLE);
                viewHolder.progress.setProgress(item.getProgress());
            } else {
                viewHolder.downloadIcon.setVisibility(View.VISIBLE);
                viewHolder.progress.setVisibility(View.GONE);
            }
        }

        // A premium flag of "1" swaps the icon image to the premium badge. Visibility was already
        // chosen above, so an offline premium item still hides the icon. A null flag would throw
        // NullPointerException here.
        if (item.getPremiumFlag().equals("1")){
            viewHolder.downloadIcon.setImageResource(R.drawable.ic_preminum_white);
        }else {
            viewHolder.downloadIcon.setImageResource(R.drawable.ic_download);
        }

        //set thumb
        Log.e("getSmallThumbSS", "" + item.getThumbUrl());
        // A placeholder tint is drawn on every bind, so a rebound tile can change colour before
        // its image arrives.
        com.bumptech.glide.Glide.with(context)
                .load(item.getThumbUrl())
                .apply(new com.bumptech.glide.request.RequestOptions()
                        .placeholder(randomPlaceholder()))
                .into(viewHolder.thumb);
        //set title
        viewHolder.categoryName.setText(item.getFolderName());

        //set counter value
        try {
            // The counter string is parsed as a double for formatCount. A non-numeric value such
            // as "abc" falls back to formatCount(100.0). Only NumberFormatException is caught, so
            // a null counter propagates NullPointerException.
            viewHolder.counter.setText(AppConstants.formatCount(Double.valueOf(item.getCounter())));
        } catch (NumberFormatException e) {
            e.printStackTrace();
            viewHolder.counter.setText(AppConstants.formatCount(Double.valueOf(100)));
        }

        //set click listener
        viewHolder.thumb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener captures this bind's item, holder and position. Offline items
                // launch at once. Otherwise isDownloading allows one download at a time across
                // both adapters: it is set here before the job starts and cleared only in
                // onDownloadComplete or onError. While it is set, a tap on any non-offline tile
                // only shows the wait toast.
                if (item.isAvailableOffline()) launchTheme(item);
                else if (!MyApplication.isDownloading){
                    MyApplication.isDownloading = true;
                    // The icon and ring switch immediately, so the tile reacts before the
                    // downloader's start callback fires. The counter event with the item id is
                    // sent on every download request.
                    viewHolder.downloadIcon.setVisibility(View.GONE);
                    viewHolder.progress.setVisibility(View.VISIBLE);
                    downloadIfOnline(item, viewHolder, position);
                    MyApplication.getInstance().sendThemeCounter(AppConstants.DAILY_FEED_EVENT, String.valueOf(item.getId()));
                } else Toast.makeText(context, context.getString(R.string.please_wait_untill), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Builds a PRDownloader request that saves item.getUrl() into fileUtils.getDataDirPath() under
     * the last segment of the item's download path, then registers listeners and starts it. The
     * callbacks write to item, to dailyFeedItems.get(position) and directly to the holder passed
     * in. They therefore rely on that holder and position still matching this item when each
     * callback fires.
     */
    public final void triggerDownload(final ThemeItem item, final SlideshowViewHolder holder, final int position) {
        final com.downloader.request.DownloadRequest task;
        task = com.downloader.PRDownloader
                .download(item.getUrl(),
                 fileUtils.getDataDirPath(),
                 MyApplication.lastPathSegment(item.getDownloadPath()))
                .build();
        task.setOnStartOrResumeListener(new com.downloader.OnStartOrResumeListener() {
            @Override public void onStartOrResume() {
                // A start or resume marks the item as downloading and not offline. It then resets
                // the ring to 0 until the next progress event.
                item.setDownloading(true);
                item.setAvailableOffline(false);

                holder.progress.setVisibility(View.VISIBLE);
                holder.downloadIcon.setVisibility(View.GONE);

                holder.progress.setProgress(0f);//set progress value

                //for store data on mainActivity items list
                ((MainActivity) context).dailyFeedItems.get(position).setDownloading(true);
                ((MainActivity) context).dailyFeedItems.get(position).setAvailableOffline(false);
            }
        });
        // The pause and cancel callbacks do nothing, so the item flags and isDownloading keep
        // their current values.
        task.setOnPauseListener(new com.downloader.OnPauseListener() {
            @Override public void onPause() { }
        });
        task.setOnCancelListener(new com.downloader.OnCancelListener() { @Override public void onCancel() { } });
        task.setOnProgressListener(new com.downloader.OnProgressListener() {
            @Override public void onProgress(com.downloader.Progress progress) {

                long currentBytes = progress.currentBytes;
                long totalBytes = progress.totalBytes;

                // Integer arithmetic after multiplying by 100. For example, 3,000 of 12,000 bytes
                // gives 300000 / 12000 = 25. A total of 0 or less yields 0 instead of dividing by
                // zero.
                long pr = totalBytes > 0 ? currentBytes*100/totalBytes : 0;

                Log.e("PrProgress", "" + pr);

                Log.e("OnProgressListener", "currentBytes :-  " + currentBytes + "  totalBytes :-  " + totalBytes);

                //set progress value
                holder.progress.setProgress(pr);
                //for store data on mainActivity items list
                ((MainActivity) context).dailyFeedItems.get(position).setProgress((int) pr);
            }
        });
        task.start(new com.downloader.OnDownloadListener() {
            @Override public void onDownloadComplete() {
                Log.e("OnProgressListener", "Complete");

                // The downloaded file is decrypted into the zip path and then unpacked into the
                // unzip dir. An unzip IOException is only printed, so the item is still marked
                // offline afterwards.
                File downloadedFile = new File(item.getDownloadPath());//downloaded file
                File zipDir = new File(item.getZipPath());// create a file for zip
                File unzipDir = new File(item.getUnzipDir());//unzip file path

                FileUtils.decryptStreamToFile(context, downloadedFile, zipDir);//copy downloaded file to zip path

                try {
                    fileUtils.unzip(zipDir, unzipDir);//unzip zip file to unzip dir
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // The shared flag is cleared so another tile can start a download. Both icon and
                // ring are hidden because an offline tile shows neither, matching
                // onBindViewHolder.
                MyApplication.isDownloading = false;
                //set item to download icon,progress,text
                item.setDownloading(false);
                item.setAvailableOffline(true);

                holder.progress.setVisibility(View.GONE);
                holder.downloadIcon.setVisibility(View.GONE);

                //for store data on mainActivity items list
                ((MainActivity) context).dailyFeedItems.get(position).setDownloading(false);
                ((MainActivity) context).dailyFeedItems.get(position).setAvailableOffline(true);
            }
            @Override public void onError(com.downloader.Error error) {
                Log.e("OnProgressListener", "Error");
                // On error the flag is cleared and the tile goes back to the download icon, so the
                // user can tap again. The item stays not offline.
                MyApplication.isDownloading = false;
                //set item to download icon,progress,text
                item.setDownloading(false);
                item.setAvailableOffline(false);

                holder.downloadIcon.setVisibility(View.VISIBLE);
                holder.progress.setVisibility(View.GONE);

                //for store data on mainActivity items list
                ((MainActivity) context).dailyFeedItems.get(position).setDownloading(false);
                ((MainActivity) context).dailyFeedItems.get(position).setAvailableOffline(false);
            }
        });
    }

    /**
     * Returns the file name of path without its last extension: "/a/b/intro.v2.unity3d" gives
     * "intro.v2". A name with no dot makes lastIndexOf return -1, and substring then throws
     * StringIndexOutOfBoundsException.
     */
    public final String baseName(String path) {
        int start = path.lastIndexOf("/");
        String file = path.substring(start + 1);
        int dot = file.lastIndexOf(".");
        return file.substring(0, dot);
    }

    public ColorDrawable randomPlaceholder() {
        // A new Random is created per call and picks an index from 0 to 7.
        int index = new Random().nextInt(placeholderColors.length);
        return placeholderColors[index];
    }

    /**
     * Ensures the theme is unpacked on disk, then hands it to MyApplication.unityPlayerActivity.
     * If the zip is missing, it is rebuilt from the download path and unzipped. If only the unzip
     * dir is missing, the existing zip is unpacked. If both exist, nothing is redone. Any other
     * exception, such as a null unityPlayerActivity, reaches the outer catch and is only printed.
     */
    public final void launchTheme(ThemeItem theme) {
        try {
            MyApplication.cropSize = LayoutConfig.sizesJson;
            File zip = new File(theme.getZipPath());
            if (!zip.exists()) {
                FileUtils.decryptStreamToFile(context, new File(theme.getDownloadPath()), zip);
                try {
                    FileUtils.unzip(new File(theme.getZipPath()), new File(theme.getUnzipDir()));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                File unzipDir = new File(theme.getUnzipDir());
                if (!unzipDir.exists()) {
                    try {
                        FileUtils.unzip(new File(theme.getZipPath()), new File(theme.getUnzipDir()));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // listFiles returns null when unzipDir/folderName is absent or is not a directory,
            // which leads to the toast below.
            File[] folder = new File(theme.getUnzipDir()
                    + File.separator
                    + theme.getFolderName()).listFiles();
            Log.d("TagUnZIPPath", "-->" + theme.getUnzipDir() +
                    File.separator +
                    theme.getFolderName());
            if (folder != null) {
                try {
                    String audio = "";
                    String unity = "";
                    // Later matches overwrite earlier ones, so with two audio files the last one
                    // listed wins. If no .unity3d file exists, unity stays empty, baseName throws,
                    // and the outer catch absorbs it.
                    for (File f : folder) {
                        if (f.getName().endsWith(".mp3") || f.getName().endsWith(".wav"))
                            audio = f.getAbsolutePath();
                        if (f.getName().endsWith(".unity3d"))
                            unity = f.getAbsolutePath();
                    }
                    // themeString joins fields with "?": base name, .unity3d path, audio path,
                    // then two empty fields. For example: "intro?/d/intro.unity3d?/d/song.mp3??".
                    // A theme without audio leaves the third field empty.
                    MyApplication.getInstance().themeString = baseName(unity) + "?" + unity + "?" + audio +"??";
                    MyApplication.themeType = AppConstants.DAILY_FEED_THEME_TYPE;

                    UnityPlayerActivity.lastPosition = 0;
                    UnityPlayerActivity.lastThemeIndex = 0;

                    // These activity calls run in this order on the shared instance. They happen
                    // before maxImageCount is parsed, so a non-numeric theme id still hides the
                    // overlay and rebuilds the panels, but skips pendingFilePath and openSelector.
                    MyApplication.unityPlayerActivity.introOverlay.setVisibility(View.GONE);
                    MyApplication.unityPlayerActivity.resetThemeState();
                    MyApplication.unityPlayerActivity.showTopLayouts();
                    MyApplication.unityPlayerActivity.updateLayoutForCategory();
                    MyApplication.unityPlayerActivity.loadOverlays();
                    MyApplication.unityPlayerActivity.refreshPreview();
                    MyApplication.unityPlayerActivity.showPanelForTab();

                    // The theme id string becomes the image limit. A NumberFormatException goes to
                    // the inner catch.
                    MyApplication.maxImageCount = Integer.parseInt(theme.getThemeId());
                    MyApplication.currentPosition = 0;
                    MyApplication.isVideoReady = false;
                    MyApplication.isTemplateLoaded = false;
                    MyApplication.isFilterApplied = false;

                    MyApplication.unityPlayerActivity.pendingFilePath = theme.getFileName();
                    MyApplication.previewSource = 0;
                    // Called last, after all shared state above has been assigned, with the
                    // themeString just built, this adapter's context and the constant 9.
                    MyApplication.unityPlayerActivity.openSelector(MyApplication.getInstance().themeString, context, 9);

                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

            } else Toast.makeText(context, "Data Problem Please Select Another Theme", Toast.LENGTH_SHORT).show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public class SlideshowViewHolder extends RecyclerView.ViewHolder {
        public TextView categoryName;
        public TextView counter;
        public ImageView thumb;
        public ImageView downloadIcon;
        public DonutProgress progress;

        /**
         * Views are looked up once per holder and reused each time the holder is rebound.
         */
        public SlideshowViewHolder(View itemView) {
            super(itemView);
            categoryName = itemView.findViewById(R.id.tvCatName);
            counter = itemView.findViewById(R.id.ivCounter);
            thumb = itemView.findViewById(R.id.ivThumb);
            RelativeLayout rvThumb = itemView.findViewById(R.id.rvThumb);
            downloadIcon = itemView.findViewById(R.id.ivDownload);
            progress = itemView.findViewById(R.id.donut_progress);
        }
    }

    public class MoreViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout moreButton;
        public MoreViewHolder(View itemView) {
            super(itemView);
            moreButton = itemView.findViewById(R.id.llNext);
        }
    }

    /**
     * Shows the no-connection toast when NetworkUtils reports no network, then calls
     * triggerDownload with the same arguments.
     */
    public final void downloadIfOnline(ThemeItem theme, SlideshowViewHolder viewHolder, int position) {
        //for check the internet connection is available or not
        if (!NetworkUtils.isNetworkAvailable(context)) {
            Toast.makeText(context, R.string.no_internet_con, Toast.LENGTH_SHORT).show();
        }
        triggerDownload(theme, viewHolder, position);
    }
}
