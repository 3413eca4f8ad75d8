/*
 * Holds a fixed canvas size table as JSON text and converts dp values to pixels.
 */
package app.media.util;

import android.content.res.Resources;

import java.util.ArrayList;

public class LayoutConfig {
    public static String sizesJson = "{\n  \"square\": {\n    \"width\": 720,\n    \"height\": 720\n  },\n  \"portrait\": {\n    \"width\": 960,\n    \"height\": 1708\n  },\n  \"landscape\": {\n    \"width\": 720,\n    \"height\": 900\n  }\n}";

    static {
        new ArrayList<>();
        new ArrayList<>();
        new ArrayList<>();
    }

    /**
     * Uses the system display density and truncates toward zero. For example, 10 dp at density
     * 2.75 gives 27 px.
     */
    public static int dpToPx(int dps) {
        return (int) (((float) dps) * Resources.getSystem().getDisplayMetrics().density);
    }
}
