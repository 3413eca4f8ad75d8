/*
 * A serializable video entry with a title, a uri and two flags. The five-argument constructor
 * stores name as title along with uri, and keeps nothing from id, size or path.
 */
package app.media.model2;

import android.net.Uri;

import java.io.Serializable;

public class VideoItem implements Serializable {

    public String title;
    public Uri uri;

    public boolean cached  = false;
    public boolean pinned  = false;

    public VideoItem() {

    }

    public VideoItem(String id, long size, String name ,String path, Uri uri) {
        this.title = name;
        this.uri = uri;
    }
}
