/*
 * Non-cancelable progress dialog with the downloading_files message.
 */
package app.instagram.dialog;

import android.app.ProgressDialog;
import android.content.Context;

import com.qualevia.photovideomakerwithsong.R;

/** Dialog of a download that waits for its turn. */
public class DownloadDialog extends ProgressDialog {

    public DownloadDialog(Context context) {
        super(context);
        setMessage(context.getString(R.string.downloading_files));
        // The back key cannot dismiss it, so code must call dismiss when the download starts or
        // ends.
        setCancelable(false);
    }
}
