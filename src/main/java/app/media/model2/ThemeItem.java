/*
 * Holds one theme item for list display and download tracking. Parsed values are stored through
 * setters, and list and download code read them back through whichever alias name it uses. Because
 * aliases share fields, writing through any name changes what every other name on that field
 * returns. No setter validates or converts, so values come back exactly as stored, and unset
 * strings are null except subtitle.
 */
package app.media.model2;

public class ThemeItem {

    /**
     * Starts as an empty string rather than null, so getSubtitle returns an empty string until
     * set. Every other String field here starts as null.
     */
    private String subtitle = "";
    private String artist;
    /**
     * year also holds the theme id through setId and getId, so setYear and setId overwrite each
     * other.
     */
    private int year;
    private String coverUrl;
    private String title;
    private String lyricist;
    private String sourceUrl;

    private String album;

    /**
     * setProgress, setDownloadProgress and setDurationSeconds all write this field, so a progress
     * update replaces any stored duration. No range such as 0 to 100 is enforced.
     */
    private int durationSeconds;

    /**
     * trackNumber also stores the background colour int through setBgColor. With no separate flag,
     * a colour that was never set reads as 0.
     */
    private  int trackNumber;
    private  String genre;
    /**
     * playable is written by setPlayable, setAvailableOffline, setAvailable and setDownloaded. It
     * is read by isPlayable, isAvailableOffline and isDownloaded, so all of these report one flag.
     */
    private boolean playable;

    /**
     * hidden also serves as the downloading flag, so setDownloading(true) makes isHidden return
     * true.
     */
    private boolean hidden;

    /**
     * explicit is the single flag behind setNativeAd, setAd, setAdItem and setExplicit. It starts
     * false.
     */
    private boolean explicit = false;
    private String lyrics;
    private String copyright;
    private String producer;
    private String composer;

    public void setSourceUrl(String sourceUrl) {
        this.sourceUrl = sourceUrl;
    }

    public void setDurationSeconds(int durationSeconds) {
        this.durationSeconds = durationSeconds;
    }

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

    public void setYear(int year) {
        this.year = year;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    // Values of the theme JSON (JsonFileStore.parseThemeDetails*) without a field above. The other
    // values share the fields above: year = Id, title = Theme_Name, genre = thumbnail url,
    // sourceUrl = Theme_Bundle, composer = bundle file name (key), copyright = encrypted download,
    // lyrics = decrypted zip, producer = unzip dir, durationSeconds = progress, hidden =
    // downloading, playable = available offline, explicit = ad row, trackNumber = colour.
    private String premium;
    /**
     * getBundleName returns this same value as getGameobjectName.
     */
    private String gameobjectName;
    /**
     * getNoOfImages and six more getters (getThemeId, getImageCount, getDuration, getCategoryId,
     * getThemeIndex and getNumber) return this same string. None of them parse or count anything.
     */
    private String noOfImages;
    /**
     * Read back unchanged by getThemeInfo, getSizeString and getCropSize.
     */
    private String themeInfo;
    /**
     * Read by getThemeCounter, getCounter, getLikeCount and getSize, which all return the raw
     * string.
     */
    private String themeCounter;
    private String appVersion;
    private String soundFile;
    private String resourcePath;
    private String bundlePath;

    public void setId(int id) { this.year = id; }
    public int getId() { return year; }
    public void setPremium(String premium) { this.premium = premium; }
    public String getPremium() { return premium; }
    public String getPremiumFlag() { return premium; }
    /**
     * setThemeBundle, setDownloadUrl and setSourceUrl all write sourceUrl. Whichever runs last
     * decides what getDownloadUrl, getUrl and getSourceUrl return.
     */
    public void setThemeBundle(String themeBundle) { this.sourceUrl = themeBundle; }
    public void setDownloadUrl(String downloadUrl) { this.sourceUrl = downloadUrl; }
    public String getDownloadUrl() { return sourceUrl; }
    public String getUrl() { return sourceUrl; }
    /**
     * The thumbnail url is held in genre, so getGenre, getThumbnailUrl, getThumbUrl and
     * getSmallThumb all return it.
     */
    public void setThumbnailUrl(String thumbnailUrl) { this.genre = thumbnailUrl; }
    public String getThumbnailUrl() { return genre; }
    public String getThumbUrl() { return genre; }
    public String getSmallThumb() { return genre; }
    /**
     * setThemeName and setTitle share title. getFolderName returns the theme name as is, with no
     * path handling.
     */
    public void setThemeName(String themeName) { this.title = themeName; }
    public String getThemeName() { return title; }
    public String getName() { return title; }
    public String getFolderName() { return title; }
    public void setGameobjectName(String gameobjectName) { this.gameobjectName = gameobjectName; }
    public String getGameobjectName() { return gameobjectName; }
    public String getBundleName() { return gameobjectName; }
    public void setNoOfImages(String noOfImages) { this.noOfImages = noOfImages; }
    public String getNoOfImages() { return noOfImages; }
    public String getThemeId() { return noOfImages; }
    public String getImageCount() { return noOfImages; }
    public String getDuration() { return noOfImages; }
    public String getCategoryId() { return noOfImages; }
    public String getThemeIndex() { return noOfImages; }
    public String getNumber() { return noOfImages; }
    public void setThemeInfo(String themeInfo) { this.themeInfo = themeInfo; }
    public String getThemeInfo() { return themeInfo; }
    public String getSizeString() { return themeInfo; }
    public String getCropSize() { return themeInfo; }
    public void setThemeCounter(String themeCounter) { this.themeCounter = themeCounter; }
    public String getThemeCounter() { return themeCounter; }
    public String getCounter() { return themeCounter; }
    public String getLikeCount() { return themeCounter; }
    public String getSize() { return themeCounter; }
    public void setAppVersion(String appVersion) { this.appVersion = appVersion; }
    public String getAppVersion() { return appVersion; }
    public void setSoundFile(String soundFile) { this.soundFile = soundFile; }
    public String getSoundFile() { return soundFile; }
    /**
     * composer backs getComposer and six further getters: getBundleFileName, getFileName,
     * getFilePath, getThemeKey, getKey and getAnimFileName. Each returns whatever string was last
     * set by setBundleFileName or setComposer.
     */
    public void setBundleFileName(String bundleFileName) { this.composer = bundleFileName; }
    public String getBundleFileName() { return composer; }
    public String getFileName() { return composer; }
    public String getFilePath() { return composer; }
    public String getThemeKey() { return composer; }
    public String getKey() { return composer; }
    public String getAnimFileName() { return composer; }
    public void setDownloadPath(String downloadPath) { this.copyright = downloadPath; }
    public String getDownloadPath() { return copyright; }
    public String getArchivePath() { return copyright; }
    public String getSourcePath() { return copyright; }
    public String getAssetPath() { return copyright; }
    public String getSourceFilePath() { return copyright; }
    public String getMainFilePath() { return copyright; }
    public String getExtractedPath() { return copyright; }
    /**
     * setZipPath writes lyrics, so getZipPath, getZipFilePath, getLocalPath and getLyrics return
     * one value.
     */
    public void setZipPath(String zipPath) { this.lyrics = zipPath; }
    public String getZipPath() { return lyrics; }
    public String getZipFilePath() { return lyrics; }
    public String getLocalPath() { return lyrics; }
    /**
     * producer holds the folder returned by getExtractDir, getExtractPath, getUnzipDir,
     * getUnzipPath and getProducer.
     */
    public void setExtractDir(String extractDir) { this.producer = extractDir; }
    public String getExtractDir() { return producer; }
    public String getExtractPath() { return producer; }
    public String getUnzipDir() { return producer; }
    public String getUnzipPath() { return producer; }
    public void setResourcePath(String resourcePath) { this.resourcePath = resourcePath; }
    public String getResourcePath() { return resourcePath; }
    public void setBundlePath(String bundlePath) { this.bundlePath = bundlePath; }
    public String getBundlePath() { return bundlePath; }
    public void setProgress(int progress) { this.durationSeconds = progress; }
    public int getProgress() { return durationSeconds; }
    public void setDownloadProgress(int progress) { this.durationSeconds = progress; }
    public int getDownloadProgress() { return durationSeconds; }
    public void setDownloading(boolean downloading) { this.hidden = downloading; }
    public boolean isDownloading() { return hidden; }
    public void setAvailableOffline(boolean availableOffline) { this.playable = availableOffline; }
    public boolean isAvailableOffline() { return playable; }
    public void setAvailable(boolean availableOffline) { this.playable = availableOffline; }
    public void setDownloaded(boolean downloaded) { this.playable = downloaded; }
    public boolean isDownloaded() { return playable; }
    public void setNativeAd(boolean nativeAd) { this.explicit = nativeAd; }
    public boolean isNativeAd() { return explicit; }
    public void setAd(boolean ad) { this.explicit = ad; }
    public boolean isAd() { return explicit; }
    public void setAdItem(boolean ad) { this.explicit = ad; }
    public boolean isAdItem() { return explicit; }
    /**
     * Unlike ThemeItem2, no flag records whether a colour was set. getBgColor therefore returns 0
     * both before any call and after setBgColor(0).
     */
    public void setBgColor(int color) { this.trackNumber = color; }
    public int getBgColor() { return trackNumber; }
}
