/*
 * Stores a video's uri and last-modified time, and the constructor keeps nothing from path. getId
 * returns lastModified, so getId and getLastModified give the same number.
 */
package app.media.model2;

import android.net.Uri;

import java.io.Serializable;

public class VideoItem2 implements Serializable {

    private Uri uri;

    private long lastModified;


    public VideoItem2(Uri uri, long lastModified, String path) {
        this.uri = uri;
        this.lastModified = lastModified;
    }

    public long getLastModified() {
        return lastModified;
    }

    public Uri getUri() {
        return uri;
    }

    public long getId() {
        return lastModified;
    }
}
