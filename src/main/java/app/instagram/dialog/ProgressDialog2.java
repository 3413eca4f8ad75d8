/*
 * Non-cancelable horizontal progress dialog on a 0–100 scale.
 */
package app.instagram.dialog;

import android.app.ProgressDialog;
import android.content.Context;

/** Horizontal bar shown while the media of a post are downloaded. */
public class ProgressDialog2 extends ProgressDialog {

    public ProgressDialog2(Context context) {
        super(context);
        setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // With a maximum of 100, setProgress takes a percentage directly, and the style is set
        // before the dialog is shown.
        setMax(100);
        setCancelable(false);
    }
}
