package app.media.model2;

/**
 * Metadata holder. Strings start null except subtitle, which starts empty, so getSubtitle returns
 * "" until it is set. Ints start at 0 and flags at false.
 */
public class ThemeItem {

    private String subtitle = "";
    private String artist;
    private int year;
    private String coverUrl;
    private String title;
    private String lyricist;
    private String sourceUrl;

    private String album;

    private int durationSeconds;

    private  int trackNumber;
    private  String genre;
    private boolean playable;

    private boolean hidden;

    private boolean explicit = false;
    private String lyrics;
    private String copyright;
    private String producer;
    private String composer;

    public void setSourceUrl(String sourceUrl) {
        this.sourceUrl = sourceUrl;
    }

    /**
     * Counted in seconds, unlike SongItem, which keeps its duration in milliseconds. No check is
     * made, so negative values are stored as given.
     */
    public void setDurationSeconds(int durationSeconds) {
        this.durationSeconds = durationSeconds;
    }

    /**
     * Stays 0 until set, so 0 cannot be told apart from an explicit track number of zero.
     */
    public void setTrackNumber(int trackNumber) {
        this.trackNumber = trackNumber;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    public void setLyricist(String lyricist) {
        this.lyricist = lyricist;
    }

    public void setMood(String mood) {

    }

    public void setProducer(String producer) {
        this.producer = producer;
    }

    public void setComposer(String composer) {
        this.composer = composer;
    }


    public void setLyrics(String lyrics) {
        this.lyrics = lyrics;
    }
    public void setCopyright(String copyright) {
        this.copyright = copyright;
    }

    public void setIsrc(String isrc) {

    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public void setLabel(String label) {

    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public int getYear() {
        return year;
    }

    public String getTitle() {
        return title;
    }

    public String getSourceUrl() {
        return sourceUrl;
    }

    public int getDurationSeconds() {
        return durationSeconds;
    }

    public int getTrackNumber() {
        return trackNumber;
    }

    public String getGenre() {
        return genre;
    }

    public String getLyricist() {
        return lyricist;
    }

    public String getProducer() {
        return producer;
    }

    public String getComposer() {
        return composer;
    }

    public String getLyrics() {
        return lyrics;
    }

    public String getCopyright() {
        return copyright;
    }

    public String getArtist() {
        return artist;
    }

    public String getAlbum() {
        return album;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public boolean isPlayable() {
        return playable;
    }

    public boolean isHidden() {
        return hidden;
    }

    public boolean isExplicit() {
        return explicit;
    }

    public void setPlayable(boolean playable) {
        this.playable = playable;
    }

    public void setNotes(String comment) {

    }

    public void setVersion(String version) {

    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public void setExplicit(boolean explicit) {
        this.explicit = explicit;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    /**
     * No range check; 0 is also the value before any year is set.
     */
    public void setYear(int year) {
        this.year = year;
    }

    public void setTitle(String title) {
        this.title = title;
    }

}
