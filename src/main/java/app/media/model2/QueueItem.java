package app.media.model2;

import android.net.Uri;

import java.io.Serializable;

/**
 * cached and pinned are package-private and start false.
 */
public class QueueItem implements Serializable {

    public Uri uri;
    public String title;

    public boolean cached  = false;
    public boolean isPinned  = false;

    public Uri getUri() {
        return uri;
    }
}
