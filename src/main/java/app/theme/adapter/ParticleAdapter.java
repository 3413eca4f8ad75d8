/*
 * A RecyclerView adapter that lists the particle themes held in MainActivity's particalItems,
 * followed by one extra "more" cell that opens the see-all screen. Each theme row shows a
 * thumbnail, a name, a formatted count, a background colour and its download state. Tapping a
 * theme that is available offline decrypts its bundle if the file is missing, then calls
 * playSelectedItem. playSelectedItem pairs the particle with a random transition and music track,
 * writes the combined selection into MyApplication's static state and opens the image selector.
 * Tapping a theme that is not offline starts a PRDownloader download, gated by
 * MyApplication.isDownloading, whose listeners update both the row and the list entry.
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

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.qualevia.photovideomakerwithsong.R;
import com.qualevia.photovideomakerwithsong.activity.MainActivity;
import com.qualevia.photovideomakerwithsong.activity.ParticalSeeallMainActivity;
import com.qualevia.photovideomakerwithsong.application.MyApplication;
import com.github.lzyzsd.circleprogress.DonutProgress;

import com.bumptech.glide.Glide;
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
import com.squareup.picasso.RequestCreator;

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
import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

/**
 * Has two view types: 0 for theme rows and 1 for the trailing "more" cell. Every list lookup casts
 * context to MainActivity, so the adapter works only when it is created with a MainActivity.
 */
public class ParticleAdapter  extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Holds the name?path string of the last offline theme tapped, set just before
     * playSelectedItem runs.
     */
    public String lastPlayPath;
    /**
     * Must be a MainActivity, because item count, view type, binding and all download listeners
     * cast it to read particalItems.
     */
    public Context context;
    /**
     * Used only to get the directory that downloads are saved into.
     */
    public FileUtils cache;


    /**
     * Holds the single "more" cell placed after the last theme.
     */
    public class NextViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout nextButton;

        public NextViewHolder(View view) {
            super(view);
            nextButton = view.findViewById(R.id.llNext);
        }
    }

    /**
     * Holds the views of one theme row; the progress ring and download icon are toggled to show
     * the item's download state.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        public ImageView downloadIcon;
        public TextView title,counter;
        public ImageView thumb;
        public DonutProgress progress;
        public CardView cardView;


        public ItemViewHolder(View view) {
            super(view);
             title = view.findViewById(R.id.tvCatName);
             thumb = view.findViewById(R.id.ivThumb);
            RelativeLayout rvThumb = view.findViewById(R.id.rvThumb);
             downloadIcon = view.findViewById(R.id.ivDownload);
             progress = view.findViewById(R.id.donut_progress);
             counter = view.findViewById(R.id.ivCounter);

             cardView = view.findViewById(R.id.cardbackground);

        }
    }

    public ParticleAdapter(Context context) {
        this.context = context;
        cache = new FileUtils();
    }

    /**
     * Positions at or past the list size get type 1. With 3 items, positions 0 to 2 are type 0 and
     * position 3 is type 1.
     */
    @Override
    public int getItemViewType(int i) {

        if (i >= ((MainActivity) context).particalItems.size()) {
            return 1;

        }
        return 0;
    }

    /**
     * Adds one for the trailing "more" cell, so an empty list still shows that cell alone.
     */
    @Override
    public int getItemCount() {
        return ((MainActivity) context).particalItems.size() + 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_home_more_item_ss, parent, false);
            return new NextViewHolder(view);
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_paricale_slideshow_item, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {

        // The "more" cell needs only a click listener, so binding returns here before any list
        // lookup.
        if (viewHolder.getItemViewType() == 1) {
            NextViewHolder nextViewHolder = (NextViewHolder) viewHolder;
            nextViewHolder.nextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the see-all screen and finishes the stored main activity when one is
                    // set, so it does not stay under the new screen.
                    Intent intent = new Intent(context, ParticalSeeallMainActivity.class);
                    context.startActivity(intent);
                    if (MyApplication.mainActivity != null) {
                        MyApplication.mainActivity.finish();
                    }
                }
            });
            return;
        }
        final ItemViewHolder holder1 = (ItemViewHolder) viewHolder;
        // Indexing is safe here because only positions below the list size reach this line.
        final ThemeItem2 item = ((MainActivity) context).particalItems.get(position);
        Log.e("isAvailableOffline", item.isAvailableOffline() + "");
        // Offline takes priority over downloading. A row bound during a download restores its ring
        // from the progress stored on the item.
        if (item.isAvailableOffline()) {
            holder1.downloadIcon.setVisibility(View.GONE);
            holder1.progress.setVisibility(View.GONE);
        } else if (item.isDownloading()) {
            holder1.downloadIcon.setVisibility(View.GONE);
            holder1.progress.setVisibility(View.VISIBLE);
            holder1.progress.setProgress(item.getProgress());
        } else {
            holder1.downloadIcon.setVisibility(View.VISIBLE);
            holder1.progress.setVisibility(View.GONE);
        }

        // Asset thumbnails are copied out of the APK into a hidden folder under appDirPath and
        // loaded from there by Picasso. If the copy fails, getAssetUri returns null and only the
        // random placeholder colour is shown.
        if (item.isAsset()) {
            String asset_path = MyApplication.appDirPath + File.separator + ".asset_particle_bundle";

            RequestCreator request = Picasso.get().load(getAssetUri(item.getSmallThumb(), asset_path, context));
            request.placeholder(getRandomPlaceholder());
            request.into(holder1.thumb);
        } else {

            Glide.with(context).load(item.getSmallThumb()).into(holder1.thumb);
        }
        Log.e("getSmallThumbSS", "" + item.getSmallThumb());

        holder1.title.setText(item.getName());

        // The count is parsed as a double. A non-numeric count falls back to showing 100.
        try {
            holder1.counter.setText(AppConstants.formatCount(Double.valueOf(item.getCount())));
        } catch (NumberFormatException e) {
            e.printStackTrace();
            holder1.counter.setText(AppConstants.formatCount(Double.valueOf(100.0d)));
        }
        Log.e("ahsjhdjkashjkdhsa", "sajk" + item.getBgColor());


        // getBgColor is passed directly as a colour int.
        holder1.cardView.setCardBackgroundColor(item.getBgColor());
        holder1.thumb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("id partical",item.getId()+"");
                if (item.isAvailableOffline()) {

                    // A missing bundle file is recreated from its source: bundled themes are
                    // decrypted from assets, downloaded ones from the source file on disk. A
                    // failed asset decryption is only logged, and playback still goes ahead.
                    if (!new File(item.getBundlePath()).exists()) {

                        if (item.isAsset()) {
                            try {
                                FileUtils.decryptAsset(context, item.getSourcePath(), new File(item.getBundlePath()));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            FileUtils.decryptStreamToFile(context, new File(item.getSourcePath()), new File(item.getBundlePath()));

                        }
                    }

                    // Joins the bundle name and path with '?'; playSelectedItem later appends this
                    // as the last two fields of the theme string.
                    String sb = item.getBundleName() +
                            "?" +
                            item.getBundlePath();


                    Log.e("finalString", sb);

                    // Both branches record lastPlayPath and call playSelectedItem the same way,
                    // swallowing any exception.
                    if (item.isAsset()) {
                        lastPlayPath=sb;
                        try {
                            playSelectedItem(sb, position, item);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {


                        try {
                            lastPlayPath=sb;
                            playSelectedItem(sb, position, item);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }


                } else {
                    if (!MyApplication.isDownloading) {
                        // This app-wide flag admits only one particle download at a time.
                        // onDownloadComplete, onError, pause and cancel clear it, and a resume
                        // sets it again.
                        MyApplication.isDownloading = true;
                        holder1.downloadIcon.setVisibility(View.GONE);
                        holder1.progress.setVisibility(View.VISIBLE);
                        // The download starts even without a network, because
                        // downloadWithNetworkCheck only shows a toast. The download event is sent
                        // when the user taps, whatever the download's outcome.
                        downloadWithNetworkCheck(item, holder1, position);
                        MyApplication.getInstance().sendThemeCounter(AppConstants.PARTICLE_DOWNLOAD_EVENT, String.valueOf(item.getId()));
                    } else {
                        Toast.makeText(context, context.getString(R.string.please_wait_untill), Toast.LENGTH_LONG).show();
                    }
                }
            }
        });





    }

    /**
     * Copies in 1024-byte chunks until read returns -1. It does not close either stream, so
     * callers must close them.
     */
    public static void copyStream(InputStream input, OutputStream output) throws IOException {
        byte[] buffer = new byte[1024];
        while (true) {
            int bytesRead = input.read(buffer);
            if (bytesRead != -1) {
                output.write(buffer, 0, bytesRead);
            } else {
                return;
            }
        }
    }
    /**
     * Eight shared placeholder drawables, chosen at random for asset thumbnails that are still
     * loading.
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
    /**
     * The first argument is the file name inside the directory given by the second. An existing
     * copy is returned at once. Otherwise the file is copied from the asset_particle_bundle folder
     * in assets, and null is returned on any IOException.
     */
    public final Uri getAssetUri(String asset_path, String file_path, Context context) {
        File files = new File(file_path, asset_path);
        if (files.exists())
            return Uri.fromFile(files);

        // The target directory may not exist on first use, and FileOutputStream would fail without
        // it.
        File directory = new File(file_path);
        if (!directory.exists()) {
            directory.mkdirs();
        }

        InputStream in = null;
        OutputStream out = null;

        try {
            in = context.getAssets().open("asset_particle_bundle/" + asset_path);
            out = new FileOutputStream(new File(file_path + File.separator + asset_path));
            copyStream(in, out);
            // The URI is returned from inside try, but finally still runs and closes both streams
            // first.
            return Uri.fromFile(files);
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
        return null;
    }

    /**
     * Draws an index from 0 to 7, making a new Random on each call, and returns one of the shared
     * drawable instances.
     */
    public ColorDrawable getRandomPlaceholder() {
        Random random = new Random();
        int randomNumber = random.nextInt(placeholderColors.length);
        ColorDrawable randomColorDrawable = placeholderColors[randomNumber];
        return randomColorDrawable;
    }


    /**
     * mBundlePath is the particle's name?path string. Any exception thrown in this method is
     * caught and logged, so a failure leaves the selector unopened.
     */
    public final void playSelectedItem(String mBundlePath, int position, ThemeItem2 item) {
        try {

            MyApplication.cropSize = LayoutConfig.sizesJson;

            ArrayList<ThemeItem2> items = new ArrayList();

            // Transitions come from the bundled JSON. If that list is empty, nextInt throws
            // IllegalArgumentException, which the outer catch swallows.
            items.addAll(JsonFileStore.parseThemeItemsWithPaths(readAssetText("asset_transition_bundle.json")));
            int random = new Random().nextInt(items.size());


            // Only asset transitions are decrypted here, and a decryption failure is logged
            // without stopping the flow.
            if (items.get(random).isAsset()) {
                try {
                    FileUtils.decryptAsset(this.context, items.get(random).getSourcePath(), new File(items.get(random).getBundlePath()));
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }


            // nextInt(1, 3) yields 1 or 2, so the track is "Slideshow Music1.mp3" or "Slideshow
            // Music2.mp3", copied into .asset_bundle if it is missing.
            int n = ThreadLocalRandom.current().nextInt(1, 3);

            String asset_path = MyApplication.appDirPath + File.separator + ".asset_bundle";

            String uri = AssetExtractor.copyAssetIfMissing("Slideshow Music" + n + ".mp3", asset_path, context);


            // Builds five '?'-separated fields in this order: transition name, transition path,
            // music URI, particle name, particle path.
            MyApplication.getInstance().themeString = items.get(random).getBundleName() +
                    "?" +
                    items.get(random).getBundlePath() +
                    "?" +
                    uri +
                    "?" +
                    mBundlePath;

            // Uses path?name order, the reverse of the name?path order inside themeString. The
            // same holds for currentText below.
            MyApplication.unityPlayerActivity.currentParticle = item.getBundlePath()+
                                "?"+
                                item.getBundleName();

            // Sets the transition index to -1 because the transition is given by currentText here,
            // not by an index.
            MyApplication.unityPlayerActivity.transitionIndex = -1;
            MyApplication.unityPlayerActivity.currentText=items.get(random).getBundlePath()+
                    "?"+
                    items.get(random).getBundleName();

            // Resets the slideshow flags and marks the particle flow as active, so later screens
            // treat this as a fresh particle slideshow.
            MyApplication.imageCount = 0;
            MyApplication.selectedType = "partical";
            MyApplication.slideshow_playing = true;
            MyApplication.anyChageinslideshow = false;
            MyApplication.transType = false;


            MyApplication.particleSelected = true;
            MyApplication.particleFlowActive = true;

            // Clears earlier picks so the selector opens empty, with the crop sizes and mode 2.
            MyApplication.getInstance().getGalleryItems().clear();
            MyApplication.selectedImages.clear();
            MyApplication.previewSource = 0;
            MyApplication.unityPlayerActivity.openSelector(MyApplication.cropSize,this.context,2);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    // Warns when offline, then starts the download anyway
    public final void downloadWithNetworkCheck(final ThemeItem2 item, final ItemViewHolder holder1, final int position) {

        if (!NetworkUtils.isNetworkAvailable(this.context)) {

            Toast.makeText(this.context, R.string.no_internet_con, Toast.LENGTH_SHORT).show();

        }

        startDownload(item, holder1, position);

    }

    /**
     * Saves the file into the cache directory under the last path segment of the download URL.
     * Each listener updates both the captured row views and the list entry at position.
     */
    public final void startDownload(final ThemeItem2 item, final ItemViewHolder holder1, final int position) {
        DownloadRequest request = PRDownloader.download(item.getDownloadUrl(), cache.getAssetBundleDataPath(), MyApplication.lastPathSegment(item.getDownloadUrl()))
                .build();
        request.setOnStartOrResumeListener(new OnStartOrResumeListener() {
            @Override
            public void onStartOrResume() {
                // Runs on both the first start and each resume, so the flag is set again after a
                // pause and the ring restarts from 0.
                MyApplication.isDownloading = true;
                item.setDownloading(true);
                item.setAvailableOffline(false);
                holder1.progress.setVisibility(View.VISIBLE);

                holder1.downloadIcon.setVisibility(View.GONE);
                holder1.progress.setProgress(0);
                ((MainActivity) context).particalItems.get(position).setDownloading(true);
                ((MainActivity) context).particalItems.get(position).setAvailableOffline(false);

            }
        });
        request.setOnPauseListener(new OnPauseListener() {
            @Override
            public void onPause() {
                // Pausing only clears the global flag, so another theme can be tapped; the item's
                // own state is left unchanged.
                MyApplication.isDownloading = false;
            }
        });
        request.setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel() {
                // Cancelling, like pausing, clears only the global flag.
                MyApplication.isDownloading = false;
            }
        });
        request.setOnProgressListener(new OnProgressListener() {
            @Override
            public void onProgress(Progress downloadProgress) {


                // totalBytes can be zero or unknown when the server sends no length, so progress
                // then stays 0; for known sizes, 512 of 2048 bytes gives 25.
                long progress = downloadProgress.totalBytes > 0 ? (downloadProgress.currentBytes * 100L) / downloadProgress.totalBytes : 0;
                Log.e("PrProgress", progress + "");
                Log.e("OnProgressListener", "currentBytes :-  " + downloadProgress.currentBytes + "  totalBytes :-  " + downloadProgress.totalBytes);
                // The ring takes the long value directly, while the list entry stores it as an int
                // for later rebinds.
                holder1.progress.setProgress(progress);
                ((MainActivity) context).particalItems.get(position).setProgress((int) progress);

            }
        });
        request.start(new OnDownloadListener() {
            @Override
            public void onDownloadComplete() {
                // Leaves the row in the same state that binding gives an offline item: no icon and
                // no ring.
                MyApplication.isDownloading = false;
                item.setDownloading(false);
                item.setAvailableOffline(true);
                holder1.progress.setVisibility(View.GONE);
                holder1.downloadIcon.setVisibility(View.GONE);
                ((MainActivity) context).particalItems.get(position).setDownloading(false);
                ((MainActivity) context).particalItems.get(position).setAvailableOffline(true);
            }

            @Override
            public void onError(Error downloadError) {
                Log.e("OnProgressListener", "Error");
                MyApplication.isDownloading = false;
                item.setDownloading(false);
                item.setAvailableOffline(false);
                // Puts the row back into its downloadable state, so the user can tap to try again.
                holder1.downloadIcon.setVisibility(View.VISIBLE);
                holder1.progress.setVisibility(View.GONE);
                ((MainActivity) context).particalItems.get(position).setDownloading(false);
                ((MainActivity) context).particalItems.get(position).setAvailableOffline(false);

            }
        });
    }

    /**
     * Reads the whole asset in one read, with the buffer sized by available(), and decodes it as
     * UTF-8. Returns null if the asset cannot be opened or read.
     */
    public String readAssetText(String filename) {
        try {
            InputStream is = context.getAssets().open(filename);
            int size = is.available();

            byte[] buffer1 = new byte[size];
            is.read(buffer1);
            is.close();

            String text = new String(buffer1, "UTF-8");
            return text;
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }



}
