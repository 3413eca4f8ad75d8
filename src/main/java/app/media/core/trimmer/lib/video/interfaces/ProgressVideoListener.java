/*
 * One callback with the current and total time in milliseconds and a percent value.
 */
package app.media.core.trimmer.lib.video.interfaces;

/** Receives the playback position of the trimmer's video. */
public interface ProgressVideoListener {
    void onProgressUpdate(int currentMillis, int totalMillis, float currentPercent);
}
