/*
 * Shows overlay bundles as a grid of thumbnails, downloads one on tap and applies it once it is
 * stored locally. Binding reads each item's downloaded, downloading and progress flags to choose
 * between the download icon and the progress ring. The download callbacks keep those flags up to
 * date on both the item and the overlayList entry at the captured position. Applying a bundle
 * unzips it if needed, picks out its audio and .unity3d files, writes their paths into
 * MyApplication and then calls the activity.
 */
package app.adapter;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import app.media.model2.ThemeItem;
import app.media.util.NetworkUtils;

import app.media.util.AppConstants;
import app.media.util.FileUtils;

import com.qualevia.photovideomakerwithsong.R;
import com.qualevia.photovideomakerwithsong.activity.UnityPlayerActivity;
import com.qualevia.photovideomakerwithsong.application.MyApplication;
import com.github.lzyzsd.circleprogress.DonutProgress;

import java.io.File;
import java.io.IOException;
import java.util.Random;

/**
 * Same flow as BundleAdapter but backed by activity.overlayList and activity.pendingFileName, and
 * it reports taps as the overlay theme type. It shares MyApplication.isDownloading, so only
 * one download runs across both adapters.
 */
public class BundleAdapterAlt extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Only supplies the download directory for download.
     */
    public FileUtils fileHelper;
    public UnityPlayerActivity activity;
    /**
     * Thumbnail placeholders that randomPlaceholder chooses from; there are eight entries.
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

    public BundleAdapterAlt(UnityPlayerActivity ac) {
        activity = ac;
        fileHelper = new FileUtils();
    }

    /**
     * Starts a PRDownloader request for the item's URL, saved in the helper's download directory
     * under the last path segment of the item's download path. The caller sets
     * MyApplication.isDownloading first, and only the completion and error callbacks reset it. The
     * callbacks use the holder and position captured at tap time.
     */
    public final void download(final ThemeItem item, final ViewHolder holder, final int position) {
        com.downloader.request.DownloadRequest prioritylowRequest = com.downloader.PRDownloader.download(item.getDownloadUrl(), fileHelper.getDownloadDir(), MyApplication.lastPathSegment(item.getDownloadPath()))
                .build();
        prioritylowRequest.setOnStartOrResumeListener(new com.downloader.OnStartOrResumeListener() {
            @Override
            public void onStartOrResume()
            {
                // Shows the ring at zero and hides the icon as soon as the transfer starts or
                // resumes.
                item.setDownloading(true);
                item.setDownloaded(false);
                holder.progress.setVisibility(View.VISIBLE);
                holder.downloadIcon.setVisibility(View.GONE);
                holder.progress.setProgress(0);

                // Mirrors the flags into the overlayList entry, so a rebind of this row still
                // shows the ring.
                activity.overlayList.get(position).setDownloading(true);
                activity.overlayList.get(position).setDownloaded(false);
            }
        });

        prioritylowRequest.setOnPauseListener(new com.downloader.OnPauseListener() {
            @Override
            public void onPause() {

            }
        });
        prioritylowRequest.setOnCancelListener(new com.downloader.OnCancelListener() {
            @Override
            public void onCancel() {
            }
        });
        prioritylowRequest.setOnProgressListener(new com.downloader.OnProgressListener() {
            @Override
            public void onProgress(com.downloader.Progress progress) {

                // Integer percent, e.g. 300 of 1200 bytes gives 25. An unknown total of zero
                // bytes reports 0.
                int prog = progress.totalBytes != 0 ? (int) (progress.currentBytes * 100 / progress.totalBytes) : 0;
                Log.e("PrProgress", prog + "");
                Log.e("OnProgressListener", "currentBytes :-  " + progress.currentBytes + "  totalBytes :-  " + progress.totalBytes);
                holder.progress.setProgress(prog);
                activity.overlayList.get(position).setDownloading(true);
                activity.overlayList.get(position).setDownloaded(false);
                activity.overlayList.get(position).setProgress(prog);
            }
        });

        // The listener passed to start handles both outcomes, and each of them clears
        // MyApplication.isDownloading so that a new download can begin.
        prioritylowRequest.start(
                new com.downloader.OnDownloadListener() {
                    @Override
                    public void onDownloadComplete() {
                        Log.e("OnProgressListener", "Complete");
                        MyApplication.isDownloading = false;
                        item.setDownloading(false);
                        // Once downloaded, a tap on this thumbnail goes to applyBundle instead of
                        // starting another download.
                        item.setDownloaded(true);
                        holder.progress.setVisibility(View.GONE);
                        holder.downloadIcon.setVisibility(View.GONE);

                        activity.overlayList.get(position).setDownloading(false);
                        activity.overlayList.get(position).setDownloaded(true);
                    }

                    @Override
                    public void onError(com.downloader.Error error) {
                        Log.e("OnProgressListener", "Error");
                        MyApplication.isDownloading = false;
                        item.setDownloading(false);
                        item.setDownloaded(false);
                        // The row shows the download icon again, so the user can retry with
                        // another tap.
                        holder.downloadIcon.setVisibility(View.VISIBLE);
                        holder.progress.setVisibility(View.GONE);

                        activity.overlayList.get(position).setDownloading(false);
                        activity.overlayList.get(position).setDownloaded(false);
                    }
                }
        );
    }


    /**
     * Returns the part after the last slash without its last extension, e.g. /y/rain.unity3d gives
     * rain. With no dot in that part, lastIndexOf gives -1 and substring throws
     * StringIndexOutOfBoundsException.
     */
    public final String fileBaseName(String handle) {
        String fileName = handle.substring(handle.lastIndexOf("/") + 1);
        String fileNameWithoutExt = fileName.substring(0, fileName.lastIndexOf("."));

        return fileNameWithoutExt;
    }

    /**
     * Picks an index in 0 to length minus 1 from a new Random and returns that placeholder.
     */
    public ColorDrawable randomPlaceholder() {
        int rnd = new Random().nextInt(placeholderColors.length);
        return placeholderColors[rnd];
    }

    /**
     * Activates a downloaded overlay bundle. A tap on the bundle that is already active returns at
     * once, so nothing is unpacked or sent again. Otherwise the method records the key, unpacks
     * the bundle if its zip or extract folder is missing, finds its audio and .unity3d files,
     * stores them in MyApplication and calls the activity.
     */
    public final void applyBundle(ThemeItem item) {
        if (activity.pendingFileName.equals(item.getKey())) {
            return;
        }
        // Recording the key first means the row shows as selected on the next bind even if
        // unpacking or scanning throws.
        activity.pendingFileName = item.getKey();
        File file = new File(item.getZipPath());
        // A missing zip means a fresh download: it is copied into place and unpacked. An existing
        // zip is unpacked only when the extract folder is absent.
        if (!file.exists()) {
            FileUtils.copyFile(activity, new File(item.getDownloadPath()), file);
            try {
                FileUtils.unzip(new File(item.getZipPath()), new File(item.getExtractPath()));
            } catch (IOException e) {
                // A failed unzip is only printed, and the scan below uses whatever the folder
                // contains.
                e.printStackTrace();
            }
        }else
        {
            if (!new File(item.getExtractPath()).exists())
            {
                try {
                    FileUtils.unzip(new File(item.getZipPath()), new File(item.getExtractPath()));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        String finalString;
        String audioPath = "";
        String baseMapAsset = "";
        // Bundle files are expected in a folder named after the item, directly under the extract
        // path.
        File dir = new File(item.getExtractPath()+File.separator+item.getName());

        // A null result means the folder is missing, and both paths then stay empty strings.
        File[] directoryLiset = dir.listFiles();
        if(directoryLiset != null) {
            // For each file type the last match listed is kept, and the listing order is not
            // fixed.
            for (File child : directoryLiset){
                if (child.getName().endsWith(".mp3") || child.getName().endsWith(".wav")) {
                    audioPath = child.getAbsolutePath();
                }
                if (child.getName().endsWith(".unity3d")){
                    baseMapAsset = child.getAbsolutePath();
                }
            }
            finalString = audioPath+"?"+baseMapAsset;
            Log.e("finalString", finalString);
        }
        // An empty baseMapAsset makes fileBaseName throw, and the click listener turns that into a
        // toast.
        String baseMapName = fileBaseName(baseMapAsset);
        MyApplication.selectedThemeIndex = Integer.valueOf(item.getThemeIndex());
        MyApplication.getInstance().selectedAudioPath = audioPath;
        // bundle name ? bundle path ? audio path
        MyApplication.getInstance().unityThemeData = baseMapName+ "?" +baseMapAsset+ "?" + audioPath + "??";
        // Called only after selectedThemeIndex, selectedAudioPath and unityThemeData are set.
        activity.onThemeClicked(4);
        // Redraws every row so that the highlight follows the new pendingFileName.
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        // Reads overlayList directly, so the activity must notify the adapter whenever that list
        // changes.
        return activity.overlayList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final ViewHolder viewHolder = (ViewHolder) holder;
        final ThemeItem item = activity.overlayList.get(position);
        try {
            // The downloaded state wins over downloading, and an item with neither flag shows the
            // download icon.
            if (item.isDownloaded()) {
                viewHolder.downloadIcon.setVisibility(View.GONE);
                viewHolder.progress.setVisibility(View.GONE);
            } else if (item.isDownloading()) {
                viewHolder.downloadIcon.setVisibility(View.GONE);
                viewHolder.progress.setVisibility(View.VISIBLE);
                viewHolder.progress.setProgress(item.getProgress());
            } else {
                viewHolder.downloadIcon.setVisibility(View.VISIBLE);
                viewHolder.progress.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // A null pendingFileName throws in equals, and the catch leaves the row unselected.
            if (activity.pendingFileName.equals(item.getKey())) {
                viewHolder.thumbLayout.setSelected(true);
            } else {
                viewHolder.thumbLayout.setSelected(false);
            }
        } catch (Exception e) {
            viewHolder.thumbLayout.setSelected(false);
            e.printStackTrace();
        }

        try {
            // Picasso draws the placeholder until the image arrives. The request for a recycled
            // view replaces that view's earlier one.
            RequestCreator request = Picasso.get().load(item.getThumbUrl());
            request.placeholder(randomPlaceholder());
            request.into(viewHolder.thumb);
            viewHolder.title.setText(item.getName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The listener is replaced on every bind and captures this row's item and position.
        viewHolder.thumb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (item.isDownloaded())
                {
                    try {
                        applyBundle(item);
                    }catch (Exception e)
                    {
                        // Any exception from applyBundle, including a missing .unity3d file or a
                        // failed copy, is shown only as this toast.
                        Toast.makeText(activity, "some thing Wrong", Toast.LENGTH_SHORT).show();
                    }

                    return;
                }
                // The shared flag allows one download at a time across this adapter and
                // BundleAdapter.
                if (!MyApplication.isDownloading) {
                    if (!NetworkUtils.isNetworkAvailable(activity)) {
                        Toast.makeText(activity, R.string.no_internet_con, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The flag is set before download, so a quick second tap is refused even
                    // before the start callback runs.
                    MyApplication.isDownloading = true;
                    viewHolder.downloadIcon.setVisibility(View.GONE);
                    viewHolder.progress.setVisibility(View.VISIBLE);

                    download(item, viewHolder, position);
                    // Reports the tap under the overlay theme type with the item's id, after the
                    // download has started.
                    MyApplication.getInstance().sendThemeCounter(AppConstants.overlayThemeType, String.valueOf(item.getId()));
                } else {
                    Toast.makeText(activity, activity.getString(R.string.please_wait_untill), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // All rows share one layout, and viewType i is not used.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.preview_particle_bundle_item, viewGroup, false);
        return new ViewHolder(v);
    }

    /**
     * Caches the row's views so that they are looked up once, when the holder is created.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public RelativeLayout thumbLayout;
        public ImageView thumb;
        public ImageView downloadIcon;
        public DonutProgress progress;

        public ViewHolder(View inflate) {
            super(inflate);
            this.title = (TextView) inflate.findViewById(R.id.tvCatName);
            this.thumb = (ImageView) inflate.findViewById(R.id.ivThumb);
            this.thumbLayout = (RelativeLayout) inflate.findViewById(R.id.rvThumb);
            this.downloadIcon = (ImageView) inflate.findViewById(R.id.ivDownload);
            this.progress = (DonutProgress) inflate.findViewById(R.id.donut_progress);
        }
    }
}
