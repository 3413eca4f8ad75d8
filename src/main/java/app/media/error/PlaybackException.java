package app.media.error;

/**
 * Checked exception, so every caller must catch it or declare it in its own throws clause.
 */
public class PlaybackException extends Exception {
    /**
     * Creates the exception with the given message.
     * @param message An error message to report with the exception.
     */
    public PlaybackException(String message) {
        super(message);
    }
}
