/*
 * Non-cancelable progress dialog with the please_wait message.
 */
package app.instagram.dialog;

import android.app.ProgressDialog;
import android.content.Context;

import com.qualevia.photovideomakerwithsong.R;

/** Spinner shown while a post link is being fetched. */
public class LoadingDialog extends ProgressDialog {

    public LoadingDialog(Context context) {
        super(context);
        setMessage(context.getString(R.string.please_wait));
        // The user cannot dismiss it, so every fetch path, including failures, has to dismiss it.
        setCancelable(false);
    }
}
