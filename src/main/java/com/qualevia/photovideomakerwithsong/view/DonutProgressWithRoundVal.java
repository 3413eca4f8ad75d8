/*
 * Adds an int overload of setProgress to the library's donut ring and passes the value on as a
 * float. Callers that pass a float still reach the library's own setProgress(float).
 */
package com.qualevia.photovideomakerwithsong.view;

import android.content.Context;
import android.util.AttributeSet;

import com.github.lzyzsd.circleprogress.DonutProgress;

/** Download ring of the online song rows; shows whole percent values. */
public class DonutProgressWithRoundVal extends DonutProgress {

    public DonutProgressWithRoundVal(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgress(int progress) {
        super.setProgress((float) Math.round((float) progress));
    }
}
