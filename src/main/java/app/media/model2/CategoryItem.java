/*
 * Holds one category row as plain strings with no checks, where several accessor names share one
 * field. album carries the name and title carries the id, and artworkUrl is read back by both
 * getArtworkUrl and getIconUrl. A value written through one alias is what every other alias of
 * that field returns.
 */
package app.media.model2;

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

    /**
     * setSummary and setParentId both write parentId, so whichever is called last decides what
     * getParentId returns.
     */
    public void setSummary(String summary) {
        this.parentId = summary;

    }

    public void setAlbum(String album) {
        this.title = album;
    }

    // The name is kept in album (setTitle/getTitle), the id in title (setAlbum/getAlbum).
    private String themeId;
    private String parentId;
    private String type;

    /**
     * setName, setCategoryName and setTitle all overwrite the same album field.
     */
    public void setName(String name) { this.album = name; }
    public void setCategoryName(String name) { this.album = name; }
    public String getName() { return album; }
    public String getCategoryName() { return album; }
    public void setId(String id) { this.title = id; }
    public String getId() { return title; }
    public String getCategoryId() { return title; }
    public String getIconUrl() { return artworkUrl; }
    public void setThemeId(String themeId) { this.themeId = themeId; }
    public String getThemeId() { return themeId; }
    public void setParentId(String parentId) { this.parentId = parentId; }
    public String getParentId() { return parentId; }
    public void setType(String type) { this.type = type; }
    public String getType() { return type; }
}
