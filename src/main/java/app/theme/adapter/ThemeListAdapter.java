/*
 * Feeds a RecyclerView with the themes held by a CategoryThemeFragment3, mixing three row kinds:
 * theme cards, native ad slots and a loading/retry footer. getItemViewType picks the kind from the
 * fragment's themes list, onCreateViewHolder inflates the matching layout, and onBindViewHolder
 * hands the row to the bind method for that kind. Tapping a card either starts a ThemeDownloader2
 * download, guarded by the app-wide MyApplication.isDownloading flag, or, for a downloaded theme,
 * calls playTheme. playTheme unpacks the theme's files and passes their paths to the Unity player
 * activity held in MyApplication. Native ad views come from one SeeAllNativeAdLoader, whose load
 * callback refreshes the whole list.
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

import app.ads.nativead.AdEventListener;
import app.ads.nativead.SeeAllNativeAdLoader;
import app.theme.category.CategoryThemeFragment3;
import app.media.model2.ThemeItem;
import app.media.util.NetworkUtils;
import app.download2.ThemeDownloader2;
import app.media.util.AppConstants;
import app.media.util.AppLog;
import app.media.util.FileUtils;
import app.media.util.LayoutConfig;

import com.qualevia.photovideomakerwithsong.R;
import com.qualevia.photovideomakerwithsong.activity.UnityPlayerActivity;
import com.qualevia.photovideomakerwithsong.application.MyApplication;
import com.github.lzyzsd.circleprogress.DonutProgress;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

/**
 * Keeps no list of its own: every count and lookup reads themeList.themes live, so changes to that
 * list must be followed by a notify call on this adapter.
 */
public class ThemeListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context context;
    /**
     * Owning fragment: it supplies themes, hasMore, loadMoreError and loadMoreThemes, and is the
     * Glide lifecycle scope for thumbnails.
     */
    public CategoryThemeFragment3 themeList;


    /**
     * Highest adapter position that has played the entry animation; starting at -1 lets position 0
     * animate on its first bind.
     */
    public int lastAnimatedPosition = -1;


    /**
     * Placeholder colours shown while a thumbnail loads; one is picked at random on each bind.
     */
    public ColorDrawable[] placeholderColors = new ColorDrawable[]{
            new ColorDrawable(Color.parseColor("#9ACCCD")),
            new ColorDrawable(Color.parseColor("#8FD8A0")),
            new ColorDrawable(Color.parseColor("#CBD890")),
            new ColorDrawable(Color.parseColor("#DACC8F")),
            new ColorDrawable(Color.parseColor("#D9A790")),
            new ColorDrawable(Color.parseColor("#D18FD9")),
            new ColorDrawable(Color.parseColor("#FF6772")),
            new ColorDrawable(Color.parseColor("#DDFB5C")),
    };

    /**
     * The list and viewAll arguments are not stored; rows always come from topThemeList. The ad
     * loader is built with the app's main and fallback native ad IDs.
     */
    public ThemeListAdapter(Context ctx, ArrayList<ThemeItem> aCreationItems, boolean viewAll, CategoryThemeFragment3 topThemeList) {
        this.context = ctx;
        themeList = topThemeList;

        new Random();
        String nativeAdId = MyApplication.getInstance().nativeAdId;
        String fallbackAdId = MyApplication.getInstance().nativeFbId;

        // adListener is already set here even though it is declared further down, because Java
        // runs all field initializers before the constructor body.
        nativeAdLoader = new SeeAllNativeAdLoader(context, 0, nativeAdId, fallbackAdId, adListener);
    }

    /**
     * Drops the directory and the last extension, e.g. "/a/b/intro.unity3d" gives "intro". With no
     * "/" the whole string is kept; a name with no "." (including the empty string) makes
     * substring(0, -1) throw StringIndexOutOfBoundsException.
     */
    public final String getFileBaseName(String name) {
        String baseName = name.substring(name.lastIndexOf("/") + 1);
        return baseName.substring(0, baseName.lastIndexOf("."));
    }

    /**
     * nextInt(length) returns 0 to length - 1, so every colour in the array can be chosen.
     */
    public ColorDrawable randomPlaceholderColor() {
        Random rng = new Random();
        int index = rng.nextInt(placeholderColors.length);
        return placeholderColors[index];
    }

    /**
     * Fills one theme card and wires its click. Any exception while binding is caught and printed,
     * which can leave the row partly bound.
     */
    public void bindVideoHolder(int position, final VideoHolder holder) {
        try {
            final ThemeItem theme = themeList.themes.get(position);
            com.bumptech.glide.load.resource.bitmap.FitCenter fitTransformation = new com.bumptech.glide.load.resource.bitmap.FitCenter();
            // Loading through the fragment ties the request to the fragment's lifecycle, so Glide
            // cancels it when the fragment is destroyed.
            com.bumptech.glide.Glide.with(themeList).load(theme.getThumbnailUrl())
                    .apply(new com.bumptech.glide.request.RequestOptions().placeholder(randomPlaceholderColor()))
                    .into(holder.thumbImage);
            AppLog.debug("getSmallThumb", theme.getThumbnailUrl());
            holder.nameText.setText(theme.getName());
            try {
                // If the like count cannot be parsed as a number, the catch shows a count of 100
                // instead.
                holder.likeText.setText(AppConstants.formatCount(Double.valueOf(theme.getLikeCount())));
            } catch (NumberFormatException e) {
                e.printStackTrace();
                holder.likeText.setText(AppConstants.formatCount(Double.valueOf(100)));
            }

            animateItemEntry(holder.itemView, position);

            holder.itemView.setTag(position);

            // Sets the icons from the downloaded state alone; the block below then overrides them
            // by the downloading state.
            if (theme.isDownloaded()) {
                holder.donutProgress.setVisibility(View.GONE);
                holder.downloadThumb.setVisibility(View.GONE);
                holder.downloadMask.setVisibility(View.GONE);
            } else {
                holder.donutProgress.setVisibility(View.GONE);
                holder.downloadMask.setVisibility(View.GONE);
                holder.downloadThumb.setVisibility(View.VISIBLE);
            }

            // The downloading state wins: a downloading theme always shows the progress ring and
            // mask and hides the download icon, whatever isDownloaded says.
            if (theme.isDownloading()) {
                holder.donutProgress.setVisibility(View.VISIBLE);
                holder.downloadMask.setVisibility(View.VISIBLE);
                holder.donutProgress.setProgress(theme.getDownloadProgress());
                holder.downloadThumb.setVisibility(View.GONE);
            } else {
                holder.donutProgress.setVisibility(View.GONE);
                holder.downloadMask.setVisibility(View.GONE);
                if (theme.isDownloaded()) {
                    holder.downloadThumb.setVisibility(View.GONE);
                    holder.downloadMask.setVisibility(View.GONE);
                } else
                    holder.downloadThumb.setVisibility(View.VISIBLE);
            }

            // Click order: a downloaded theme plays; otherwise a download starts only when no
            // download is running app-wide and the network is up; each other case shows a toast.
            holder.cardView.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View v) {
                    if (theme.isDownloaded()) {
                        try {
                            // Any exception from playTheme, including a failure to build the path
                            // string, is caught here and shown as a generic toast.
                            ThemeListAdapter.this.playTheme(theme);
                        } catch (Exception e) {
                            Toast.makeText(context, "some thing Wrong", Toast.LENGTH_SHORT).show();
                        }
                    } else if (!MyApplication.isDownloading) {

                        if (NetworkUtils.isNetworkAvailable(context)) {
                            // Set before the download starts, so a tap on any card, in any list
                            // that reads this flag, falls to the "please wait" branch.
                            MyApplication.isDownloading = true;
                            // Shows the progress ring at 0 at once; later binds show
                            // getDownloadProgress while the theme reports isDownloading.
                            holder.downloadMask.setVisibility(View.VISIBLE);
                            holder.downloadThumb.setVisibility(View.GONE);
                            holder.donutProgress.setVisibility(View.VISIBLE);
                            holder.donutProgress.setProgress(0);
                            // The downloader instance is not kept; only its constructor is called,
                            // then a download event is counted with the theme's id.
                            new ThemeDownloader2(theme, context);
                            MyApplication.getInstance().sendThemeCounter(AppConstants.THEME_DOWNLOAD, String.valueOf(theme.getId()));
                        } else {
                            Toast.makeText(context, R.string.no_internet_con, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(context, context.getString(R.string.please_wait_untill), Toast.LENGTH_LONG).show();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Makes sure the theme is unpacked: a missing zip is first decrypted from the source file and
     * then unzipped, an existing zip without its folder is only unzipped, and when both exist
     * nothing is done. Unzip IOExceptions are printed and the method carries on to the listing.
     */
    public final void playTheme(ThemeItem themesEntityForAds) {

        MyApplication.cropSize = LayoutConfig.sizesJson;

        File themeZipPath = new File(themesEntityForAds.getZipPath());
        if (!themeZipPath.exists()) {
            FileUtils.decryptStreamToFile(context, new File(themesEntityForAds.getSourceFilePath()), themeZipPath);
            try {
                FileUtils.unzip(new File(themesEntityForAds.getZipPath()), new File(themesEntityForAds.getUnzipPath()));
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (!new File(themesEntityForAds.getUnzipPath()).exists()) {
            try {
                FileUtils.unzip(new File(themesEntityForAds.getZipPath()), new File(themesEntityForAds.getUnzipPath()));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        String themeUnZipPath = themesEntityForAds.getUnzipPath();
        // Reads a subfolder named after the theme inside the unzip path; listFiles returns null
        // when that folder is missing or not a directory, which leads to the toast at the end.
        File[] listOfFiles = new File(themeUnZipPath + File.separator + themesEntityForAds.getName()).listFiles();
        Log.d("TagUnZIPPath", "-->" + themeUnZipPath + File.separator + themesEntityForAds.getName());
        if (listOfFiles != null) {
            String unityFilePath = "";
            String unityAudioPath = "";
            // Scans one level only; with several audio files or several .unity3d files the last
            // one listed wins, and File.listFiles defines no order.
            for (File eachFile : listOfFiles) {
                if (eachFile.getName().endsWith(".mp3") || eachFile.getName().endsWith(".wav")) {
                    unityAudioPath = eachFile.getAbsolutePath();
                }
                if (eachFile.getName().endsWith(".unity3d")) {
                    unityFilePath = eachFile.getAbsolutePath();
                }
            }
            // Builds "name?bundlePath?audioPath??", e.g. "intro?/x/intro.unity3d?/x/song.mp3??".
            // With no .unity3d file, unityFilePath stays "" and getFileBaseName throws before any
            // state below is changed.
            MyApplication.getInstance().themeString = getFileBaseName(unityFilePath) + "?" + unityFilePath + "?" + unityAudioPath + "??";
            // Resets the player's saved position and theme index so the new theme starts from its
            // beginning.
            UnityPlayerActivity.lastPosition = 0;
            UnityPlayerActivity.lastThemeIndex = 0;
            MyApplication.editMode = AppConstants.MODE_THEME;
            // These calls go to the activity instance stored in MyApplication; if it is null, the
            // NullPointerException reaches the click handler's catch and shows the error toast.
            MyApplication.unityPlayerActivity.introOverlay.setVisibility(View.GONE);
            MyApplication.unityPlayerActivity.loadTrendingList();
            MyApplication.unityPlayerActivity.showTopLayouts();
            MyApplication.unityPlayerActivity.updateLayoutForCategory();
            MyApplication.unityPlayerActivity.loadOverlays();
            MyApplication.unityPlayerActivity.refreshPreview();
            MyApplication.unityPlayerActivity.showPanelForTab();
            MyApplication.fullScreenState = 1;
            // UnitySendMessage calls the method "FullScreenModeON" on the Unity GameObject
            // "SelectImage" with "0" as its argument.
            UnityPlayer.UnitySendMessage("SelectImage", "FullScreenModeON", "0");
            MyApplication.maxImageCount = Integer.valueOf(themesEntityForAds.getThemeIndex());
            MyApplication.isThemeSelected = true;
            MyApplication.getInstance();
            MyApplication.unityPlayerActivity.selectedThemeId = themesEntityForAds.getFileName();
            themesEntityForAds.getLikeCount();
            MyApplication.previewSource = 1;
            // Hands themeString to the activity's selector as the last step, after every mode flag
            // above has been set.
            MyApplication.unityPlayerActivity.openSelector(MyApplication.getInstance().themeString, this.context, 4);
            return;
        }
        Toast.makeText(this.context, "Data Problem Please Select Another Theme", Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows either the retry button or the spinner from the fragment's loadMoreError. A retry tap
     * switches to the spinner at once and asks the fragment for more themes; the next bind shows
     * the retry button again if loadMoreError is still set.
     */
    public final void bindLoadingHolder(final LoadingHolder holder) {
        if (themeList.loadMoreError) {
            holder.retryButton.setVisibility(View.VISIBLE);
            holder.progressBar.setVisibility(View.GONE);
        } else {
            holder.retryButton.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.VISIBLE);
        }
        holder.retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                holder.retryButton.setVisibility(View.GONE);
                holder.progressBar.setVisibility(View.VISIBLE);
                ThemeListAdapter.this.themeList.loadMoreThemes();
            }
        });
    }

    /**
     * View type 1 gets an ad container, 4 the loading footer and any other value a theme card. An
     * inflate failure is printed and null is returned.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        try {
            if (viewType == 1) {
                View adContainer = LayoutInflater.from(parent.getContext()).inflate(R.layout.native_ad_contianer_for_see_all_theme, parent, false);
                return new AdContainerHolder(adContainer, viewType);
            } else if (viewType == 4) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loading, parent, false);
                return new LoadingHolder(view);
            } else {

                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_video_item, parent, false);
                return new VideoHolder(view);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        try {
            if (holder.getItemViewType() == 1) {
                AppLog.info("NativeAds", "Posiion : " + position);
                View adContainer = nativeAdLoader.detachInflatedView();
                AppLog.debug("HomeNativeAds", "songNativeAd Added 1");
                // An Android View can have only one parent, so the ad view is removed from its
                // previous container before it is added here; addView would otherwise throw
                // IllegalStateException.
                if (adContainer.getParent() != null) {
                    ((ViewGroup) adContainer.getParent()).removeView(adContainer);
                }
                AppLog.debug("HomeNativeAds", "songNativeAd Added 2");
                ((AdContainerHolder) holder).container.removeAllViews();
                ((AdContainerHolder) holder).container.addView(adContainer);
            } else if (holder.getItemViewType() == 4) {
                bindLoadingHolder((LoadingHolder) holder);
            } else {
                bindVideoHolder(position, (VideoHolder) holder);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Scales the row from zero to full size about its centre over 400 ms, only for positions
     * beyond any animated before. After binds of 0, 1 and 2, rebinding 1 plays nothing because
     * lastAnimatedPosition is 2; the value is never reset.
     */
    public void animateItemEntry(View itemView, int position) {
        if(position > lastAnimatedPosition) {
            ScaleAnimation animate = new ScaleAnimation(0, 1, 0, 1,
                    Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF,
                    .5f);
            animate.setDuration(400);
            itemView.startAnimation(animate);
            lastAnimatedPosition = position;
        }
    }

    @Override
    public int getItemCount() {
        // one extra row for the loading footer
        if (themeList.hasMore) {
            return themeList.themes.size();
        } else {
            return themeList.themes.size() + 1;
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (position >= themeList.themes.size()) {
            return 4;
        }
        if (themeList.themes.get(position).isNativeAd()) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * Footer row holding the spinner and the retry button that bindLoadingHolder switches between.
     */
    public class LoadingHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;
        public Button retryButton;

        public LoadingHolder(View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.progressBar);
            retryButton = itemView.findViewById(R.id.btnRetry);
        }
    }

    /**
     * Caches the card's views once per inflated row so each bind reuses them.
     */
    public class VideoHolder extends RecyclerView.ViewHolder {

        public ImageView thumbImage, downloadThumb;
        public DonutProgress donutProgress;
        public TextView likeText, nameText;
        public CardView cardView;
        public LinearLayout downloadMask;

        public VideoHolder(View itemView) {

            super(itemView);
            LinearLayout ll = itemView.findViewById(R.id.llName);
            cardView = itemView.findViewById(R.id.cv_root_card);
            likeText = itemView.findViewById(R.id.tvLike);
            thumbImage = itemView.findViewById(R.id.ivThumb);
            nameText = itemView.findViewById(R.id.tvVideoName);
            donutProgress = itemView.findViewById(R.id.donut_progress);
            downloadThumb = itemView.findViewById(R.id.ivThumbDownload);
            downloadMask = itemView.findViewById(R.id.downloadMask);

        }

    }

    /**
     * Row that only holds a container; the ad view is placed into it on bind.
     */
    public class AdContainerHolder extends RecyclerView.ViewHolder {
        public LinearLayout container;

        public AdContainerHolder(View itemView, int viewType) {
            super(itemView);
            container = itemView.findViewById(R.id.llContainer);
            AppLog.info("NativeAds", "Holder Call");
        }
    }

    /**
     * One loader serves every ad row; each ad bind asks it for its inflated view through
     * detachInflatedView.
     */
    public SeeAllNativeAdLoader nativeAdLoader;

    /**
     * Only onAdLoaded acts: it refreshes the whole adapter so ad rows bound before the ad arrived
     * are bound again with the loaded view. The other callbacks do nothing.
     */
    public AdEventListener adListener = new AdEventListener() {
        @Override
        public void onAdFailed(String msg) {

        }

        @Override
        public void onAdClicked(String msg) {

        }

        @Override
        public void onAdLoaded(String msg) {
            AppLog.debug("HomeNativeAds", "Native Ads Loaded Adpter Refresh");
            ThemeListAdapter.this.notifyDataSetChanged();
        }

        @Override
        public void onAdDismissed() {

        }

    };
}
