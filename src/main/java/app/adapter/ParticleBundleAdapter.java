/*
 * Shows the theme bundles in activity.themeList as thumbnail cards that carry either a download
 * icon or a donut progress ring. Tapping a card that is not downloaded starts a PRDownloader
 * request through downloadBundle, and its callbacks update both the ThemeItem and the card.
 * Tapping a downloaded card runs applyBundle, which extracts the archive if needed, finds its song
 * and .unity3d files and writes the Unity parameter string into MyApplication. The tap handler
 * checks and sets the shared MyApplication.isDownloading flag, and download completion or error
 * clears it. activity.selectedThemeId decides which card is highlighted.
 */
package app.adapter;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import app.media.util.AppConstants;
import app.media.util.AppLog;
import app.media.util.FileUtils;

import app.media.model2.ThemeItem;
import app.media.util.NetworkUtils;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;

import com.bumptech.glide.Glide;
import com.qualevia.photovideomakerwithsong.R;
import com.qualevia.photovideomakerwithsong.activity.UnityPlayerActivity;
import com.qualevia.photovideomakerwithsong.application.MyApplication;
import com.github.lzyzsd.circleprogress.DonutProgress;

import java.io.File;
import java.io.IOException;
import java.util.Random;

public class ParticleBundleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public UnityPlayerActivity activity;
    /**
     * Used only to get the bundle download directory; copying and unzipping go through FileUtils
     * static methods.
     */
    public FileUtils fileUtils;

    /**
     * Placeholders that Glide shows while a thumbnail loads. All eight entries share one color
     * value.
     */
    public ColorDrawable[] placeholderColors = {
            new ColorDrawable(Color.parseColor("#444444")),
            new ColorDrawable(Color.parseColor("#444444")),
            new ColorDrawable(Color.parseColor("#444444")),
            new ColorDrawable(Color.parseColor("#444444")),
            new ColorDrawable(Color.parseColor("#444444")),
            new ColorDrawable(Color.parseColor("#444444")),
            new ColorDrawable(Color.parseColor("#444444")),
            new ColorDrawable(Color.parseColor("#444444"))
    };

    public ParticleBundleAdapter(UnityPlayerActivity activity) {
        this.activity = activity;
        this.fileUtils = new FileUtils();
    }

    /**
     * Picks an index uniformly with a new Random on each call. Because the entries are equal,
     * every pick looks the same.
     */
    public ColorDrawable randomPlaceholderColor() {
        Random random = new Random();
        int idx = random.nextInt(placeholderColors.length);

        return placeholderColors[idx];
    }

    @Override
    public int getItemCount() {
        return activity.themeList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder1, final int position) {
        final ParticleBundleHolder holder = (ParticleBundleHolder) holder1;
        final ThemeItem item = activity.themeList.get(position);

        // Picks one of three display states from the item flags. A downloaded item hides both icon
        // and ring. A downloading item shows the ring at its stored percent, so a rebound card
        // resumes at the current progress. Otherwise only the download icon shows. Any exception
        // is printed and the views are left unchanged.
        try {
            if (item.isDownloaded()) {
                holder.downloadIcon.setVisibility(View.GONE);
                holder.progressView.setVisibility(View.GONE);
            } else {
                if (item.isDownloading()) {
                    holder.downloadIcon.setVisibility(View.GONE);
                    holder.progressView.setVisibility(View.VISIBLE);
                    holder.progressView.setProgress(item.getProgress());

                } else {
                    holder.downloadIcon.setVisibility(View.VISIBLE);
                    holder.progressView.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Ids are compared as strings. If the comparison throws, for example when
            // selectedThemeId is null, the card is shown unselected.
            if (activity.selectedThemeId.equals(String.valueOf(item.getId()))) {
                holder.thumbLayout.setSelected(true);

            } else {
                holder.thumbLayout.setSelected(false);
            }
        } catch (Exception e) {
            holder.thumbLayout.setSelected(false);
            e.printStackTrace();
        }

        try {
            CenterCrop bitmapTransformation = new CenterCrop();
            Glide.with(activity).load(item.getThumbUrl()).apply(new com.bumptech.glide.request.RequestOptions().placeholder(randomPlaceholderColor()))
                    .transform(bitmapTransformation)
                    .into(holder.thumbView);

            holder.nameText.setText(item.getName());
            AppLog.info("TagCatName", "Name->" + item.getName());
        } catch (Exception e) {
            e.printStackTrace();
        }

        holder.thumbView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppLog.info("TagCatName", "Name->" + item.getName());
                // A downloaded bundle is applied at once. Any exception from applyBundle only
                // shows a short toast.
                if (item.isDownloaded()) {
                    try {
                        applyBundle(item);
                    } catch (Exception exception) {
                        Toast toast = Toast.makeText(activity, "some thing Wrong", Toast.LENGTH_SHORT);
                        toast.show();
                    }
                } else {
                    if (!MyApplication.isDownloading) {
                        if (!NetworkUtils.isNetworkAvailable(activity)) {
                            Toast.makeText(activity, R.string.no_internet_con, Toast.LENGTH_SHORT).show();
                        } else {
                            // The flag is set before the request starts, so any later tap that
                            // checks it gets the wait message. The card switches to the ring at
                            // once rather than waiting for the start callback.
                            MyApplication.isDownloading = true;
                            holder.downloadIcon.setVisibility(View.GONE);
                            holder.progressView.setVisibility(View.VISIBLE);
                            downloadBundle(item, holder, position);
                            MyApplication.getInstance().trackEvent(AppConstants.bundleDownloadEvent, String.valueOf(item.getId()));
                        }
                    } else {
                        Toast toast = Toast.makeText(activity, activity.getString(R.string.please_wait_untill), Toast.LENGTH_LONG);
                        toast.show();
                    }
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup _viewGroup, int _i) {
        View view = LayoutInflater.from(_viewGroup.getContext()).inflate(R.layout.preview_particle_bundle_item, _viewGroup, false);
        return new ParticleBundleHolder(view);
    }

    /**
     * Stores the archive in the bundle directory under the file name that
     * MyApplication.lastPathSegment derives from the item's download path. Each callback updates
     * the captured item, the themeList entry at pos and the holder's views. Only completion and
     * error clear MyApplication.isDownloading; the pause and cancel callbacks do nothing.
     */
    public final void downloadBundle(final ThemeItem item, final ParticleBundleHolder holder, final int pos) {
        com.downloader.request.DownloadRequest requiredRequest = com.downloader.PRDownloader.download(item.getDownloadUrl(), fileUtils.getBundleDirectory(), MyApplication.lastPathSegment(item.getDownloadPath())).build();
        requiredRequest.setOnStartOrResumeListener(new com.downloader.OnStartOrResumeListener() {
            @Override
            public void onStartOrResume() {
                item.setDownloading(true);
                item.setDownloaded(false);
                holder.progressView.setVisibility(View.VISIBLE);
                holder.downloadIcon.setVisibility(View.GONE);
                holder.progressView.setProgress(0);
                activity.themeList.get(pos).setDownloading(true);
                activity.themeList.get(pos).setDownloaded(false);
            }
        });
        requiredRequest.setOnPauseListener(new com.downloader.OnPauseListener() {
            @Override
            public void onPause() {

            }
        });
        requiredRequest.setOnCancelListener(new com.downloader.OnCancelListener() {
            @Override
            public void onCancel() {

            }
        });
        requiredRequest.setOnProgressListener(new com.downloader.OnProgressListener() {
            @Override
            public void onProgress(com.downloader.Progress _progress) {
                // Percent of bytes received, e.g. 512 of 2048 gives 25; a total of 0 bytes gives 0.
                long progress = _progress.totalBytes > 0 ? _progress.currentBytes * 100L / _progress.totalBytes : 0;
                AppLog.debug("PrProgress", "" + progress);
                AppLog.debug("OnProgressListener", "currentBytes :-  " + _progress.currentBytes + "  totalBytes :-  " + _progress.totalBytes);
                // Writing the percent into the list entry lets a later bind of this position show
                // the same value.
                holder.progressView.setProgress((int) progress);
                activity.themeList.get(pos).setDownloading(true);
                activity.themeList.get(pos).setDownloaded(false);
                activity.themeList.get(pos).setProgress((int) progress);
            }
        });
        requiredRequest.start(new com.downloader.OnDownloadListener() {
            @Override
            public void onDownloadComplete() {
                AppLog.debug("OnProgressListener", "Complete");
                // Clearing the global flag allows the next download. Hiding both icon and ring
                // matches the downloaded state in onBindViewHolder.
                MyApplication.isDownloading = false;
                item.setDownloading(false);
                item.setDownloaded(true);
                holder.progressView.setVisibility(View.GONE);
                holder.downloadIcon.setVisibility(View.GONE);
                activity.themeList.get(pos).setDownloading(false);
                activity.themeList.get(pos).setDownloaded(true);
            }

            @Override
            public void onError(com.downloader.Error error) {
                AppLog.debug("OnProgressListener", "Error");
                // An error returns the card to the not-downloaded state with the icon visible, so
                // the user can tap again.
                MyApplication.isDownloading = false;
                item.setDownloading(false);
                item.setDownloaded(false);
                holder.downloadIcon.setVisibility(View.VISIBLE);
                holder.progressView.setVisibility(View.GONE);
                activity.themeList.get(pos).setDownloading(false);
                activity.themeList.get(pos).setDownloaded(false);
            }
        });
    }

    /**
     * Returns the last path segment without its final extension: "/data/b/scene.unity3d" gives
     * "scene" and "a.b.c" gives "a.b". The segment must contain a dot, otherwise substring(0, -1)
     * throws StringIndexOutOfBoundsException.
     */
    public final String fileNameWithoutExtension(String path) {
        String result = path.substring(path.lastIndexOf("/") + 1);
        result = result.substring(0, result.lastIndexOf("."));
        return result;
    }

    /**
     * Makes item the selected theme and builds the values the Unity player reads. It ensures the
     * archive is extracted, locates the media files, stores the song path, parameter string and
     * theme number in MyApplication, then calls activity.onThemeClicked(2) and rebinds so the
     * highlight moves to this card.
     */
    public final void applyBundle(final ThemeItem item) {
        if (activity.selectedThemeId.equals(String.valueOf(item.getId()))) {
            return;
        }
        // The id is recorded before extraction, so it stays changed even if a later step throws.
        activity.selectedThemeId = String.valueOf(item.getId());
        File file = new File(item.getZipPath());
        // With no zip at getZipPath, the downloaded file is copied there and then unzipped. With a
        // zip present, it is unzipped only when the unzip path is missing, so a bundle is not
        // extracted twice. An IOException from unzip is printed and the method goes on with
        // whatever files exist.
        if (!file.exists()) {
            FileUtils.copyFile(activity, new File(item.getDownloadPath()), file);
            try {
                FileUtils.unzip(new File(item.getZipPath()), new File(item.getUnzipPath()));
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            File unZipFile = new File(item.getUnzipPath());
            if (!unZipFile.exists()) {
                try {
                    FileUtils.unzip(new File(item.getZipPath()), new File(item.getUnzipPath()));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Searches the subfolder named after the item. The last matching .mp3 or .wav wins, and so
        // does the last .unity3d. If the folder is missing, listFiles returns null and both paths
        // stay empty.
        File folder = new File(item.getUnzipPath() + File.separator + item.getName());
        File[] listOfFiles = folder.listFiles();
        String unityPath = "";
        String songPath = "";
        if (listOfFiles != null) {
            for (File oneFile : listOfFiles) {
                if (oneFile.getName().endsWith(".mp3") || oneFile.getName().endsWith(".wav")) {
                    songPath = oneFile.getAbsolutePath();
                }
                if (oneFile.getName().endsWith(".unity3d")) {
                    unityPath = oneFile.getAbsolutePath();
                }
            }
            String finalString = songPath + "?" + unityPath;
            AppLog.debug("finalString", finalString);
        }
        // If no .unity3d file was found, unityPath is empty and this call throws; the tap handler
        // turns that into the error toast.
        String galleLeryUnityUrl = fileNameWithoutExtension(unityPath);
        MyApplication.selectedThemeNumber = item.getNumber();
        MyApplication.getInstance().songPath = songPath;
        // Parameters for the Unity player, separated by '?'
        if (MyApplication.getInstance().extraParams.equals("")) {
            // For example, with "/x/scene.unity3d" and "/x/a.mp3", an empty extraParams gives
            // "scene?/x/scene.unity3d?/x/a.mp3??". Any other value gives "scene?/x/scene.unity3d",
            // which has no song path.
            MyApplication.getInstance().unityParams = galleLeryUnityUrl + "?" + unityPath + "?" + songPath + "??";
        } else {
            MyApplication.getInstance().unityParams = galleLeryUnityUrl + "?" + unityPath;
        }

        activity.onThemeClicked(2);
        notifyDataSetChanged();
    }

    public class ParticleBundleHolder extends RecyclerView.ViewHolder {
        public TextView nameText;
        public ImageView thumbView;
        public RelativeLayout thumbLayout;
        public ImageView downloadIcon;
        public DonutProgress progressView;

        public ParticleBundleHolder(View itemView) {
            super(itemView);

            nameText = itemView.findViewById(R.id.tvCatName);
            thumbView = itemView.findViewById(R.id.ivThumb);
            thumbLayout = itemView.findViewById(R.id.rvThumb);
            downloadIcon = itemView.findViewById(R.id.ivDownload);
            progressView = itemView.findViewById(R.id.donut_progress);
        }
    }

}
