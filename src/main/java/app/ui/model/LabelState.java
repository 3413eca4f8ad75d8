/*
 * Only the text is stored; setSubtitle, setHint and setIconRes accept values but keep nothing.
 */
package app.ui.model;

public class LabelState {
    public String text;
    public String getText() {
        return text;
    }
    public void setSubtitle(String subtitle) {
    }
    public void setHint(String hint) {
    }
    public void setIconRes(Integer iconRes) {
    }
    public void setText(String text) {
    this.text = text;    }
}
