/*
 * loadBinary calls onStart, then onProgress with the binary path, then onSuccess or onFailure, and
 * onFinish last.
 */
package app.media.ffmpeg;

/**
 * Progress of FfmpegDownloader.loadBinary.
 */
public interface DownloadListener {
    void onStart();

    void onProgress(String file);

    void onFinish();

    void onSuccess();

    void onFailure(String errorMsg);
}
