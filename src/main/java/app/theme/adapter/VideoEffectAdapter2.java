/*
 * Shows the see-all list of video effects as a RecyclerView, reading every row straight from the
 * activity's items list, plus native ad rows and one trailing loading row. The loading row shows a
 * spinner, or a retry button that calls the activity's loadMore when its load has failed. Tapping
 * a downloaded effect builds a "template?filePath" string and hands it to openSlideshowEditor.
 * That method pairs the effect with a random bundled text theme and random music, sets app-wide
 * flags on MyApplication, opens the selector and finishes the activity. Tapping an effect that is
 * not downloaded starts a PRDownloader download. The global MyApplication.isDownloading flag lets
 * only one download run at a time, and the download callbacks update the row's views and the
 * item's state.
 */
package app.theme.adapter;

import android.app.Activity;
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
import com.qualevia.photovideomakerwithsong.activity.VideoEffectSeeallActivity;
import com.qualevia.photovideomakerwithsong.application.MyApplication;
import com.github.lzyzsd.circleprogress.DonutProgress;

import app.ads.nativead.AdEventListener;
import app.ads.nativead.SeeAllNativeAdLoader;
import app.storage.AssetExtractor;
import app.media.model2.ThemeItem2;
import app.media.util.NetworkUtils;
import app.media.util.AppConstants;
import app.media.util.AppLog;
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
import com.squareup.picasso.RequestCreator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Objects;
import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

/**
 * Uses three view types: 1 for a native ad item, 4 for the extra row past the end of the items
 * list, and 0 for a video effect row.
 */
public class VideoEffectAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Supplies the directory downloads are saved to, through getAssetBundleDataPath.
     */
    public FileUtils bundleManager;
    /**
     * Holds the last "template?filePath" string stored before the editor opens. A tap on a
     * selected non-asset item passes its string directly without storing it.
     */
    public String playbackUrl;
    /**
     * Eight shared placeholder drawables. randomPlaceholder hands one of them to each thumbnail
     * load.
     */
    public ColorDrawable[] colorPlaceholders = {
            new ColorDrawable(Color.parseColor("#9ACCCD")),
            new ColorDrawable(Color.parseColor("#8FD8A0")),
            new ColorDrawable(Color.parseColor("#CBD890")),
            new ColorDrawable(Color.parseColor("#DACC8F")),
            new ColorDrawable(Color.parseColor("#D9A790")),
            new ColorDrawable(Color.parseColor("#D18FD9")),
            new ColorDrawable(Color.parseColor("#FF6772")),
            new ColorDrawable(Color.parseColor("#DDFB5C"))
    };
    public Context context;
    /**
     * Source of items, canLoadMore, isLoadFailed and loadMore. The adapter keeps no list of its
     * own, so changes to activity.items show up on the next bind.
     */
    public VideoEffectSeeallActivity activity;
    /**
     * Highest position animated so far. Starting at -1 lets position 0 animate on its first bind.
     */
    public int lastAnimatedPosition = -1;
    /**
     * One loader serves every ad row. Its single inflated view is moved into whichever ad holder
     * binds last.
     */
    public SeeAllNativeAdLoader nativeAdLoader;
    /**
     * Only onAdLoaded acts. The other callbacks leave the list unchanged.
     */
    public AdEventListener nativeAdListener = new AdEventListener() {
        @Override
        public void onAdDismissed() {

        }

        @Override
        public void onAdClicked(String type) {

        }

        @Override
        public void onAdFailed(String type) {

        }

        @Override
        public void onAdLoaded(String type) {
            Log.e("HomeNativeAds", "Native Ads Loaded Adpter Refresh");
            // Rebinds all rows so ad holders bound before the ad arrived now pick up the loaded
            // view.
            notifyDataSetChanged();

        }
    };

    /**
     * The themeItems and canLoadMore arguments are not stored; rows come from the activity. The ad
     * loader is given this adapter's listener, so a load result reaches notifyDataSetChanged.
     */
    public VideoEffectAdapter2(Context context, ArrayList<ThemeItem2> themeItems, boolean canLoadMore, VideoEffectSeeallActivity videoEffectSeeallActivity) {
        this.context = context;
        this.activity = videoEffectSeeallActivity;
        Random random = new Random();
        this.bundleManager = new FileUtils();
        this.nativeAdLoader = new SeeAllNativeAdLoader(context, 0, MyApplication.getInstance().nativeAdId, MyApplication.getInstance().nativeFbId, this.nativeAdListener);
    }

    @Override
    public int getItemViewType(int position) {
        // Positions at or past the item count can only exist when getItemCount has added its extra
        // row. With 20 items, position 20 gives type 4.
        if (position >= activity.items.size()) {
            return 4;
        }
        if (activity.items.get(position).isNativeAd()) {
            return 1;
        }
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // If inflation throws, the stack trace is printed and null is returned instead of a
        // holder.
        try {
            if (viewType == 1) {
                return new NativeAdViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.native_ad_contianer_for_see_all_theme, parent, false), viewType);
            } else if (viewType == 4) {
                return new LoadingViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loading, parent, false));
            } else {
                return new VideoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_video_item, parent, false));
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        try {
            if (viewHolder.getItemViewType() == 1) {
                AppLog.log("NativeAds", "Posiion : " + position);
                // A View can have only one parent, so the shared ad view is removed from its old
                // container before being added here. If the loader returns null, getParent throws,
                // the outer catch swallows it and the container is left as it was.
                View adView = nativeAdLoader.detachInflatedView();
                Log.e("HomeNativeAds", "songNativeAd Added 1");
                if (adView.getParent() != null) {
                    ((ViewGroup) adView.getParent()).removeView(adView);
                }
                Log.e("HomeNativeAds", "songNativeAd Added 2");
                // Clears the container so a recycled holder never ends up holding two ad views.
                NativeAdViewHolder.getContainer((NativeAdViewHolder) viewHolder).removeAllViews();
                NativeAdViewHolder.getContainer((NativeAdViewHolder) viewHolder).addView(adView);
            } else if (viewHolder.getItemViewType() == 4) {
                bindLoadingItem((LoadingViewHolder) viewHolder);
            } else {
                bindVideoItem(position, (VideoViewHolder) viewHolder);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds thumbnail, name, like count, download indicators and the click handler for one effect
     * row. Any exception is printed and the row is left partly bound.
     */
    public void bindVideoItem(final int position, final VideoViewHolder videoViewHolder) {
        try {
            final ThemeItem2 currentItem = this.activity.items.get(position);
            Uri uri;
            // Asset thumbnails are copied once into a hidden folder under appDirPath and loaded by
            // Picasso from that file URI. Remote thumbnails go to Glide as the thumbnail string.
            // If the copy fails, Picasso receives a null URI.
            if (currentItem.isFromAssets()) {
                String directory = MyApplication.appDirPath + File.separator + ".asset_videoeffect_bundle";
                uri = copyAssetToFile(currentItem.getThumbnail(), directory, this.context, "asset_transition_bundle");
                RequestCreator diskCacheStrategy = Picasso.get().load(uri);
                diskCacheStrategy.placeholder(randomPlaceholder());
                diskCacheStrategy.into(VideoViewHolder.getThumbImage(videoViewHolder));
            } else {
                Glide.with(this.context).load(currentItem.getThumbnail()).apply(new RequestOptions().placeholder(randomPlaceholder())).into(VideoViewHolder.getThumbImage(videoViewHolder));
            }
            VideoViewHolder.getNameText(videoViewHolder).setText(currentItem.getName());
            // The like count string is parsed as a double for formatCount. A non-numeric value
            // such as "abc" throws NumberFormatException and is shown as 100 instead.
            try {
                VideoViewHolder.getLikeText(videoViewHolder).setText(AppConstants.formatCount(Double.valueOf(currentItem.getLikeCount())));
            } catch (NumberFormatException e) {
                e.printStackTrace();
                VideoViewHolder.getLikeText(videoViewHolder).setText(AppConstants.formatCount(Double.valueOf(100.0d)));
            }
            animateItemEntry(videoViewHolder.itemView, position);
            // Tags the row view with its adapter position as a boxed Integer.
            videoViewHolder.itemView.setTag(Integer.valueOf(position));
            // This block sets a baseline that the next block overrides. A downloading item shows
            // the ring at its stored progress with the mask. Otherwise the ring and mask are
            // hidden, and the download icon shows only when the item is not yet downloaded.
            if (currentItem.isDownloaded()) {
                videoViewHolder.downloadProgress.setVisibility(View.GONE);
                videoViewHolder.downloadIcon.setVisibility(View.GONE);
                videoViewHolder.downloadMask.setVisibility(View.GONE);
            } else {
                videoViewHolder.downloadProgress.setVisibility(View.GONE);
                videoViewHolder.downloadMask.setVisibility(View.GONE);
                videoViewHolder.downloadIcon.setVisibility(View.VISIBLE);
            }
            if (currentItem.isDownloading()) {
                videoViewHolder.downloadProgress.setVisibility(View.VISIBLE);
                videoViewHolder.downloadMask.setVisibility(View.VISIBLE);
                videoViewHolder.downloadProgress.setProgress((float) currentItem.getProgress());
                videoViewHolder.downloadIcon.setVisibility(View.GONE);
            } else {
                videoViewHolder.downloadProgress.setVisibility(View.GONE);
                videoViewHolder.downloadMask.setVisibility(View.GONE);
                if (currentItem.isDownloaded()) {
                    videoViewHolder.downloadIcon.setVisibility(View.GONE);
                    videoViewHolder.downloadMask.setVisibility(View.GONE);
                } else {
                    videoViewHolder.downloadIcon.setVisibility(View.VISIBLE);
                }
            }
            // The listener keeps the item and holder captured at bind time, so it acts on the item
            // bound when the row was last bound.
            videoViewHolder.cardRoot.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    if (currentItem.isDownloaded()) {
                        // A downloaded item whose output file is missing is regenerated.
                        // Asset-sourced items go through decryptAsset; others are decrypted from
                        // the source file path. An asset decrypt failure is printed and the editor
                        // still opens.
                        if (!new File(currentItem.getFilePath()).exists()) {
                            if (currentItem.isFromAssets()) {
                                try {
                                    FileUtils.decryptAsset(context, currentItem.getSourcePath(), new File(currentItem.getFilePath()));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                FileUtils.decryptStreamToFile(context, new File(currentItem.getSourcePath()), new File(currentItem.getFilePath()));
                            }
                        }
                        // Example: template "T" and file path "/x/e.dat" give "T?/x/e.dat".
                        String finalString = currentItem.getTemplate() + "?" + currentItem.getFilePath();
                        Log.e("finalString", finalString);
                        // All three branches open the editor with the same string. Only the asset
                        // branch also refreshes this row, and the selected branch leaves
                        // playbackUrl unchanged.
                        if (currentItem.isFromAssets()) {
                            playbackUrl = finalString;
                            openSlideshowEditor(playbackUrl, position, currentItem);
                            notifyItemChanged(position);
                        } else if (currentItem.isSelected()) {
                            final VideoEffectAdapter2 videoEffectAdapter = VideoEffectAdapter2.this;
                            videoEffectAdapter.openSlideshowEditor(finalString, position, currentItem);
                        } else {
                            playbackUrl = finalString;
                            openSlideshowEditor(playbackUrl, position, currentItem);
                        }
                    } else if (!MyApplication.isDownloading) {
                        if (!NetworkUtils.isNetworkAvailable(context)) {
                            Toast.makeText(context, R.string.no_internet_con, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        MyApplication.isDownloading = true;
                        // The views switch to progress at once, before the downloader's start
                        // callback fires, so the tap shows feedback immediately.
                        videoViewHolder.downloadMask.setVisibility(View.VISIBLE);
                        videoViewHolder.downloadIcon.setVisibility(View.GONE);
                        videoViewHolder.downloadProgress.setVisibility(View.VISIBLE);
                        videoViewHolder.downloadProgress.setProgress(0.0f);
                        startDownload(currentItem,videoViewHolder,position);
                        // The download counter event is sent as soon as the request starts,
                        // whatever the later result of the download.
                        MyApplication.getInstance().sendThemeCounter(AppConstants.downloadEvent, String.valueOf(currentItem.getId()));
                    }else{
                        Toast.makeText(context, context.getString(R.string.please_wait_untill), Toast.LENGTH_LONG).show();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Downloads the item's URL into the bundle data directory, named by
     * MyApplication.getFileNameFromUrl. Each callback updates the captured holder, the captured
     * item and activity.items at the captured position, so a later rebind shows the same state.
     */
    public final void startDownload(ThemeItem2 currentItem, VideoViewHolder videoViewHolder, int position) {

        DownloadRequest downloadRequest = PRDownloader.download(
                        currentItem.getDownloadUrl(),
                        bundleManager.getAssetBundleDataPath(),
                        MyApplication.getFileNameFromUrl(currentItem.getDownloadUrl())
                ).build();

        downloadRequest.setOnStartOrResumeListener(new OnStartOrResumeListener() {
            @Override
            public void onStartOrResume() {
                // Marks the item as downloading so a rebind during the download keeps the ring
                // visible.
                currentItem.setDownloading(true);
                currentItem.setDownloaded(false);
                videoViewHolder.downloadProgress.setVisibility(View.VISIBLE);
                videoViewHolder.downloadIcon.setVisibility(View.GONE);
                videoViewHolder.downloadProgress.setProgress(0);
                activity.items.get(position).setDownloading(true);
                activity.items.get(position).setDownloaded(false);
            }
        });

        downloadRequest.setOnPauseListener(new OnPauseListener() {
            @Override
            public void onPause() {

            }
        });

        downloadRequest.setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel() {

            }
        });

        downloadRequest.setOnProgressListener(new OnProgressListener() {
            @Override
            public void onProgress(Progress downloadProgress) {

                // Percent of bytes received, e.g. 512 of 2048 bytes gives 25. Multiplying before
                // dividing keeps the integer result from truncating to 0; totalBytes of 0 or less
                // gives 0.
                long progress = downloadProgress.totalBytes > 0 ? downloadProgress.currentBytes * 100 / downloadProgress.totalBytes : 0;

                Log.e("PrProgress", progress + "");
                Log.e("OnProgressListener", "currentBytes :-  " + downloadProgress.currentBytes + "  totalBytes :-  " + downloadProgress.totalBytes);
                videoViewHolder.downloadProgress.setProgress(progress);
                // Stores the percent on the item so a rebind restores the ring's value through
                // getProgress.
                activity.items.get(position).setProgress((int) progress);
            }
        });

        downloadRequest.start(new OnDownloadListener() {
            @Override
            public void onDownloadComplete() {
                // Clears the global flag first so another item can be downloaded right away.
                MyApplication.isDownloading = false;
                currentItem.setDownloading(false);
                currentItem.setDownloaded(true);
                videoViewHolder.downloadProgress.setVisibility(View.GONE);
                videoViewHolder.downloadIcon.setVisibility(View.GONE);
                videoViewHolder.downloadMask.setVisibility(View.GONE);
                activity.items.get(position).setDownloading(false);
                activity.items.get(position).setDownloaded(true);
            }

            @Override
            public void onError(final Error error) {
                Log.e("OnProgressListener", "Error");
                MyApplication.isDownloading = false;
                currentItem.setDownloading(false);
                currentItem.setDownloaded(false);
                videoViewHolder.downloadIcon.setVisibility(View.VISIBLE);
                videoViewHolder.downloadProgress.setVisibility(View.GONE);
                activity.items.get(position).setDownloading(false);
                activity.items.get(position).setDownloaded(false);

            }
        });

    }

    /**
     * Returns a file URI for the asset "asset_videoeffect_bundle/<assetFileName>", copying it into
     * outputFileDestination only if no file of that name exists there. The directory is created
     * when needed. On IOException the streams are closed and null is returned; any other Throwable
     * closes them and is rethrown.
     */
    public final Uri copyAssetToFile(String assetFileName, String outputFileDestination, Context context, String assetPath) {
        File outputFile = new File(outputFileDestination, assetFileName);
        // Any existing file, whatever its contents, is reused as is and never copied again.
        if (outputFile.exists()) {
            return Uri.fromFile(outputFile);
        }
        File parentDirectory = new File(outputFileDestination);
        if (!parentDirectory.exists()) {
            parentDirectory.mkdirs();
        }
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            inputStream = context.getAssets().open("asset_videoeffect_bundle/" + assetFileName);
            // Same path as outputFile, so the URI returned below points at the copy just written.
            File info = new File(outputFileDestination + File.separator + assetFileName);
            outputStream = new FileOutputStream(info);
            copyStream(inputStream, outputStream);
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
            return Uri.fromFile(outputFile);
        } catch (IOException ioException) {
            ioException.printStackTrace();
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
            return null;
        } catch (Throwable throwable) {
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
            throw throwable;
        }
    }

    /**
     * Copies in 1024-byte chunks until read returns -1 and leaves both streams open for the caller
     * to close. Example: 2500 bytes are written as 1024, 1024 and 452.
     */
    public static void copyStream(InputStream inputStream, OutputStream outputStream) throws IOException {
        byte[] buffer = new byte[1024];
        while (true) {
            int read = inputStream.read(buffer);
            if (read != -1) {
                outputStream.write(buffer, 0, read);
            } else {
                return;
            }
        }
    }

    /**
     * Builds a new Random on each call. nextInt(8) yields an index from 0 to 7.
     */
    public ColorDrawable randomPlaceholder() {
        int randomIndex = new Random().nextInt(this.colorPlaceholders.length);
        return this.colorPlaceholders[randomIndex];
    }

    /**
     * The activity's isLoadFailed flag decides between the retry button and the spinner. Retry
     * switches to the spinner before calling loadMore, so the row shows loading while the activity
     * fetches.
     */
    public final void bindLoadingItem(LoadingViewHolder viewHolder) {
        if (activity.isLoadFailed) {
            viewHolder.retryButton.setVisibility(View.VISIBLE);
            viewHolder.progressBar.setVisibility(View.GONE);
        } else {
            viewHolder.retryButton.setVisibility(View.GONE);
            viewHolder.progressBar.setVisibility(View.VISIBLE);
        }
        viewHolder.retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewHolder.retryButton.setVisibility(View.GONE);
                viewHolder.progressBar.setVisibility(View.VISIBLE);
                activity.loadMore();
            }
        });
    }

    @Override
    public int getItemCount() {
        // Adds one row when canLoadMore is false, so 20 items give 21 rows with the last one of
        // type 4. When canLoadMore is true the count equals the items size.
        int size = activity.items.size();
        if (!activity.canLoadMore) {
            size++; // Add extra item for progress bar
        }
        return size;
    }

    /**
     * Looks up the row's views once per holder so binds reuse the references.
     */
    public class VideoViewHolder extends RecyclerView.ViewHolder {

        public CardView cardRoot;
        public ImageView thumbImage;
        public TextView likeText;
        public TextView nameText;
        public DonutProgress downloadProgress;
        public ImageView downloadIcon;
        public LinearLayout downloadMask;

        public VideoViewHolder(View itemView) {
            super(itemView);
            LinearLayout llName = itemView.findViewById(R.id.llName);

            cardRoot = itemView.findViewById(R.id.cv_root_card);
            thumbImage = itemView.findViewById(R.id.ivThumb);
            likeText = itemView.findViewById(R.id.tvLike);
            nameText = itemView.findViewById(R.id.tvVideoName);
            downloadProgress = itemView.findViewById(R.id.donut_progress);
            downloadIcon = itemView.findViewById(R.id.ivThumbDownload);
            downloadMask = itemView.findViewById(R.id.downloadMask);

        }

        /**
         * Static accessors bindVideoItem uses to reach the holder's views.
         */
        public static ImageView getThumbImage(VideoViewHolder viewHolder) {
            return viewHolder.thumbImage;
        }

        public static TextView getNameText(VideoViewHolder viewHolder) {
            return viewHolder.nameText;
        }

        public static TextView getLikeText(VideoViewHolder viewHolder) {
            return viewHolder.likeText;
        }
    }

    /**
     * Holds the spinner and retry button toggled by bindLoadingItem.
     */
    public class LoadingViewHolder extends RecyclerView.ViewHolder {
        public Button retryButton;
        public ProgressBar progressBar;

        public LoadingViewHolder(View v) {
            super(v);
            this.progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
            this.retryButton = (Button) v.findViewById(R.id.btnRetry);
        }
    }

    /**
     * Prepares app-wide state for the video-effect flow and opens the selector. Any exception
     * along the way is printed and the selector is not opened.
     */
    public final void openSlideshowEditor(String playbackUrl, int position, ThemeItem2 themeItem) {
        try {
            MyApplication.cropSize = LayoutConfig.sizesJson;
            ArrayList<ThemeItem2> themeItems = new ArrayList();
            // The bundled JSON lists local theme items. A null parse result fails requireNonNull,
            // which the outer catch swallows.
            String assetText = readAssetText("asset_videoeffect_bundle.json");
            ArrayList<ThemeItem2> parsedItems = JsonFileStore.parseThemeItemsWithLocalFiles(assetText);
            Objects.requireNonNull(parsedItems);
            themeItems.addAll(parsedItems);
            // An empty parsed list makes nextInt throw IllegalArgumentException, so the editor is
            // not opened. The item picked here supplies the text layer.
            int randomIndex = new Random().nextInt(themeItems.size());
            if (themeItems.get(randomIndex).isFromAssets()) {
                try {
                    // Decrypts the randomly chosen asset item to its file path. A failure is
                    // printed and the flow carries on.
                    FileUtils.decryptAsset(context, themeItems.get(randomIndex).getSourcePath(), new File(themeItems.get(randomIndex).getFilePath()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // nextInt(1, 3) returns 1 or 2, so the music asset is "Slideshow Music1.mp3" or
            // "Slideshow Music2.mp3". It is copied under ".asset_bundle" only when missing.
            int musicNumber = ThreadLocalRandom.current().nextInt(1, 3);
            String musicDir = MyApplication.appDirPath + File.separator + ".asset_bundle";
            String extractedMusic = AssetExtractor.copyAssetIfMissing("Slideshow Music" + musicNumber + ".mp3", musicDir, context);
            // Five '?'-separated fields: effect template, effect file path, music path, random
            // item template, random item path. Example: "E?/e.dat?/m.mp3?T?/t.dat".
            String themeData = themeItem.getTemplate() + "?" + themeItem.getFilePath() + "?" + extractedMusic + "?" + themeItems.get(randomIndex).getTemplate() + "?" + themeItems.get(randomIndex).getFilePath();
            MyApplication.getInstance().themeString = themeData;
            Log.e("tttttttttttt", " : " + MyApplication.getInstance().themeString);
            // These two strings put the file path before the template, the reverse of the order
            // used in themeData.
            MyApplication.unityPlayerActivity.currentParticle = themeItem.getFilePath() + "?" + themeItem.getTemplate();
            MyApplication.unityPlayerActivity.currentText = themeItems.get(randomIndex).getFilePath() + "?" + themeItems.get(randomIndex).getTemplate();
            MyApplication.unityPlayerActivity.transitionIndex = -1;
            // All app-wide mode flags are assigned before openSelector runs. The gallery list and
            // selected images are emptied so the selection starts with nothing chosen.
            MyApplication.editorMode = 5;
            MyApplication.categoryName = "VideoEFFECTS";
            MyApplication.categoryType = "VideoEffects";
            Log.d("TAG$$$$$$$", "Checked" + themeItem.getTemplate());
            MyApplication.selectedEffect = themeItem.getTemplate();
            MyApplication.isVideoEffect = true;
            MyApplication.isThemeFlow = true;
            MyApplication.isNormalFlow = false;
            MyApplication.isEffectSelected = true;
            MyApplication.getInstance().getGalleryItems().clear();
            MyApplication.selectedImages.clear();
            MyApplication.previewSource = 5;
            MyApplication.unityPlayerActivity.openSelector(MyApplication.getInstance().themeString, context, 10);
            // Closes the see-all activity, if one is registered, after the selector has been
            // opened.
            Activity LoadActivity = MyApplication.videoEffectSeeAllActivity;
            if (LoadActivity != null) {
                LoadActivity.finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the whole asset into a buffer sized by available() and decodes it as UTF-8. Returns
     * null when the asset cannot be opened or read.
     */
    public String readAssetText(String fileName) {
        try {
            InputStream is = context.getAssets().open(fileName);
            byte[] buffer = new byte[is.available()];
            is.read(buffer);
            is.close();
            return new String(buffer, StandardCharsets.UTF_8);
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Scales the row from 0 to full size about its center over 400 ms, only for positions beyond
     * every earlier one. Binding 0, 1 and 2 animates each, but rebinding 1 afterwards does not.
     * notifyDataSetChanged does not reset this.
     */
    public void animateItemEntry(View view, int position) {
        if (position > lastAnimatedPosition) {
            ScaleAnimation animation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            animation.setDuration(400);
            view.startAnimation(animation);
            lastAnimatedPosition = position;
        }
    }

    /**
     * The container receives the shared ad view from nativeAdLoader each time this holder is
     * bound.
     */
    public class NativeAdViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout container;

        public NativeAdViewHolder(View itemView, int viewType) {
            super(itemView);
            this.container = itemView.findViewById(R.id.llContainer);
            Log.d("NativeAds", "Holder Call");
        }

        public static LinearLayout getContainer(NativeAdViewHolder viewHolder) {
            return viewHolder.container;
        }
    }
}
