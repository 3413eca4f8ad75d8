/*
 * Plain holder for one saved video: its display name, file path, and MediaStore duration, size and
 * resolution, all kept as raw strings. loadVideos in FacebookLinkFragment fills one per cursor row
 * and passes the list to VideoListAdapter.
 */
package app.facebook.download;

public class VideoItem {

    public String name;
    public String path;
    /**
     * Stored exactly as the MediaStore column returns it, with no unit conversion or formatting.
     */
    public String duration;
    public String size;
    public String resolution;

    public String getDuration() {
        return duration;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public String getResolution() {
        return resolution;
    }

    public String getSize() {
        return size;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public void setSize(String size) {
        this.size = size;
    }
}
