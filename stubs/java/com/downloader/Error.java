/* Stand-in for PRDownloader (com.mindorks.android:prdownloader, package com.downloader), not served here. */
package com.downloader;

/** Why a download failed: an HTTP status of 400 or more (server error) or a connection/IO failure. */
public class Error {
    private final boolean serverError;
    private final String message;

    public Error(boolean serverError, String message) {
        this.serverError = serverError;
        this.message = message;
    }

    public boolean isServerError() {
        return serverError;
    }

    /**
     * Here it is simply the opposite of isServerError; PRDownloader sets the two flags separately.
     */
    public boolean isConnectionError() {
        return !serverError;
    }

    @Override
    public String toString() {
        return (serverError ? "server error: " : "connection error: ") + message;
    }
}
