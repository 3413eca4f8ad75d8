/*
 * Feeds a RecyclerView with the collage entries held in MainActivity.photoGridItems, plus one
 * trailing tile that opens the see-all screen. Tapping an entry opens it at once when it is
 * already offline. Otherwise it starts a PRDownloader request whose callbacks update the entry,
 * the matching list element and, while the holder still shows that row, its progress ring. After a
 * download, the archive is written through FileUtils into a zip and unzipped. openSlideshow then
 * finds the audio and .unity3d files in the extracted folder, writes them into
 * MyApplication.themeString, resets shared player state on MyApplication and its
 * unityPlayerActivity, and opens the selector.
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
import com.qualevia.photovideomakerwithsong.activity.PhotoCollageSeeAllActivity;
import com.qualevia.photovideomakerwithsong.activity.UnityPlayerActivity;
import com.qualevia.photovideomakerwithsong.application.MyApplication;
import com.github.lzyzsd.circleprogress.DonutProgress;
import app.media.model2.ThemeItem;
import app.media.util.NetworkUtils;
import app.media.util.AppConstants;
import app.media.util.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.Random;

public class PhotoCollageSlideshowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used as a Context for toasts, Glide and intents, and cast to MainActivity to reach the entry
     * list, so the adapter only works when built with a MainActivity; any other Context makes
     * those casts throw ClassCastException.
     */
    public Context context;
    /**
     * Only supplies the download directory through getDataDirPath; the other FileUtils calls in
     * this class are static.
     */
    public FileUtils fileHelper;

    /**
     * Placeholder colours shown while Glide loads a thumbnail; randomColor picks one on each bind.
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

    public PhotoCollageSlideshowAdapter(Context context) {
        this.context = context;
        this.fileHelper = new FileUtils();
    }

    /**
     * Holder for an ordinary entry row; the ring and the download icon are shown or hidden in turn
     * by onBindViewHolder and by the download callbacks.
     */
    public class CollageItemHolder extends RecyclerView.ViewHolder {

        public TextView titleView;
        public ImageView thumbView;
        public ImageView downloadIcon;
        public DonutProgress progressView;
        public TextView counterView;

        public CollageItemHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.tvCatName);
            thumbView = view.findViewById(R.id.ivThumb);
            RelativeLayout layout = view.findViewById(R.id.rvThumb);
            downloadIcon = view.findViewById(R.id.ivDownload);
            progressView = view.findViewById(R.id.donut_progress);
            counterView = view.findViewById(R.id.ivCounter);
        }
    }

    /**
     * Holder for the single trailing tile, whose llNext view opens the full collage list.
     */
    public class CollageMoreHolder extends RecyclerView.ViewHolder {

        public LinearLayout moreButton;

        public CollageMoreHolder(View view) {
            super(view);
            moreButton = view.findViewById(R.id.llNext);
        }
    }

    /**
     * Downloads the entry into the data directory, under the file name taken from its archive
     * path, and keeps three things in step: the ThemeItem passed in, photoGridItems.get(position)
     * and the holder's views. The holder is touched only while getAdapterPosition still equals
     * position, because RecyclerView may have rebound that holder to another row before a callback
     * arrives. From start to completion, the entry is marked downloading and not available.
     */
    public final void downloadItem(ThemeItem item, CollageItemHolder holder, int position) {
        com.downloader.request.DownloadRequest task = com.downloader.PRDownloader.download(
                item.getDownloadUrl(),
                fileHelper.getDataDirPath(),
                MyApplication.getFileName(item.getArchivePath())
        ).build();

        // On start or resume, the ring restarts at 0 and the download icon is hidden.
        task.setOnStartOrResumeListener(() -> {
            item.setDownloading(true);
            item.setAvailable(false);
            if (holder.getAdapterPosition() == position) {
                holder.progressView.setVisibility(View.VISIBLE);
                holder.downloadIcon.setVisibility(View.GONE);
                holder.progressView.setProgress(0);
            }

            ((MainActivity) context).photoGridItems.get(position).setDownloading(true);
            ((MainActivity) context).photoGridItems.get(position).setAvailable(false);
        });

        task.setOnPauseListener(() -> {});

        task.setOnCancelListener(() -> {});

        task.setOnProgressListener(progress -> {
            // Integer percentage of the bytes received, e.g. 512000 of 2048000 gives 25. A total
            // of zero gives 0.
            long percent = progress.totalBytes > 0 ? (progress.currentBytes * 100L) / progress.totalBytes : 0;
            Log.e("PrProgress", percent + "");
            Log.e("OnProgressListener", "currentBytes :-  " + progress.currentBytes + "  totalBytes :-  " + progress.totalBytes);

            // Progress is also stored on the list element, so onBindViewHolder can restore the
            // ring for this row after its holder is recycled.
            if (holder.getAdapterPosition() == position) {
                holder.progressView.setProgress(percent);
            }

            ((MainActivity) context).photoGridItems.get(position).setProgress((int) percent);
        });

        // On completion, the file at getArchivePath goes through decryptStreamToFile into
        // getZipFilePath, and is then unzipped into getExtractPath. An unzip IOException is only
        // logged, so the entry is still marked available. openSlideshow unzips again later if the
        // folder is missing.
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
                // Clearing the shared flag lets the next tap on any entry start a download.
                MyApplication.isDownloading = false;
                item.setDownloading(false);
                item.setAvailable(true);
                if (holder.getAdapterPosition() == position) {
                    holder.progressView.setVisibility(View.GONE);
                    holder.downloadIcon.setVisibility(View.GONE);
                }

                ((MainActivity) context).photoGridItems.get(position).setDownloading(false);
                ((MainActivity) context).photoGridItems.get(position).setAvailable(true);
            }

            @Override
            public void onError(com.downloader.Error error) {
                // On failure, the entry returns to not downloading and not available, so its
                // download icon comes back and a later tap starts a fresh request.
                Log.e("OnProgressListener", "Error");
                MyApplication.isDownloading = false;
                item.setDownloading(false);
                item.setAvailable(false);
                if (holder.getAdapterPosition() == position) {
                    holder.downloadIcon.setVisibility(View.VISIBLE);
                    holder.progressView.setVisibility(View.GONE);
                }

                ((MainActivity) context).photoGridItems.get(position).setDownloading(false);
                ((MainActivity) context).photoGridItems.get(position).setAvailable(false);
            }
        });
    }

    /**
     * Returns the last path segment without its final extension, e.g. /sdcard/t/Love.unity3d gives
     * Love. A name with no dot, including an empty path, makes lastIndexOf return -1, and
     * substring then throws StringIndexOutOfBoundsException, which the catch blocks in
     * openSlideshow absorb.
     */
    public final String getFileNameWithoutExtension(String zipPath) {
        String fileName = zipPath.substring(zipPath.lastIndexOf("/") + 1);
        String unityFileName = fileName.substring(0, fileName.lastIndexOf("."));
        return unityFileName;
    }

    /**
     * Prepares a downloaded entry and hands it to the player activity. It first makes sure the zip
     * and the extracted folder exist, then reads the folder named after the entry's title inside
     * the extract path. A missing folder shows a toast; every other failure ends in a logged stack
     * trace with no message to the user.
     */
    public final void openSlideshow(ThemeItem item) {
        try {
        	// The entry's size string, with the spaces outside quotes removed by
        	// stripUnquotedSpaces.
        	MyApplication.cropSize = stripUnquotedSpaces(item.getSizeString());
            Log.e("SIZECROP"," : "+MyApplication.cropSize);
            File finalZip = new File(item.getZipFilePath());
            // No zip yet: rebuild it from the archive, then unzip. Zip present but folder missing:
            // only unzip. Both present: nothing is redone.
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
            // listFiles returns null when the path is not a readable directory, e.g. when the
            // title does not match the folder name inside the archive.
            if (listFile == null) {
                Toast.makeText(context, "Data Problem Please Select Another Theme", Toast.LENGTH_SHORT).show();
                return;
            }

            try {
                String unity = "";
                String audio = "";

                // If several audio or .unity3d files exist, the last one listed wins, and
                // listFiles gives no guaranteed order. A kind that is absent leaves an empty
                // string.
                for (int i = 0; i < listFile.length; i++) {
                    if (listFile[i].getName().endsWith(".mp3") || listFile[i].getName().endsWith(".wav")) {
                        audio = listFile[i].getAbsolutePath();
                    }

                    if (listFile[i].getName().endsWith(".unity3d")) {
                        unity = listFile[i].getAbsolutePath();
                    }
                }

                // Five fields split by '?': name, unity path, audio path and two empty fields,
                // e.g. Love?/x/Love/Love.unity3d?/x/Love/song.mp3??.
                MyApplication.getInstance().themeString = getFileNameWithoutExtension(unity) + "?" + unity + "?" + audio + "?" + "?";
                // Resets the shared player state before the activity redraws its layouts.
                // MyApplication.unityPlayerActivity must already be set; if it is null, the
                // NullPointerException lands in the catch below.
                UnityPlayerActivity.lastPosition = 0;
                UnityPlayerActivity.lastThemeIndex = 0;
                MyApplication.selectedMode = AppConstants.MODE_COLLAGE;
                MyApplication.unityPlayerActivity.introOverlay.setVisibility(View.GONE);
                MyApplication.unityPlayerActivity.showTopLayouts();
                MyApplication.unityPlayerActivity.updateLayoutForCategory();
                MyApplication.unityPlayerActivity.loadOverlays();
                MyApplication.unityPlayerActivity.resetThemeState();
                MyApplication.currentIndex = 0;
                Log.e("path_check", " : " + MyApplication.getInstance().themeString);

                MyApplication.isPlayerReady = true;
                MyApplication.isAdShowing = false;
                MyApplication.isLoading = false;
                MyApplication.isPreviewing = true;
                MyApplication.isSingleMode = true;

                // Earlier picks are cleared so the selector opened next starts empty. It receives
                // the theme id and the mode value 3.
                MyApplication.getInstance().getGalleryItems().clear();
                MyApplication.selectedImages.clear();
                MyApplication.previewSource = 0;
                MyApplication.unityPlayerActivity.openSelector(item.getThemeId(), context, 3);

            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a no-connection toast when offline; the toast does not return early, and downloadItem
     * is called in both cases.
     */
    public final void checkNetworkAndDownload(ThemeItem item, CollageItemHolder holder, int position) {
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
            return new CollageMoreHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.home_slideshow_item, parent, false
            );
            return new CollageItemHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder.getItemViewType() == 1) {
            CollageMoreHolder moreHolder = (CollageMoreHolder) holder;
            // Opens the see-all screen and finishes the stored main activity when one is set.
            moreHolder.moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, PhotoCollageSeeAllActivity.class);
                    context.startActivity(intent);
                    if (MyApplication.mainActivity != null) {
                        MyApplication.mainActivity.finish();
                    }
                }
            });
        } else {
            CollageItemHolder itemHolder = (CollageItemHolder) holder;
            ThemeItem item = ((MainActivity) context).photoGridItems.get(position);

            Log.e("isAvailableOffline", item.isAvailableOffline() + "");

            // Offline entries show neither icon nor ring. Other entries show the ring with the
            // stored progress while downloading, and the download icon otherwise.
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
            // A premium flag of exactly "1" swaps the icon image; its visibility is still set by
            // the block above.
            if (item.getPremiumFlag().equals("1")) {
                itemHolder.downloadIcon.setImageResource(R.drawable.ic_preminum_white);
            } else {
                itemHolder.downloadIcon.setImageResource(R.drawable.ic_download);
            }

            Log.e("getSmallThumbSS", item.getThumbUrl() + "");

            com.bumptech.glide.Glide.with(context)
                    .load(item.getThumbUrl())
                    .apply(new com.bumptech.glide.request.RequestOptions().placeholder(randomColor()))
                    .into(itemHolder.thumbView);

            itemHolder.titleView.setText(item.getTitle());

            // A counter that does not parse as a number is shown as 100.
            try {
                itemHolder.counterView.setText(AppConstants.formatCount(Double.valueOf(item.getCounter())));
            } catch (NumberFormatException e) {
                e.printStackTrace();
                itemHolder.counterView.setText(AppConstants.formatCount(Double.valueOf(100.0)));
            }

            // The listener captures item and position from this bind, and the next bind of the
            // holder replaces it.
            itemHolder.thumbView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item.isAvailableOffline()) {
                        openSlideshow(item);
                    } else {
                        // This one flag, shared through MyApplication, allows a single download at
                        // a time; while it is set, a tap only shows a wait message. It is set
                        // here, before the request starts, and cleared by the completion or error
                        // callback in downloadItem.
                        if (!MyApplication.isDownloading) {
                            MyApplication.isDownloading = true;
                            itemHolder.downloadIcon.setVisibility(View.GONE);
                            itemHolder.progressView.setVisibility(View.VISIBLE);

                            checkNetworkAndDownload(item, itemHolder, position);

                            //below method will send counter
                            MyApplication.getInstance().sendThemeCounter(
                                    AppConstants.COLLAGE_COUNTER_EVENT,
                                    String.valueOf(item.getId())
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
        return ((MainActivity) context).photoGridItems.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions inside the list are entries (type 0); the one past the end is the tile (type
        // 1).
        return position < ((MainActivity) context).photoGridItems.size() ? 0 : 1;
    }

    /**
     * Uniform pick from the eight palette colours; a new Random is made on each call.
     */
    public ColorDrawable randomColor() {
        Random rand = new Random();
        int random = rand.nextInt(colorPalette.length);
        return colorPalette[random];
    }

    /**
     * Removes spaces that lie outside double quotes and keeps quoted text intact, e.g. { "a b" : 1
     * } becomes {"a b":1}. A backslash marks the next character as escaped: that character is
     * copied as is and cannot toggle the quote state, so an escaped quote inside a string does not
     * end it.
     */
    public static String stripUnquotedSpaces(String jsonString) {
        boolean inQuotes = false;
        boolean escape = false;
        String strippedString = "";

        for (Character c : jsonString.toCharArray()) {
            if (escape) {
                escape = false;
                strippedString += c;
                continue;
            }

            // The quote flips the state before the space test, and since it is not a space, the
            // quote character itself is always copied.
            if (c == '"') {
                inQuotes = !inQuotes;
            } else if (c == '\\') {
                escape = true;
            }

            // Non-short-circuit OR: a character is kept when it is not a space or when it lies
            // inside quotes.
            if (c != ' ' | inQuotes) {
                strippedString += c;
            }
        }

        return strippedString;
    }
}
