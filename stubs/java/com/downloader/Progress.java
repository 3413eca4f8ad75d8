/* Stand-in for PRDownloader (com.mindorks.android:prdownloader, package com.downloader), not served here. */
package com.downloader;

/** Bytes written so far and the whole length (Content-Length; -1 when the server sends none). */
public class Progress {
    public long currentBytes;
    public long totalBytes;

    public Progress(long currentBytes, long totalBytes) {
        this.currentBytes = currentBytes;
        this.totalBytes = totalBytes;
    }

    @Override
    public String toString() {
        return "Progress{currentBytes=" + currentBytes + ", totalBytes=" + totalBytes + "}";
    }
}
