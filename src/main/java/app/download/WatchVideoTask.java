/*
 * Downloads a video file for an item into the asset-bundle data directory and notifies
 * MyApplication's static activity of start, progress, completion and failure through watch-video
 * calls keyed by the item's key. The constructor starts the download right after storing the item
 * and helper, so creating an instance is the trigger. Unlike the sibling tasks, progress is not
 * reported at all until the total size is known. Pause and cancel listeners are empty.
 */
package app.download;

import android.content.Context;

import app.media.model2.ThemeItem2;
import app.media.util.AppLog;
import app.media.util.FileUtils;

import com.downloader.Progress;

import com.qualevia.photovideomakerwithsong.application.MyApplication;

public class WatchVideoTask {
        public ThemeItem2 item;
        public FileUtils helper;

        /**
         * The startDownload call below depends on item and helper already being set.
         */
        public WatchVideoTask(ThemeItem2 item, Context context) {
            this.item = item;
            helper = new FileUtils();

            startDownload();
        }

        public final void startDownload() {
            // The saved file is named by MyApplication.lastPathSegment of the URL being fetched.
            com.downloader.request.DownloadRequest task = com.downloader.PRDownloader.download(item.getDownloadUrl(),
                    helper.getAssetBundleDataPath(), MyApplication.lastPathSegment(item.getDownloadUrl())).build();
            task.setOnStartOrResumeListener(new com.downloader.OnStartOrResumeListener() {
                @Override
                public void onStartOrResume() {
                    // No activity means the start event is dropped.
                    if (MyApplication.unityPlayerActivity != null) {
                        MyApplication.unityPlayerActivity.onWatchVideoDownloadStart(getItem().getKey());
                    }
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
                    // An unknown or zero total returns early, so the activity receives no progress
                    // call rather than a 0 percent, and the division below never sees a zero
                    // divisor.
                    if (progress.totalBytes <= 0) {
                        return;
                    }
                    // Example: 2500 of 10000 bytes gives 250000 / 10000 = 25, truncated toward
                    // zero.
                    long percent = progress.currentBytes * 100L / progress.totalBytes;
                    if (MyApplication.unityPlayerActivity != null) {
                        MyApplication.unityPlayerActivity.onWatchVideoDownloadProgress(getItem().getKey(), (int) percent);
                    }
                }
            });
            task.start(new com.downloader.OnDownloadListener() {

                @Override
                public void onDownloadComplete() {
                    if (MyApplication.unityPlayerActivity != null) {
                        MyApplication.unityPlayerActivity.onWatchVideoDownloadComplete(getItem().getKey());
                    }
                    // Logged regardless of whether the activity was notified.
                    AppLog.logMessage("OnProgressListener", "Complete");
                }

                @Override
                public void onError(com.downloader.Error error) {
                    // Only a fixed message is logged; the error's contents are ignored.
                    AppLog.logMessage("OnProgressListener", "Error");
                    if (MyApplication.unityPlayerActivity != null) {
                        MyApplication.unityPlayerActivity.onWatchVideoDownloadFailed(getItem().getKey());
                    }
                }
            });
        }

        private ThemeItem2 getItem() {
            return item;
        }
    }
