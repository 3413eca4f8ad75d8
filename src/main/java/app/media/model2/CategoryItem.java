package app.media.model2;

/**
 * Plain holder of two text fields and an artwork URL; all three stay null until set.
 */
public class CategoryItem {

    private String album;
    private String title;
    private String artworkUrl;

    public String getTitle() {
        return album;
    }

    public String getAlbum() {
        return title;
    }

    public String getArtworkUrl() {
        return artworkUrl;
    }

    public void setTitle(String title) {
        this.album = title;
    }

    public void setSummary(String summary) {

    }

    public void setAlbum(String album) {
        this.title = album;
    }
}
