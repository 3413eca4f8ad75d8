/*
 * Holds one theme bundle entry for list display and download tracking, with many alias accessors
 * over a few fields. Equality is defined by key alone: two instances with the same key are equal
 * and hash alike whatever their other fields, so hash-based collections keep one entry per key.
 * key must be set before equals or hashCode runs on an instance, because both call methods on it.
 * bgColor and colorSet let callers tell a colour that was set from one never set.
 */
package app.media.model2;

public class ThemeItem2 {

    /**
     * path starts as an empty string, so getBundlePath and the other path getters return an empty
     * string until setBundlePath or setPath runs.
     */
    private String path = "";

    private String key;

    private int sampleRate;

    private String name;
    /**
     * mimeType also starts as an empty string, so the source-path getters return an empty string,
     * not null, until a setter writes here.
     */
    private String mimeType = "";


    private String checksum;
    private String filename;
    private String extension;

    private int bitrate;

    private boolean encrypted;
    private boolean offline;

    private boolean active;

    private boolean downloaded;
    private boolean cached;
    private int retryCount;

    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }
    public void setChecksum(String checksum) {
        this.checksum = checksum;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }


    public String getMimeType() {
        return mimeType;
    }

    public String getFilename() {
        return filename;
    }

    public int getBitrate() {
        return bitrate;
    }

    public String getExtension() {
        return extension;
    }

    /**
     * Compares only key, using String.equals. Any argument that is not a ThemeItem2, including
     * null, gives false. A null key on this instance throws, while a null key on the other
     * instance just yields false. For example, items with key "a" and ids 1 and 2 are equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof ThemeItem2) {
            ThemeItem2 media = (ThemeItem2) obj;
            return(key.equals(media.key));
        }
        return false;
    }

    public String getKey() {
        return key;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public int getRetryCount() {
        return retryCount;
    }

    /**
     * Matches equals by hashing key alone, so equal items share a hash. Changing key after an item
     * is placed in a HashSet or HashMap leaves it stored under its old hash.
     */
    @Override
    public int hashCode() {
        return key.hashCode();
    }

    public String getChecksum() {
        return checksum;
    }

    public String getName() {
        return name;
    }

    public boolean isOffline() {
        return offline;
    }

    public boolean isCached() {
        return cached;
    }

    public boolean isEncrypted() {
        return encrypted;
    }

    public boolean isActive() {
        return active;
    }

    /**
     * isDownloaded, isCached, isAvailableOffline and getisAvailableOffline all read cached.
     */
    public boolean isDownloaded() {
        return cached;
    }

    public void setOffline(boolean offline) {
        this.offline = offline;
    }

    public void setCached(boolean cached) {
        this.cached= cached;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setFilename(String filename) {
        this.filename = filename;

    }

    public void setEncrypted(boolean encryption) {
        this.encrypted = encryption;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    /**
     * setDownloaded writes cached as well. It, setCached, setAvailableOffline, setAvailable and
     * setisAvailableOffline therefore change one flag.
     */
    public void setDownloaded(boolean downloaded) {
        this.cached = downloaded;
    }

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public void setKey(String key) {

        this.key = key;
    }

    // Values of the bundle JSON (JsonFileStore.parseThemeItems*) without a field above. The other
    // values share the fields above: bitrate = Id, key = GameobjectName (bundle name), name =
    // Theme_Name, filename = Theme_Counter, checksum = thumbnail url, path = decrypted bundle,
    // mimeType = source (encrypted asset or download), offline = premium, cached = available
    // offline, encrypted = downloading, sampleRate = progress, active = ad row.
    private String downloadUrl;
    /**
     * Eight getters, from isFromAssets through isLocal, isRemote and needsCopy, return this one
     * flag, so they always give the same answer.
     */
    private boolean fromAsset;
    private int bgColor;
    /**
     * colorSet turns true on the first setBgColor or setColor call, and nothing sets it back.
     * After setBgColor(0), hasColor is true while getBgColor is 0.
     */
    private boolean colorSet;

    public void setId(int id) { this.bitrate = id; }
    public int getId() { return bitrate; }
    public int getThemeId() { return bitrate; }
    /**
     * The gameobject name becomes key, so it also decides equality and hashing. getKey and six
     * alias getters return it.
     */
    public void setGameobjectName(String gameobjectName) { this.key = gameobjectName; }
    public String getBundleName() { return key; }
    public String getMediaUrl() { return key; }
    public String getGroupName() { return key; }
    public String getTemplate() { return key; }
    public String getTemplateName() { return key; }
    public String getFileName() { return key; }
    /**
     * offline holds the premium flag and the lock state alike. setPremium(true) therefore makes
     * isLocked, isParticle and isSelected true as well.
     */
    public void setPremium(boolean premium) { this.offline = premium; }
    public boolean isPremium() { return offline; }
    public boolean isParticle() { return offline; }
    public boolean isSelected() { return offline; }
    public void setThemeName(String themeName) { this.name = themeName; }
    public String getTitle() { return name; }
    public String getThemeName() { return name; }
    /**
     * The counter is stored in filename, so getFilename, getCount and getLikeCount return the same
     * string.
     */
    public void setThemeCounter(String counter) { this.filename = counter; }
    public String getCount() { return filename; }
    public String getLikeCount() { return filename; }
    /**
     * downloadUrl has its own field, so setting it does not touch key or path.
     */
    public void setThemeBundle(String themeBundle) { this.downloadUrl = themeBundle; }
    public String getDownloadUrl() { return downloadUrl; }
    public String getUrl() { return downloadUrl; }
    public void setFromAsset(boolean fromAsset) { this.fromAsset = fromAsset; }
    public boolean isFromAssets() { return fromAsset; }
    public boolean isAsset() { return fromAsset; }
    public boolean isAssetBundle() { return fromAsset; }
    public boolean isBundled() { return fromAsset; }
    public boolean isBundledAsset() { return fromAsset; }
    public boolean isLocal() { return fromAsset; }
    public boolean isRemote() { return fromAsset; }
    public boolean needsCopy() { return fromAsset; }
    /**
     * The thumbnail url sits in checksum, so setChecksum and setThumbnailUrl overwrite each other.
     * getChecksum and seven alias getters read it.
     */
    public void setThumbnailUrl(String thumbnailUrl) { this.checksum = thumbnailUrl; }
    public String getThumbnailUrl() { return checksum; }
    public String getSmallThumb() { return checksum; }
    public String getThumbUrl() { return checksum; }
    public String getThumbnail() { return checksum; }
    public String getThumb() { return checksum; }
    public String getImageName() { return checksum; }
    public String getThumbnailPath() { return checksum; }
    /**
     * setThumbnailPath, setSourcePath and setMimeType all write mimeType. getMimeType and eight
     * alias getters read it.
     */
    public void setThumbnailPath(String sourcePath) { this.mimeType = sourcePath; }
    public void setSourcePath(String sourcePath) { this.mimeType = sourcePath; }
    public String getSourcePath() { return mimeType; }
    public String getSource() { return mimeType; }
    public String getAssetPath() { return mimeType; }
    public String getAssetName() { return mimeType; }
    public String getZipPath() { return mimeType; }
    public String getSecondaryPath() { return mimeType; }
    public String getAltFilePath() { return mimeType; }
    public String getExtractedPath() { return mimeType; }
    /**
     * setBundlePath and setPath share path, and seven getters besides getPath return it.
     */
    public void setBundlePath(String bundlePath) { this.path = bundlePath; }
    public String getBundlePath() { return path; }
    public String getLocalPath() { return path; }
    public String getFilePath() { return path; }
    public String getCachePath() { return path; }
    public String getFolderPath() { return path; }
    public String getPrimaryPath() { return path; }
    public String getDestination() { return path; }
    public void setAvailableOffline(boolean availableOffline) { this.cached = availableOffline; }
    public boolean isAvailableOffline() { return cached; }
    public void setAvailable(boolean availableOffline) { this.cached = availableOffline; }
    public void setisAvailableOffline(boolean availableOffline) { this.cached = availableOffline; }
    public boolean getisAvailableOffline() { return cached; }
    /**
     * The downloading state is kept in encrypted, so setDownloading(true) also makes isEncrypted
     * return true.
     */
    public void setDownloading(boolean downloading) { this.encrypted = downloading; }
    public boolean isDownloading() { return encrypted; }
    public void setisDownloading(boolean downloading) { this.encrypted = downloading; }
    public boolean getisDownloading() { return encrypted; }
    /**
     * Progress reuses sampleRate, so setProgress, setDownloadProgress and setSampleRate overwrite
     * each other. No range is enforced.
     */
    public void setProgress(int progress) { this.sampleRate = progress; }
    public int getProgress() { return sampleRate; }
    public void setDownloadProgress(int progress) { this.sampleRate = progress; }
    public int getDownloadProgress() { return sampleRate; }
    /**
     * active is the one flag behind setNativeAd, setAd, setAdItem and setActive, and behind their
     * matching getters.
     */
    public void setNativeAd(boolean nativeAd) { this.active = nativeAd; }
    public boolean isNativeAd() { return active; }
    public void setAd(boolean ad) { this.active = ad; }
    public boolean isAd() { return active; }
    public void setAdItem(boolean ad) { this.active = ad; }
    public boolean isAdItem() { return active; }
    // A premium item stays locked until a watched rewarded ad unlocks it.
    public void setLocked(boolean locked) { this.offline = locked; }
    public boolean isLocked() { return offline; }
    /**
     * Setting a colour also flips colorSet, which hasColor and isColorSet report. setColor
     * delegates here, so both setters mark the colour as set.
     */
    public void setBgColor(int color) { this.bgColor = color; this.colorSet = true; }
    public void setColor(int color) { setBgColor(color); }
    public int getBgColor() { return bgColor; }
    public int getBackgroundColor() { return bgColor; }
    public int getCardColor() { return bgColor; }
    public int getColor() { return bgColor; }
    public boolean hasColor() { return colorSet; }
    public boolean isColorSet() { return colorSet; }
}
