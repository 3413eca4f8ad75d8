/*
 * Carries one slider entry's name, link, image url and icon flag as strings. owner and label back
 * the name and link aliases, so setName and setOwner overwrite each other, as do setLink and
 * setLabel.
 */
package app.media.model2;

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

    // owner = Name, label = Link.
    private String imageUrl;
    private String isIcon;

    public void setName(String name) { this.owner = name; }
    public String getName() { return owner; }
    public void setLink(String link) { this.label = link; }
    public String getLink() { return label; }
    public String getLinkUrl() { return label; }
    public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }
    public String getImageUrl() { return imageUrl; }
    /**
     * isIcon holds a String rather than a boolean, so nothing is parsed here and the text set is
     * returned as is.
     */
    public void setIsIcon(String isIcon) { this.isIcon = isIcon; }
    public String getIsIcon() { return isIcon; }
}
