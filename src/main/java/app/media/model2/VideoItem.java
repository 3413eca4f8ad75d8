package app.media.model2;

import android.net.Uri;

import java.io.Serializable;

public class VideoItem implements Serializable {

    private String title;
    private Uri uri;

    boolean cached  = false;
    boolean pinned  = false;

    /**
     * The no-arg form leaves title and uri null.
     */
    public VideoItem() {

    }

    public VideoItem(String id, long size, String name ,String path, Uri uri) {
        this.title = name;
        this.uri = uri;
    }
}
