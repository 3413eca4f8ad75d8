package app.media.model2;

/**
 * Album and artist strings; both are null until their setters run.
 */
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
}
