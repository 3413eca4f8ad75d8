package app.media.model2;

import android.net.Uri;

/**
 * Holds a Uri that stays null until setUri is called.
 */
public class ImageItem {

    private String label;
    private Uri uri;

    private int position = 0;

    public Uri getUri() {
        return uri;
    }


    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public void setPreviewUri(Uri uri) {

    }
}
