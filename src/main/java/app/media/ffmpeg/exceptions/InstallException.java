/*
 * Checked exception, so callers must catch or declare it.
 */
package app.media.ffmpeg.exceptions;

/**
 * The ffmpeg binary could not be set up.
 */
public class InstallException extends Exception {
    public InstallException(String message) {
        super(message);
    }
}
