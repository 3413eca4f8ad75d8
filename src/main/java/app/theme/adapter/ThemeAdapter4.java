/*
 * Feeds a RecyclerView from the theme list held by a CategoryThemeFragment2 and mixes three row
 * kinds: theme cards, native-ad rows and a loading footer. getItemViewType picks the kind from the
 * position and each item's native-ad flag, onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder sends each holder to the binder for its kind. Theme cards show a Glide
 * thumbnail, the name, the like count and the download state. Tapping a card either starts a
 * VideoDownloader or, once the theme is downloaded, unpacks it and hands its files to the activity
 * held in MyApplication.unityPlayerActivity. The footer shows a spinner or a retry button that
 * asks the fragment for more themes.
 */
package app.theme.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.nativead.AdEventListener;
import app.ads.nativead.SeeAllNativeAdLoader;
import app.media.util.AppConstants;
import app.media.util.AppLog;
import app.media.util.FileUtils;
import app.media.util.LayoutConfig;
import app.media.util.NetworkUtils;
import app.download2.VideoDownloader;
import app.theme.category.CategoryThemeFragment2;
import app.media.model2.ThemeItem;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import com.qualevia.photovideomakerwithsong.R;
import com.qualevia.photovideomakerwithsong.activity.UnityPlayerActivity;
import com.qualevia.photovideomakerwithsong.application.MyApplication;
import com.github.lzyzsd.circleprogress.DonutProgress;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

public class 
        ThemeAdapter4 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Pool of flat colors that getRandomPlaceholder draws from, so a colored block fills each
     * thumbnail while Glide loads it; the array length bounds the random index.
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
     * Used for toasts, the network check, decryption, starting downloads and opening the selector,
     * so it must stay valid for as long as rows can be clicked.
     */
    public Context context;
    /**
     * Source of every row: its themeItems list and its hasMoreData and loadFailed flags drive the
     * item count, view types and footer state, and Glide requests are tied to its lifecycle.
     */
    public CategoryThemeFragment2 videoData;
    /**
     * Highest position that has played the entry animation; it starts at -1 so that position 0
     * animates on its first bind.
     */
    public int lastAnimatedPosition = -1;
    /**
     * Supplies the one inflated ad view that each ad row takes over when it is bound.
     */
    public SeeAllNativeAdLoader nativeAdLoader;
    /**
     * Reloading every row when an ad arrives lets ad rows that were already bound take the new
     * view; the other callbacks do nothing.
     */
    public AdEventListener adListener = new AdEventListener() {
        @Override
        public void onAdLoaded(String adNetwork) {
            AppLog.info("HomeNativeAds", "Native Ads Loaded Adpter Refresh");
            notifyDataSetChanged();
        }

        @Override
        public void onAdFailed(String adNetwork) {

        }

        @Override
        public void onAdClicked(String adNetwork) {
        }

        @Override
        public void onAdDismissed() {
        }
    };

    /**
     * Only the context and the fragment are stored; rows are always read from
     * videoData.themeItems. The ad loader is built here with the app's two native ad ids and this
     * adapter's listener.
     */
    public ThemeAdapter4(Context context,
                         ArrayList<ThemeItem> data,
                         boolean tvNovideoAvailable,
                         CategoryThemeFragment2 videoData) {
        this.context = context;
        this.videoData = videoData;
        Random random = new Random();
        nativeAdLoader = new SeeAllNativeAdLoader(context,
                0, MyApplication.getInstance().nativeAdId,
                MyApplication.getInstance().nativeFbId, adListener);

    }

    /**
     * Inflates one layout per type that getItemViewType produces, and every type other than 1 and
     * 4 becomes a theme card. Exceptions thrown while inflating are printed instead of rethrown.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        try {
            // 1 = native ad, 4 = loading footer
            if (viewType == 1) {
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.native_ad_contianer_for_see_all_theme, parent, false);

                return new AdHolder(view, viewType);
            } else if (viewType == 4) {
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_loading, parent, false);
                return new LoadingHolder(view);
            } else {
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.row_video_item, parent, false);
                return new VideoHolder(view);
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
        return null;

    }

    /**
     * Strips the directory and the last extension, for example "/a/b/love.v2.unity3d" gives
     * "love.v2". The name must contain a dot after the last slash, otherwise substring receives -1
     * and throws.
     */
    public final String getFileNameWithoutExtension(String path) {
        String fileName = path.substring(path.lastIndexOf("/") + 1);
        return fileName.substring(0, fileName.lastIndexOf("."));
    }

    /**
     * Picks one of the eight colors with equal chance and builds a new Random on each call.
     */
    public ColorDrawable getRandomPlaceholder() {

        Random random = new Random();
        int index = random.nextInt(placeholderColors.length);
        return placeholderColors[index];
    }

    /**
     * Dispatches on the holder's own view type instead of checking the item again, so a holder is
     * always cast to the class that onCreateViewHolder made for that type. Any exception is
     * printed and the row is left as it was.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        try {
            if (holder.getItemViewType() == 1) {
                AppLog.debug("NativeAds", "Posiion : " + position);
                // The same ad view is shared by ad rows. It is removed from whatever row held it
                // before being added here, because an Android View can have only one parent and
                // addView throws otherwise.
                View inflatedView = nativeAdLoader.detachInflatedView();
                AppLog.info("HomeNativeAds", "songNativeAd Added 1");
                if (inflatedView.getParent() != null) {
                    ViewGroup parent = (ViewGroup) inflatedView.getParent();
                    parent.removeView(inflatedView);
                }
                AppLog.info("HomeNativeAds", "songNativeAd Added 2");
                ((AdHolder) holder).adContainer.removeAllViews();
                ((AdHolder) holder).adContainer.addView(inflatedView);
            } else if (holder.getItemViewType() == 4) {
                bindLoadingItem((LoadingHolder) holder);
            } else {
                bindVideoItem(position, (VideoHolder) holder);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Scales the row from nothing to full size about its center over 400 ms, but only when the
     * position is larger than any animated before, so rows scrolled back into view are not
     * animated. Example: binding 0, 1 and 2 animates each, and binding 1 again does nothing
     * because 1 is below 2.
     */
    public void animateItemEntry(View view, int position) {
        if (position > lastAnimatedPosition) {
            ScaleAnimation scaleAnimation = new ScaleAnimation(
                    0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            scaleAnimation.setDuration(400);
            view.startAnimation(scaleAnimation);
            lastAnimatedPosition = position;
        }
    }

    @Override
    public int getItemCount() {
        // While more pages remain, the count is exactly the theme list size, so no footer row
        // exists; while a page loads or after a failed load one extra row is added, which
        // getItemViewType maps to type 4: the footer with its spinner or retry button.
        if (videoData.hasMoreData) {
            return videoData.themeItems.size();
        } else {
            return videoData.themeItems.size() + 1;
        }
    }

    /**
     * Fills a theme card from themeItems at the same position that getItemViewType used. The like
     * count is parsed as a Double and formatted by AppConstants.formatCount, and a count that is
     * not a number shows as 100 instead.
     */
    public void bindVideoItem(int position, VideoHolder holder) {
        try {

            ThemeItem item = videoData.themeItems.get(position);
            // The request is tied to the fragment, and a random placeholder color shows until the
            // thumbnail arrives.
            Glide.with(videoData)
                    .load(item.getThumbUrl())
                    .apply(new RequestOptions().placeholder(getRandomPlaceholder()))
                    .into(holder.getThumbImage());
            AppLog.info("getSmallThumb", item.getThumbUrl());
            holder.getNameText().setText(item.getName());
            try {
                holder.getLikeText().setText(AppConstants.formatCount(Double.valueOf(item.getLikeCount())));
            } catch (NumberFormatException e) {
                e.printStackTrace();
                holder.getLikeText().setText(AppConstants.formatCount(Double.valueOf(100.0)));
            }
            animateItemEntry(holder.itemView, position);
            holder.itemView.setTag(position);

            // Holders are recycled, so all three download widgets are set again on every bind. A
            // downloaded item hides them all and any other item shows only the icon. The
            // isDownloading check below then wins, showing the ring and the mask at the item's
            // progress.
            if (item.isDownloaded()) {
                holder.donutProgress.setVisibility(View.GONE);
                holder.downloadIcon.setVisibility(View.GONE);
                holder.downloadMask.setVisibility(View.GONE);

            } else {
                holder.donutProgress.setVisibility(View.GONE);
                holder.downloadMask.setVisibility(View.GONE);
                holder.downloadIcon.setVisibility(View.VISIBLE);
            }
            if (item.isDownloading()) {
                holder.donutProgress.setVisibility(View.VISIBLE);
                holder.downloadMask.setVisibility(View.VISIBLE);
                holder.donutProgress.setProgress(item.getProgress());
                holder.downloadIcon.setVisibility(View.GONE);

            } else {
                holder.donutProgress.setVisibility(View.GONE);
                holder.downloadMask.setVisibility(View.GONE);
                if (item.isDownloaded()) {
                    holder.downloadIcon.setVisibility(View.GONE);
                    holder.downloadMask.setVisibility(View.GONE);
                } else {
                    holder.downloadIcon.setVisibility(View.VISIBLE);
                }
            }

            // A downloaded theme plays right away. Otherwise a download starts only when
            // MyApplication.isDownloading is false and the network is available, so at most one
            // download runs across the app from this adapter.
            holder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (item.isDownloaded()) {
                        try {
                            unzipAndPlay(item);
                        } catch (Exception e) {
                            Toast.makeText
                                            (context, "some thing Wrong", Toast.LENGTH_SHORT)
                                    .show();
                        }
                    } else {

                        // A download already running gets a please-wait toast instead of a second
                        // download.
                        if (!MyApplication.isDownloading) {

                            if (NetworkUtils.isNetworkAvailable(context)) {
                                // The flag is set before the downloader is created, so a tap on
                                // any other card in the meantime gets the please-wait toast.
                                MyApplication.isDownloading = true;
                                // The card switches to a ring at zero right away, before any
                                // progress is reported for the item.
                                holder.downloadMask.setVisibility(View.VISIBLE);
                                holder.downloadIcon.setVisibility(View.GONE);
                                holder.donutProgress.setVisibility(View.VISIBLE);
                                holder.donutProgress.setProgress(0f);
                                // No reference to the downloader is kept; it is given the item and
                                // the context.
                                new VideoDownloader(item, context);
                                MyApplication.getInstance().sendThemeCounter(AppConstants.EVENT_THEME_DOWNLOAD,
                                        String.valueOf(item.getId()));
                            } else {
                                Toast.makeText
                                                (context, R.string.no_internet_con,
                                                        Toast.LENGTH_SHORT)
                                        .show();
                                return;
                            }
                        } else {
                            Toast.makeText
                                            (context,
                                                    context.getString(R.string.please_wait_untill),
                                                    Toast.LENGTH_LONG)
                                    .show();
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Makes sure the theme is unpacked, builds a theme string and switches the player activity to
     * it. With no zip yet, the source file is decrypted into the zip path and then unzipped. With
     * a zip but no unzip folder, it is only unzipped, and with both present nothing is extracted.
     * Unzip errors are printed, and the method still goes on to list the folder.
     */
    public final void unzipAndPlay(ThemeItem themeItem) {
        MyApplication.cropSize = LayoutConfig.sizesJson;

        File file = new File(themeItem.getZipPath());
        if (!file.exists()) {
            FileUtils.decryptStreamToFile(context, new File(themeItem.getSourcePath()), file);

            try {
                FileUtils.unzip(new File(themeItem.getZipPath()), new File(themeItem.getUnzipPath()));
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (!new File(themeItem.getUnzipPath()).exists()) {
            try {
                FileUtils.unzip(new File(themeItem.getZipPath()), new File(themeItem.getUnzipPath()));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Theme files are read from a subfolder named after the theme. If that folder is missing,
        // listFiles returns null and the toast at the end is shown. When several audio or .unity3d
        // files exist, the last one listed wins.
        File[] listFiles = new File(themeItem.getUnzipPath() + File.separator + themeItem.getName()).listFiles();
        Log.d("TagUnZIPPath", "-->" + themeItem.getUnzipPath() + File.separator + themeItem.getName());
        String unityFilePath = "", audioFilePath = "";
        if (listFiles != null) {
            for (File child : listFiles) {
                if (child.getName().endsWith(".mp3") || child.getName().endsWith(".wav")) {
                    audioFilePath = child.getAbsolutePath();
                }
                if (child.getName().endsWith(".unity3d")) {
                    unityFilePath = child.getAbsolutePath();
                }
            }
            // Fields are the scene name, the scene path, the audio path and two empty fields,
            // split by '?'. Example: /x/Love/love.unity3d with /x/Love/song.mp3 gives
            // "love?/x/Love/love.unity3d?/x/Love/song.mp3??". With no .unity3d file the path is
            // empty, getFileNameWithoutExtension throws, and the click handler shows its error
            // toast.
            MyApplication.getInstance().themeString = getFileNameWithoutExtension(unityFilePath) + "?" + unityFilePath + "?" + audioFilePath + "??";
            MyApplication.selectedSource = AppConstants.SOURCE_THEME;
            // The new theme starts from position zero and theme index zero.
            UnityPlayerActivity.lastPosition = 0;
            UnityPlayerActivity.lastThemeIndex =0 ;
            // These calls reach the activity through a static reference in MyApplication, which
            // must be set by now or they throw. The player's views are reset and refreshed in this
            // order before the selector is opened below.
            MyApplication.unityPlayerActivity.introOverlay.setVisibility(View.GONE);
            MyApplication.unityPlayerActivity.resetThemeState();
            MyApplication.unityPlayerActivity.showTopLayouts();
            MyApplication.unityPlayerActivity.updateLayoutForCategory();
            MyApplication.unityPlayerActivity.resetThemeState();
            MyApplication.unityPlayerActivity.refreshPreview();
            MyApplication.unityPlayerActivity.showPanelForTab();
            // parseInt throws on a category id that is not a number, and that ends the method
            // before the selector opens.
            MyApplication.maxImageCount = Integer.parseInt(themeItem.getCategoryId());
            MyApplication.maxImageCount = 8;
            MyApplication.isCustomTheme = false;
            MyApplication.isPreviewMode = false;
            MyApplication.isThemeSelected = false;
            MyApplication.unityPlayerActivity.pendingFilePath = themeItem.getFileName();
            MyApplication.isThemeSelected = true;
            MyApplication.getInstance();
            MyApplication.unityPlayerActivity.pendingFilePath = themeItem.getFileName();
            themeItem.getLikeCount();
            MyApplication.previewSource = 8;
            // The selector receives the complete theme string built above. After that the see-all
            // activity registered in MyApplication is finished, if there is one.
            MyApplication.unityPlayerActivity.openSelector(MyApplication.getInstance().themeString, context, 9);
            Log.d("TAGCHECKFINALSTRING", MyApplication.getInstance().themeString);
            Activity callerActivity = MyApplication.dailyFeedSeeAllActivity;
            if (callerActivity != null) {
                callerActivity.finish();
            }

        } else {
            Toast.makeText(context, "Data Problem Please Select Another Theme", Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Positions past the last theme map to the footer (4), native-ad entries to 1 and themes to 0.
     * Example: with 10 themes, positions 0 to 9 come from the list and position 10 is the footer.
     */
    @Override
    public int getItemViewType(int position) {
        if (position >= videoData.themeItems.size()) {
            return 4;
        }
        // Determine if the current item is a list item or an ad
        int tag = videoData.themeItems.get(position).isNativeAd() ? 1 : 0;

        return tag;
    }

    /**
     * Shows the retry button after a failed load and the spinner otherwise. Tapping retry switches
     * to the spinner at once, before the fragment reports back, and then calls loadMoreThemes on
     * the fragment, which owns the loadFailed flag.
     */
    public final void bindLoadingItem(final LoadingHolder holder) {
        if (videoData.loadFailed) {
            holder.retryButton.setVisibility(View.VISIBLE);
            holder.progressBar.setVisibility(View.GONE);
        } else {
            holder.retryButton.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.VISIBLE);
        }
        holder.retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.retryButton.setVisibility(View.GONE);
                holder.progressBar.setVisibility(View.VISIBLE);
                videoData.loadMoreThemes();
            }
        });
    }

    /**
     * Footer row whose spinner and retry button bindLoadingItem switches between.
     */
    public class LoadingHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;
        public Button retryButton;

        public LoadingHolder(@NonNull View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id
                    .progressBar);
            retryButton = itemView.findViewById(R.id.btnRetry);
        }
    }

    /**
     * Ad row. adContainer is emptied and given the shared ad view on each bind, and the viewType
     * argument is not stored.
     */
    public class AdHolder extends RecyclerView.ViewHolder {
        public LinearLayout adContainer;

        public AdHolder(@NonNull View itemView, int viewType) {
            super(itemView);
            adContainer = itemView.findViewById(R.id.llContainer);
            AppLog.debug("NativeAds", "Holder Call");
        }
    }

    /**
     * Theme card. Its views are looked up once when the holder is created and reused on every
     * bind.
     */
    public class VideoHolder extends RecyclerView.ViewHolder {
        public CardView cardView;
        public TextView likeText;
        public ImageView thumbImage;
        public TextView nameText;
        public DonutProgress donutProgress;
        public ImageView downloadIcon;
        public LinearLayout downloadMask;

        public VideoHolder(@NonNull View itemView) {
            super(itemView);
            LinearLayout llName = itemView.findViewById(R.id.llName);
            cardView = itemView.findViewById(R.id.cv_root_card);
            likeText = itemView.findViewById(R.id.tvLike);
            thumbImage = itemView.findViewById(R.id.ivThumb);
            nameText = itemView.findViewById(R.id.tvVideoName);
            donutProgress = itemView.findViewById(R.id.donut_progress);
            downloadIcon = itemView.findViewById(R.id.ivThumbDownload);
            downloadMask = itemView.findViewById(R.id.downloadMask);
        }

        public ImageView getThumbImage() {
            return thumbImage;
        }

        public TextView getNameText() {
            return nameText;
        }

        public TextView getLikeText() {
            return likeText;
        }
    }
}
