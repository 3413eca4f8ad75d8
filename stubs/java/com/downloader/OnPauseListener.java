/* Stand-in for PRDownloader (com.mindorks.android:prdownloader, package com.downloader), not served here. */
package com.downloader;

public interface OnPauseListener {
    void onPause();
}
