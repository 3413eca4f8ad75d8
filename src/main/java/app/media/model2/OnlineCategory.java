/*
 * Keeps a category's name and id as two strings, with album holding the name and artist the id.
 * setAlbum, setName and setCategoryName therefore write one value, which getAlbum and getName both
 * read.
 */
package app.media.model2;

public class OnlineCategory {

    private String album;
    private String artist;

    public String getAlbum() {
        return album;
    }

    public String getArtist() {
        return artist;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    // album = Category_Name, artist = Sound_Category_Id.
    public void setCategoryName(String name) { this.album = name; }
    public void setName(String name) { this.album = name; }
    public String getName() { return album; }
    public void setCategoryId(String id) { this.artist = id; }
    public String getId() { return artist; }
}
