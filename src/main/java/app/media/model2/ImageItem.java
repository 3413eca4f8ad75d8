/*
 * Pairs an image uri with an optional preview uri. getUri, getPath and getImagePath all return the
 * one uri field, and setUri and setImageUri both replace it.
 */
package app.media.model2;

import android.net.Uri;

public class ImageItem {

    private String label;
    public Uri uri;

    private int position = 0;

    public Uri getUri() {
        return uri;
    }


    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public void setPreviewUri(Uri uri) {
        this.previewUri = uri;

    }

    public String folderName;
    public int usageCount = 0;
    private Uri previewUri;

    public Uri getPath() { return uri; }
    public Uri getImagePath() { return uri; }
    public void setImageUri(Uri uri) { this.uri = uri; }
    /**
     * Routes through setPreviewUri, so both thumbnail setters change the one previewUri field.
     */
    public void setThumbUri(Uri uri) { setPreviewUri(uri); }
    public Uri getPreviewUri() { return previewUri; }
}
