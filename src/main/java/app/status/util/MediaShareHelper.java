/*
 * Packs a list of content Uris into one multi-item send intent and opens the system chooser,
 * titled with share_img.
 */
package app.status.util;

import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AppCompatActivity;

import com.qualevia.photovideomakerwithsong.R;

import java.util.ArrayList;

/** Shares several selected statuses at once through the system chooser. */
public class MediaShareHelper {

    public static void shareFiles(AppCompatActivity activity, ArrayList<Uri> uris) {
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        // The any-type MIME lets images and videos go out together in one share.
        intent.setType("*/*");
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        // Grants receiving apps read access to the content Uris being sent.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.share_img)));
    }
}
