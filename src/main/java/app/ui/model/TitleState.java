/*
 * Only the text is kept, so getText returns whatever setText last stored; the subtitle, hint,
 * tooltip and icon setters discard their arguments.
 */
package app.ui.model;

public class TitleState {
        public String text;
        public String getText() {
                return text;
        }
        public void setSubtitle(String subtitle) {
        }
        public void setHint(String hint) {
        }
        public void setText(String text) {
          this.text = text;
        }
        public void setTooltip(String tooltip) {
        }
        public void setIconRes(Integer iconRes) {
        }

}
