package app.media.model2;

import android.net.Uri;

/**
 * Pairs a title with an icon Uri; both stay null until their setters run.
 */
public class SelectedImage {

    private String title;
    private Uri iconUri;

    public String getTitle() {
        return title;
    }

    public Uri getIconUri() {
        return iconUri;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setIconUri(Uri iconUri) {
        this.iconUri = iconUri;
    }
}
