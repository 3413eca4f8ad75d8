/*
 * Gets thumb values from RangeSeekBarView as a RangeSeekBarListener and the playback position as a
 * ProgressVideoListener, all as percentages 0..100 of the whole video. It draws the selected range
 * and fills the played part over it. Any thumb event rewinds the shown progress to the range
 * start, and progress updates then move it forward.
 */
package com.qualevia.photovideomakerwithsong.videogallerynew.Trimer.videotrimer.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import app.media.core.trimmer.lib.video.interfaces.ProgressVideoListener;
import app.media.core.trimmer.lib.video.interfaces.RangeSeekBarListener;

/** Bar under the timeline that shows the played part of the selected range. */
public class ProgressBarView extends View implements RangeSeekBarListener, ProgressVideoListener {

    public final Paint rangePaint = new Paint();
    public final Paint progressPaint = new Paint();
    /**
     * Percentages of the whole video, not of the selected range.
     */
    public float startPercent = 0;
    public float endPercent = 100;
    public float progressPercent = 0;

    public ProgressBarView(Context context) {
        this(context, null);
    }

    public ProgressBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        rangePaint.setColor(Color.rgb(120, 144, 156));
        progressPaint.setColor(Color.rgb(255, 111, 0));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for 6 dp, which resolveSize bends to the parent's height spec; the width is
        // whatever the parent offers.
        int height = (int) (6 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth();
        // With width 400, start 25 and end 75, the range is drawn from 100 to 300.
        canvas.drawRect(w * startPercent / 100f, 0, w * endPercent / 100f, getHeight(), rangePaint);
        // Nothing is filled until progress passes the start. The fill is capped at the end thumb,
        // so progress 90 with end 75 stops at 300.
        if (progressPercent > startPercent) {
            canvas.drawRect(w * startPercent / 100f, 0, w * Math.min(progressPercent, endPercent) / 100f, getHeight(), progressPaint);
        }
    }

    public void setThumb(int thumb, float value) {
        // Thumb 0 is the start; any other index is treated as the end.
        if (thumb == 0) startPercent = value;
        else endPercent = value;
        // Moving either thumb resets the shown progress to the range start.
        progressPercent = startPercent;
        invalidate();
    }

    @Override
    public void onCreate(RangeSeekBarView rangeSeekBarView, int thumb, float value) {
        setThumb(thumb, value);
    }

    @Override
    public void onSeek(RangeSeekBarView rangeSeekBarView, int thumb, float value) {
        setThumb(thumb, value);
    }

    @Override
    public void onSeekStart(RangeSeekBarView rangeSeekBarView, int thumb, float value) {
        setThumb(thumb, value);
    }

    @Override
    public void onSeekStop(RangeSeekBarView rangeSeekBarView, int thumb, float value) {
        setThumb(thumb, value);
    }

    @Override
    public void onProgressUpdate(int currentMillis, int totalMillis, float currentPercent) {
        // Taken as given, on the same 0..100 scale as the thumbs.
        progressPercent = currentPercent;
        invalidate();
    }
}
