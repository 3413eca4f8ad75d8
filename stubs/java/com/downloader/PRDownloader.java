/*
 * Stand-in for PRDownloader (com.mindorks.android:prdownloader, package com.downloader), not served here.
 * It really downloads: each request runs over HttpURLConnection on a background thread, writes
 * <dir>/<name>.temp and renames it to <dir>/<name> when complete; the start, progress, completion and error
 * callbacks are posted on the main Looper, as the library does. Only the members the app calls.
 */
package com.downloader;

import android.content.Context;

import com.downloader.request.DownloadRequestBuilder;

public class PRDownloader {

    static PRDownloaderConfig config = PRDownloaderConfig.newBuilder().build();

    private PRDownloader() {
    }

    public static void initialize(Context context, PRDownloaderConfig downloaderConfig) {
        config = downloaderConfig;
    }

    public static DownloadRequestBuilder download(String url, String dirPath, String fileName) {
        return new DownloadRequestBuilder(url, dirPath, fileName);
    }

    public static int getReadTimeout() {
        return config.readTimeout;
    }

    public static int getConnectTimeout() {
        return config.connectTimeout;
    }
}
