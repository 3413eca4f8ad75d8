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
}
