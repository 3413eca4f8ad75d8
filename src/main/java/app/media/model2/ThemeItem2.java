package app.media.model2;

/**
 * Identity depends on key alone: two instances with the same key are equal and hash alike,
 * whatever their other fields hold.
 */
public class ThemeItem2 {

    private String path;

    private String key;

    private int sampleRate;

    private String name;
    private String mimeType;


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

    @Override
    public boolean equals(Object obj) {
        // This object's key must be non-null or this throws NullPointerException. A null key on
        // the other object only yields false.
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

    public boolean isDownloaded() {
        return downloaded;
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

    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    /**
     * Changing key on an instance already stored in a hash-based collection leaves it under its
     * old hash, so it can no longer be found there.
     */
    public void setKey(String key) {

        this.key = key;
    }
}
