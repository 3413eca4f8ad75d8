/*
 * Builds the home list of video templates from MainActivity's videoTemplateItems, adding one
 * trailing see-all tile and showing a native ad in place of items flagged active. Template rows
 * show a thumbnail, title, view counter and either a download icon or a progress donut. Tapping a
 * downloaded template decrypts it and hands it to the Unity player's selector, while tapping one
 * not yet downloaded starts a PRDownloader task. A tap only starts a download while the global
 * MyApplication.isDownloading flag is false; the flag is set on the tap and cleared when the task
 * completes or fails. The context must be a MainActivity.
 */
package app.theme.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.qualevia.photovideomakerwithsong.R;
import com.qualevia.photovideomakerwithsong.activity.MainActivity;
import com.qualevia.photovideomakerwithsong.activity.VideoTemplateSeeallActivity;
import com.qualevia.photovideomakerwithsong.application.MyApplication;
import com.github.lzyzsd.circleprogress.DonutProgress;

import app.ads.nativead.AdEventListener;
import app.ads.nativead.HomeNativeAdLoader;
import app.media.util.NetworkUtils;
import app.media.model2.ThemeItem2;
import app.media.util.AppConstants;
import app.media.util.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Random;

public class VideoTemplateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * Supplies the directory that downloaded bundles are written to.
     */
    private FileUtils fileCopier;

    /**
     * Holds the last key?path string that was opened; it is only written in this class.
     */
    private String lastRequestKey;
    /**
     * Eight placeholder colors shown while thumbnails load.
     */
    private ColorDrawable[] mColors = {new ColorDrawable(Color.parseColor("#9ACCCD")), new ColorDrawable(Color.parseColor("#8FD8A0")), new ColorDrawable(Color.parseColor("#CBD890")), new ColorDrawable(Color.parseColor("#DACC8F")), new ColorDrawable(Color.parseColor("#D9A790")), new ColorDrawable(Color.parseColor("#D18FD9")), new ColorDrawable(Color.parseColor("#FF6772")), new ColorDrawable(Color.parseColor("#DDFB5C"))};


    public VideoTemplateAdapter(Context context) {
        this.context = context;
        this.fileCopier = new FileUtils();
        // nativeAdListener is a field initializer, and field initializers run before this
        // constructor body, so the loader receives a non-null listener.
        nativeAdLoader = new HomeNativeAdLoader(context, 0, MyApplication.getInstance().nativeAdId, MyApplication.getInstance().nativeFbId, nativeAdListener);
    }

    @Override
    public int getItemCount() {
        // One extra slot for the see-all tile; with 5 templates the count is 6, and position 5 is
        // that tile.
        return ((MainActivity) context).videoTemplateItems.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // The range check must come before get, because the trailing position has no item. Active
        // items become ad rows (type 2) and the rest become slideshow rows (type 0).
        if (position >= ((MainActivity) context).videoTemplateItems.size())
            return 1;
        if (((MainActivity) context).videoTemplateItems.get(position).isActive())
            return 2;
        else return 0;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        View view;
        if (viewType == 1) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_home_more_item_ss, parent, false);
            viewHolder = new SeeAllHolder(view);
        } else if (viewType == 2) {
            Log.e("HomeNativeAds", "Ad_Type");
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.native_ad_contianer_for_home_list, parent, false);
            viewHolder = new NativeAdHolder(view, viewType);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_slideshow_item, parent, false);
            viewHolder = new SlideshowHolder(view);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder hollder, final int position) {

        // The see-all tile records its source, opens the see-all screen with fixed category
        // extras, and closes the main activity if one is registered.
        if (hollder.getItemViewType() == 1)
            ((SeeAllHolder) hollder).lnbannerclick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyApplication.seeAllSource = "videotemplateseeall";
                    Intent intent = new Intent(context, VideoTemplateSeeallActivity.class);
                    intent.putExtra("catName", "Templates");
                    intent.putExtra("catid", "630");
                    intent.putExtra("isvideotemplateseeall", "videotemplateseeall");
                    context.startActivity(intent);
                    if (MyApplication.mainActivity != null) {
                        MyApplication.mainActivity.finish();
                    }
                }
            });
        else {

            if (getItemViewType(position) == 2) {

                NativeAdHolder holderAd = (NativeAdHolder) hollder;


                View songNativeAd = nativeAdLoader.detachInflatedView();
                Log.e("HomeNativeAds", "songNativeAd Added 1");

                // A view can have only one parent, so the ad view is detached from any earlier
                // container before being added here; adding it while still attached would throw
                // IllegalStateException.
                if (songNativeAd.getParent() != null) {
                    ((ViewGroup) songNativeAd.getParent()).removeView(songNativeAd);
                }
                Log.e("HomeNativeAds", "songNativeAd Added 2");
                // Clearing first leaves the container holding just this ad view when the holder is
                // rebound.
                holderAd.adContainer.removeAllViews();
                holderAd.adContainer.addView(songNativeAd);


            } else {
                final SlideshowHolder holder = (SlideshowHolder) hollder;

                // Template rows read from the live list by position, which is the same list that
                // the download callbacks update.
                final ThemeItem2 item = ((MainActivity) context).videoTemplateItems.get(position);
                // Three display states: cached means downloaded, so there is no overlay; encrypted
                // marks a download in progress, showing the donut with getSampleRate as its
                // percent; otherwise the download icon is shown.
                if (item.isCached()) {

                    holder.downloadIcon.setVisibility(View.GONE);
                    holder.progressView.setVisibility(View.GONE);

                } else {
                    if (item.isEncrypted()) {
                        holder.downloadIcon.setVisibility(View.GONE);
                        holder.progressView.setVisibility(View.VISIBLE);
                        holder.progressView.setProgress(item.getSampleRate());
                    } else {
                        holder.downloadIcon.setVisibility(View.VISIBLE);
                        holder.progressView.setVisibility(View.GONE);

                    }
                }

                // The icon image depends on isOffline, a premium badge when true and the download
                // arrow otherwise; its visibility is decided above.
                if (item.isOffline())
                    holder.downloadIcon.setImageResource(R.drawable.ic_preminum_white);
                else
                    holder.downloadIcon.setImageResource(R.drawable.ic_download);
                // Bundled thumbnails are first copied out of the app's assets into a hidden folder
                // under the app directory, then loaded from that file with Picasso; all other
                // thumbnails are loaded by Glide directly from the checksum value.
                if (item.isFromAssets()) {
                    String assets1 = MyApplication.appDirPath + File.separator + ".asset_transition_bundle";
                    com.squareup.picasso.RequestCreator mRequestBuilder = com.squareup.picasso.Picasso.get().load(getAssetsUri(item.getChecksum(), assets1, context));
                    mRequestBuilder.placeholder(randomPlaceholderColor());
                    mRequestBuilder.into(holder.thumbImage);
                } else {
                    com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions()
                            .placeholder(randomPlaceholderColor());

                    com.bumptech.glide.Glide.with(context).load(item.getChecksum()).apply(options).into(holder.thumbImage);

                }
                holder.titleText.setText(item.getName());

                try {
                    // The counter comes from parsing getFilename as a number: for example, 15300
                    // is passed to getCountShortFormat, and a value that does not parse falls back
                    // to 100.
                    holder.counterText.setText(AppConstants.getCountShortFormat(Double.valueOf(item.getFilename())));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    holder.counterText.setText(AppConstants.getCountShortFormat(Double.valueOf(100.0)));
                }


                holder.thumbImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Downloaded templates open directly. The request string joins key and
                        // path with '?', so key k1 and path /x/t.zip give k1?/x/t.zip.
                        if (item.isCached()) {
                            if (!new File(item.getPath()).exists()) {
                                MyApplication.templatePath = item.getPath();
                                MyApplication.templateKey = item.getKey();
                            }
                            String finalString = item.getKey() + "?" + item.getPath();
                            Log.e("finalString", finalString);

                            try {
                                lastRequestKey = finalString;
                                openTemplate(finalString, position, item);
                                MyApplication.templateOpened = true;

                            } catch (Exception e) {
                                e.printStackTrace();
                            }


                        } else {

                            // The tap claims the global flag before starting, so a second tap on
                            // any of these rows gets the wait toast until a download callback
                            // releases it.
                            if (MyApplication.isDownloading == false) {
                                MyApplication.isDownloading = true;

                                // The overlay switches to the progress donut right away instead of
                                // waiting for the start callback.
                                holder.downloadIcon.setVisibility(View.GONE);
                                holder.progressView.setVisibility(View.VISIBLE);
                                checkAndStartDownload(item, holder, position);

                                // Counts the download tap, using the item's bitrate value as the
                                // identifier.
                                MyApplication.getInstance().sendThemeCounter(AppConstants.COUNT_THEME_STORIES, String.valueOf(item.getBitrate()));
                            } else {
                                Toast.makeText(context, context.getString(R.string.please_wait_untill), Toast.LENGTH_LONG).show();
                            }

                        }
                    }
                });

            }
        }
    }

    /**
     * Copies in 1024-byte chunks until read returns -1; neither stream is closed here, because the
     * caller owns both.
     */
    public static void copyStream(InputStream input, OutputStream output)
            throws IOException {

        byte[] buffer = new byte[1024];
        int bytesRead;
        while ((bytesRead = input.read(buffer)) != -1) {
            output.write(buffer, 0, bytesRead);
        }
    }

    /**
     * Returns a file Uri for a bundled thumbnail and extracts it on first use. If
     * targetDir/fileName exists, it is returned as is; otherwise asset_transition_bundle/fileName
     * is copied there. On IOException the error is logged and null is returned, and both streams
     * are closed in finally either way.
     */
    private Uri getAssetsUri(String fileName, String targetDir, Context context) {
        File file = new File(targetDir, fileName);
        if (file.exists()) {
            return Uri.fromFile(file);
        }

        AssetManager assetManager;
        InputStream in = null;
        OutputStream out = null;
        File dir = new File(targetDir);
        // mkdirs also creates missing parent folders, so FileOutputStream can open the target.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        try {
            assetManager = context.getAssets();
            in = assetManager.open("asset_transition_bundle/" + fileName);
            File outFile = new File(targetDir + File.separator + fileName);
            out = new FileOutputStream(outFile);
            VideoTemplateAdapter.copyStream(in, out);
            // outFile and file name the same path, so the returned Uri points at the copy just
            // written.
            return Uri.fromFile(file);
        } catch (IOException e) {
            e.printStackTrace();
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
        return null;
    }

    public static class SlideshowHolder extends RecyclerView.ViewHolder {
        private ImageView thumbImage, downloadIcon;
        private DonutProgress progressView;
        private TextView titleText, counterText;

        public SlideshowHolder(View v) {
            super(v);
            titleText = (TextView) v.findViewById(R.id.tvCatName);
            thumbImage = (ImageView) v.findViewById(R.id.ivThumb);
            // Looked up but not stored.
            RelativeLayout rvThumb = (RelativeLayout) v.findViewById(R.id.rvThumb);
            downloadIcon = (ImageView) v.findViewById(R.id.ivDownload);
            progressView = (DonutProgress) v.findViewById(R.id.donut_progress);
            counterText = (TextView) v.findViewById(R.id.ivCounter);
        }
    }

    public static class SeeAllHolder extends RecyclerView.ViewHolder {
        private LinearLayout lnbannerclick;

        public SeeAllHolder(View v) {
            super(v);
            lnbannerclick = (LinearLayout) v.findViewById(R.id.llNext);
        }
    }

    /**
     * Uniform pick among the eight colors, with a new Random on each call.
     */
    public ColorDrawable randomPlaceholderColor() {
        int index = new Random().nextInt(mColors.length);
        return mColors[index];
    }

    /**
     * Downloads the item's bundle into the asset bundle directory, naming the file after the URL's
     * last path segment. The start, progress, completion and error callbacks copy their state onto
     * both the captured item and the list entry at position, so a later rebind of that row shows
     * the same state.
     */
    private void startDownload(final ThemeItem2 item, final SlideshowHolder holder, final int position) {


        String url = item.getDownloadUrl();
        String filename = MyApplication.lastPathSegment(url);

        com.downloader.request.DownloadRequest task = com.downloader.PRDownloader.download(url, fileCopier.getAssetBundleDataPath(), filename).build();
        task.setOnStartOrResumeListener(new com.downloader.OnStartOrResumeListener() {
            @Override
            public void onStartOrResume() {
                // Encrypted true with cached false is the in-progress state that onBindViewHolder
                // shows as the donut.
                item.setEncrypted(true);
                item.setCached(false);
                holder.progressView.setVisibility(View.VISIBLE);
                holder.downloadIcon.setVisibility(View.GONE);
                holder.progressView.setProgress(0);
                ((MainActivity) context).videoTemplateItems.get(position).setEncrypted(true);
                ((MainActivity) context).videoTemplateItems.get(position).setCached(false);
            }
        });
        // Pause and cancel have empty handlers, so they leave isDownloading and the item flags
        // unchanged.
        task.setOnPauseListener(new com.downloader.OnPauseListener() {
            @Override
            public void onPause() {
            }
        });
        task.setOnCancelListener(new com.downloader.OnCancelListener() {
            @Override public void onCancel() { }
        });

        task.setOnProgressListener(new com.downloader.OnProgressListener() {
            @Override
            public void onProgress(com.downloader.Progress progress) {
                long currentBytes = progress.currentBytes;
                long totalBytes = progress.totalBytes;
                // The check covers an unknown or zero total. Example: 512000 of 2048000 bytes
                // gives 51200000 / 2048000 = 25 percent; multiplying before dividing keeps integer
                // precision.
                long percent = totalBytes > 0 ? (currentBytes * 100 / totalBytes) : 0;
                Log.e("PrProgress", percent + "");
                Log.e("OnProgressListener", "currentBytes :-  " + currentBytes + "  totalBytes :-  " + totalBytes);
                // The percent is also stored as the item's sample rate, so a rebind restores the
                // donut value.
                holder.progressView.setProgress(percent);
                ((MainActivity) context).videoTemplateItems.get(position).setSampleRate((int) percent);
            }
        });

        task.start(new com.downloader.OnDownloadListener() {
            @Override
            public void onDownloadComplete() {

                // Releasing the global flag lets another template start downloading.
                MyApplication.isDownloading = false;
                item.setEncrypted(false);
                // Cached true with encrypted false makes later taps open the template instead of
                // downloading it.
                item.setCached(true);
                holder.progressView.setVisibility(View.GONE);
                holder.downloadIcon.setVisibility(View.GONE);
                ((MainActivity) context).videoTemplateItems.get(position).setEncrypted(false);
                ((MainActivity) context).videoTemplateItems.get(position).setCached(true);
            }

            @Override
            public void onError(com.downloader.Error error) {
                Log.e("OnProgressListener", "Error");

                // On failure the flag is released and the row goes back to the download icon, so
                // the user can retry.
                MyApplication.isDownloading = false;
                item.setEncrypted(false);
                item.setCached(false);
                holder.downloadIcon.setVisibility(View.VISIBLE);
                holder.progressView.setVisibility(View.GONE);
                ((MainActivity) context).videoTemplateItems.get(position).setEncrypted(false);
                ((MainActivity) context).videoTemplateItems.get(position).setCached(false);
            }
        });
    }

    /**
     * Shows a no-connection toast when no network is reported, then calls startDownload in both
     * cases.
     */
    private void checkAndStartDownload(final ThemeItem2 item, final SlideshowHolder holder, int position) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            Toast.makeText(context, R.string.no_internet_con, Toast.LENGTH_SHORT).show();
        }
        startDownload(item, holder, position);
    }

    public static class NativeAdHolder extends RecyclerView.ViewHolder {
        private LinearLayout adContainer;

        public NativeAdHolder(View v, int viewType) {
            super(v);
            adContainer = (LinearLayout) v.findViewById(R.id.llContainer);

            Log.d("NativeAds", "Holder Call");
        }
    }

    ///// Native Ad Work
    private HomeNativeAdLoader nativeAdLoader;
    /**
     * Only onAdLoaded acts: it rebinds all rows so the ad rows pick up the newly loaded view.
     */
    private AdEventListener nativeAdListener = new AdEventListener() {
        @Override
        public void onAdFailed(String msg) {
        }

        @Override
        public void onAdLoaded(String message) {
            Log.e("HomeNativeAds", "Native Ads Loaded Adpter Refresh");

            notifyDataSetChanged();

        }

        @Override
        public void onAdClicked(String message) {

        }

        @Override
        public void onAdDismissed() {

        }
    };


    /**
     * Decrypts the downloaded file named by getMimeType into getPath, then resets selection state
     * in MyApplication and opens the Unity player's selector with the key?path string and argument
     * 8. Decryption errors are caught and logged, so a failed decryption still goes on to the
     * selector setup.
     */
    private void openTemplate(final String finalString, final int position, final ThemeItem2 item) {

        File file = new File(item.getMimeType());
        Log.d("TAGFILE", "" + file.exists() + " path->" + item.getMimeType());
        File catchFile = new File(item.getPath());
        Log.d("TAGFILE", "" + catchFile.exists() + " catchpath->" + item.getPath());

        try {
            FileUtils.decryptStreamToFile(context, new File(item.getMimeType()), new File(item.getPath()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            MyApplication.selectedTemplateIndex = 0;
            MyApplication.templatePath = item.getPath();
            MyApplication.templateKey = item.getKey();
            MyApplication.templateSource = "videotemlate";
            Log.d("TAG$$$$$$$", "Checked" + item.getKey());
            MyApplication.selectedTemplateKey = item.getKey();
            MyApplication.isVideoTemplate = true;
            MyApplication.templateFlowStarted = true;
            MyApplication.templateReady = true;
            // Clears the gallery items and selected images left from an earlier flow before the
            // selector opens.
            MyApplication.getInstance().getGalleryItems().clear();
            MyApplication.selectedImages.clear();
            MyApplication.previewSource = 0;
            MyApplication.unityPlayerActivity.openSelector(finalString, context, 8);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

}
