/*
 * Downloads one ThemeItem's archive, decrypts it and unzips the result into the item's folder,
 * reporting each stage through the sendFragments methods of the theme screen. The constructor ends
 * by calling startDownload, so every field is set before the request exists. The callbacks read
 * the static screen reference at the moment they fire, so a screen that is closed or replaced in
 * the meantime simply receives nothing. Pause and cancel are no-ops. MyApplication.isDownloading
 * is only cleared here, never set.
 */
package app.download2;

import android.content.Context;
import android.widget.Toast;

import app.media.model2.ThemeItem;
import app.media.util.AppLog;
import app.media.util.FileUtils;
import app.media.util.NetworkUtils;

import com.downloader.Error;
import com.downloader.OnCancelListener;
import com.downloader.OnDownloadListener;
import com.downloader.OnPauseListener;
import com.downloader.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.PRDownloader;
import com.downloader.Progress;
import com.downloader.request.DownloadRequest;

import com.qualevia.photovideomakerwithsong.R;
import com.qualevia.photovideomakerwithsong.application.MyApplication;

import java.io.File;
import java.io.IOException;

/**
 * Starts a download as soon as it is constructed. Start, progress, error and completion go to
 * MyApplication.themeSeeAllActivity, keyed by item.getComposer().
 */
public class ThemeDownloader2 {
    public ThemeItem item;
    public FileUtils fileHelper;
    public Context context;

    public ThemeDownloader2(ThemeItem item, Context context) {
        // Without a network the toast is the only reaction; the download still starts and any
        // failure reaches onError.
        if (!NetworkUtils.isNetworkAvailable(context)) {

            Toast.makeText(context, R.string.no_internet_con, Toast.LENGTH_SHORT).show();
        }
        this.item = item;

        fileHelper = new FileUtils();
        this.context = context;
        // Must stay after the field assignments, because the request and the completion listener
        // read item, fileHelper and context.
        startDownload();
    }

    public final void startDownload() {
        // The saved file name is the last segment of item.getCopyright(), placed in the data
        // directory. Decryption later reads the full getCopyright() path, so both must resolve to
        // the same file.
        DownloadRequest fileDownloadTask = PRDownloader
                .download(
                        item.getSourceUrl(),
                        fileHelper.getDataDirPath(),
                        MyApplication.lastPathSegment(item.getCopyright()))
                .build();

        fileDownloadTask.setOnStartOrResumeListener(new OnStartOrResumeListener() {

            @Override
            public void onStartOrResume() {
                try {
                    if (MyApplication.themeSeeAllActivity != null){
                        // The start or resume event sends only the key, with no value.
                        MyApplication.themeSeeAllActivity.sendFragmentsReset(item.getComposer());

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        });


        fileDownloadTask.setOnPauseListener(new OnPauseListener() {

            @Override
            public void onPause() {

            }
        });

        fileDownloadTask.setOnCancelListener(new OnCancelListener() {

            @Override
            public void onCancel() {

            }
        });

        fileDownloadTask.setOnProgressListener(new OnProgressListener() {

            @Override
            public void onProgress(Progress progress) {
                try {
                    // The value is a whole percentage rounded down: 999 of 1000 bytes gives 99900
                    // / 1000 = 99. A zero totalBytes throws ArithmeticException inside the try, so
                    // that update is printed and skipped.
                    long value = (progress.currentBytes * 100L) / progress.totalBytes;
                    if (MyApplication.themeSeeAllActivity != null) {

                        MyApplication.themeSeeAllActivity.sendFragmentsProgress(item.getComposer(), value);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        fileDownloadTask.start(new OnDownloadListener() {

            @Override
            public void onError(Error error) {
                // Cleared before the screen call, so a throwing screen cannot leave the flag set.
                MyApplication.isDownloading = false;

                try {
                    if (MyApplication.themeSeeAllActivity != null){
                        MyApplication.themeSeeAllActivity.sendFragmentsUpdate(item.getComposer());

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onDownloadComplete() {
                AppLog.info("OnProgressListener", "Complete");
                File XYZEncryptedFile = new File(item.getCopyright());
                File XYZDecryptedFile = new File(item.getLyrics());
                File folderpath = new File(item.getProducer());
                // Order matters: the decrypted getLyrics() file must exist before unzip reads it
                // into the getProducer() folder.
                FileUtils.decryptStreamToFile(context, XYZEncryptedFile, XYZDecryptedFile);

                try {
                    FileUtils.unzip(XYZDecryptedFile, folderpath);
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // Reached even when unzip failed, since its IOException is only printed. The flag
                // reset and the empty-message notice follow either way.
                MyApplication.isDownloading = false;
                try {
                    if (MyApplication.themeSeeAllActivity != null) {
                        MyApplication.themeSeeAllActivity.sendFragmentsMessage(item.getComposer(), "");

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        });

    }

}
