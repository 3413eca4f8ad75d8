/*
 * A plain holder of public, mutable settings with defaults set at declaration. Nothing validates
 * them, so a caller assigns whatever fields it needs directly before the crop screen uses them,
 * and every field left alone keeps the value shown.
 */
package base.app.core.crop;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;

/**
 * Settings of the cut-out crop screen. The defaults are the ones the screen runs with.
 */
public class CropOptions {

    public CharSequence activityTitle;
    public boolean cropDisabled = false;
    public Uri outputUri;
    public Bitmap.CompressFormat outputFormat = Bitmap.CompressFormat.JPEG;
    public int rotationDegrees = 90;
    public boolean rotationEnabled = true;
    public boolean rotateLeftVisible = false;
    public boolean flipEnabled = true;
    public CharSequence cropMenuTitle;
    public int cropMenuIconRes = 0;
    public int activityMenuIconColor = 0;
    public Rect initialCropRect;
    public int initialRotation = -1;
}
