/*
 * Mutable holder for one range-bar handle; the constructor sets only index and width, so value and
 * pos stay 0 until the owning view writes them.
 */
package app.media.core.trimmer.lib.video.thumb;

/** One handle of the range bar: its index, value (percent of the video) and position in pixels. */
public class Thumb {
    public int index;
    public float value;
    public float pos;
    public int width;

    public Thumb(int index, int width) {
        this.index = index;
        this.width = width;
    }

    public int getThumbWidth() {
        return width;
    }
}
