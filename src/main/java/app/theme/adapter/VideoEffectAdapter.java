/*
 * Binds the video effect entries in MainActivity's videoEffectItems list into a RecyclerView,
 * followed by one extra row that opens the see-all screen. Each effect row shows one of three
 * states read from its ThemeItem2: downloaded, downloading with a donut progress, or not yet
 * downloaded. Tapping a row that is not downloaded starts a PRDownloader job, guarded by the
 * app-wide MyApplication.isDownloading flag. The job's callbacks write state back to the item and
 * the list and refresh the row. Tapping a downloaded row makes sure its local file exists, then
 * launchEffect builds a launch string with a random music file and a random second effect and
 * hands it to the editor through MyApplication statics.
 */
package app.theme.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.qualevia.photovideomakerwithsong.R;
import com.qualevia.photovideomakerwithsong.activity.MainActivity;
import com.qualevia.photovideomakerwithsong.activity.VideoEffectSeeallActivity;
import com.qualevia.photovideomakerwithsong.application.MyApplication;
import com.github.lzyzsd.circleprogress.DonutProgress;

import app.storage.AssetExtractor;
import app.media.model2.ThemeItem2;
import app.media.util.NetworkUtils;
import app.media.util.AppConstants;
import app.media.util.FileUtils;
import app.media.util.JsonFileStore;
import app.media.util.LayoutConfig;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.downloader.Error;
import com.downloader.OnCancelListener;
import com.downloader.OnDownloadListener;
import com.downloader.OnPauseListener;
import com.downloader.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.PRDownloader;
import com.downloader.Progress;
import com.downloader.request.DownloadRequest;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Objects;
import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

/**
 * The Context must be a MainActivity, because the count, view type and bind code all cast it to
 * read videoEffectItems. Any other Context throws ClassCastException.
 */
public class VideoEffectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    public Context context;
    /**
     * Supplies the target directory that downloadEffect writes into.
     */
    public FileUtils downloadHelper;
    /**
     * Holds the last group?path string built when a downloaded row is tapped; it is written just
     * before launchEffect runs.
     */
    public String currentPath;
    /**
     * Eight fixed tints that randomPlaceholder picks from while thumbnails load; the same drawable
     * instances are shared across rows.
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

    public VideoEffectAdapter(Context context) {
        this.context = context;
        downloadHelper = new FileUtils();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // View type 1 is the trailing see-all row; any other value gets the effect row layout.
        if (viewType == 1) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_home_more_item_ss, parent, false);
            return new MoreViewHolder(v);
        }
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.home_slideshow_item, parent, false);
        return new EffectViewHolder(v);
    }


    // One extra trailing item for the "more" button
    @Override
    public int getItemCount() {
        return ((MainActivity) context).videoEffectItems.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Any position at or past the list size is the trailing row. With 5 items, positions 0 to
        // 4 give type 0 and position 5 gives type 1.
        return position >= ((MainActivity) context).videoEffectItems.size() ? 1 : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        // The trailing row only wires its button and returns before any item lookup, because its
        // position equals the list size and get(position) would be out of range.
        if (holder.getItemViewType() == 1) {
            ((MoreViewHolder) holder).nextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The shared seeAllCategory and the catName extra carry the same key. The main
                    // activity is finished after the new screen starts, but only when one is
                    // registered.
                    MyApplication.seeAllCategory = "VideoEFFECTS";
                    Intent intent = new Intent(context, VideoEffectSeeallActivity.class);
                    intent.putExtra("catName", "VideoEFFECTS");
                    intent.putExtra("catid", AppConstants.categoryId);
                    context.startActivity(intent);
                    if (MyApplication.mainActivity != null) {
                        MyApplication.mainActivity.finish();
                    }
                }
            });

            return;
        }


        final EffectViewHolder effectHolder = (EffectViewHolder) holder;
        final ThemeItem2 item = ((MainActivity) this.context).videoEffectItems.get(position);
        // Visibility is set for every state so that a recycled holder does not keep the icon or
        // progress of a previous row.
        if (item.isDownloaded()) {
            effectHolder.downloadIcon.setVisibility(View.GONE);
            effectHolder.progressView.setVisibility(View.GONE);
        } else if (item.isDownloading()) {
            effectHolder.downloadIcon.setVisibility(View.GONE);
            effectHolder.progressView.setVisibility(View.VISIBLE);
            effectHolder.progressView.setProgress(item.getProgress());
        } else {
            effectHolder.downloadIcon.setVisibility(View.VISIBLE);
            effectHolder.progressView.setVisibility(View.GONE);
        }
        // The icon image is chosen for every row, but it is only visible in the not-downloaded
        // state.
        effectHolder.downloadIcon.setImageResource(item.isPremium() ? R.drawable.ic_preminum_white : R.drawable.ic_download);
        // Remote items load a thumbnail copied out of the APK assets into the hidden
        // .asset_videoeffect_bundle folder, and copyAssetToFile returns null on I/O failure. Other
        // items pass getThumbnail straight to Glide.
        if (item.isRemote()) {
            String filedDir = MyApplication.appDirPath + File.separator + ".asset_videoeffect_bundle";
            Picasso.get()
                    .load(copyAssetToFile(item.getThumbnail(), filedDir, this.context))
                    .placeholder(randomPlaceholder())
                    .into(effectHolder.thumbView);
        } else {
            Glide.with(this.context)
                    .load(item.getThumbnail())
                    .apply(new RequestOptions().placeholder(randomPlaceholder()))
                    .into(effectHolder.thumbView);
        }
        effectHolder.titleView.setText(item.getTitle());
        // If the count cannot be parsed as a number, 100 is formatted and shown instead.
        try {
            effectHolder.counterView.setText(AppConstants.formatCount(Double.valueOf(item.getCount())));
        } catch (NumberFormatException e) {
            e.printStackTrace();
            effectHolder.counterView.setText(AppConstants.formatCount(Double.valueOf(100.0)));
        }
        effectHolder.thumbView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A downloaded item whose local file is gone is restored first: remote items
                // through decryptAsset from the asset name, and others through decryptStreamToFile
                // reading the file at the asset-name path. Failures are only printed, and the
                // launch still goes ahead.
                if (item.isDownloaded()) {
                    if (!new File(item.getLocalPath()).exists()) {
                        if (item.isRemote()) {
                            try {
                                FileUtils.decryptAsset(context, item.getAssetName(), new File(item.getLocalPath()));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            FileUtils.decryptStreamToFile(context, new File(item.getAssetName()), new File(item.getLocalPath()));
                        }
                    }
                    // Short form group?path; for example, group Glow at /x/glow.bundle gives
                    // Glow?/x/glow.bundle. launchEffect builds its own longer string from the
                    // item.
                    String finalString = item.getGroupName() + "?" + item.getLocalPath();
                    Log.e("finalString", finalString);
                    // Both branches store currentPath and call launchEffect, catching any
                    // exception so that a failed launch leaves the list usable.
                    if (item.isRemote()) {
                        try {
                            currentPath = finalString;
                            launchEffect(finalString, position, item);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return;
                    }
                    currentPath = finalString;
                    try {
                        launchEffect(finalString, position, item);
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                }
                // MyApplication.isDownloading is app-wide, so only one download starts at a time.
                // It is set here before the request and cleared in onDownloadComplete or onError;
                // a tap while it is set only shows a wait message.
                if (!MyApplication.isDownloading) {
                    MyApplication.isDownloading = true;
                    effectHolder.downloadIcon.setVisibility(View.GONE);
                    effectHolder.progressView.setVisibility(View.VISIBLE);
                    startDownloadIfOnline(item, effectHolder, position);
                    // The theme counter event is sent with the item id each time a download is
                    // started from a tap.
                    MyApplication.getInstance().sendThemeCounter(AppConstants.themeCounterEvent, String.valueOf(item.getId()));
                    return;
                }
                Toast.makeText(context, context.getString(R.string.please_wait_untill), Toast.LENGTH_LONG).show();
            }
        });
    }

    // Copies a bundled asset into outDir once and returns its file Uri, or null on I/O failure
    public final Uri copyAssetToFile(String assetName, String outDir, Context context) {
        InputStream in = null;
        OutputStream out = null;
        try {
            // f and outFile name the same path, so an existing copy is reused and the returned Uri
            // points at the file just written.
            File f = new File(outDir, assetName);
            if (f.exists()) {
                return Uri.fromFile(f);
            }
            File outDirFile = new File(outDir);
            // The result of mkdirs is not checked. If the directory cannot be created,
            // FileOutputStream throws an IOException, and the method returns null.
            if (!outDirFile.exists()) {
                outDirFile.mkdirs();
            }
            File outFile = null;
            try {
                in = context.getAssets().open("asset_videoeffect_bundle/" + assetName);
                outFile = new File(outDir + File.separator + assetName);
                out = new FileOutputStream(outFile);
                // Streams are closed by hand on each exit path; errors from close are printed and
                // ignored.
                copyStream(in, out);
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                try {
                    out.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
                return Uri.fromFile(f);
            } catch (IOException e3) {
                e3.printStackTrace();
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e4) {
                        e4.printStackTrace();
                    }
                }
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e5) {
                        e5.printStackTrace();
                    }
                }
                return null;
            }
        } catch (Throwable th) {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e6) {
                    e6.printStackTrace();
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e7) {
                    e7.printStackTrace();
                }
            }
            throw th;
        }
    }

    public ColorDrawable randomPlaceholder() {
        // nextInt(8) gives 0 to 7, one index per entry, so every color can be picked.
        int index = new Random().nextInt(placeholderColors.length);
        return placeholderColors[index];
    }

    // Builds the "?"-separated launch string (effect, random music, random second effect) and opens the editor
    public final void launchEffect(String selectedItem, int position, ThemeItem2 item) {
        // Everything runs in one try block. A null parse result, an empty list or a missing
        // unityPlayerActivity throws, ends the method with a printed stack trace, and nothing is
        // launched.
        try {
            MyApplication.cropSize = LayoutConfig.sizesJson;
            ArrayList<ThemeItem2> items = new ArrayList<>();
            // Parses asset_videoeffect_bundle.json from the APK assets; the entry picked at index
            // ran becomes the second effect of the launch string.
            ArrayList<ThemeItem2> parsedItems = JsonFileStore.parseThemeItemsWithLocalFiles(readAssetText("asset_videoeffect_bundle.json"));
            Objects.requireNonNull(parsedItems);
            items.addAll(parsedItems);
            int ran = new Random().nextInt(items.size());
            // Only a remote pick is decrypted to its local path here; other picks are used as
            // listed.
            if (items.get(ran).isRemote()) {
                try {
                    FileUtils.decryptAsset(context, items.get(ran).getAssetName(), new File(items.get(ran).getLocalPath()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // nextInt(1, 3) excludes the upper bound, so number is 1 or 2. The music file is
            // therefore Slideshow Music1.mp3 or Slideshow Music2.mp3, copied into .asset_bundle if
            // missing.
            int number = ThreadLocalRandom.current().nextInt(1, 3);
            String soundDir = MyApplication.appDirPath + File.separator + ".asset_bundle";
            String st = AssetExtractor.copyAssetIfMissing("Slideshow Music"
                    + number + ".mp3", soundDir, this.context);
            // Five fields joined by ?: tapped group, tapped path, music path, random group, random
            // path. For example: A?/a?/m1.mp3?B?/b.
            String finalString = item.getGroupName() + "?" +
                    item.getLocalPath() + "?" + st + "?" +
                    items.get(ran).getGroupName() + "?" + items.get(ran).getLocalPath();
            MyApplication.getInstance().themeString = finalString;
            Log.e("tttttttttttt", " : " + MyApplication.getInstance().themeString);
            // currentParticle and currentText store the path first and then the group, the reverse
            // of the order in the launch string.
            MyApplication.unityPlayerActivity.currentParticle = item.getLocalPath() + "?" + item.getGroupName();
            MyApplication.unityPlayerActivity.currentText = items.get(ran).getLocalPath() + "?" + items.get(ran).getGroupName();
            MyApplication.unityPlayerActivity.transitionIndex = -1;
            // These statics reset page, tab and flags before openSelector reads themeString.
            // Clearing the gallery items and selected images starts the new theme with an empty
            // selection.
            MyApplication.currentPage = 0;
            MyApplication.currentTab = "VideoEffects";
            Log.d("TAG$$$$$$$", "Checked" + item.getGroupName());
            MyApplication.currentThemeName = item.getGroupName();
            MyApplication.pendingLaunch = true;
            MyApplication.refreshRequested = true;
            MyApplication.adShowing = false;
            MyApplication.editorReady = true;
            MyApplication.getInstance().getGalleryItems().clear();
            MyApplication.selectedImages.clear();
            MyApplication.previewSource = 0;
            MyApplication.unityPlayerActivity.openSelector(MyApplication.getInstance().themeString, context, 10);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String readAssetText(String fileName) {
        try {
            InputStream inputStream = context.getAssets().open(fileName);
            // The buffer is sized from available() and filled by a single read call; an
            // IOException makes the method return null.
            byte[] buffer = new byte[inputStream.available()];
            inputStream.read(buffer);
            inputStream.close();
            return new String(buffer, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public final void startDownloadIfOnline(ThemeItem2 item, EffectViewHolder viewHolder, int position) {
        // The no-connection toast is only a message; downloadEffect is called in both cases.
        if (!NetworkUtils.isNetworkAvailable(this.context)) {
            Toast.makeText(this.context, R.string.no_internet_con, Toast.LENGTH_SHORT).show();
        }
        downloadEffect(item, viewHolder, position);
    }

    public final void downloadEffect(final ThemeItem2 item, final EffectViewHolder effectHolder, final int position) {
        // The file is saved under the asset bundle data path, named with the last URL path
        // segment. For example, a URL ending in /files/glow.zip is saved as glow.zip.
        DownloadRequest task = PRDownloader.download(item.getUrl(), downloadHelper.getAssetBundleDataPath(), MyApplication.lastPathSegment(item.getUrl())).build();
        task.setOnStartOrResumeListener(new OnStartOrResumeListener() {
            @Override
            public void onStartOrResume() {
                // The captured item and the list entry at position are each set, so the flags are
                // right whichever object a later bind reads.
                item.setDownloading(true);
                item.setDownloaded(false);
                // The captured holder is drawn on only while it still shows this row. State is
                // written both to the captured item and to the list entry at position, and a row
                // now shown by another holder is rebound from it.
                if (effectHolder.getAdapterPosition() == position) {
                    effectHolder.progressView.setVisibility(View.VISIBLE);
                    effectHolder.downloadIcon.setVisibility(View.GONE);
                    effectHolder.progressView.setProgress(0.0F);
                }
                ((MainActivity) context).videoEffectItems.get(position).setDownloading(true);
                ((MainActivity) context).videoEffectItems.get(position).setDownloaded(false);
                if (effectHolder.getAdapterPosition() != position) notifyItemChanged(position);
            }
        });
        task.setOnPauseListener(new OnPauseListener() {
            // Pause and cancel do nothing, so the item state and MyApplication.isDownloading stay
            // as they were.
            @Override
            public void onPause() {
            }
        });
        task.setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel() {

            }
        });
        task.setOnProgressListener(new OnProgressListener() {
            @Override
            public void onProgress(Progress progress) {
                // Percentage of bytes received, e.g. 512 of 2048 bytes gives 25. A zero totalBytes
                // gives 0.
                long percentage = progress.totalBytes > 0 ? progress.currentBytes * 100L / progress.totalBytes : 0;
                Log.e("PrProgress", "" + percentage);
                Log.e("OnProgressListener", "currentBytes :-  " + progress.currentBytes + "  totalBytes :-  " + progress.totalBytes);
                // The captured holder may already show another row if it was recycled while the
                // download runs; then the row is rebound from the list entry set below.
                if (effectHolder.getAdapterPosition() == position) {
                    effectHolder.progressView.setProgress(percentage);
                }
                ((MainActivity) context).videoEffectItems.get(position).setProgress((int) percentage);
                if (effectHolder.getAdapterPosition() != position) notifyItemChanged(position);
            }
        });
        task.start(new OnDownloadListener() {
            @Override
            public void onDownloadComplete() {
                // Clearing the shared flag here lets the next tap start another download. The row
                // ends with neither icon nor progress shown, matching the downloaded state in
                // onBindViewHolder.
                MyApplication.isDownloading = false;
                item.setDownloading(false);
                item.setDownloaded(true);
                if (effectHolder.getAdapterPosition() == position) {
                    effectHolder.progressView.setVisibility(View.GONE);
                    effectHolder.downloadIcon.setVisibility(View.GONE);
                }
                ((MainActivity) context).videoEffectItems.get(position).setDownloading(false);
                ((MainActivity) context).videoEffectItems.get(position).setDownloaded(true);
                if (effectHolder.getAdapterPosition() != position) notifyItemChanged(position);
            }

            @Override
            public void onError(Error error) {
                Log.e("OnProgressListener", "Error");
                // On failure the row returns to the not-downloaded state with the download icon
                // showing, so the user can tap it again.
                MyApplication.isDownloading = false;
                item.setDownloading(false);
                item.setDownloaded(false);
                if (effectHolder.getAdapterPosition() == position) {
                    effectHolder.downloadIcon.setVisibility(View.VISIBLE);
                    effectHolder.progressView.setVisibility(View.GONE);
                }
                ((MainActivity) context).videoEffectItems.get(position).setDownloading(false);
                ((MainActivity) context).videoEffectItems.get(position).setDownloaded(false);
                if (effectHolder.getAdapterPosition() != position) notifyItemChanged(position);
            }
        });
    }


    /**
     * Holder for the trailing row; only its llNext container is wired, and it opens the see-all
     * screen.
     */
    public class MoreViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout nextButton;

        public MoreViewHolder(View itemView) {
            super(itemView);
            nextButton = itemView.findViewById(R.id.llNext);
        }
    }


    /**
     * Holder for an effect row; onBindViewHolder and the download callbacks switch downloadIcon
     * and progressView between the three states.
     */
    public class EffectViewHolder extends RecyclerView.ViewHolder {

        public ImageView downloadIcon;
        public ImageView thumbView;
        public DonutProgress progressView;
        public TextView titleView;
        public TextView counterView;

        public EffectViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tvCatName);
            thumbView = itemView.findViewById(R.id.ivThumb);
            RelativeLayout thumbHolder = itemView.findViewById(R.id.rvThumb);
            downloadIcon = itemView.findViewById(R.id.ivDownload);
            progressView = itemView.findViewById(R.id.donut_progress);
            counterView = itemView.findViewById(R.id.ivCounter);
        }
    }

    /**
     * Copies in 1 KB chunks until read returns -1, so an empty input writes nothing. Neither
     * stream is closed here, so callers must close both.
     */
    public static void copyStream(InputStream in, OutputStream out) throws IOException {
        int read;
        byte[] buffer = new byte[1024];
        while (true) {
            read = in.read(buffer);
            if (read == -1) {
                return;
            }
            out.write(buffer, 0, read);
        }
    }
}
