/*
 * Feeds a RecyclerView from the fragment's live item list, with three row kinds: theme cards,
 * native ad rows, and one trailing loading/retry row. getItemViewType chooses the kind, and
 * onCreateViewHolder and onBindViewHolder branch on the same codes (0, 1 and 4). Tapping a theme
 * card either opens the theme or starts its download. Opening prepares the unpacked files, writes
 * shared static state in MyApplication and hands over to the UnityPlayerActivity selector.
 * Starting a download is gated by the static MyApplication.isDownloading flag. The ad loader is
 * built in the constructor with adListener, which redraws the whole list once an ad arrives.
 */
package app.theme.adapter;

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
import app.theme.category.ThemeCategoryFragment2;
import app.media.util.NetworkUtils;
import app.download2.ThemeDownloader;
import app.media.model2.ThemeItem;
import app.media.util.AppConstants;
import app.media.util.AppLog;
import app.media.util.FileUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

public class ThemeAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Source of all row data and paging state: items, loadFailed, canLoadMore and
     * loadMoreFromServer are read from this fragment on every call, so changes to its list show up
     * after the next notify.
     */
    public ThemeCategoryFragment2 themes;
    public Context context;
    /**
     * Highest position that has played the entry animation; starting at -1 lets position 0
     * animate.
     */
    public int lastAnimatedPosition = -1;
    /**
     * Pool of flat colors, one of which is picked per bind as the Glide placeholder while a
     * thumbnail loads.
     */
    public ColorDrawable[] placeholderColors = {
            new ColorDrawable(Color.parseColor("#9ACCCD")),
            new ColorDrawable(Color.parseColor("#8FD8A0")),
            new ColorDrawable(Color.parseColor("#CBD890")),
            new ColorDrawable(Color.parseColor("#DACC8F")),
            new ColorDrawable(Color.parseColor("#D9A790")),
            new ColorDrawable(Color.parseColor("#D18FD9")),
            new ColorDrawable(Color.parseColor("#FF6772")),
            new ColorDrawable(Color.parseColor("#DDFB5C"))};
    /**
     * Supplies the inflated ad view that each type-1 row places into its container.
     */
    public SeeAllNativeAdLoader nativeAdLoader;

    /**
     * Rows are read from themesFragment.items at bind time, not from the list passed here.
     */
    public ThemeAdapter2(Context context, ArrayList<ThemeItem> _videos, boolean mImageLoaderEnabled, ThemeCategoryFragment2 themesFragment) {
        this.context = context;
        this.themes = themesFragment;
        Random random = new Random();
        // Field initializers run before the constructor body, so adListener is already set when it
        // is handed to the loader.
        this.nativeAdLoader = new SeeAllNativeAdLoader(context, 0, MyApplication.getInstance().nativeAdId, MyApplication.getInstance().nativeFbId, adListener);
    }

    /**
     * Example: "/a/b/fire.unity3d" gives "fire.unity3d" and then "fire". The name must contain a
     * dot; without one, lastIndexOf returns -1 and substring throws.
     */
    public final String baseNameWithoutExtension(String path) {
        String fileName = path.substring(path.lastIndexOf("/") + 1);
        return fileName.substring(0, fileName.lastIndexOf("."));
    }

    /**
     * A new Random is made on every call, and any of the colors can be picked.
     */
    public ColorDrawable randomPlaceholderColor() {
        Random random = new Random();
        int randomIndex = random.nextInt(placeholderColors.length);
        return placeholderColors[randomIndex];
    }

    public void bindVideoItem(int pos, VideoHolder holder) {
        try {
            final ThemeItem item = themes.items.get(pos);

            // Passing the fragment to Glide ties the load to that fragment's lifecycle.
            Glide.with(themes).load(item.getSmallThumb())
                    .apply(new RequestOptions().placeholder(randomPlaceholderColor()))
                    .into(holder.thumbView);
            AppLog.debug("getSmallThumb", item.getSmallThumb());
            holder.nameView.setText(item.getName());
            try {
                // The like count arrives as a string; a non-numeric value lands in the catch,
                // which shows the count formatted from 100.
                holder.likeCountView.setText(AppConstants.formatCount(Double.valueOf(item.getLikeCount())));
            } catch (NumberFormatException nfe) {
                nfe.printStackTrace();
                holder.likeCountView.setText(AppConstants.formatCount(100.0));
            }
            animateEntry(holder.cardRoot, pos);
            // The tag records the position this card was last bound for.
            holder.cardRoot.setTag(pos);

            // This block sets the base state from isDownloaded alone; the block below overrides it
            // while a download is running.
            if (item.isDownloaded()){
                holder.downloadProgress.setVisibility(View.GONE);
                holder.downloadIcon.setVisibility(View.GONE);
                holder.downloadMask.setVisibility(View.GONE);
            }else{
                holder.downloadProgress.setVisibility(View.GONE);
                holder.downloadMask.setVisibility(View.GONE);
                holder.downloadIcon.setVisibility(View.VISIBLE);
            }

            // Example: an item that is downloading but not yet downloaded ends with the ring and
            // mask visible at its stored progress and the download icon hidden.
            if (item.isDownloading()) {
                holder.downloadProgress.setVisibility(View.VISIBLE);
                holder.downloadMask.setVisibility(View.VISIBLE);
                holder.downloadProgress.setProgress(item.getProgress());
                holder.downloadIcon.setVisibility(View.GONE);
            }else {
                holder.downloadProgress.setVisibility(View.GONE);
                holder.downloadMask.setVisibility(View.GONE);

                if (item.isDownloaded()){
                    holder.downloadIcon.setVisibility(View.GONE);
                    holder.downloadMask.setVisibility(View.GONE);
                }else{
                    holder.downloadIcon.setVisibility(View.VISIBLE);
                }
            }
            holder.cardRoot.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // A downloaded theme opens straight away. Otherwise only one download may run
                    // at a time, app-wide, guarded by MyApplication.isDownloading.
                    if (item.isDownloaded()) {
                        // Any exception from opening, including a null static activity or missing
                        // files, becomes a short toast.
                        try {
                            openTheme(item);
                        } catch (Exception e) {
                            Toast.makeText(context, "some thing Wrong", Toast.LENGTH_SHORT).show();
                        }
                    }
                    else if (MyApplication.isDownloading) {
                        Toast.makeText(context, context.getString(R.string.please_wait_untill), Toast.LENGTH_LONG).show();
                    } else {
                        if (!NetworkUtils.isNetworkAvailable(context)) {
                            Toast.makeText(context, R.string.no_internet_con, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // The flag is set before the downloader is created, so a second tap on any
                        // card sees it and gets the wait message instead of starting another
                        // download.
                        MyApplication.isDownloading = true;
                        holder.downloadMask.setVisibility(View.VISIBLE);
                        holder.downloadIcon.setVisibility(View.GONE);
                        holder.downloadProgress.setVisibility(View.VISIBLE);
                        // The ring is reset to 0 so a recycled holder does not show progress left
                        // from another item.
                        holder.downloadProgress.setProgress(0);
                        new ThemeDownloader(item, context);
                        // Reports the download event with the item id as a string.
                        MyApplication.getInstance().sendThemeCounter(AppConstants.EVENT_THEME_DOWNLOAD, String.valueOf(item.getId()));
                    }

                }
            });
        } catch (Exception e) {
            // A failure anywhere in binding is only printed, which can leave the row partly bound.
            e.printStackTrace();
        }

    }

    /**
     * Copies text but drops spaces outside double quotes. A backslash escapes the next character,
     * which is then copied as is and does not toggle quoting. For example, 'a b "c d"' becomes
     * 'ab"c d"'.
     */
    public static String stripUnquotedSpaces(String text) {

        // Built by string concatenation, one character at a time.
        String res = "";
        boolean isEscaping = false, isInDoubleQuotes = false;
        for (Character ch : text.toCharArray()
        ) {

            // The character after a backslash is kept even if it is a space or a quote, and a
            // quote here does not flip isInDoubleQuotes.
            if (isEscaping) {
                res += ch;
                isEscaping = false;
            } else {
                // The backslash itself is not a space, so the check below keeps it in the output
                // too. Example: 'a\ b' stays 'a\ b'.
                if (ch == '\\') isEscaping = true;
                else if (ch == '"') isInDoubleQuotes = !isInDoubleQuotes;
                if (ch != ' ' || isInDoubleQuotes) {
                    res += ch;
                }
            }
        }
        return res;

    }

    public final void openTheme(ThemeItem item) {

        String cropSize = item.getCropSize();
        cropSize.replaceAll("\\s", "");
        // The crop size is stored globally with spaces outside quotes removed; a null crop size
        // throws here and is caught by the click handler.
        MyApplication.cropSize = stripUnquotedSpaces(cropSize);

        Log.e("SIZECROP",  " : "+ MyApplication.cropSize);

        String unZipFilePath = item.getZipPath();
        File unzip = new File(unZipFilePath);
        // Three cases: no zip file means decrypt the source into the zip path and then unzip; a
        // zip without an unzip folder means unzip only; when both exist, nothing is redone.
        if (!unzip.exists()) {
            FileUtils.decryptStreamToFile(context, new File(item.getSourcePath()), unzip);
            try {
                FileUtils.unzip(new File(item.getZipPath()), new File(item.getUnzipPath()));
            } catch (IOException e) {
                // An unzip failure is only printed, and the listing below then decides whether the
                // theme can open.
                e.printStackTrace();
            }
        } else {
            File unZip = new File(item.getUnzipPath());
            if (!unZip.exists()) {
                try {
                    FileUtils.unzip(new File(item.getZipPath()), new File(item.getUnzipPath()));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        String audioPath = "";
        String unityFilePath = "";
        File dir = new File(item.getUnzipPath() + File.separator + item.getName());
        // listFiles returns null when the folder is missing or is not a directory, which leads to
        // the data-problem toast.
        File[] filelist = dir.listFiles();
        Log.d("TagUnZIPPath", "-->" + item.getUnzipPath() + File.separator + item.getName());
        if (filelist != null) {
            // If several files match a suffix, the last one in listing order wins, and
            // File.listFiles does not promise any order.
            for (File file : filelist) {
                if (file.getName().endsWith(".mp3") || file.getName().endsWith(".wav")) {
                    audioPath = file.getAbsolutePath();
                }
                if (file.getName().endsWith(".unity3d")) {
                    unityFilePath = file.getAbsolutePath();
                }
            }

            MyApplication.themeSource = AppConstants.SEE_ALL_THEME_SOURCE;
            // "?"-separated parameters: bundle name, bundle path, audio path
            MyApplication.getInstance().themeString = baseNameWithoutExtension(unityFilePath) + "?" + unityFilePath + "?" + audioPath+"??";
            // Playback position and theme index are reset so the new theme starts from its
            // beginning.
            UnityPlayerActivity.lastPosition = 0;
            UnityPlayerActivity.lastThemeIndex = 0;
            // These calls go through a static activity reference; if it is null they throw, and
            // the click handler turns that into a toast.
            MyApplication.unityPlayerActivity.introOverlay.setVisibility(View.GONE);
            MyApplication.unityPlayerActivity.showTopLayouts();
            MyApplication.unityPlayerActivity.updateLayoutForCategory();
            MyApplication.unityPlayerActivity.loadOverlays();
            MyApplication.unityPlayerActivity.loadInterstitial();
            MyApplication.selectedDrawerItem = 2;
            MyApplication.isFromSeeAllTheme = true;
            MyApplication.isActivityStartedFromHome = true;
            MyApplication.isSeeAllThemeStarted = true;
            // The gallery and selected images are cleared before the selector opens, so picks from
            // an earlier theme do not carry over.
            MyApplication.getInstance().getGalleryItems().clear();
            MyApplication.selectedImages.clear();
            MyApplication.previewSource = 2;
            // Opens the image picker sized to the theme's image count.
            MyApplication.unityPlayerActivity.openSelector(item.getImageCount(),context,7);
        } else {
            Toast.makeText(context, "Data Problem Please Select Another Theme", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * A failed load shows the retry button; otherwise the spinner shows while more items are
     * fetched.
     */
    public final void bindLoadingHolder(final LoadingHolder holder) {
        if (themes.loadFailed) {
            holder.retryButton.setVisibility(View.VISIBLE);
            holder.progressBar.setVisibility(View.GONE);
        } else {
            holder.retryButton.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.VISIBLE);
        }
        holder.retryButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The spinner is shown at once on retry, before the fragment's reload reports
                // anything back.
                holder.retryButton.setVisibility(View.GONE);
                holder.progressBar.setVisibility(View.VISIBLE);
                themes.loadMoreFromServer();
            }
        });
    }

    public void animateEntry(View view, int pos) {
        // Only positions beyond the highest one already animated are animated, so scrolling back
        // up does not replay the effect.
        if (pos > lastAnimatedPosition) {
            // Scales from zero to full size around the view's center over 400 ms.
            ScaleAnimation anim = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            anim.setDuration(400L);
            view.startAnimation(anim);
            lastAnimatedPosition = pos;
        }
    }

    @Override
    public int getItemCount() {
        // one extra row for the loading/retry footer unless canLoadMore is set
        return themes.canLoadMore ? themes.items.size() : themes.items.size() + 1;
    }

    @Override
    public int getItemViewType(int pos) {
        // Native ad entries take their own slots in the items list, and any position past the list
        // gets footer type 4.
        if (pos < themes.items.size()) {
            return themes.items.get(pos).isNativeAd() ? 1 : 0;
        }
        return 4;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
        try {

            // Uses the holder's stored type, which matches what onCreateViewHolder built for it.
            if (holder.getItemViewType() == 1) {
                AppLog.info("NativeAds","Posiion : " + pos);
                View nativeAd = nativeAdLoader.detachInflatedView();
                AppLog.debug("HomeNativeAds","songNativeAd Added 1");
                // An Android view can have only one parent, so the ad view is detached from any
                // earlier container before it is added here.
                if (nativeAd.getParent() != null) {
                    ((ViewGroup)nativeAd.getParent()).removeView(nativeAd);
                }
                AppLog.debug("HomeNativeAds","songNativeAd Added 2");
                final NativeAdHolder nativeAdHolder = (NativeAdHolder) holder;
                // Clears whatever a recycled container still holds, so only one ad view shows per
                // row.
                nativeAdHolder.adContainer.removeAllViews();
                nativeAdHolder.adContainer.addView(nativeAd);

            } else if (holder.getItemViewType() == 4) {
                bindLoadingHolder((LoadingHolder) holder);
            } else {
                bindVideoItem(pos, (VideoHolder) holder);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        try {

            // The layout is chosen by the same type codes that getItemViewType returns.
            if (viewType == 1) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.native_ad_contianer_for_see_all_theme, parent, false);
                return new NativeAdHolder(view, viewType);

            } else if (viewType == 4) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loading, parent, false);
                return new LoadingHolder(view);
            } else {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_video_item, parent, false);
                return new VideoHolder(view);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when inflation or holder creation throws; the exception is printed first.
        return null;
    }

    /**
     * Looks up each child view by id once per holder, so binds reuse the references.
     */
    public class VideoHolder extends RecyclerView.ViewHolder {
        public CardView cardRoot;
        public TextView likeCountView;
        public ImageView thumbView;
        public TextView nameView;
        public DonutProgress downloadProgress;
        public ImageView downloadIcon;
        public LinearLayout downloadMask;

        public VideoHolder(View v) {
            super(v);
            LinearLayout cardLL = (LinearLayout) v.findViewById(R.id.llName);
            cardRoot = (CardView) v.findViewById(R.id.cv_root_card);
            likeCountView = (TextView) v.findViewById(R.id.tvLike);
            thumbView = (ImageView) v.findViewById(R.id.ivThumb);
            nameView = (TextView) v.findViewById(R.id.tvVideoName);
            downloadProgress = (DonutProgress) v.findViewById(R.id.donut_progress);
            downloadIcon = (ImageView) v.findViewById(R.id.ivThumbDownload);
            downloadMask = (LinearLayout) v.findViewById(R.id.downloadMask);
        }
    }

    /**
     * Holds the footer's spinner and retry button, which bindLoadingHolder switches between.
     */
    public class LoadingHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;
        public Button retryButton;

        public LoadingHolder(View v) {
            super(v);
            progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
            retryButton = (Button) v.findViewById(R.id.btnRetry);
        }
    }


    /**
     * Wraps the container into which onBindViewHolder places the loader's ad view.
     */
    public class NativeAdHolder extends RecyclerView.ViewHolder {

        public LinearLayout adContainer;

        public NativeAdHolder(View itemView, int viewType) {
            super(itemView);
            adContainer = itemView.findViewById(R.id.llContainer);

            AppLog.info("NativeAds","Holder Call");
        }
    }

    // refreshes the list once the native ad has loaded
    public AdEventListener adListener = new AdEventListener() {
        @Override
        public void onAdLoaded(String str) {
            AppLog.debug("HomeNativeAds","Native Ads Loaded Adpter Refresh");
            // Rebinds every row, so type-1 rows pick up the newly loaded ad view.
            notifyDataSetChanged();
        }

        // Failures, clicks and dismissals change nothing here; ad rows keep whatever their
        // container already holds.
        @Override
        public void onAdFailed(String str) {
        }

        @Override
        public void onAdClicked(String str) {
        }

        @Override
        public void onAdDismissed() {
        }
    };

}
