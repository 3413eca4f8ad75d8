/*
 * Works by reflection on a static field, so only views that read the typeface after the call pick
 * up the font.
 */
package app.media.util;

import android.content.Context;
import android.graphics.Typeface;

import java.lang.reflect.Field;

/**
 * Replaces one of the static Typeface fields (DEFAULT, MONOSPACE, SERIF, SANS_SERIF) by a font
 * from the assets, so widgets that use that family show the app font.
 */
public class FontHelper {

    public static void overrideFont(Context context, String staticTypefaceFieldName, String fontAssetName) {
        try {
            Typeface customTypeface = Typeface.createFromAsset(context.getAssets(), fontAssetName);
            Field field = Typeface.class.getDeclaredField(staticTypefaceFieldName);
            field.setAccessible(true);
            field.set(null, customTypeface);
        } catch (Exception e) {
            // A bad asset name or field name is only logged, and the original Typeface stays in
            // place.
            AppLog.error("FontHelper", "Can not set custom font " + fontAssetName + " instead of " + staticTypefaceFieldName);
        }
    }
}
