/*
 * Feeds a RecyclerView with the transition themes held in the owning MainActivity's
 * transitionItems list, followed by one trailing "more" row that opens the see-all screen. Each
 * theme row shows a thumbnail with a random pastel placeholder and its download state. Bundled
 * thumbnails are first copied to app storage and loaded with Picasso, while other thumbnails are
 * loaded with Glide. Tapping a downloaded theme makes sure its file exists, pairs it with a random
 * particle effect and one of two bundled tracks, writes the selection into MyApplication's static
 * state and opens the photo selector. Tapping a theme that is not downloaded starts a PRDownloader
 * download, gated by the global MyApplication.isDownloading flag, whose callbacks update both the
 * row and the list entry.
 */
package app.theme.adapter;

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

import androidx.recyclerview.widget.RecyclerView;

import com.qualevia.photovideomakerwithsong.R;
import com.qualevia.photovideomakerwithsong.activity.AnimationSeeallActivity;
import com.qualevia.photovideomakerwithsong.activity.MainActivity;
import com.qualevia.photovideomakerwithsong.application.MyApplication;
import com.github.lzyzsd.circleprogress.DonutProgress;

import app.storage.AssetExtractor;
import app.media.model2.ThemeItem2;
import app.media.util.NetworkUtils;
import app.media.util.AppConstants;
import app.media.util.FileUtils;
import app.media.util.JsonFileStore;
import app.media.util.LayoutConfig;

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
 * View type 0 is a theme row and type 1 is the trailing "more" row. Item count is the list size
 * plus one, so only the last position is the "more" row.
 */
public class TransitionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Must be a MainActivity, because getItemCount, getItemViewType, onBindViewHolder and the
     * download callbacks all cast it to read transitionItems.
     */
    public Context context;
    /**
     * Only used here to supply the folder that downloaded transitions are written to.
     */
    public FileUtils assetCopier;

    public TransitionAdapter(Context context) {
        this.context = context;
        this.assetCopier = new FileUtils();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        // getItemViewType returns 1 for positions at or past the list size, which gives the "more"
        // row layout.
        if (viewType == 1) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_home_more_item_ss, parent, false);
            return new MoreHolder(v);
        }
        v = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_slideshow_item, parent, false);
        return new ItemHolder(v);
    }

    /**
     * Set on each tap of a downloaded theme to its "key?path" string.
     */
    public String selectedPath;

    public class MoreHolder extends RecyclerView.ViewHolder {
        public LinearLayout nextButton;


        public MoreHolder(View itemView) {
            super(itemView);
            this.nextButton = itemView.findViewById(R.id.llNext);
        }


    }

    /**
     * Placeholder palette of eight colors; randomColor picks one on every bind, so a rebound row
     * may show a different placeholder.
     */
    public ColorDrawable[] colors = new ColorDrawable[]{
            new ColorDrawable(Color.parseColor("#9ACCCD")),
            new ColorDrawable(Color.parseColor("#8FD8A0")),
            new ColorDrawable(Color.parseColor("#CBD890")),
            new ColorDrawable(Color.parseColor("#DACC8F")),
            new ColorDrawable(Color.parseColor("#D9A790")),
            new ColorDrawable(Color.parseColor("#D18FD9")),
            new ColorDrawable(Color.parseColor("#FF6772")),
            new ColorDrawable(Color.parseColor("#DDFB5C"))
    };

    public class ItemHolder extends RecyclerView.ViewHolder {
        public TextView nameText;
        public ImageView thumbImage;
        public ImageView downloadIcon;
        public TextView counterText;
        public DonutProgress progressBar;


        /**
         * Looks up all views once per holder; onBindViewHolder then only toggles visibility,
         * images and text.
         */
        public ItemHolder(View itemView) {
            super(itemView);
            this.nameText = itemView.findViewById(R.id.tvCatName);
            this.thumbImage = itemView.findViewById(R.id.ivThumb);
            RelativeLayout rvThumb = itemView.findViewById(R.id.rvThumb);
            this.downloadIcon = itemView.findViewById(R.id.ivDownload);
            this.progressBar = itemView.findViewById(R.id.donut_progress);
            this.counterText = itemView.findViewById(R.id.ivCounter);
        }
    }

    /**
     * Copies in 1024-byte chunks until read reports -1 at end of stream. Neither stream is closed
     * here; the caller owns both.
     */
    public static void copyStream(InputStream input, OutputStream output) throws IOException {
        byte[] buffer = new byte[1024];
        while (true) {
            int read = input.read(buffer);
            if (read == -1) {
                return;
            }
            output.write(buffer, 0, read);
        }
    }

    private Context getContext() {
        return context;
    }

    // Copies a bundled transition asset to the output folder once and returns its file uri.
    public final Uri getAssetUri(String assetFolderName, String outPutPath, Context context) {
        String destinationPath = outPutPath;

        File file = new File(destinationPath, assetFolderName);

        if (file.exists()) {
            return Uri.fromFile(file);

        } else {

            File file1 = new File(destinationPath);
            // mkdirs also creates missing parents. If it fails, the FileOutputStream below throws,
            // which leads to the null return.
            if (!file1.exists()) {
                file1.mkdirs();
            }
            InputStream in = null;
            OutputStream out = null;
            try {
                in = context.getAssets().open("asset_transition_bundle/" + assetFolderName);
                File destinationFolder = new File(destinationPath + File.separator + assetFolderName);
                out = new FileOutputStream(destinationFolder);
                copyStream(in, out);
                File file2 = new File(destinationPath, assetFolderName);

                // Returning inside try still runs the finally block, so both streams are closed
                // before the caller uses the uri.
                return Uri.fromFile(file2);


            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            // Reached only when opening or copying the asset threw.
            return null;

        }

    }

    /**
     * Index comes from nextInt(8), so it is in 0..7 and always lands inside the palette.
     */
    public ColorDrawable randomColor() {
        Random random = new Random();
        int randomNo = random.nextInt(colors.length);
        return colors[randomNo];
    }

    // Combines the chosen transition with a random particle effect and bundled track, then starts editing.
    public final void setupAnimation(String path, int position, ThemeItem2 item) {
        try {

            // cropSize is taken from LayoutConfig.sizesJson and later passed to openSelector.
            MyApplication.cropSize = LayoutConfig.sizesJson;
            ArrayList<ThemeItem2> particleItems = new ArrayList<>();
            String particle = readAssetText("asset_particle_bundle.json");
            ArrayList<ThemeItem2> items = JsonFileStore.parseThemeItemsWithPaths(particle);
            // If the parsed list is null, requireNonNull throws and the outer catch ends the
            // method before any shared state is written.
            particleItems.addAll(Objects.requireNonNull(items));
            int size = particleItems.size();
            Random random = new Random();
            // An empty particle list makes nextInt(0) throw IllegalArgumentException, which the
            // outer catch also absorbs with no state changed.
            int number = random.nextInt(size);

            // A bundled particle is written out to its path each time it is picked. A failure is
            // only logged, and setup continues with that path.
            if (particleItems.get(number).isAsset()) {
                try {
                    FileUtils.decryptAsset(context, particleItems.get(number).getSource(), new File(particleItems.get(number).getPath()));

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            int min = 1;
            int max = 2;
            // The upper bound of nextInt is exclusive, so randomInt is 1 or 2, which picks
            // "Slideshow Music1.mp3" or "Slideshow Music2.mp3".
            int randomInt = ThreadLocalRandom.current().nextInt(min, max + 1);
            String destinationPath = MyApplication.appDirPath + File.separator + ".asset_bundle";
            // The track goes into the hidden .asset_bundle folder under appDirPath, and the
            // returned path is embedded in themeString.
            String musicPath = AssetExtractor.copyAssetIfMissing("Slideshow Music" + randomInt + ".mp3", destinationPath, context);


            // Five "?"-separated fields in this order: theme key, theme path, music path, particle
            // key, particle path.
            MyApplication.getInstance().themeString = item.getKey() + "?" + item.getPath() + "?" + musicPath + "?" + particleItems.get(number).getKey() + "?" + particleItems.get(number).getPath();
            Log.e("tttttttttttt", " : " + MyApplication.getInstance().themeString);


            // These two strings put the path before the key, the reverse of the order used in
            // themeString.
            MyApplication.unityPlayerActivity.currentText = item.getPath() + "?" + item.getKey();
            MyApplication.unityPlayerActivity.currentParticle = particleItems.get(number).getPath() + "?" + particleItems.get(number).getKey();

            // Marks a fresh animation session started from home, using bundled rather than custom
            // music and with no edits yet.
            MyApplication.selectedIndex = 0;
            MyApplication.editorType = "animation";
            MyApplication.isAnimationMode = true;
            MyApplication.isThemeChanged = true;
            MyApplication.isFromHome = true;
            MyApplication.isCustomMusic = false;
            MyApplication.isEdited = false;


            // Previously picked gallery items and images are cleared so the selector opens empty,
            // and it is opened in mode 1.
            MyApplication.getInstance().getGalleryItems().clear();
            MyApplication.selectedImages.clear();
            MyApplication.previewSource = 0;
            MyApplication.unityPlayerActivity.openSelector(MyApplication.cropSize, context, 1);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Sizes one buffer from available(), reads it in a single call and decodes it as UTF-8. An
     * IOException is logged and gives null.
     */
    public String readAssetText(String filename) {
        String json = null;
        try {
            InputStream is = context.getAssets().open(filename);
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        // Type 1 is the "more" row at position == transitionItems.size().
        final int type = holder.getItemViewType();
        if (type == 1) {
            MoreHolder h = (MoreHolder) holder;
            h.nextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the see-all screen for the transition category, then finishes the main
                    // activity if MyApplication still holds one.
                    Intent intent = new Intent(getContext(), AnimationSeeallActivity.class);
                    intent.putExtra("catName", "Transition");
                    intent.putExtra("catid", AppConstants.transitionCategoryId);
                    getContext().startActivity(intent);
                    if (MyApplication.mainActivity != null) {
                        MyApplication.mainActivity.finish();
                    }

                }
            });

        } else {
            final ItemHolder h = (ItemHolder) holder;
            // The counter badge is always hidden on transition rows.
            h.counterText.setVisibility(View.GONE);
            final ThemeItem2 item = ((MainActivity) context).transitionItems.get(position);
            // There are three states: downloaded hides both indicators, downloading shows the
            // donut at the stored progress so a recycled row resumes where it was, and anything
            // else shows the download icon.
            if (item.isDownloaded()) {
                h.downloadIcon.setVisibility(View.GONE);
                h.progressBar.setVisibility(View.GONE);
            } else {
                if (item.isDownloading()) {
                    h.downloadIcon.setVisibility(View.GONE);
                    h.progressBar.setVisibility(View.VISIBLE);
                    h.progressBar.setProgress(item.getProgress());
                } else {
                    h.downloadIcon.setVisibility(View.VISIBLE);
                    h.progressBar.setVisibility(View.GONE);
                }
            }

            // Only the icon image changes; it is visible only while the item is neither downloaded
            // nor downloading.
            if (item.isPremium()) {
                h.downloadIcon.setImageResource(R.drawable.ic_preminum_white);
            } else {
                h.downloadIcon.setImageResource(R.drawable.ic_download);
            }


            if (item.isAsset()) {
                // Bundled thumbnails are copied into the hidden .asset_transition_bundle folder
                // under appDirPath before Picasso loads them by file uri.
                String outputPath = MyApplication.appDirPath + File.separator + ".asset_transition_bundle";

                com.squareup.picasso.RequestCreator imageRequest = com.squareup.picasso.Picasso.get().load(getAssetUri(item.getThumbnail(), outputPath, context));
                imageRequest.placeholder(randomColor());
                imageRequest.into(h.thumbImage);
            } else {

                com.bumptech.glide.Glide.with(context).load(item.getThumbnail()).apply(
                        new com.bumptech.glide.request.RequestOptions()
                                .placeholder(randomColor())).into(h.thumbImage);
            }

            h.nameText.setText(item.getName());


            // The listener captures the item and position from this bind.
            h.thumbImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // If a downloaded item's file is gone, it is rebuilt from its source:
                    // decryptAsset for bundled items, decryptStreamToFile from the source file
                    // otherwise.
                    if (item.isDownloaded()) {
                        File file = new File(item.getPath());
                        if (!file.exists()) {
                            if (item.isAsset()) {
                                try {
                                    FileUtils.decryptAsset(context, item.getSource(), new File(item.getPath()));

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            } else {
                                FileUtils.decryptStreamToFile(getContext(), new File(item.getSource()), new File(item.getPath()));

                            }
                        }
                        // Key and path joined by "?"; for example, key "k" and path "/a/t" give
                        // "k?/a/t".
                        String finalString = item.getKey() + "?" + item.getPath();
                        Log.e("finalString", finalString);
                        if (item.isAsset()) {
                            selectedPath = finalString;

                            setupAnimation(finalString, position, item);
                        } else {
                            selectedPath = finalString;

                            setupAnimation(finalString, position, item);
                        }
                    } else {
                        // One download at a time across the app: the flag is set here and cleared
                        // in onDownloadComplete or onError, and any other tap meanwhile only shows
                        // a wait toast.
                        if (!MyApplication.isDownloading) {
                            MyApplication.isDownloading = true;
                            h.downloadIcon.setVisibility(View.GONE);
                            h.progressBar.setVisibility(View.VISIBLE);

                            openItem(item, h, position);
                            // The download counter is sent as soon as the download starts, before
                            // its outcome is known.
                            MyApplication.getInstance().sendThemeCounter(AppConstants.downloadCounterKey, String.valueOf(item.getId()));
                        } else {
                            Toast.makeText(getContext(), getContext().getString(R.string.please_wait_untill), Toast.LENGTH_LONG).show();
                        }
                    }
                }
            });


        }


    }

    @Override
    public int getItemViewType(int position) {
        // Every position from the list size onward is type 1; given getItemCount, that is only the
        // last one.
        if (position >= ((MainActivity) context).transitionItems.size()) {
            return 1;
        }
        return 0;
    }


    private void openItem(ThemeItem2 item, final ItemHolder h, final int position) {
        checkInternetAndDownload(item, h, position);
    }

    /**
     * The file is saved under getAssetBundleDataPath with the last path segment of the URL as its
     * name. Each callback updates both the captured item and the list entry at position, so a
     * later bind shows the current state.
     */
    public final void downloadTransition(final ThemeItem2 item, final ItemHolder h, final int position) {
        com.downloader.request.DownloadRequest task = com.downloader.PRDownloader.download(item.getDownloadUrl(),
                assetCopier.getAssetBundleDataPath(),
                MyApplication.lastPathSegment(item.getDownloadUrl())).build();
        task.setOnStartOrResumeListener(new com.downloader.OnStartOrResumeListener() {
            @Override
            public void onStartOrResume() {
                item.setDownloading(true);
                item.setDownloaded(false);
                // A holder may have been recycled for another row, so its views are touched only
                // while it still shows this position.
                if (h.getAdapterPosition() == position) {
                    h.progressBar.setVisibility(View.VISIBLE);
                    h.downloadIcon.setVisibility(View.GONE);
                    h.progressBar.setProgress(0.0F);
                }
                ((MainActivity) getContext()).transitionItems.get(position).setDownloading(true);
                ((MainActivity) getContext()).transitionItems.get(position).setDownloaded(false);
            }
        });

        // Pausing and cancelling do nothing in this adapter.
        task.setOnPauseListener(new com.downloader.OnPauseListener() {
            @Override
            public void onPause() {

            }
        });

        task.setOnCancelListener(new com.downloader.OnCancelListener() {
            @Override public void onCancel() { }
        });

        task.setOnProgressListener(new com.downloader.OnProgressListener() {
            @Override
            public void onProgress(com.downloader.Progress downloadProgress) {
                // Integer percentage of bytes received, e.g. 512 of 2048 bytes gives 512*100/2048
                // = 25. The product is taken in long so large files do not overflow; a total of
                // zero gives 0.
                long currentProgressPercentage = downloadProgress.totalBytes > 0 ? (downloadProgress.currentBytes * 100L / downloadProgress.totalBytes) : 0;

                Log.e("PrProgress", "" + currentProgressPercentage);
                Log.e("OnProgressListener", "currentBytes :-  " + downloadProgress.currentBytes + "  totalBytes :-  " + downloadProgress.totalBytes);
                if (h.getAdapterPosition() == position) {
                    h.progressBar.setProgress(currentProgressPercentage);
                }
                ((MainActivity) getContext()).transitionItems.get(position).setProgress((int) currentProgressPercentage);

            }

        });

        task.start(new com.downloader.OnDownloadListener() {
            @Override
            public void onDownloadComplete() {
                // Clearing the global flag lets the next tap start another download. Both
                // indicators are hidden because the item now counts as downloaded.
                MyApplication.isDownloading = false;
                item.setDownloading(false);
                item.setDownloaded(true);
                if (h.getAdapterPosition() == position) {
                    h.progressBar.setVisibility(View.GONE);
                    h.downloadIcon.setVisibility(View.GONE);
                }
                ((MainActivity) getContext()).transitionItems.get(position).setDownloading(false);
                ((MainActivity) getContext()).transitionItems.get(position).setDownloaded(true);
            }

            @Override
            public void onError(com.downloader.Error downloadError) {
                Log.e("OnProgressListener", "Error");
                // On error, the flag and both states are reset, so the row shows the download icon
                // again and a new tap retries.
                MyApplication.isDownloading = false;
                item.setDownloading(false);
                item.setDownloaded(false);
                if (h.getAdapterPosition() == position) {
                    h.downloadIcon.setVisibility(View.VISIBLE);
                    h.progressBar.setVisibility(View.GONE);
                }
                ((MainActivity) getContext()).transitionItems.get(position).setDownloading(false);
                ((MainActivity) getContext()).transitionItems.get(position).setDownloaded(false);

            }

        });

    }

    /**
     * Reached through openItem after the row has already switched to its progress view and
     * MyApplication.isDownloading has been set.
     */
    public final void checkInternetAndDownload(final ThemeItem2 item, final ItemHolder h, final int position) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            Toast.makeText(context, R.string.no_internet_con, Toast.LENGTH_SHORT).show();

        }
        downloadTransition(item, h, position);

    }

    @Override
    public int getItemCount() {
        // The extra one is the "more" row, so an empty list still yields one item.
        return ((MainActivity) context).transitionItems.size() + 1;
    }
}
