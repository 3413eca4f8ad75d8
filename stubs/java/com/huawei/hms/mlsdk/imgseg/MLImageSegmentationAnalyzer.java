/*
 * Stand-in for Huawei ML Kit's MLImageSegmentationAnalyzer (not served here). Plain segmentation: the whole
 * picture is the foreground, so the result's foreground is an ARGB_8888 copy of the frame's bitmap with an
 * alpha channel, as a real cut-out has.
 * A frame without a bitmap fails the task.
 */
package com.huawei.hms.mlsdk.imgseg;

import android.graphics.Bitmap;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.mlsdk.common.MLFrame;

import java.io.IOException;

public class MLImageSegmentationAnalyzer {
    private final MLImageSegmentationSetting setting;

    public MLImageSegmentationAnalyzer(MLImageSegmentationSetting setting) {
        this.setting = setting;
    }

    public Task<MLImageSegmentation> asyncAnalyseFrame(MLFrame frame) {
        Bitmap source = frame == null ? null : frame.readBitmap();
        if (source == null || source.isRecycled()) {
            return Task.forException(new IllegalArgumentException("frame has no bitmap"));
        }
        Bitmap foreground = source.copy(Bitmap.Config.ARGB_8888, true);
        foreground.setHasAlpha(true);
        return Task.forResult(new MLImageSegmentation(foreground));
    }

    /**
     * Empty here, whereas in ML Kit stop() releases the analyzer's resources.
     */
    public void stop() throws IOException {
    }
}
