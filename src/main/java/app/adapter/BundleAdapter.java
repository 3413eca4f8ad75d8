/*
 * Shows the activity's effectList as a grid of bundle thumbnails, downloads a tapped bundle and
 * applies one that is already downloaded. onBindViewHolder draws each row from the item's
 * downloaded, downloading and progress flags, and its click listener either calls applyBundle or,
 * when no download is running, calls download. The download callbacks write those flags to both
 * the item and the list entry at the captured position, so a later rebind shows the same state.
 * MyApplication.isDownloading is shared: the click sets it before download, and the completion and
 * error callbacks clear it. applyBundle unpacks the bundle, finds its audio and .unity3d files and
 * hands their paths to the activity through MyApplication.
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

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import app.media.model2.ThemeItem;
import app.media.util.NetworkUtils;

import app.media.util.AppConstants;
import app.media.util.AppLog;
import app.media.util.FileUtils;

import com.qualevia.photovideomakerwithsong.R;
import com.qualevia.photovideomakerwithsong.activity.UnityPlayerActivity;
import com.qualevia.photovideomakerwithsong.application.MyApplication;
import com.github.lzyzsd.circleprogress.DonutProgress;

import java.io.File;
import java.io.IOException;
import java.util.Random;

public class BundleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Used only to pick the target directory in download.
     */
    public FileUtils fileHelper;
    public UnityPlayerActivity activity;
    /**
     * Placeholders drawn while Picasso loads a thumbnail; randomPlaceholder picks one of these
     * eight entries.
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

    public BundleAdapter(UnityPlayerActivity ac) {
        activity = ac;
        fileHelper = new FileUtils();
    }

    /**
     * Builds a PRDownloader request that saves the item's download URL into the helper's download
     * directory, under the last path segment of the item's download path, then starts it. The
     * caller must already have set MyApplication.isDownloading, because only onDownloadComplete
     * and onError clear it. The holder and position are captured, so every callback updates the
     * view and list entry that were current when the thumbnail was tapped.
     */
    public final void download(final ThemeItem item, final ViewHolder holder, final int position) {
        com.downloader.request.DownloadRequest prioritylowRequest = com.downloader.PRDownloader.download(item.getDownloadUrl(), fileHelper.getDownloadDir(), MyApplication.lastPathSegment(item.getDownloadPath()))
                .build();
        prioritylowRequest.setOnStartOrResumeListener(new com.downloader.OnStartOrResumeListener() {
            @Override
            public void onStartOrResume()
            {
                // Marks the item as in progress, shows the ring at zero and hides the download
                // icon.
                item.setDownloading(true);
                item.setDownloaded(false);
                holder.progress.setVisibility(View.VISIBLE);
                holder.downloadIcon.setVisibility(View.GONE);
                holder.progress.setProgress(0);

                // The list entry gets the same flags, so onBindViewHolder shows the ring again if
                // this row is recycled and bound later.
                activity.effectList.get(position).setDownloading(true);
                activity.effectList.get(position).setDownloaded(false);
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

                // The multiplication runs before the division, so the result is an integer
                // percent, e.g. 512 of 2048 bytes gives 25. An unknown total of zero bytes or less
                // gives 0.
                int prog = progress.totalBytes > 0 ? (int) (progress.currentBytes * 100 / progress.totalBytes) : 0;
                AppLog.log("PrProgress", prog + "");
                AppLog.log("OnProgressListener", "currentBytes :-  " + progress.currentBytes + "  totalBytes :-  " + progress.totalBytes);
                holder.progress.setProgress(prog);
                // Storing prog in the list entry lets onBindViewHolder restore the ring's value
                // after a rebind.
                activity.effectList.get(position).setDownloading(true);
                activity.effectList.get(position).setDownloaded(false);
                activity.effectList.get(position).setProgress(prog);
            }
        });

        // start takes the completion and error callbacks. Each one clears the shared
        // MyApplication.isDownloading flag, so another tap can start a download.
        prioritylowRequest.start(
                new com.downloader.OnDownloadListener() {
                    @Override
                    public void onDownloadComplete() {
                        AppLog.log("OnProgressListener", "Complete");
                        MyApplication.isDownloading = false;
                        item.setDownloading(false);
                        // With downloaded set, the next tap on this thumbnail applies the bundle
                        // instead of downloading it.
                        item.setDownloaded(true);
                        holder.progress.setVisibility(View.GONE);
                        holder.downloadIcon.setVisibility(View.GONE);

                        activity.effectList.get(position).setDownloading(false);
                        activity.effectList.get(position).setDownloaded(true);
                    }

                    @Override
                    public void onError(com.downloader.Error error) {
                        AppLog.log("OnProgressListener", "Error");
                        MyApplication.isDownloading = false;
                        item.setDownloading(false);
                        item.setDownloaded(false);
                        // On error the row goes back to the not-downloaded look, so a second tap
                        // starts a new download.
                        holder.downloadIcon.setVisibility(View.VISIBLE);
                        holder.progress.setVisibility(View.GONE);

                        activity.effectList.get(position).setDownloading(false);
                        activity.effectList.get(position).setDownloaded(false);
                    }
                }
        );
    }


    /**
     * Strips the directory and the last extension, e.g. /x/forest.unity3d gives forest and
     * my.theme.unity3d gives my.theme. The name after the last slash must contain a dot: with
     * none, lastIndexOf returns -1 and substring throws StringIndexOutOfBoundsException.
     */
    public final String fileBaseName(String handle) {
        String fileName = handle.substring(handle.lastIndexOf("/") + 1);
        String fileNameWithoutExt = fileName.substring(0, fileName.lastIndexOf("."));

        return fileNameWithoutExt;
    }

    /**
     * Creates a new Random on each call and returns one of placeholderColors with equal chance.
     */
    public ColorDrawable randomPlaceholder() {
        int rnd = new Random().nextInt(placeholderColors.length);
        return placeholderColors[rnd];
    }

    /**
     * Makes a downloaded bundle the active theme. A tap on the bundle whose key is already active
     * returns at once, so it is not unpacked or sent to the activity twice. Otherwise the method
     * records the key, makes sure the zip and its extracted folder exist, scans that folder,
     * stores the found paths in MyApplication and calls the activity.
     */
    public final void applyBundle(ThemeItem item) {
        if (activity.pendingFilePath.equals(item.getKey())) {
            return;
        }
        // The key is stored before unpacking, so onBindViewHolder marks this row as selected even
        // if a later step throws.
        activity.pendingFilePath = item.getKey();
        File file = new File(item.getZipPath());
        // With no zip yet, the downloaded file is copied to the zip path and unpacked. If the zip
        // exists but the extract folder does not, only the unzip runs. When both exist, nothing is
        // copied or unpacked.
        if (!file.exists()) {
            FileUtils.copyFile(activity, new File(item.getDownloadPath()), file);
            try {
                FileUtils.unzip(new File(item.getZipPath()), new File(item.getExtractPath()));

            } catch (IOException e) {
                // An IOException is only printed, and the method goes on with whatever the extract
                // folder holds.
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
        // The bundle's files are read from a subfolder named after the item inside the extract
        // path.
        File dir = new File(item.getExtractPath()+File.separator+item.getName());

        // listFiles returns null when dir is missing or is not a directory, and then audioPath and
        // baseMapAsset stay empty.
        File[] directoryLiset = dir.listFiles();
        if(directoryLiset != null) {
              // When several files match, the last one listed wins for each kind, and listFiles
              // gives no fixed order.
              for (File child : directoryLiset){
              if (child.getName().endsWith(".mp3") || child.getName().endsWith(".wav")) {
                audioPath = child.getAbsolutePath();
            }
              if (child.getName().endsWith(".unity3d")){
            baseMapAsset = child.getAbsolutePath();
              }
        }
            finalString = audioPath+"?"+baseMapAsset;
            AppLog.log("finalString", finalString);
        }
        // When no .unity3d file was found, baseMapAsset is empty and fileBaseName throws. The
        // click listener catches that and shows a toast.
        String baseMapName = fileBaseName(baseMapAsset);
        MyApplication.selectedThemeIndex = Integer.valueOf(item.getThemeIndex());
        MyApplication.getInstance().selectedAudioPath = audioPath;
        // bundle name ? bundle path ? audio path
        MyApplication.getInstance().unityThemeData = baseMapName+ "?" +baseMapAsset+ "?" + audioPath + "??";
        // Runs only after the MyApplication fields above are written.
        activity.onThemeClicked(4);
        // A full refresh moves the selection highlight from the previously active row to this one.
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        // The adapter reads activity.effectList directly, so the activity has to call a notify
        // method after it changes that list.
        return activity.effectList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final ViewHolder viewHolder = (ViewHolder) holder;
        final ThemeItem item = activity.effectList.get(position);
        try {
            // Downloaded takes priority over downloading, and the three branches cover every
            // combination of the two flags.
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
            // Highlights the row whose key matches the one applyBundle last recorded. A null
            // pendingFilePath throws here, and the catch clears the highlight.
            if (activity.pendingFilePath.equals(item.getKey())) {
                viewHolder.thumbLayout.setSelected(true);
            } else {
                viewHolder.thumbLayout.setSelected(false);
            }
        } catch (Exception e) {
            viewHolder.thumbLayout.setSelected(false);
            e.printStackTrace();
        }

        try {
            // Picasso shows the placeholder until the thumbnail loads. Calling into on a recycled
            // view replaces that view's earlier request.
            RequestCreator request = Picasso.get().load(item.getThumbUrl());
            request.placeholder(randomPlaceholder());
            request.into(viewHolder.thumb);
            viewHolder.title.setText(item.getName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A new listener is set on every bind and captures this item and position.
        viewHolder.thumb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (item.isDownloaded())
                {
                    try {
                        applyBundle(item);
                    }catch (Exception e)
                    {
                        // Any exception from applyBundle, such as a failed copy or a missing
                        // bundle file, ends here as a short toast.
                        Toast.makeText(activity, "some thing Wrong", Toast.LENGTH_SHORT).show();
                    }

                    return;
                }
                // Only one download runs at a time in the app: the flag is checked here, set
                // before download, and cleared by the callbacks.
                if (!MyApplication.isDownloading) {
                    if (!NetworkUtils.isNetworkAvailable(activity)) {
                        Toast.makeText(activity, R.string.no_internet_con, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Setting the flag before download blocks a second tap even before
                    // onStartOrResume fires.
                    MyApplication.isDownloading = true;
                    viewHolder.downloadIcon.setVisibility(View.GONE);
                    viewHolder.progress.setVisibility(View.VISIBLE);

                    download(item, viewHolder, position);
                    // Reports the tap with the effect theme type and the item id after the
                    // download is started.
                    MyApplication.getInstance().sendThemeCounter(AppConstants.effectThemeType, String.valueOf(item.getId()));
                } else {
                    Toast.makeText(activity, activity.getString(R.string.please_wait_untill), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Every row uses the same layout, and viewType i is not used.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.preview_particle_bundle_item, viewGroup, false);
        return new ViewHolder(v);
    }

    /**
     * Holds the row's views, looked up once when the holder is created so that binding does not
     * search the layout again.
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
