package app.storage;

public class SongInfo {

    public String path;
    public String title;
    public boolean enabled;

    public boolean highlighted;

    public String subtitle;

    public float volume;

    public boolean checked;

    /**
     * New songs start enabled, unhighlighted, unchecked, with an empty subtitle and zero volume.
     * path and title stay null until they are set.
     */
    public SongInfo(){
        this.enabled = true;
        this.highlighted = false;
        this.subtitle = "";
        this.volume = 0f;
        this.checked = false;
    }

    public String getTitle() {
        return title;
    }

    public String getPath() {
        return path;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    // Online song (JsonFileStore.parseSongList): path = Sound_Name (shown and the key of the
    // download notices), url = Sound_full_url, title = local file, enabled = downloaded,
    // highlighted = downloading, volume = progress in percent, checked = ad row.
    public String url;
    public boolean isSelected;
    public boolean isPlaying;

    public void setFilePath(String filePath) {
        this.title = filePath;
    }

    public void setLocalPath(String filePath) {
        this.title = filePath;
    }

    public String getFilePath() {
        return title;
    }

    public void setAd(boolean ad) {
        this.checked = ad;
    }

    public boolean isAd() {
        return checked;
    }
}
