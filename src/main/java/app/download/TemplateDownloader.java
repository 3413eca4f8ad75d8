/*
 * Same flow as the effect downloader, but it reports to the template callbacks of
 * MyApplication.unityPlayerActivity. Building the object starts the PRDownloader request into the
 * asset bundle path, named after the URL's last segment. Start, progress, completion and error are
 * forwarded with the item's key, and any event is dropped if that activity reference is null when
 * it fires.
 */
package app.download;

import android.content.Context;

import app.media.model2.ThemeItem2;
import app.media.util.FileUtils;

import com.downloader.Error;
import com.downloader.OnDownloadListener;
import com.downloader.PRDownloader;
import com.downloader.request.DownloadRequest;

import com.qualevia.photovideomakerwithsong.application.MyApplication;

/**
 * Building an instance starts the download of the item's bundle (its name is the URL) into the
 * asset bundle directory; start, progress, completion and failure go to the editor host by key.
 */
public class TemplateDownloader {
    public ThemeItem2 item;

    public TemplateDownloader(ThemeItem2 item, Context context) {
        this.item = item;
        // The target directory comes from FileUtils and is shared with effect downloads, so a
        // template and an effect with the same file name overwrite each other.
        DownloadRequest task = PRDownloader.download(item.getDownloadUrl(),
                new FileUtils().getAssetBundleDataPath(), MyApplication.lastPathSegment(item.getDownloadUrl())).build();
        task.setOnStartOrResumeListener(() -> {
            if (MyApplication.unityPlayerActivity != null)
                MyApplication.unityPlayerActivity.onTemplateDownloadStart(item.getKey());
        });
        // Percent is currentBytes*100/totalBytes in long arithmetic: 3 MB of 12 MB gives 25. It is
        // 0 whenever the total is not positive.
        task.setOnProgressListener(progress -> {
            if (MyApplication.unityPlayerActivity != null)
                MyApplication.unityPlayerActivity.onTemplateDownloadProgress(item.getKey(), progress.totalBytes > 0 ? (int) (progress.currentBytes * 100L / progress.totalBytes) : 0);
        });
        // The listener is passed to start only after the other listeners are set, so no early
        // event is missed.
        task.start(new OnDownloadListener() {
            @Override
            public void onDownloadComplete() {
                if (MyApplication.unityPlayerActivity != null)
                    MyApplication.unityPlayerActivity.onTemplateDownloadComplete(item.getKey());
            }

            @Override
            public void onError(Error error) {
                if (MyApplication.unityPlayerActivity != null)
                    MyApplication.unityPlayerActivity.onTemplateDownloadFailed(item.getKey());
            }
        });
    }
}
