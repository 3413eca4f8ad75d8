/*
 * Downloads a theme bundle described by a ThemeItem into the data directory and reports its
 * progress to MyApplication's static activity by the theme's title rather than by a key. Each
 * startDownload call picks one random opaque color that the start and progress callbacks capture,
 * so a single download sends the same color throughout while a later call gets a new one.
 * Analytics events are logged at start and completion only when the activity exists; progress is
 * logged on every update, and failures are not logged. Pause and cancel produce no action.
 */
package app.download;

import android.content.Context;
import android.graphics.Color;

import app.media.model2.ThemeItem;
import app.media.util.AppLog;
import app.media.util.FileUtils;

import com.downloader.Progress;

import com.qualevia.photovideomakerwithsong.application.MyApplication;

import java.util.Random;

public class ThemeDownloader {

    public ThemeItem presenter;

    public FileUtils helper;

    /**
     * Construction starts the download, so presenter and helper are set before startDownload is
     * called.
     */
    public ThemeDownloader(ThemeItem presenter, Context context) {
        this.presenter = presenter;
        helper = new FileUtils();

        startDownload();
    }



    public final void startDownload() {
        // A new Random and color are made per call, so a repeated startDownload gives the same
        // theme a different color.
        Random rnd = new Random();
        // random opaque color handed to the activity along with the theme's state
        final int color = Color.argb(255, rnd.nextInt(256), rnd.nextInt(256), rnd.nextInt(256));

        // The task is built from the bundle URL, the data directory, and the last path segment of
        // getCopyright() as the file name.
        com.downloader.request.DownloadRequest task = com.downloader.PRDownloader.download(getPresenter().getSourceUrl(),
                helper.getDataDirPath(), MyApplication.lastPathSegment(getPresenter().getCopyright())).build();
        task.setOnStartOrResumeListener(new com.downloader.OnStartOrResumeListener() {
            @Override
            public void onStartOrResume() {
                // The analytics event sits inside the null check, so it is skipped when no
                // activity is present.
                if (MyApplication.unityPlayerActivity != null) {
                    AppLog.logEvent("DownloadThemeBundle", "Start Download");
                    MyApplication.unityPlayerActivity.markThemeDownloading(getPresenter().getTitle(), color);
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
                // The percent stays a long and is passed uncast, unlike the key-based tasks; e.g.
                // 3 of 4 MB gives 75, and a non-positive total gives 0.
                long percent = progress.totalBytes > 0 ? progress.currentBytes * 100L / progress.totalBytes : 0;
                AppLog.logMessage("PrProgress", String.valueOf(percent));
                // Raw byte counts are logged on every update, before and independent of the
                // activity check.
                AppLog.logMessage("OnProgressListener", "currentBytes :-  " + progress.currentBytes + "  totalBytes :-  " + progress.totalBytes);

                if (MyApplication.unityPlayerActivity != null) {
                    MyApplication.unityPlayerActivity.onThemeDownloadProgress(getPresenter().getTitle(), percent, color);
                }

            }
        });
        task.start(new com.downloader.OnDownloadListener() {

            @Override
            public void onDownloadComplete() {
                if (MyApplication.unityPlayerActivity != null) {
                    AppLog.logEvent("DownloadThemeBundle", "Download Complete");
                    // Completion is reported by title only; no color is passed here.
                    MyApplication.unityPlayerActivity.onThemeDownloadComplete(getPresenter().getTitle());

                }
            }

            @Override
            public void onError(com.downloader.Error error) {

                // No logging on failure; when the activity is absent the error leaves no trace at
                // all.
                if (MyApplication.unityPlayerActivity != null)
                    MyApplication.unityPlayerActivity.onThemeDownloadFailed(getPresenter().getTitle());

            }
        });

    }

    private ThemeItem getPresenter() {
        return presenter;
    }

}
