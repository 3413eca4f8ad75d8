/*
 * Backs a RecyclerView that lists themes from the activity's themeList, mixing theme cards, native
 * ad rows and a footer row that shows a spinner or a retry button. Theme cards show a thumbnail, a
 * name, a like count and a download state that is kept on each ThemeItem2, so a recycled holder
 * redraws correctly from the item. Tapping a card that is not downloaded starts one PRDownloader
 * download, guarded by the app-wide MyApplication.isDownloading flag. Tapping a downloaded card
 * extracts its folder if needed. launchEditor then pairs it with a random bundle from the asset
 * JSON lists and a random music track, builds a '?'-joined theme string, sets global flags and
 * opens the image selector. Ad rows take the view from one shared SeeAllNativeAdLoader, whose load
 * callback refreshes the whole list.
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
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.qualevia.photovideomakerwithsong.R;
import com.qualevia.photovideomakerwithsong.activity.AnimationSeeallActivity;
import com.qualevia.photovideomakerwithsong.application.MyApplication;
import com.github.lzyzsd.circleprogress.DonutProgress;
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
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

import app.ads.nativead.AdEventListener;
import app.ads.nativead.SeeAllNativeAdLoader;
import app.storage.AssetExtractor;
import app.media.util.AppConstants;
import app.media.util.AppLog;
import app.media.util.FileUtils;
import app.media.util.JsonFileStore;
import app.media.util.LayoutConfig;
import app.media.util.NetworkUtils;
import app.media.model2.ThemeItem2;

public class SeeAllAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used for Glide, for asset access when copying and reading bundle files, and for toasts.
     */
    public Context context;
    /**
     * Highest position that has played the entry animation; starting at -1 lets position 0 animate
     * on its first bind.
     */
    public int lastAnimatedPosition = -1;
    /**
     * Holds the "fileName?folderPath" string of the last tapped downloaded theme, except particle
     * themes, which do not set it.
     */
    public String pendingUrl;
    /**
     * Single loader for every ad row; its one inflated view is moved into whichever ad row binds
     * last.
     */
    public SeeAllNativeAdLoader nativeAdLoader;

    /**
     * A loaded ad calls notifyDataSetChanged so ad rows bound before the ad arrived are bound
     * again with the loaded view; the other callbacks do nothing.
     */
    public AdEventListener adListener = new AdEventListener() {
        @Override
        public void onAdLoaded(String placementId) {
            AppLog.info("HomeNativeAds", "Native Ads Loaded Adpter Refresh");
            notifyDataSetChanged();
        }

        @Override
        public void onAdFailed(String placementId) {

        }

        @Override
        public void onAdDismissed() {

        }

        @Override
        public void onAdClicked(String placementId) {

        }
    };



    /**
     * adListener is already set when the loader is built, because field initializers run before
     * the constructor body. The loader gets slot 0 and both ad ids read from the application
     * instance.
     */
    public SeeAllAdapter(Context context, ArrayList<ThemeItem2> data, boolean hasNext, AnimationSeeallActivity activity) {
        this.context = context;
        this.activity = activity;
        new Random();
        downloader = new FileUtils();
        nativeAdLoader = new SeeAllNativeAdLoader(context, 0,
                MyApplication.getInstance().nativeAdId,
                MyApplication.getInstance().nativeFbId,
                adListener);
    }

    /**
     * Supplies themeList, canLoadMore, loadFailed, categoryName and loadMore, so every row count
     * and row lookup goes through this activity.
     */
    public AnimationSeeallActivity activity;

    /**
     * Eight solid colours; randomPlaceholder picks one for each thumbnail load.
     */
    public ColorDrawable[] placeholderColors = new ColorDrawable[]{new ColorDrawable(Color.parseColor("#9ACCCD")), new ColorDrawable(Color.parseColor("#8FD8A0")), new ColorDrawable(Color.parseColor("#CBD890")), new ColorDrawable(Color.parseColor("#DACC8F")), new ColorDrawable(Color.parseColor("#D9A790")), new ColorDrawable(Color.parseColor("#D18FD9")), new ColorDrawable(Color.parseColor("#FF6772")), new ColorDrawable(Color.parseColor("#DDFB5C"))};

    /**
     * View type ids. getItemViewType, onCreateViewHolder and onBindViewHolder must agree on these
     * values.
     */
    private static final int TYPE_NATIVE_AD = 1;
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER_LOADING = 4;

    /**
     * Any position at or past the end of themeList is the footer. For example, with 20 themes,
     * position 20 gives 4. Other rows are ad rows when the item is flagged as a native ad.
     */
    @Override
    public int getItemViewType(int position) {
        if (position >= activity.themeList.size()) {
            return TYPE_FOOTER_LOADING;
        } else {
            ThemeItem2 item = activity.themeList.get(position);
            return item.isNativeAd() ? TYPE_NATIVE_AD : TYPE_ITEM;
        }
    }

    @Override
    public int getItemCount() {
        // canLoadMore is false while a page loads and after a failed load, so no footer row is
        // added while it is true.
        boolean more = activity.canLoadMore;
        int size = activity.themeList.size();
        // Otherwise one extra position is added for the footer. For example, 20 themes with
        // canLoadMore false give 21 rows, and position 20 is the footer.
        return more ? size : size + 1;
    }

    /**
     * Chooses the binder from the holder's own view type, so the cast matches the holder that
     * onCreateViewHolder built. Any exception, such as an index past the list, is only logged, and
     * the row keeps its old content.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        try {
            int viewType = holder.getItemViewType();
            if (viewType == TYPE_NATIVE_AD) {
                AppLog.debug("NativeAds","Posiion : "+position);
                bindNativeAd(((NativeAdViewHolder) holder).container);
            } else if (viewType == TYPE_FOOTER_LOADING) {
                bindLoading((LoadingViewHolder) holder);
            } else {
                bindVideo(position, (VideoViewHolder) holder);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A View can have only one parent, so the shared ad view is removed from the row that showed
     * it before. Without that, addView throws IllegalStateException. As a result, only the most
     * recently bound ad row shows the ad.
     */
    private void bindNativeAd(LinearLayout container) {
        View adView = nativeAdLoader.detachInflatedView();
        AppLog.info("HomeNativeAds", "songNativeAd Added 1");

        if (adView.getParent() != null) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        AppLog.info("HomeNativeAds", "songNativeAd Added 2");
        // A recycled container may still hold an earlier child, so it is emptied before the ad
        // view is added.
        container.removeAllViews();
        container.addView(adView);
    }

    /**
     * Inflates one of three layouts by view type; any other type gets a video card. It returns
     * null if inflation throws.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        try {
            if (viewType == TYPE_NATIVE_AD) {
                View rowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.native_ad_contianer_for_see_all_theme, parent, false);
                return new NativeAdViewHolder(rowView, viewType);
            }

            if (viewType == TYPE_FOOTER_LOADING) {
                View rowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loading, parent, false);
                return new LoadingViewHolder(rowView);
            }

            View rowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_video_item, parent, false);
            return new VideoViewHolder(rowView);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * Footer row; bindLoading decides whether the spinner or the retry button is visible.
     */
    public class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;
        public Button retryButton;

        public LoadingViewHolder(View itemView) {
            super(itemView);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar);
            retryButton = (Button) itemView.findViewById(R.id.btnRetry);
        }
    }


    /**
     * The ad view is placed into llContainer by bindNativeAd.
     */
    public class NativeAdViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout container;

        public NativeAdViewHolder(View itemView, int type) {
            super(itemView);
            container = itemView.findViewById(R.id.llContainer);
            AppLog.debug("NativeAds","Holder Call");
        }
    }
    /**
     * Theme card views. bindVideo and the download callbacks toggle the mask, the donut progress
     * and the download icon.
     */
    public class VideoViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbView;
        public CardView rootCard;
        public ImageView downloadIcon;
        public DonutProgress progressView;
        public LinearLayout downloadMask;
        public TextView likeView;
        public TextView titleView;


        public VideoViewHolder(View itemView) {
            super(itemView);
            LinearLayout llNameLayout = (LinearLayout) itemView.findViewById(R.id.llName);

            rootCard = (CardView) itemView.findViewById(R.id.cv_root_card);
            thumbView = (ImageView) itemView.findViewById(R.id.ivThumb);
            likeView = (TextView) itemView.findViewById(R.id.tvLike);
            titleView = (TextView) itemView.findViewById(R.id.tvVideoName);
            progressView = (DonutProgress) itemView.findViewById(R.id.donut_progress);
            downloadIcon = (ImageView) itemView.findViewById(R.id.ivThumbDownload);
            downloadMask = (LinearLayout) itemView.findViewById(R.id.downloadMask);

        }
    }


    /**
     * Picks a uniform index from 0 to placeholderColors.length - 1, which is 0 to 7 with eight
     * colours.
     */
    public ColorDrawable randomPlaceholder() {
        int id = new Random().nextInt(this.placeholderColors.length);
        return this.placeholderColors[id];
    }

    /**
     * Provides the directory that downloads are written to.
     */
    public FileUtils downloader;

    public final void downloadVideo(final ThemeItem2 item, final VideoViewHolder holder, final int position) {
        // The holder is captured, so views are only updated while it is still bound to this
        // position; otherwise the next bind draws the state stored on the item.
        DownloadRequest request = PRDownloader.download(item.getDownloadUrl(), this.downloader.getAssetBundleDataPath(), MyApplication.lastPathSegment(item.getDownloadUrl())).build();
        // Marks the item as downloading both on the captured item and on the entry now at
        // position; these are the same object unless themeList changed since the bind.
        request.setOnStartOrResumeListener(new OnStartOrResumeListener() {
            @Override
            public void onStartOrResume() {
                item.setDownloading(true);
                item.setDownloaded(false);
                // A recycled holder may already show another theme, so its views change only if it
                // is still at this position.
                if (holder.getAdapterPosition() == position) {
                    holder.progressView.setVisibility(View.VISIBLE);
                    holder.downloadIcon.setVisibility(View.GONE);
                    holder.progressView.setProgress(0);
                }
                SeeAllAdapter.this.activity.themeList.get(position).setDownloading(true);
                SeeAllAdapter.this.activity.themeList.get(position).setDownloaded(false);

            }
        });
        // Pause and cancel leave the item's state unchanged.
        request.setOnPauseListener(new OnPauseListener() {
            @Override
            public void onPause() {
            }
        });
        request.setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel() {
            }
        });
        request.setOnProgressListener(new OnProgressListener() {
            @Override
            public void onProgress(Progress progress) {
                // Integer percent of bytes received. For example, 512000 of 2048000 bytes gives
                // 25. A zero totalBytes gives 0.
                long percent = progress.totalBytes > 0 ? (progress.currentBytes * 100L / progress.totalBytes) : 0;
                Log.e("PrProgress", "" + percent);
                Log.e("OnProgressListener", "currentBytes :-  " + progress.currentBytes + "  totalBytes :-  " + progress.totalBytes);
                if (holder.getAdapterPosition() == position) {
                    holder.progressView.setProgress(percent);
                }
                // The percent is stored as an int so a later bindVideo can redraw the donut from
                // getProgress.
                SeeAllAdapter.this.activity.themeList.get(position).setProgress((int) percent);


            }
        });


        // Completion clears the global flag so another card can start a download, and it hides the
        // mask and progress on the card.
        request.start(new OnDownloadListener() {
            @Override
            public void onDownloadComplete() {
                MyApplication.isDownloading = false;
                item.setDownloading(false);
                item.setDownloaded(true);
                if (holder.getAdapterPosition() == position) {
                    holder.progressView.setVisibility(View.GONE);
                    holder.downloadIcon.setVisibility(View.GONE);
                    holder.downloadMask.setVisibility(View.GONE);
                }

                SeeAllAdapter.this.activity.themeList.get(position).setDownloading(false);
                SeeAllAdapter.this.activity.themeList.get(position).setDownloaded(true);
            }

            @Override
            public void onError(Error error) {
                Log.e("OnProgressListener", "Error");
                MyApplication.isDownloading = false;
                item.setDownloading(false);
                item.setDownloaded(false);
                if (holder.getAdapterPosition() == position) {
                    holder.downloadIcon.setVisibility(View.VISIBLE);
                    holder.progressView.setVisibility(View.GONE);
                }
                SeeAllAdapter.this.activity.themeList.get(position).setDownloading(false);
                SeeAllAdapter.this.activity.themeList.get(position).setDownloaded(false);


            }
        });
    }

    /**
     * Copies assets/folderName/assetPath to path/assetPath and returns its file Uri. If the
     * destination already exists, it returns that Uri without copying. For example, "t1.png" with
     * folder "asset_transition_bundle" is read from assets/asset_transition_bundle/t1.png. It
     * returns null if opening or copying throws IOException.
     */
    public final Uri copyAssetToFile(String assetPath, String path, Context c, String folderName) {
        InputStream inputStream = null;
        OutputStream outputStream = null;

        try {
            File file = new File(path, assetPath);
            if (file.exists()) {
                return Uri.fromFile(file);
            }
            // Creates the destination folder before the FileOutputStream opens, which would fail
            // if the folder were missing.
            File destFolder = new File(path);
            if (!destFolder.exists()) {
                destFolder.mkdirs();
            }
            inputStream = c.getAssets().open(folderName + "/" + assetPath);
            //create output stream
            File outFile = new File(path + java.io.File.separator + assetPath);
            outputStream = new FileOutputStream(outFile);
            copyStream(inputStream, outputStream);
            return Uri.fromFile(file);

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Both streams are closed whether the copy succeeded or not; a close failure is only
            // logged.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Binds a theme card from the item at position. It draws thumbnail, text and download state
     * from the item, then sets the tap handler.
     */
    public void bindVideo(final int position, final VideoViewHolder holder) {
        try {
            final ThemeItem2 item = activity.themeList.get(position);

            // Asset themes have their thumbnail copied into the hidden transition bundle folder
            // and loaded with Picasso. Other themes load getThumbnailPath with Glide.
            if (item.isFromAssets()) {
                String bundlePath_transition = MyApplication.appDirPath + File.separator + ".asset_transition_bundle";
                Picasso.get().load(copyAssetToFile(item.getThumbnailPath(), bundlePath_transition, context, "asset_transition_bundle")).placeholder(randomPlaceholder()).into(holder.thumbView);
            } else {
                Glide.with(context).load(item.getThumbnailPath()).apply(new RequestOptions().placeholder(randomPlaceholder())).into(holder.thumbView);
            }

            holder.titleView.setText(item.getName());
            // The like count is a string; if it does not parse as a number, the formatted value of
            // 100 is shown instead.
            try {
                holder.likeView.setText(AppConstants.formatCount(Double.parseDouble(item.getLikeCount())));
            } catch (NumberFormatException e) {
                e.printStackTrace();
                holder.likeView.setText(AppConstants.formatCount(100.0));
            }

            // The animation runs only for positions past lastAnimatedPosition. The tag keeps this
            // bind's position on the view.
            animateEntry(holder.itemView, position);
            // Set original position
            holder.itemView.setTag(position);

            if (item.isDownloaded()) {
                holder.progressView.setVisibility(View.GONE);
                holder.downloadIcon.setVisibility(View.GONE);
                holder.downloadMask.setVisibility(View.GONE);
            } else {
                holder.progressView.setVisibility(View.GONE);
                holder.downloadMask.setVisibility(View.GONE);
                holder.downloadIcon.setVisibility(View.VISIBLE);
            }

            // The downloading state wins: the donut shows the stored progress over the mask, and
            // the icon is hidden. For example, progress 40 shows the donut at 40. Otherwise the
            // icon is visible only when the theme is not downloaded.
            if (item.isDownloading()) {
                holder.progressView.setVisibility(View.VISIBLE);
                holder.downloadMask.setVisibility(View.VISIBLE);
                holder.progressView.setProgress(item.getProgress());
                holder.downloadIcon.setVisibility(View.GONE);

            } else {
                holder.progressView.setVisibility(View.GONE);
                holder.downloadMask.setVisibility(View.GONE);
                if (item.isDownloaded()) {
                    holder.downloadIcon.setVisibility(View.GONE);
                    holder.downloadMask.setVisibility(View.GONE);
                } else {
                    holder.downloadIcon.setVisibility(View.VISIBLE);
                }

            }

            // The listener captures this bind's item and position, and downloadVideo later uses
            // them to check the holder.
            holder.rootCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A downloaded theme whose folder is missing is extracted first, from the app
                    // assets for asset themes or from the downloaded zip for others. An asset
                    // extraction failure is only logged.
                    if (item.isDownloaded()) {
                        File file = new File(item.getFolderPath());
                        if (!file.exists()) {
                            if (item.isFromAssets()) {
                                try {
                                    FileUtils.decryptAsset(context, item.getZipPath(), new File(item.getFolderPath()));

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                File zipFile = new File(item.getZipPath());
                                FileUtils.decryptStreamToFile(context, zipFile, new File(item.getFolderPath()));
                            }
                        }

                        // Produces "fileName?folderPath"; for file name a and folder /x it is
                        // a?/x.
                        String finalString = "";
                        finalString = finalString + item.getFileName() + "?" + item.getFolderPath();
                        Log.e("finalString", finalString);
                        // All three branches open the editor. Asset themes also rebind their row
                        // afterwards, and particle themes leave pendingUrl unchanged.
                        if (item.isFromAssets()) {
                            pendingUrl = finalString;
                            launchEditor(finalString, position, item);
                            notifyItemChanged(position);
                        } else if (item.isParticle()) {
                            launchEditor(finalString, position, item);
                        } else {
                            pendingUrl = finalString;
                            launchEditor(finalString, position, item);
                        }
                    } else {
                        // Only one download runs app-wide. The network is checked before the flag
                        // is set, so a missing connection leaves the flag clear.
                        if (!MyApplication.isDownloading) {
                            if (!NetworkUtils.isNetworkAvailable(context)) {
                                Toast.makeText(context, R.string.no_internet_con, Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // The flag is set before the download starts, and the
                            // onDownloadComplete or onError callback clears it.
                            MyApplication.isDownloading = true;
                            // The card switches to progress at once, before the start callback
                            // arrives.
                            holder.downloadMask.setVisibility(View.VISIBLE);
                            holder.downloadIcon.setVisibility(View.GONE);
                            holder.progressView.setVisibility(View.VISIBLE);
                            holder.progressView.setProgress(0);
                            downloadVideo(item, holder, position);
                            // Reports the theme id to the counter after the download request has
                            // started.
                            MyApplication.getInstance().sendThemeCounter(AppConstants.themeCounterKey, String.valueOf(item.getId()));
                        } else {
                            Toast.makeText(context, context.getString(R.string.please_wait_untill), Toast.LENGTH_LONG).show();
                        }
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Copies in 1024-byte chunks until read returns -1. It does not close either stream;
     * copyAssetToFile closes them.
     */
    public static void copyStream(InputStream input, OutputStream output) throws IOException {
        byte[] buffer = new byte[1024];
        int len;
        while ((len = input.read(buffer)) != -1) {
            output.write(buffer, 0, len);
        }
    }

    /**
     * Prepares the global editor state for the tapped theme and opens the selector. Both bundle
     * lists must be non-empty, since Random.nextInt rejects a bound of zero. For categories other
     * than Particle and Transition, themeString and the unityPlayerActivity fields are left as
     * they were.
     */
    public final void launchEditor(String finalString, int position, ThemeItem2 item) {

        MyApplication.cropSize = LayoutConfig.sizesJson;
        ArrayList<ThemeItem2> transitionBundleList = new ArrayList<>();
        String jsonTransition = readAssetText("asset_transition_bundle.json");
        transitionBundleList.addAll(JsonFileStore.parseThemeItemsWithPaths(jsonTransition));

        ArrayList<ThemeItem2> particularBundleList = new ArrayList<>();
        String jsonParticular = readAssetText("asset_particle_bundle.json");
        particularBundleList.addAll(JsonFileStore.parseThemeItemsWithPaths(jsonParticular));

        int randomTransition = new Random().nextInt(transitionBundleList.size());
        int randomParticle = new Random().nextInt(particularBundleList.size());


        // Only bundles that come from assets are extracted here; a decryption failure is logged,
        // and the bundle's folder path is still used below.
        if (particularBundleList.get(randomParticle).isFromAssets()) {
            try {
                FileUtils.decryptAsset(context, particularBundleList.get(randomParticle).getZipPath(), new File(particularBundleList.get(randomParticle).getFolderPath()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (transitionBundleList.get(randomTransition).isFromAssets()) {
            try {
                FileUtils.decryptAsset(context, transitionBundleList.get(randomTransition).getZipPath(), new File(transitionBundleList.get(randomTransition).getFolderPath()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // nextInt(1, 4) returns 1, 2 or 3, so one of "Slideshow Music1.mp3" to "Slideshow
        // Music3.mp3" is copied if missing, and its path is used.
        int randomMusic = ThreadLocalRandom.current().nextInt(1, 4);
        String musicFileName = "Slideshow Music" + randomMusic + ".mp3";
        String bundlePath = MyApplication.appDirPath + File.separator + ".asset_bundle";
        String selectedRandomMusicPath = AssetExtractor.copyAssetIfMissing(musicFileName, bundlePath, context);

        // In the Particle category the tapped item is the particle. The string becomes
        // transitionFile?transitionFolder?music?itemFile?itemFolder. currentParticle and
        // currentText use folder?file order instead.
        if (activity.categoryName.equalsIgnoreCase("Particle")) {
            finalString = transitionBundleList.get(randomTransition).getFileName() + "?" + transitionBundleList.get(randomTransition).getFolderPath() + "?" + selectedRandomMusicPath + "?" + finalString;
            MyApplication.getInstance().themeString = finalString;
            MyApplication.unityPlayerActivity.currentParticle = item.getFolderPath() + "?" + item.getFileName();
            MyApplication.unityPlayerActivity.currentText = transitionBundleList.get(randomTransition).getFolderPath() + "?" + transitionBundleList.get(randomTransition).getFileName();

            MyApplication.selectedThemeType = "partical";


        } else if (activity.categoryName.equalsIgnoreCase("Transition")) {
            // In the Transition category the roles swap:
            // itemFile?itemFolder?music?particleFile?particleFolder, with the random particle
            // bundle as companion.
            finalString = item.getFileName() + "?" + item.getFolderPath() + "?" + selectedRandomMusicPath + "?" + particularBundleList.get(randomParticle).getFileName() + "?" + particularBundleList.get(randomParticle).getFolderPath();
            MyApplication.getInstance().themeString = finalString;
            MyApplication.unityPlayerActivity.currentText = item.getFolderPath() + "?" + item.getFileName();
            MyApplication.unityPlayerActivity.currentParticle = particularBundleList.get(randomParticle).getFolderPath() + "?" + particularBundleList.get(randomParticle).getFileName();
            MyApplication.selectedThemeType = "animation";
        }

        // These global flags are set before openSelector so the selector and editor start a new
        // theme project from See All.
        MyApplication.editorMode = 3;
        MyApplication.isThemeFlow = true;
        MyApplication.isFromSeeAll = true;
        MyApplication.isNewProject = true;

        // Clears images from any earlier project so the selector starts empty.
        MyApplication.getInstance().getGalleryItems().clear();
        MyApplication.selectedImages.clear();
        MyApplication.previewSource = 3;
        MyApplication.unityPlayerActivity.openSelector(MyApplication.cropSize, context, 5);
    }

    /**
     * A failed page load shows retry; otherwise the spinner shows while the next page loads.
     */
    public final void bindLoading(final LoadingViewHolder holder) {
        if (activity.loadFailed) {
            holder.retryButton.setVisibility(View.VISIBLE);
            holder.progressBar.setVisibility(View.GONE);
        } else {
            holder.retryButton.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.VISIBLE);
        }
        holder.retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The spinner replaces the button at once; the next bind redraws from loadFailed
                // again.
                holder.retryButton.setVisibility(View.GONE);
                holder.progressBar.setVisibility(View.VISIBLE);
                activity.loadMore();
            }
        });
    }

    /**
     * Reads the whole asset into a buffer sized by available() and decodes it as UTF-8; it returns
     * null on IOException.
     */
    public String readAssetText(String assetPath) {
        try {
            InputStream is = context.getAssets().open(assetPath);
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            return new String(buffer, StandardCharsets.UTF_8);
        } catch (IOException ioException) {
            ioException.printStackTrace();
            return null;
        }
    }


    /**
     * Scales the row from 0 to full size around its centre over 400 ms. It runs only for positions
     * past the highest one animated so far. For example, after 0 to 5 have animated, rebinding 3
     * does nothing and 6 animates.
     */
    public void animateEntry(View view, int position) {
        if (position > lastAnimatedPosition) {
            ScaleAnimation anim = new ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            anim.setDuration(400);
            view.startAnimation(anim);
            this.lastAnimatedPosition = position;
        }
    }


}
