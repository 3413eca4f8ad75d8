/*
 * Single no-argument callback, onVideoPrepared, with nothing passed back.
 */
package app.media.core.trimmer.lib.video.interfaces;

/** Told once the trimmer's video is prepared. */
public interface VideoReadyListener {
    void onVideoPrepared();
}
