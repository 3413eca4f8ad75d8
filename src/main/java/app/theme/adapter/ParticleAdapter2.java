/*
 * A RecyclerView adapter over the fragment's `themes` list that renders native ad rows (view type
 * 1) and theme cards (view type 0). A card shows download state, thumbnail, title and like count.
 * Tapping a downloaded theme restores its local file if it is missing, then prepareSlideshow fills
 * shared MyApplication fields and opens the selector. Tapping any other theme starts a
 * PRDownloader download, guarded by the global MyApplication.isDownloading flag. Download
 * callbacks write their state into the list item, so a later bind can redraw a card whose holder
 * has since been recycled.
 */
package app.theme.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.nativead.AdEventListener;
import app.ads.nativead.SeeAllNativeAdLoader;
import app.storage.AssetExtractor;
import app.theme.category.ThemeCategoryFragment;
import app.media.model2.ThemeItem2;
import app.media.util.NetworkUtils;
import app.media.util.AppConstants;
import app.media.util.FileUtils;
import app.media.util.JsonFileStore;
import app.media.util.LayoutConfig;

import com.qualevia.photovideomakerwithsong.R;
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

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

public class ParticleAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private ThemeCategoryFragment model;
    private FileUtils fileHelper;
    public String currentPath;
    public SeeAllNativeAdLoader nativeAd;
    /**
     * Eight placeholder colours; randomPlaceholderColor picks one at random for each asset
     * thumbnail that Picasso loads.
     */
    public ColorDrawable[] colorDrawableArray = {
            new ColorDrawable(Color.parseColor("#9ACCCD")),
            new ColorDrawable(Color.parseColor("#8FD8A0")),
            new ColorDrawable(Color.parseColor("#CBD890")),
            new ColorDrawable(Color.parseColor("#DACC8F")),
            new ColorDrawable(Color.parseColor("#D9A790")),
            new ColorDrawable(Color.parseColor("#D18FD9")),
            new ColorDrawable(Color.parseColor("#FF6772")),
            new ColorDrawable(Color.parseColor("#DDFB5C"))};

    /**
     * Only onAdLoaded does anything: it calls notifyDataSetChanged so that ad rows bind again and
     * take the newly loaded view. The other callbacks are empty.
     */
    public AdEventListener adListener = new AdEventListener() {

        @Override
        public void onAdLoaded(String str) {
            Log.e("HomeNativeAds", "Native Ads Loaded Adpter Refresh");
            notifyDataSetChanged();
        }

        @Override
        public void onAdFailed(String types) {
        }

        @Override
        public void onAdDismissed() {
        }

        @Override
        public void onAdClicked(String types) {

        }
    };

    /**
     * Creates the adapter for the themes held by the given model.
     *
     * @param context the context
     * @param model   the source of the theme list
     */
    public ParticleAdapter2(Context context, ThemeCategoryFragment model) {
        this.context = context;
        fileHelper = new FileUtils();
        this.model = model;

        // One loader per adapter, and every ad row binds the view it holds; adListener is passed
        // in so a finished load refreshes the list.
        nativeAd = new SeeAllNativeAdLoader(this.context, 0, MyApplication.getInstance().nativeAdId, MyApplication.getInstance().nativeFbId, adListener);
    }

    @Override
    public int getItemCount() {
        // Ad rows are entries in the same `themes` list, so this count covers ads and themes
        // together.
        return model.themes.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The literal values 1 (ad) and 0 (theme) must match the checks in onCreateViewHolder and
        // onBindViewHolder.
        if (model.themes.get(position).isAd())
            return 1;

        return 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        if (viewType == 1) {

            View v = null;
            // The same detached ad view is reused for every ad row and every rebind.
            v = nativeAd.detachInflatedView();
            Log.e("HomeNativeAds", "songNativeAd Added 1");

            // An Android view can have only one parent, and addView throws IllegalStateException
            // if it already has one, so the view is first removed from the row that showed it
            // before.
            if (v.getParent() != null) {
                ((ViewGroup) v.getParent()).removeView(v);
            }
            Log.e("HomeNativeAds", "songNativeAd Added 2");

            ((AdHolder) holder).getAdContainer().removeAllViews();
            ((AdHolder) holder).getAdContainer().addView(v);

            return;
        }

        VideoHolder videoHolder = (VideoHolder) holder;
        ThemeItem2 item = model.themes.get(position);

        Log.e("isAvailableOffline", "" + item.isDownloaded());
        // The three states are: downloaded hides both overlays; downloading shows the ring with
        // the stored percent, so a recycled holder comes back at the right progress; otherwise
        // only the download icon shows.
        if (item.isDownloaded()) {
            ((VideoHolder) holder).downloadThumbView.setVisibility(View.GONE);
            ((VideoHolder) holder).progressView.setVisibility(View.GONE);
        } else if (item.isDownloading()) {
            ((VideoHolder) holder).downloadThumbView.setVisibility(View.GONE);
            ((VideoHolder) holder).progressView.setVisibility(View.VISIBLE);
            ((VideoHolder) holder).progressView.setProgress(item.getDownloadProgress());
        } else {
            ((VideoHolder) holder).downloadThumbView.setVisibility(View.VISIBLE);
            ((VideoHolder) holder).progressView.setVisibility(View.GONE);
        }


        // Asset themes are copied out of the APK by resolveAssetUri into `.asset_particle_bundle`
        // under appDirPath and loaded from that file. Remote themes load their thumbnail URL with
        // Glide.
        if (item.isFromAssets()) {
            String themeDir = MyApplication.appDirPath + File.separator + ".asset_particle_bundle";
            Picasso.get()
                    .load(resolveAssetUri(item.getThumbUrl(), themeDir, this.context))
                    .placeholder(randomPlaceholderColor())
                    .into(((VideoHolder) holder).thumbView);
        } else {
            Glide.with(this.context)
                    .load(item.getThumbUrl())
                    .into(((VideoHolder) holder).thumbView);
        }

        videoHolder.cardView.setCardBackgroundColor(item.getCardColor());

        Log.e("getSmallThumbSS", "" + item.getThumbUrl());
        videoHolder.titleView.setText(item.getTitle());
        // A like count that Double.valueOf cannot parse throws NumberFormatException, which is
        // caught here, and the card shows the formatted value of 100 instead.
        try {
            videoHolder.likeView.setText(AppConstants.formatCount(Double.valueOf(item.getLikeCount())));
        } catch (NumberFormatException e) {
            e.printStackTrace();
            videoHolder.likeView.setText(AppConstants.formatCount(Double.valueOf(100.0)));
        }

        // The listener captures the item, holder and position from this bind, and those values are
        // passed on to the download callbacks.
        videoHolder.thumbView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (item.isDownloaded()) {
                    // A downloaded item must have a local path; if that file is gone, it is
                    // rebuilt from the asset or from the file at getAssetPath before use.
                    File file = new File(item.getLocalPath());
                    // Restore the theme file if it was removed from local storage
                    if (!file.exists()) {
                        if (item.isFromAssets()) {
                            try {
                                FileUtils.decryptAsset(context, item.getAssetPath(), new File(item.getLocalPath()));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            FileUtils.decryptStreamToFile(context, new File(item.getAssetPath()), new File(item.getLocalPath()));
                        }
                    }

                    // Media URL and local path are joined with "?", for example "u?/p/t", and this
                    // string becomes the last "?" segment of themeString in prepareSlideshow.
                    String finalString = item.getMediaUrl() + "?" + item.getLocalPath();
                    Log.e("finalString", finalString);

                    // The two branches do the same work, except that the asset branch also rebinds
                    // this row.
                    if (item.isFromAssets()) {
                        currentPath = finalString;
                        prepareSlideshow(currentPath, position, item);
                        notifyItemChanged(position);
                    } else {
                        currentPath = finalString;
                        prepareSlideshow(currentPath, position, item);
                    }
                } else {
                    // Only one download may run at a time across the app. The flag is set here and
                    // cleared only in onDownloadComplete or onError of downloadWithProgress; until
                    // then, other taps just show a toast.
                    if (!MyApplication.isDownloading) {
                        MyApplication.isDownloading = true;
                        ((VideoHolder) holder).downloadThumbView.setVisibility(View.GONE);
                        ((VideoHolder) holder).progressView.setVisibility(View.VISIBLE);
                        checkInternetAndStart(item, (VideoHolder) holder, position);

                        // The counter is sent each time a download is started from a tap, not when
                        // it finishes.
                        MyApplication.getInstance().sendThemeCounter(AppConstants.THEME_COUNTER, String.valueOf(item.getThemeId()));

                    } else {
                        Toast.makeText(context, context.getString(R.string.please_wait_untill), Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        try {
            RecyclerView.ViewHolder holder = null;
            View itemView;

            // Any view type other than 1 inflates the theme row layout.
            if (viewType == 1) {

                Log.e("HomeNativeAds", "Ad_Type");

                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.native_ad_contianer_for_see_all_theme, parent, false);
                holder = new AdHolder(itemView, viewType);

            } else {

                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_video_item_particale, parent, false);
                holder = new VideoHolder(itemView);

            }
            return holder;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Holds the LinearLayout that onBindViewHolder empties and then fills with the shared native
     * ad view.
     */
    public class AdHolder extends RecyclerView.ViewHolder {
        LinearLayout adContainer;

        public AdHolder(View view, int viewType) {
            super(view);
            adContainer = (LinearLayout) view.findViewById(R.id.llContainer);
            Log.d("NativeAds", "Holder Call");
        }

        public LinearLayout getAdContainer() {
            return adContainer;
        }
    }

    /**
     * Caches the views of a theme row, which onBindViewHolder and the download callbacks update.
     */
    public class VideoHolder extends RecyclerView.ViewHolder {
        public TextView titleView, likeView;
        public ImageView thumbView, downloadThumbView;
        public CardView cardView;

        public DonutProgress progressView;

        public VideoHolder(View view) {
            super(view);
            titleView = (TextView) view.findViewById(R.id.tvVideoName);
            likeView = (TextView) view.findViewById(R.id.tvLike);
            thumbView = (ImageView) view.findViewById(R.id.ivThumb);
            downloadThumbView = (ImageView) view.findViewById(R.id.ivThumbDownload);
            progressView = (DonutProgress) view.findViewById(R.id.donut_progress);
            cardView = (CardView) view.findViewById(R.id.cv_root_card);
        }
    }

    /**
     * Downloads item.getUrl() into getAssetBundleDataPath(), naming the file after the URL's last
     * path segment. Each callback updates both the captured item and model.themes.get(position),
     * so the stored state survives rebinds. The holder may have been recycled for another row by
     * the time a callback runs. If getAdapterPosition still equals the bound position, the views
     * are changed directly; otherwise notifyItemChanged redraws the row from the stored state.
     */
    private void downloadWithProgress(ThemeItem2 item, VideoHolder holder, int position) {
        DownloadRequest task = PRDownloader.
                download(item.getUrl(),
                        fileHelper.getAssetBundleDataPath(),
                        MyApplication.lastPathSegment(item.getUrl())).build();

        task.setOnStartOrResumeListener(new OnStartOrResumeListener() {
            @Override
            public void onStartOrResume() {
                item.setDownloading(true);
                item.setDownloaded(false);
                // The holder's views are touched only while it still shows this position, so that
                // a recycled holder is never drawn with another row's progress.
                if (holder.getAdapterPosition() == position) {
                    holder.progressView.setVisibility(View.VISIBLE);
                    holder.downloadThumbView.setVisibility(View.GONE);
                    holder.progressView.setProgress(0.0F);
                }

                model.themes.get(position).setDownloading(true);
                model.themes.get(position).setDownloaded(false);
                // When the holder no longer shows this row, the rebind picks up the new
                // downloading state from the list.
                if (holder.getAdapterPosition() != position) notifyItemChanged(position);
            }
        });
        task.setOnPauseListener(new OnPauseListener() {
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
                // Integer percent of bytes received, e.g. 512000 of 2048000 bytes gives 25;
                // totalBytes of zero (unknown length) reports 0.
                long percent  = progress.totalBytes > 0 ? progress.currentBytes * 100L / progress.totalBytes : 0;
                Log.e("PrProgress", ""+percent);
                Log.e("OnProgressListener", "currentBytes :-  " + progress.currentBytes + "  totalBytes :-  " + progress.totalBytes);
                // The stored percent is what onBindViewHolder gives the ring when this row is
                // rebound.
                model.themes.get(position).setDownloadProgress((int)percent);
                if (holder.getAdapterPosition() == position) {
                    holder.progressView.setProgress(percent);
                } else {
                    // When the holder has moved to another row, every progress tick becomes a
                    // rebind of this position.
                    notifyItemChanged(position);
                }


            }
        });

        task.start(new OnDownloadListener() {
            @Override
            public void onDownloadComplete() {
                // Clearing the global flag lets the next tap on any card start a download.
                MyApplication.isDownloading = false;
                item.setDownloading(false);
                item.setDownloaded(true);
                if (holder.getAdapterPosition() == position) {
                    holder.progressView.setVisibility(View.GONE);
                    holder.downloadThumbView.setVisibility(View.GONE);
                }

                model.themes.get(position).setDownloading(false);
                model.themes.get(position).setDownloaded(true);
                if (holder.getAdapterPosition() != position) notifyItemChanged(position);
            }

            @Override
            public void onError(Error e) {
                Log.e("OnProgressListener", "Error");
                MyApplication.isDownloading = false;
                item.setDownloading(false);
                item.setDownloaded(false);
                if (holder.getAdapterPosition() == position) {
                    holder.downloadThumbView.setVisibility(View.VISIBLE);
                    holder.progressView.setVisibility(View.GONE);
                }

                model.themes.get(position).setDownloading(false);
                model.themes.get(position).setDownloaded(false);
                if (holder.getAdapterPosition() != position) notifyItemChanged(position);
            }
        });
    }

    private void checkInternetAndStart(ThemeItem2 item, VideoHolder holder, int position) {
        // With no network, only this toast is shown; downloadWithProgress is still called
        // afterwards.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            Toast.makeText(context, R.string.no_internet_con, Toast.LENGTH_SHORT).show();
        }

        downloadWithProgress(item, holder, position);
    }

    /**
     * Parses the transition list from asset_transition_bundle.json and picks one entry at random,
     * decrypting it to its local path if it comes from assets. It then picks one of three music
     * assets and joins transition media, transition path, music path and the particle string into
     * themeString. Finally it sets the slideshow flags, clears any earlier selection and opens the
     * selector with cropSize and 6. nextInt needs a non-empty list; an empty one makes it throw
     * IllegalArgumentException.
     */
    private void prepareSlideshow(final String particlePath, int position, ThemeItem2 item) {

        MyApplication.cropSize = LayoutConfig.sizesJson;

        final ArrayList<ThemeItem2> itemsB = new ArrayList<>();
        itemsB.addAll(JsonFileStore.parseThemeItemsWithPaths(readAssetText("asset_transition_bundle.json")));

        // Pick a random transition to combine with the chosen particle theme
        int randomTransPos = new Random().nextInt(itemsB.size());

        if (itemsB.get(randomTransPos).isFromAssets()) {
            try {
                FileUtils.decryptAsset(context, itemsB.get(randomTransPos).getAssetPath(), new File(itemsB.get(randomTransPos).getLocalPath()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        int MIN = 1;
        int MAX = 3;

        // The upper bound of nextInt is exclusive, so MAX + 1 gives 1, 2 or 3; for example, 2
        // selects "Slideshow Music2.mp3".
        int randomNum = ThreadLocalRandom.current().nextInt(MIN, MAX + 1);

        String destDir = MyApplication.appDirPath + File.separator + ".asset_bundle";
        // Copies the chosen music into `.asset_bundle` under appDirPath, and the returned path
        // becomes the third "?" segment of themeString.
        String finalMusicPathStr = AssetExtractor.copyAssetIfMissing("Slideshow Music"+randomNum+".mp3", destDir, context);

        // Arguments are joined with "?": transition media, transition path, music path, theme
        MyApplication.getInstance().themeString = itemsB.get(randomTransPos).getMediaUrl() + "?" + itemsB.get(randomTransPos).getLocalPath() + "?" + finalMusicPathStr + "?" + particlePath;

        // These strings put the local path first and the media URL second, the reverse of the
        // order in finalString and themeString.
        MyApplication.unityPlayerActivity.currentParticle = item.getLocalPath() + "?" + item.getMediaUrl();

        MyApplication.unityPlayerActivity.currentText = itemsB.get(randomTransPos).getLocalPath() + "?" + itemsB.get(randomTransPos).getMediaUrl();

        // The slideshow fields below are set as a group before openSelector, which is called last.
        MyApplication.transitionCount = 4;

        MyApplication.slideshowType = "partical";
        MyApplication.slideshowEnabled = true;
        MyApplication.slideshowReady = true;
        MyApplication.slideshowPending = true;

        // Images from any earlier slideshow are cleared so the selector starts with nothing
        // selected.
        MyApplication.getInstance().getGalleryItems().clear();
        MyApplication.selectedImages.clear();
        MyApplication.previewSource = 4;
        MyApplication.unityPlayerActivity.openSelector(MyApplication.cropSize, context, 6);
    }

    /**
     * Copies in 1024-byte chunks until read returns -1, writing only the bytes read each time.
     * Neither stream is closed here; the caller owns them.
     */
    public static void copyStream(InputStream in, OutputStream out) throws IOException {
        int bytesRead;
        byte[] buffer = new byte[1024];
        while ((bytesRead = in.read(buffer)) != -1) {
            out.write(buffer, 0, bytesRead);
        }
    }

    /**
     * Sizes the buffer with available(), fills it with one read and decodes it as UTF-8. Returns
     * null if opening or reading the asset throws IOException.
     */
    public String readAssetText(String name) {
        try {
            InputStream is = context.getAssets().open(name);
            byte[] buf = new byte[is.available()];
            //noinspection ResultOfMethodCallIgnored
            is.read(buf);
            is.close();
            return new String(buf, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * Returns a file Uri for the copy in themeDir if it already exists. Otherwise it creates the
     * directory and copies assets/asset_particle_bundle/<assetName> there first. It returns null
     * if the copy throws IOException, and the finally block closes both streams in every case.
     */
    private Uri resolveAssetUri(String assetName, String themeDir, Context context) {
        File file = new File(themeDir, assetName);
        if (file.exists())
            return Uri.fromFile(file);

        File dirFile = new File(themeDir);
        if (!dirFile.exists())
            dirFile.mkdirs();

        InputStream in = null;
        OutputStream out = null;
        try {

            in = context.getAssets().open("asset_particle_bundle/" + assetName);
            // This is the same path as `file`, so the Uri returned at the end points at the copy
            // just written.
            out = new FileOutputStream(new File(themeDir + File.separator + assetName));
            copyStream(in, out);

        } catch (IOException e) {
            e.printStackTrace();
            return null;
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
        return Uri.fromFile(file);
    }

    public ColorDrawable randomPlaceholderColor() {
        // The index runs from 0 to colorDrawableArray.length - 1, so with eight colours it is 0 to
        // 7.
        int rnd = new Random().nextInt(colorDrawableArray.length);
        return colorDrawableArray[rnd];
    }
}
