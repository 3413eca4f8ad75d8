/*
 * Pairs a picked image uri with a path string. iconUri is written by setUri and setIconUri and
 * read by four getters. title is written by setTitle and five path setters, and read by getTitle,
 * getPath and getCroppedPath. All setters on a field overwrite each other, so the last call wins.
 */
package app.media.model2;

import android.net.Uri;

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

    // iconUri = the picked image, title = the path of its cropped copy.
    public void setUri(Uri uri) { this.iconUri = uri; }
    public Uri getUri() { return iconUri; }
    public Uri getOriginalPath() { return iconUri; }
    public Uri getSourcePath() { return iconUri; }
    public void setCroppedPath(String path) { this.title = path; }
    public void setFilePath(String path) { this.title = path; }
    public void setPath(String path) { this.title = path; }
    public void setCropPath(String path) { this.title = path; }
    public void setImagePath(String path) { this.title = path; }
    public String getCroppedPath() { return title; }
    public String getPath() { return title; }
}
