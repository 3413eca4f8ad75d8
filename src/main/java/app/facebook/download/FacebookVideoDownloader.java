/*
 * Fetches a Facebook page, pulls the video address and title out of its og:video:url and og:title
 * meta tags, and downloads the video with PRDownloader into SharedLinkState.saveDir. startDownload
 * runs PageFetchTask: onPreExecute shows a spinner, doInBackground scans the HTML line by line on
 * a worker thread, and onPostExecute either starts the download or sends the user to pager item 1
 * when no address was found. Progress fills the DonutProgress inside the caller's dialog. On
 * completion the file is media-scanned and FacebookLinkFragment's static input, adapter and list
 * are refreshed.
 */
package app.facebook.download;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.widget.Toast;

import app.media.MediaScanner;
import app.facebook.fragment.FacebookLinkFragment;
import app.facebook.fragment.SharedLinkState;

import com.downloader.OnDownloadListener;
import com.downloader.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.PRDownloader;
import com.downloader.Progress;

import com.qualevia.photovideomakerwithsong.R;
import com.qualevia.photovideomakerwithsong.facebook.activity.ActivityFacebook;
import com.github.lzyzsd.circleprogress.DonutProgress;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FacebookVideoDownloader {
    /**
     * Usually the fragment's static appContext; used for dialogs, toasts, the clipboard and the
     * media scan.
     */
    public Context context;
    /**
     * Created in onPreExecute and dismissed in onPostExecute, so it only exists while a fetch is
     * running.
     */
    public ProgressDialog fetchDialog;
    public String url;
    /**
     * Written on the worker thread in doInBackground when og:title sits on the same HTML line as
     * og:video:url.
     */
    public String videoTitle;
    /**
     * The dialog must hold a view with id donut_progress; it is shown when the download starts and
     * cancelled on success or error.
     */
    public Dialog downloadDialog;

    public FacebookVideoDownloader(Context context, String url, Dialog dialog) {
        this.context = context;
        this.url = url;
        this.downloadDialog = dialog;
    }

    /**
     * Static accessor so the anonymous listeners below can reach the outer context.
     */
    public static Context getContext(FacebookVideoDownloader downloader) {
        return downloader.context;
    }

    public void startDownload() {
        PageFetchTask downloadTask = new PageFetchTask();
        downloadTask.execute(prepareUrl(this.url));
    }

    /**
     * Returns the link unchanged; the page is requested exactly as typed.
     */
    public String prepareUrl(String url) {
        return url;
    }

    @SuppressLint("StaticFieldLeak")
    public class PageFetchTask extends AsyncTask<String, String, String> {

        public PageFetchTask() {

        }
        public void onPreExecute() {
            super.onPreExecute();
            fetchDialog = new ProgressDialog(context);
            fetchDialog.setMessage("Fatching Video");
            fetchDialog.setCancelable(false);

            fetchDialog.show();
        }
        /**
         * "No URL" is a sentinel: if no line holds og:video:url, or connecting or reading throws
         * IOException, it is returned and onPostExecute takes the private-post branch.
         */
        public String doInBackground(String... strings) {
            String url = "No URL";
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(strings[0]).openConnection();

                connection.connect();
                BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                while (true) {
                    String readLine = reader.readLine();
                    if (readLine == null) {
                        break;
                    } else if (readLine.contains("og:video:url")) {
                        url = readLine.substring(readLine.indexOf("og:video:url"));
                        if (url.contains("og:title")) {
                            videoTitle = url.substring(url.indexOf("og:title"));
                            videoTitle = videoTitle.substring(findOccurrence(videoTitle, "\"", 1) + 1, findOccurrence(videoTitle, "\"", 2));
                        }
                        url = url.substring(findOccurrence(url, "\"", 1) + 1, findOccurrence(url, "\"", 2));
                        // Turns HTML-escaped "&amp;" back into "&" in the address's query string.
                        if (url.contains("amp;")) {
                            url = url.replace("amp;", "");
                        }
                        // Any plain http address is upgraded to https; one already containing
                        // "https" anywhere is left as is.
                        if (!url.contains("https")) {
                            url = url.replace("http", "https");
                        }
                        // Stops at the first matching line, so only the first og:video:url tag is
                        // used.
                        break;
                    }
                }
            } catch (IOException e) {
            }
            return url;
        }

        public void onCancelled() {
            super.onCancelled();
            Toast.makeText(getContext(FacebookVideoDownloader.this), "Video Can't be downloaded! Try Again", Toast.LENGTH_SHORT).show();
        }

        public void onPostExecute(String videoUrl) {
            if (fetchDialog.isShowing()) {
                fetchDialog.dismiss();
            }
            // Checked with contains, so an extracted address that happens to include "No URL" is
            // also treated as a failure.
            if (!videoUrl.contains("No URL")) {

                // The name has one-second resolution.
                String fileName = "Facebook_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".mp4";

                final DonutProgress donutProgress = downloadDialog.findViewById(R.id.donut_progress);

                com.downloader.request.DownloadRequest task = PRDownloader
                        .download(videoUrl, String.valueOf(SharedLinkState.saveDir), fileName)
                        .build();

                task.setOnStartOrResumeListener(new OnStartOrResumeListener() {
                    @Override
                    public void onStartOrResume() {
                        downloadDialog.show();
                    }
                });

                task.setOnProgressListener(new OnProgressListener() {
                    @Override
                    public void onProgress(Progress progress) {
                        downloadDialog.show();
                        // Whole-number percent, e.g. 512 of 2048 bytes gives 25; when the total
                        // size is unknown (0 or less) it shows 0 instead of dividing by zero.
                        long downloaded = progress.totalBytes > 0 ? progress.currentBytes * 100L / progress.totalBytes : 0;
                        donutProgress.setProgress(downloaded);
                    }
                });

                task.start(new OnDownloadListener() {
                    @Override
                    public void onDownloadComplete() {
                        String fullPath = SharedLinkState.saveDir + File.separator + fileName;
                        // Adds the new file to MediaStore, which loadVideos queries when the list
                        // is refreshed below.
                        new MediaScanner(getContext( FacebookVideoDownloader.this), new File(SharedLinkState.saveDir + File.separator + fileName));

                        // Runs one second later on the main looper. It clears the link box and the
                        // clipboard, so the next onResume finds no Facebook link to paste back. It
                        // then rebuilds the list and closes the dialog.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                FacebookLinkFragment.linkInput.setText("");
                                Toast.makeText(getContext(FacebookVideoDownloader.this), "Download Sucesss", Toast.LENGTH_SHORT).show();
                                ClipboardManager clipboardManager = (ClipboardManager) getContext(FacebookVideoDownloader.this).getSystemService("clipboard");
                                ClipData clipData = ClipData.newPlainText("", "");
                                clipboardManager.setPrimaryClip(clipData);
                                FacebookLinkFragment.videoAdapter.notifyDataSetChanged();
                                FacebookLinkFragment.refreshVideoList();
                                downloadDialog.cancel();
                            }
                        }, 1000);
                    }

                    @Override
                    public void onError(com.downloader.Error error) {
                        Toast.makeText(getContext(FacebookVideoDownloader.this), getContext(FacebookVideoDownloader.this).getString(R.string.download_files_failed), Toast.LENGTH_SHORT).show();
                        downloadDialog.cancel();
                    }
                });

            } else {
                Toast.makeText(getContext(FacebookVideoDownloader.this), "Private Post Please Login First..", Toast.LENGTH_SHORT).show();
                // Stores the typed link for the other page before switching the pager to item 1.
                SharedLinkState.setLastLink(FacebookLinkFragment.linkInput.getText().toString());
                ActivityFacebook.viewPager.setCurrentItem(1);
            }
        }
    }

    // Index of the (count + 1)-th occurrence of word in sentence, or -1 if there is none.
    public static int findOccurrence(String sentence, String word, int count) {
        // Starts at -1 so the first increment searches from index 0; each later increment starts
        // just past the previous hit.
        int index = -1;
        while (true) {
            index++;
            index = sentence.indexOf(word, index);
            int i = count - 1;
            if (count <= 0 || index == -1) {
                return index;
            }
            count = i;
        }
    }

}
