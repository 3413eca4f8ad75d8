package app.media.model2;

import android.net.Uri;

import java.io.Serializable;

/**
 * cached and pinned are package-private and start false.
 */
public class QueueItem implements Serializable {

    private Uri uri;
    private String title;

    boolean cached  = false;
    boolean pinned  = false;

    public Uri getUri() {
        return uri;
    }
}
