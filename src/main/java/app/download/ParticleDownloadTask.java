/*
 * Downloads a particle asset for an item into the asset-bundle data directory and reports start,
 * progress, completion and failure to MyApplication's static activity through particle-specific
 * calls keyed by the item's key. Instantiation starts the transfer, because the constructor calls
 * startDownload right after storing the item and creating the helper. Pause and cancel are
 * registered with empty listeners and send nothing. Every activity call is skipped when that
 * static reference is null.
 */
package app.download;

import android.content.Context;

import app.media.model2.ThemeItem2;
import app.media.util.AppLog;
import app.media.util.FileUtils;

import com.downloader.Progress;

import com.qualevia.photovideomakerwithsong.application.MyApplication;

public class ParticleDownloadTask {
        public ThemeItem2 item;
        public FileUtils helper;

        /**
         * The fields must be assigned first because startDownload, called at the end, reads the
         * item's URL and the helper's path.
         */
        public ParticleDownloadTask(ThemeItem2 item, Context context) {
            this.item = item;
            helper = new FileUtils();

            startDownload();
        }

        public final void startDownload() {

            // The request saves to the asset-bundle data path under the name
            // MyApplication.lastPathSegment gives for the download URL.
            com.downloader.request.DownloadRequest task = com.downloader.PRDownloader.download(item.getDownloadUrl(),
                    helper.getAssetBundleDataPath(), MyApplication.lastPathSegment(item.getDownloadUrl())).build();
            task.setOnStartOrResumeListener(new com.downloader.OnStartOrResumeListener() {
                @Override
                public void onStartOrResume() {
                    // Only the next statement is guarded; no activity means no start event.
                    if (MyApplication.unityPlayerActivity != null)
                        MyApplication.unityPlayerActivity.onParticleDownloadStart(getItem().getKey());
                }
            });
            task.setOnPauseListener(new com.downloader.OnPauseListener() {
                @Override
                public void onPause() {

                }
            });
            task.setOnCancelListener(new com.downloader.OnCancelListener() {
                @Override
                public void onCancel() {

                }
            });
            task.setOnProgressListener(new com.downloader.OnProgressListener() {
                @Override
                public void onProgress(Progress progress) {
                    // Example: 3 000 of 12 000 bytes gives 300000 / 12000 = 25; a total of zero or
                    // less makes the percent 0 instead of dividing by zero.
                    long percent = progress.totalBytes > 0 ? progress.currentBytes * 100L / progress.totalBytes : 0;
                    if (MyApplication.unityPlayerActivity != null) {
                        MyApplication.unityPlayerActivity.onParticleDownloadProgress(getItem().getKey(), (int) percent);
                    }

                }
            });
            task.start(new com.downloader.OnDownloadListener() {

                @Override
                public void onDownloadComplete() {
                    if (MyApplication.unityPlayerActivity != null) {
                        MyApplication.unityPlayerActivity.onParticleDownloadComplete(getItem().getKey());
                    }
                    // Logged regardless of whether the activity was present to be told.
                    AppLog.logMessage("OnProgressListener", "Complete");

                }

                @Override
                public void onError(com.downloader.Error error) {
                    // Unlike the sibling tasks, the error log here includes the error's isServerError() value.
                    AppLog.logMessage("OnProgressListener", "Error : " + error.isServerError());
                    if (MyApplication.unityPlayerActivity != null) {
                        MyApplication.unityPlayerActivity.onParticleDownloadFailed(getItem().getKey());
                    }
                }
            });
        }

        private ThemeItem2 getItem() {
            return item;
        }
    }
