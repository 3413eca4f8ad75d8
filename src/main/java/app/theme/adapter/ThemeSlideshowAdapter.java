/*
 * Lists the theme entries held in MainActivity.storyItems in a RecyclerView, followed by a final
 * tile that opens the theme see-all screen. A tap on an offline entry calls openSlideshow.
 * Otherwise, when MyApplication.isDownloading is clear, the tap sets that flag and starts a
 * PRDownloader request; its callbacks mark the entry, the matching storyItems element, and the
 * holder's ring and icon. Once the file arrives, it is written through
 * FileUtils.decryptStreamToFile into the zip path and unzipped. openSlideshow then locates the
 * audio and .unity3d files, stores them in MyApplication.themeString, switches the shared player
 * state to theme mode, messages the Unity player and opens the selector.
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
import com.qualevia.photovideomakerwithsong.activity.MainActivity;
import com.qualevia.photovideomakerwithsong.activity.TheameSeeallActivity;
import com.qualevia.photovideomakerwithsong.activity.UnityPlayerActivity;
import com.qualevia.photovideomakerwithsong.application.MyApplication;
import com.github.lzyzsd.circleprogress.DonutProgress;
import com.unity3d.player.UnityPlayer;
import app.media.model2.ThemeItem;
import app.media.util.NetworkUtils;
import app.media.util.AppConstants;
import app.media.util.FileUtils;
import app.media.util.LayoutConfig;

import java.io.File;
import java.io.IOException;
import java.util.Random;

public class ThemeSlideshowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Cast to MainActivity wherever storyItems is read, so the adapter must be built with a
     * MainActivity or those casts throw.
     */
    public Context context;
    /**
     * Only used for getDataDirPath, the folder the download is saved into.
     */
    public FileUtils fileHelper;

    /**
     * Placeholder colours shown behind a thumbnail until Glide finishes loading it.
     */
    public ColorDrawable[] colorPalette = {
            new ColorDrawable(Color.parseColor("#9ACCCD")),
            new ColorDrawable(Color.parseColor("#8FD8A0")),
            new ColorDrawable(Color.parseColor("#CBD890")),
            new ColorDrawable(Color.parseColor("#DACC8F")),
            new ColorDrawable(Color.parseColor("#D9A790")),
            new ColorDrawable(Color.parseColor("#D18FD9")),
            new ColorDrawable(Color.parseColor("#FF6772")),
            new ColorDrawable(Color.parseColor("#DDFB5C"))
    };

    public ThemeSlideshowAdapter(Context context) {
        this.context = context;
        this.fileHelper = new FileUtils();
    }

    /**
     * Holder for an entry row; its ring and download icon take turns being visible.
     */
    public class ThemeItemHolder extends RecyclerView.ViewHolder {

        public TextView titleView;
        public TextView counterView;
        public ImageView thumbView;
        public ImageView downloadIcon;
        public DonutProgress progressView;

        public ThemeItemHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.tvCatName);
            counterView = view.findViewById(R.id.ivCounter);
            thumbView = view.findViewById(R.id.ivThumb);
            RelativeLayout layout = view.findViewById(R.id.rvThumb);
            downloadIcon = view.findViewById(R.id.ivDownload);
            progressView = view.findViewById(R.id.donut_progress);
        }
    }

    /**
     * Holder for the last tile, whose llNext view leads to the full theme list.
     */
    public class ThemeMoreHolder extends RecyclerView.ViewHolder {

        public LinearLayout moreButton;

        public ThemeMoreHolder(View view) {
            super(view);
            moreButton = view.findViewById(R.id.llNext);
        }
    }

    /**
     * Downloads the entry's file into the data directory, named after its archive path. The
     * callbacks write to the holder they were given without checking its current adapter position.
     * They also record the state on storyItems.get(position), so a later rebind of that row shows
     * it.
     */
    public final void downloadItem(ThemeItem item, ThemeItemHolder holder, int position) {
        com.downloader.request.DownloadRequest task = com.downloader.PRDownloader.download(
                item.getDownloadUrl(),
                fileHelper.getDataDirPath(),
                MyApplication.getFileName(item.getArchivePath())
        ).build();

        // When the request starts or resumes, the entry is marked downloading and not available,
        // and the ring starts from 0.
        task.setOnStartOrResumeListener(() -> {
            item.setDownloading(true);
            item.setAvailable(false);
            holder.progressView.setVisibility(View.VISIBLE);
            holder.downloadIcon.setVisibility(View.GONE);
            holder.progressView.setProgress(0);

            ((MainActivity) context).storyItems.get(position).setDownloading(true);
            ((MainActivity) context).storyItems.get(position).setAvailable(false);
        });

        task.setOnPauseListener(() -> {});

        task.setOnCancelListener(() -> {});

        task.setOnProgressListener(progress -> {
            // Integer percentage, e.g. 300 of 1200 bytes gives 25. A total of zero gives 0.
            long percent = progress.totalBytes > 0 ? (progress.currentBytes * 100L) / progress.totalBytes : 0;
            Log.e("PrProgress", percent + "");
            Log.e("OnProgressListener", "currentBytes :-  " + progress.currentBytes + "  totalBytes :-  " + progress.totalBytes);

            // The ring takes the long percent directly; the list keeps it as an int for
            // onBindViewHolder to restore.
            holder.progressView.setProgress(percent);

            ((MainActivity) context).storyItems.get(position).setProgress((int) percent);
        });

        // After the file arrives, the archive is passed through decryptStreamToFile into the zip
        // path and unzipped into the extract path. An unzip IOException is only logged, and the
        // entry is still marked available; openSlideshow unzips again when the folder is missing.
        task.start(new com.downloader.OnDownloadListener() {
            @Override
            public void onDownloadComplete() {
                Log.e("OnProgressListener", "Complete");
                File tempZip = new File(item.getArchivePath());
                File finalZip = new File(item.getZipFilePath());
                File extractPath = new File(item.getExtractPath());
                FileUtils.decryptStreamToFile(context, tempZip, finalZip);
                try {
                    FileUtils.unzip(finalZip, extractPath);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                MyApplication.isDownloading = false;
                item.setDownloading(false);
                item.setAvailable(true);
                holder.progressView.setVisibility(View.GONE);
                holder.downloadIcon.setVisibility(View.GONE);

                ((MainActivity) context).storyItems.get(position).setDownloading(false);
                ((MainActivity) context).storyItems.get(position).setAvailable(true);
            }

            @Override
            public void onError(com.downloader.Error error) {
                Log.e("OnProgressListener", "Error");
                // Clearing the shared flag on failure lets any entry be tapped again. The entry
                // stays unavailable, so its download icon returns.
                MyApplication.isDownloading = false;
                item.setDownloading(false);
                item.setAvailable(false);
                holder.downloadIcon.setVisibility(View.VISIBLE);
                holder.progressView.setVisibility(View.GONE);

                ((MainActivity) context).storyItems.get(position).setDownloading(false);
                ((MainActivity) context).storyItems.get(position).setAvailable(false);
            }
        });
    }

    /**
     * Strips the directory and the final extension, e.g. /x/Rain/Rain.unity3d gives Rain. With no
     * dot in the name, as for an empty path, substring(0, -1) throws
     * StringIndexOutOfBoundsException, which the outer catch in openSlideshow absorbs.
     */
    public final String getFileNameWithoutExtension(String zipPath) {
        String fileName = zipPath.substring(zipPath.lastIndexOf("/") + 1);
        String unityFileName = fileName.substring(0, fileName.lastIndexOf("."));
        return unityFileName;
    }

    /**
     * Returns one of the eight palette entries at random, with a fresh Random on each call.
     */
    public ColorDrawable randomColor() {
        Random rand = new Random();
        int random = rand.nextInt(colorPalette.length);
        return colorPalette[random];
    }

    /**
     * Makes sure the zip and the extracted folder exist, reads the files inside the folder named
     * after the entry's title, then switches the player activity to theme mode and opens its
     * selector with the built theme string. A missing folder shows a toast; other failures are
     * only logged.
     */
    public final void openSlideshow(ThemeItem item) {
        try {
            // Crop sizes are taken from LayoutConfig.sizesJson as is, not from the entry.
            MyApplication.cropSize = LayoutConfig.sizesJson;
            File finalZip = new File(item.getZipFilePath());
            // With no zip, it is rebuilt from the archive and unzipped. With a zip but no folder,
            // only the unzip runs.
            if (!finalZip.exists()) {
                FileUtils.decryptStreamToFile(context, new File(item.getArchivePath()), finalZip);
                try {
                    FileUtils.unzip(new File(item.getZipFilePath()), new File(item.getExtractPath()));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                File extractFile = new File(item.getExtractPath());
                if (!extractFile.exists()) {
                    try {
                        FileUtils.unzip(new File(item.getZipFilePath()), new File(item.getExtractPath()));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            File file = new File(item.getExtractPath() + File.separator + item.getTitle());
            File[] listFile = file.listFiles();
            Log.d("TagUnZIPPath", "-->" + item.getExtractPath() + File.separator + item.getTitle());

            // listFiles gives null when the title folder is absent or not a directory.
            if (listFile != null) {
                try {
                    String unity = "";
                    String audio = "";

                    // The last .mp3 or .wav and the last .unity3d in listing order are kept; a
                    // missing kind stays an empty string.
                    for (int i = 0; i < listFile.length; i++) {
                        if (listFile[i].getName().endsWith(".mp3") || listFile[i].getName().endsWith(".wav")) {
                            audio = listFile[i].getAbsolutePath();
                        }

                        if (listFile[i].getName().endsWith(".unity3d")) {
                            unity = listFile[i].getAbsolutePath();
                        }
                    }

                    // Name, unity path and audio path joined by '?', followed by two empty fields,
                    // e.g. Rain?/x/Rain/Rain.unity3d?/x/Rain/a.wav??.
                    MyApplication.getInstance().themeString = getFileNameWithoutExtension(unity) + "?" + unity + "?" + audio + "?" + "?";
                    MyApplication.selectedMode = AppConstants.MODE_THEME;
                    UnityPlayerActivity.lastPosition = 0;
                    UnityPlayerActivity.lastThemeIndex = 0;
                    MyApplication.isImageMode = false;
                    MyApplication.unityPlayerActivity.introOverlay.setVisibility(View.GONE);
                    MyApplication.unityPlayerActivity.loadTrendingList();
                    MyApplication.unityPlayerActivity.showTopLayouts();
                    MyApplication.unityPlayerActivity.updateLayoutForCategory();
                    MyApplication.unityPlayerActivity.loadOverlays();
                    MyApplication.unityPlayerActivity.resetThemeState();
                    MyApplication.unityPlayerActivity.showPanelForTab();
                    // getThemeId must parse as an integer. If it does not, the
                    // NumberFormatException skips the rest of this block after the layout calls
                    // above have already run.
                    MyApplication.maxImageCount = Integer.parseInt(item.getThemeId());
                    // Sends the string "0" to the FullScreenModeON method of the SelectImage
                    // object in the Unity player.
                    UnityPlayer.UnitySendMessage("SelectImage", "FullScreenModeON", "0");
                    MyApplication.currentIndex = 0;
                    MyApplication.isAdShowing = false;
                    MyApplication.isLoading = false;
                    MyApplication.isPlayerReady = true;
                    MyApplication.unityPlayerActivity.selectedThemeId = item.getThemeKey();
                    MyApplication.previewSource = 0;
                    // The selector receives the whole themeString and the mode value 0.
                    MyApplication.unityPlayerActivity.openSelector(MyApplication.getInstance().themeString, context, 0);

                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(context, "Data Problem Please Select Another Theme", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The offline toast is only a notice; downloadItem runs whether or not a network is found.
     */
    public final void checkNetworkAndDownload(ThemeItem item, ThemeItemHolder holder, int position) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            Toast.makeText(context, R.string.no_internet_con, Toast.LENGTH_SHORT).show();
        }

        downloadItem(item, holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        if (type == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.row_home_more_item_ss, parent, false
            );
            return new ThemeMoreHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.home_slideshow_item, parent, false
            );
            return new ThemeItemHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder.getItemViewType() == 1) {
            ThemeMoreHolder moreHolder = (ThemeMoreHolder) holder;
            moreHolder.moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, TheameSeeallActivity.class);
                    context.startActivity(intent);
                    if (MyApplication.mainActivity != null) {
                        MyApplication.mainActivity.finish();
                    }
                }
            });
        } else {
            ThemeItemHolder itemHolder = (ThemeItemHolder) holder;
            ThemeItem item = ((MainActivity) context).storyItems.get(position);

            Log.e("isAvailableOffline", item.isAvailableOffline() + "");

            // Offline entries hide both icon and ring. A downloading entry shows the ring at its
            // stored progress, and any other entry shows the download icon.
            if (item.isAvailableOffline()) {
                itemHolder.downloadIcon.setVisibility(View.GONE);
                itemHolder.progressView.setVisibility(View.GONE);
            } else {
                if (item.isDownloading()) {
                    itemHolder.downloadIcon.setVisibility(View.GONE);
                    itemHolder.progressView.setVisibility(View.VISIBLE);
                    itemHolder.progressView.setProgress(item.getProgress());
                } else {
                    itemHolder.downloadIcon.setVisibility(View.VISIBLE);
                    itemHolder.progressView.setVisibility(View.GONE);
                }
            }

            // Only the exact string "1" selects the premium icon; the visibility chosen above is
            // unchanged.
            if (item.getPremiumFlag().equals("1")) {
                itemHolder.downloadIcon.setImageResource(R.drawable.ic_preminum_white);
            } else {
                itemHolder.downloadIcon.setImageResource(R.drawable.ic_download);
            }

            Log.e("getSmallThumbSS", item.getThumbUrl() + "");

            // FitCenter is wrapped in WebpDrawableTransformation and applied optionally to
            // WebpDrawable results, so WebP thumbnails get the same fit-center scaling.
            com.bumptech.glide.load.resource.bitmap.FitCenter bitmapTransformation = new com.bumptech.glide.load.resource.bitmap.FitCenter();

            com.bumptech.glide.Glide.with(context)
                    .load(item.getThumbUrl())
                    .apply(new com.bumptech.glide.request.RequestOptions().placeholder(randomColor()))
                    .optionalTransform(com.bumptech.glide.integration.webp.decoder.WebpDrawable.class, new com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation(bitmapTransformation))
                    .into(itemHolder.thumbView);

            itemHolder.titleView.setText(item.getTitle());

            try {
                // A counter that does not parse as a number falls back to showing 100.
                itemHolder.counterView.setText(AppConstants.formatCount(Double.valueOf(item.getCounter())));
            } catch (NumberFormatException e) {
                e.printStackTrace();
                itemHolder.counterView.setText(AppConstants.formatCount(Double.valueOf(100.0)));
            }

            itemHolder.thumbView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item.isAvailableOffline()) {
                        openSlideshow(item);
                    } else {
                        // The app-wide download flag is set before the request starts, and only
                        // downloadItem's completion or error callback clears it. While it is set,
                        // taps on any entry just show a wait message.
                        if (!MyApplication.isDownloading) {
                            MyApplication.isDownloading = true;
                            itemHolder.downloadIcon.setVisibility(View.GONE);
                            itemHolder.progressView.setVisibility(View.VISIBLE);
                            checkNetworkAndDownload(item, itemHolder, position);
                            MyApplication.getInstance().sendThemeCounter(
                                    AppConstants.THEME_COUNTER_EVENT, String.valueOf(item.getId())
                            );
                        } else {
                            Toast.makeText(context, context.getString(R.string.please_wait_untill), Toast.LENGTH_LONG).show();
                        }
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // The list size plus one, for the see-all tile at the last position.
        return ((MainActivity) context).storyItems.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Index storyItems.size() and beyond map to type 1, the tile; lower indexes map to
        // entries.
        return position < ((MainActivity) context).storyItems.size() ? 0 : 1;
    }
}
