/*
 * Bean for one help step with several alias accessors. getText and setText share the title field,
 * and setImage, setImageResource, setIconResource, getImage and getIconRes all share the image
 * field. An unset image is 0, and an unset title or details is null.
 */
package app.help.model;

/**
 * One step of a saver help screen: a picture (drawable id), a title and a detail text.
 */
public class HelpItem2 {
    private String title;
    private String details;
    private int image;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Same field as getTitle, so setText and setTitle overwrite each other.
     */
    public String getText() {
        return title;
    }

    public void setText(String text) {
        this.title = text;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public int getImage() {
        return image;
    }

    public void setImage(int image) {
        this.image = image;
    }

    /**
     * Both resource setters write the same int as setImage.
     */
    public void setImageResource(int image) {
        this.image = image;
    }

    public void setIconResource(int image) {
        this.image = image;
    }

    public int getIconRes() {
        return image;
    }
}
