/* Stand-in for Huawei ML Kit's MLImageSegmentation (not served here): the result of the plain analyzer (whole picture as foreground). */
package com.huawei.hms.mlsdk.imgseg;

import android.graphics.Bitmap;

public class MLImageSegmentation {
    private final Bitmap foreground;

    public MLImageSegmentation(Bitmap foreground) {
        this.foreground = foreground;
    }

    public Bitmap getForeground() {
        return foreground;
    }
}
