/*
 * One callback, onError, carrying the message text of the failure.
 */
package app.media.core.trimmer.lib.video.interfaces;

/** Trim listener of the trimmer view: told when the video cannot be played. */
public interface BitmapLoader {
    void onError(String message);
}
