/*
 * Feeds a RecyclerView of themes held by a CategoryThemeFragment, mixing three row kinds: theme
 * cards, native ad rows and a loading footer with retry. getItemViewType picks the kind from the
 * fragment's items list, onCreateViewHolder inflates the matching holder, and onBindViewHolder
 * routes to bindThemeItem, bindLoadingViewHolder or the ad loader's inflated view. Tapping a card
 * either starts a download, guarded by the application-wide isDownloading flag, or, for a
 * downloaded theme, unzipAndLaunch prepares its files and hands a '?'-joined theme string to the
 * shared UnityPlayerActivity. The adapter reads the fragment's items, hasMore and loadMoreFailed
 * on every call rather than keeping its own copy.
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

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.qualevia.photovideomakerwithsong.R;
import com.qualevia.photovideomakerwithsong.activity.UnityPlayerActivity;
import com.qualevia.photovideomakerwithsong.application.MyApplication;
import com.github.lzyzsd.circleprogress.DonutProgress;

import app.ads.nativead.AdEventListener;
import app.ads.nativead.SeeAllNativeAdLoader;
import app.media.util.AppConstants;
import app.media.util.AppLog;
import app.media.util.FileUtils;
import app.media.util.LayoutConfig;
import app.theme.category.CategoryThemeFragment;
import app.media.util.NetworkUtils;
import app.download2.ThemeDownloader3;
import app.media.model2.ThemeItem;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

public class ThemeAdapter3
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context context;

    public CategoryThemeFragment categoryFragment;

    /**
     * Eight fixed fill colours used as Glide placeholders while a thumbnail loads; randomColor
     * picks one per bind.
     */
    public ColorDrawable[] placeholderColors = new ColorDrawable[]{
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
     * Highest position that has played the scale-in animation; starting at -1 lets position 0
     * animate on its first bind.
     */
    public int lastAnimatedPosition = -1;

    /**
     * Supplies the single inflated native ad view that onBindViewHolder moves into each ad row;
     * its listener refreshes the whole adapter when an ad loads.
     */
    public SeeAllNativeAdLoader nativeAdLoader;

    public ThemeAdapter3(Context ctx, ArrayList<ThemeItem> items, boolean b, CategoryThemeFragment categoryFragment) {
        this.context = ctx;
        this.categoryFragment = categoryFragment;

        Random rand = new Random();
        // adEventListener is a field initializer, so it has already run and is non-null here even
        // though it is declared further down; Java runs all field initializers before the
        // constructor body.
        nativeAdLoader = new SeeAllNativeAdLoader(this.context, 0, MyApplication.getInstance().nativeAdId, MyApplication.getInstance().nativeFbId, adEventListener);
    }

    /**
     * Strips directories and the last extension, e.g. "/data/t/beach.unity3d" gives "beach". A
     * name with no dot makes lastIndexOf return -1 and the second substring throw
     * StringIndexOutOfBoundsException.
     */
    public final String baseName(String name) {
        name = name.substring(name.lastIndexOf("/") + 1);
        name = name.substring(0, name.lastIndexOf("."));
        return name;
    }

    public ColorDrawable randomColor() {
        // A new Random per call; nextInt(length) yields 0 to 7, so each colour is equally likely
        // and the pick changes on every rebind.
        Random random = new Random();
        int index = random.nextInt(placeholderColors.length);
        return placeholderColors[index];
    }

    /**
     * Fills one theme card from the fragment's list and sets its download overlay and tap
     * handling; any exception is only logged, so one bad item leaves its row partly bound instead
     * of crashing the list.
     */
    public void bindThemeItem(int position, final ThemeViewHolder holder) {
        try {
            // item is final so the click listener below acts on the item bound here, not on
            // whatever that position holds later.
            final ThemeItem item = categoryFragment.items.get(position);
            Glide.with(categoryFragment).load(item.getThumbUrl())
                    .apply(new RequestOptions().placeholder(randomColor()))
                    .into(holder.getThumbImage(holder));

            AppLog.debug("getSmallThumb", item.getThumbUrl());
            holder.getNameText(holder).setText(item.getName());
            try {
                // The size text is parsed as a double and formatted; unparsable text falls back to
                // 100.0 instead of leaving the previous text of a recycled row.
                holder.getLikeView(holder).setText(AppConstants.formatValue(Double.valueOf(item.getSize())));
            } catch (NumberFormatException e) {
                e.printStackTrace();
                holder.getLikeView(holder).setText(AppConstants.formatValue(Double.valueOf(100.0)));
            }
            animateItem(holder.itemView, position);
            holder.itemView.setTag(position);

            if (item.isDownloaded()) {
                holder.downloadProgress.setVisibility(View.GONE);
                holder.downloadIcon.setVisibility(View.GONE);
                holder.downloadMask.setVisibility(View.GONE);
            } else {
                holder.downloadProgress.setVisibility(View.GONE);
                holder.downloadMask.setVisibility(View.GONE);
                holder.downloadIcon.setVisibility(View.VISIBLE);
            }

            // This block decides the final overlay state, overriding the one above: downloading
            // shows mask and ring at item.getProgress() with the icon hidden; otherwise a
            // downloaded theme hides all three and one not yet downloaded shows only the download
            // icon.
            if (item.isDownloading()) {
                holder.downloadProgress.setVisibility(View.VISIBLE);
                holder.downloadMask.setVisibility(View.VISIBLE);
                holder.downloadProgress.setProgress(item.getProgress());
                holder.downloadIcon.setVisibility(View.GONE);
            } else {
                holder.downloadProgress.setVisibility(View.GONE);
                holder.downloadMask.setVisibility(View.GONE);

                if (item.isDownloaded()) {
                    holder.downloadIcon.setVisibility(View.GONE);
                    holder.downloadMask.setVisibility(View.GONE);
                } else {
                    holder.downloadIcon.setVisibility(View.VISIBLE);
                }
            }

            holder.cardRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Any exception from unzipAndLaunch, such as a non-numeric duration or a theme
                    // folder with no .unity3d file, ends in the generic toast.
                    if (item.isDownloaded()) {
                        try {
                            unzipAndLaunch(item);
                        } catch (Exception e) {
                            Toast.makeText(context, "some thing Wrong", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // isDownloading is application-wide, so only one theme download is started
                        // at a time; a tap on any card while it is set only shows the wait
                        // message.
                        if (!MyApplication.isDownloading) {
                            if (!NetworkUtils.isNetworkAvailable(context)) {
                                Toast.makeText(context, R.string.no_internet_con, Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // Set before the downloader is built so a second tap is rejected even
                            // before any progress arrives.
                            MyApplication.isDownloading = true;

                            // The overlay switches to a 0% progress ring at once, before the
                            // downloader reports anything.
                            holder.downloadMask.setVisibility(View.VISIBLE);
                            holder.downloadIcon.setVisibility(View.GONE);
                            holder.downloadProgress.setVisibility(View.VISIBLE);
                            holder.downloadProgress.setProgress(0.0f);

                            ThemeDownloader3 downloader = new ThemeDownloader3(item, context);
                            // Reports the theme id to the application's counter under
                            // AppConstants.counterKey.
                            MyApplication.getInstance().sendThemeCounter(AppConstants.counterKey, String.valueOf(item.getId()));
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
     * Makes sure the theme's files exist on disk, builds the theme string from them and drives the
     * shared UnityPlayerActivity into editing that theme. It depends on
     * MyApplication.unityPlayerActivity being set, and its player calls run in the order shown.
     */
    public final void unzipAndLaunch(ThemeItem item) {
        MyApplication.cropSize = LayoutConfig.sizesJson;

        File zipFile = new File(item.getZipPath());

        // Copy the zip if it is missing, then extract it
        if (!zipFile.exists()) {
            // A missing zip is rebuilt from the asset file through decryptStreamToFile and then
            // extracted; an IOException from unzip is only logged and the method still goes on to
            // look for the files.
            FileUtils.decryptStreamToFile(context, new File(item.getAssetPath()), zipFile);
            try {
                FileUtils.unzip(
                        new File(item.getZipPath()),
                        new File(item.getUnzipDir()));
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (!new File(item.getUnzipDir()).exists()) {
            try {
                FileUtils.unzip(
                        new File(item.getZipPath()),
                        new File(item.getUnzipDir()));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        File inputDir = new File(item.getUnzipDir() + File.separator + item.getName());
        // listFiles returns null when the folder is absent or not a directory, which leads to the
        // toast branch below.
        File[] contents = inputDir.listFiles();

        Log.d("TagUnZIPPath", "-->" + item.getUnzipDir() + File.separator + item.getName());


        if (contents != null) {
            String audio = "";
            String thm = "";
            // When several files match, the last one listed wins; with no .mp3 or .wav file, audio
            // stays empty in the theme string.
            for (File item3 : contents) {
                if (item3.getName().endsWith(".mp3") || item3.getName().endsWith(".wav"))
                    audio = item3.getAbsolutePath();
                if (item3.getName().endsWith(".unity3d"))
                    thm = item3.getAbsolutePath();
            }

            // Four '?' separators give name?themePath?audioPath??, e.g.
            // "beach?/u/beach/beach.unity3d?/u/beach/song.mp3??".
            MyApplication.getInstance().themeString = baseName(thm) + "?" + thm + "?" + audio + "?" + "?";

            MyApplication.currentMode = AppConstants.defaultMode;
            // Clears the player's previous playback position and theme index so the new theme
            // starts from index 0.
            UnityPlayerActivity.lastPosition = 0;
            UnityPlayerActivity.lastThemeIndex = 0;
            MyApplication.themeReady = true;
            MyApplication.unityPlayerActivity.introOverlay.setVisibility(View.GONE);
            MyApplication.unityPlayerActivity.resetThemeState();
            MyApplication.unityPlayerActivity.showTopLayouts();
            MyApplication.unityPlayerActivity.updateLayoutForCategory();
            MyApplication.unityPlayerActivity.loadOverlays();
            MyApplication.unityPlayerActivity.hideOverlay();
            MyApplication.unityPlayerActivity.showPanelForTab();
            // getDuration is parsed as an int for the image limit; non-numeric text throws
            // NumberFormatException here, after the player calls above have already run.
            MyApplication.maxImageCount = Integer.parseInt(item.getDuration());
            MyApplication.editorMode = 7;
            MyApplication.isPlayerActive = false;
            MyApplication.isSelectorOpen = false;
            MyApplication.isFilterApplied = false;
            MyApplication.themeReady = true;
            MyApplication.unityPlayerActivity.pendingFilePath = item.getFilePath();

            MyApplication.isFilterApplied = true;

            MyApplication.getInstance();

            MyApplication.unityPlayerActivity.pendingFilePath = item.getFilePath();
            item.getSize();
            MyApplication.previewSource = 7;
            // openSelector receives the theme string built above, the adapter's context and
            // request code 9.
            MyApplication.unityPlayerActivity.openSelector(MyApplication.getInstance().themeString, context, 9);
            Log.d("TAGCHECKFINALSTRING", MyApplication.getInstance().themeString);
            // Closes the activity stored in cropImageSeeAllActivity when one is held.
            Activity activity = MyApplication.cropImageSeeAllActivity;
            if (activity != null) {
                activity.finish();
            }
        } else {
            Toast.makeText(context, "Data Problem Please Select Another Theme", Toast.LENGTH_SHORT).show();

        }

    }

    /**
     * The footer shows retry or a spinner from the fragment's loadMoreFailed flag. Tapping retry
     * swaps to the spinner straight away and asks the fragment to load more; what the footer shows
     * after that comes from the next bind.
     */
    public final void bindLoadingViewHolder(final LoadingViewHolder holder) {
        if (categoryFragment.loadMoreFailed) {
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

                categoryFragment.loadMore();
            }
        });
    }

    /**
     * Only rows beyond the highest position animated so far scale in from their centre over 400
     * ms; e.g. after positions 0 to 5 have animated, scrolling back to 3 shows it without
     * animation.
     */
    public void animateItem(View view, int position) {
        if (position > lastAnimatedPosition) {
            ScaleAnimation anim = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            anim.setDuration(400L);
            view.startAnimation(anim);
            lastAnimatedPosition = position;
        }
    }

    @Override
    public int getItemCount() {
        // When hasMore is false the count includes one extra row past the list, which
        // getItemViewType reports as the loading footer; when true the count equals the list size
        // and no footer row exists.
        return categoryFragment.hasMore ? categoryFragment.items.size() : categoryFragment.items.size() + 1;
    }


    @Override
    public int getItemViewType(int position) {
        // Rows past the list are the loading footer
        if (position >= categoryFragment.items.size()) {
            // Type codes are 4 footer, 1 ad and 0 theme; onCreateViewHolder and onBindViewHolder
            // test the same numbers.
            return 4;
        } else {
            if (categoryFragment.items.get(position).isAd())
                return 1;
            return 0;
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        try {
            if (holder.getItemViewType() == 1) {
                AppLog.info("NativeAds", "Posiion : " + position);
                // Android lets a view have only one parent, so the shared ad view is taken out of
                // whatever row held it before being added here, and removeAllViews clears this
                // row's previous content first. A null view makes getParent throw, and the catch
                // below leaves the row empty.
                View inflatedView = nativeAdLoader.detachInflatedView();
                AppLog.debug("HomeNativeAds", "songNativeAd Added 1");
                if (inflatedView.getParent() != null) {
                    ((ViewGroup) inflatedView.getParent()).removeView(inflatedView);
                }

                AppLog.debug("HomeNativeAds", "songNativeAd Added 2");
                ((AdViewHolder) holder).getAdContainer((AdViewHolder) holder).removeAllViews();
                ((AdViewHolder) holder).getAdContainer((AdViewHolder) holder).addView(inflatedView);

            } else if (holder.getItemViewType() == 4) {
                bindLoadingViewHolder((LoadingViewHolder) holder);
            } else {
                bindThemeItem(position, (ThemeViewHolder) holder);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        try {
            RecyclerView.ViewHolder view;
            if (viewType == 1) {
                View holderView = LayoutInflater.from(parent.getContext()).inflate(R.layout.native_ad_contianer_for_see_all_theme, parent, false);
                view = new AdViewHolder(holderView, viewType);
            } else if (viewType == 4) {
                View holderView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loading, parent, false);
                view = new LoadingViewHolder(holderView);
            } else {
                View holderView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_video_item, parent, false);
                view = new ThemeViewHolder(holderView);
            }
            return view;
        } catch (Exception e) {
            e.printStackTrace();
            // On an inflation failure null is handed back to RecyclerView.
            return null;
        }
    }

    public class AdViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout adContainer;

        public AdViewHolder(View itemView, int type) {
            super(itemView);
            adContainer = itemView.findViewById(R.id.llContainer);
            AppLog.info("NativeAds", "Holder Call");
        }

        /**
         * Returns the container of the holder passed in, not of this instance.
         */
        public LinearLayout getAdContainer(AdViewHolder holder) {
            return holder.adContainer;
        }

    }

    public class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;
        public Button retryButton;

        public LoadingViewHolder(View view) {
            super(view);
            progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
            retryButton = (Button) view.findViewById(R.id.btnRetry);
        }
    }

    public class ThemeViewHolder extends RecyclerView.ViewHolder {

        public ImageView downloadIcon;
        public LinearLayout downloadMask;
        public DonutProgress downloadProgress;
        public TextView likeView;
        public TextView nameText;
        public CardView cardRoot;
        public ImageView thumbImage;

        public ThemeViewHolder(View itemView) {
            super(itemView);
            LinearLayout nameLay = (LinearLayout) itemView.findViewById(R.id.llName);
            this.cardRoot = (CardView) itemView.findViewById(R.id.cv_root_card);
            this.likeView = (TextView) itemView.findViewById(R.id.tvLike);
            this.thumbImage = (ImageView) itemView.findViewById(R.id.ivThumb);
            this.nameText = (TextView) itemView.findViewById(R.id.tvVideoName);
            this.downloadProgress = (DonutProgress) itemView.findViewById(R.id.donut_progress);
            this.downloadIcon = (ImageView) itemView.findViewById(R.id.ivThumbDownload);
            this.downloadMask = (LinearLayout) itemView.findViewById(R.id.downloadMask);
        }

        /**
         * Like the other getters here, reads the field of the holder argument rather than of this
         * instance.
         */
        public ImageView getThumbImage(ThemeViewHolder holded) {
            return holded.thumbImage;
        }

        public TextView getNameText(ThemeViewHolder holder) {
            return holder.nameText;
        }

        public TextView getLikeView(ThemeViewHolder holder) {
            return holder.likeView;
        }


    }

    /**
     * onAdLoaded rebinds every row so ad rows pick up the newly loaded view; click, failure and
     * dismissal callbacks do nothing.
     */
    public AdEventListener adEventListener = new AdEventListener() {

        @Override
        public void onAdLoaded(String message) {
            AppLog.debug("HomeNativeAds", "Native Ads Loaded Adpter Refresh");
            ThemeAdapter3.this.notifyDataSetChanged();

        }

        @Override
        public void onAdClicked(String message) {

        }

        @Override
        public void onAdFailed(String message) {

        }

        @Override
        public void onAdDismissed() {

        }
    };
}
