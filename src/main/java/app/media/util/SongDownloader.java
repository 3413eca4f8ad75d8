/*
 * The download starts in the constructor, so creating the object is the whole call. PRDownloader
 * reports back through three listeners, all keyed by song.path.
 */
package app.media.util;

import com.downloader.Error;
import com.downloader.OnDownloadListener;
import com.downloader.PRDownloader;
import com.qualevia.photovideomakerwithsong.application.MyApplication;
import com.qualevia.photovideomakerwithsong.music.activity.SongOnlineActivity;

import java.io.File;

import app.storage.SongInfo;

/**
 * Downloads one online song to its local file and reports to the picker's category pages:
 * start (ring at 0), progress in percent, done (row becomes "use") or error (row back to
 * download). The app-wide one-download flag is cleared when it ends.
 */
public class SongDownloader {

    public SongDownloader(final SongInfo song, final SongOnlineActivity activity) {
        // The file path is split into folder and name because PRDownloader takes them separately.
        final File target = new File(song.getFilePath());
        final String name = song.path;
        PRDownloader.download(song.url, target.getParent(), target.getName()).build()
                .setOnStartOrResumeListener(() -> activity.notifyFragmentsSongStopped(name))
                .setOnProgressListener(progress -> {
                    // An unknown length (0 or less) sends no update; otherwise long division gives
                    // whole percents, so 512 of 2048 bytes gives 25.
                    if (progress.totalBytes > 0) {
                        activity.notifyFragmentsSongProgress(name, progress.currentBytes * 100 / progress.totalBytes);
                    }
                })
                .start(new OnDownloadListener() {
                    @Override
                    public void onDownloadComplete() {
                        // The flag is reset on both success and error, and is never set here.
                        MyApplication.songDownloading = false;
                        activity.notifyFragmentsSongStatus(name, target.getAbsolutePath());
                    }

                    @Override
                    public void onError(Error error) {
                        MyApplication.songDownloading = false;
                        // The partial file is removed before the pages are told.
                        target.delete();
                        activity.notifyFragmentsSongStarted(name);
                    }
                });
    }
}
