package app.media.model2;

/**
 * owner and label start null and change only through their own setters.
 */
public class SliderItem {

    private String owner;
    private String label;

    public String getOwner() {
        return owner;
    }

    public String getLabel() {
        return label;
    }

    public void setLive(boolean live) {
    }

    public void setDescription(String description) {

    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public void setTag(String tag) {

    }

    public void setLabel(String label) {
        this.label = label;
    }
}
