/*
 * Stand-in for circleprogress's (com.github.lzyzsd:circleprogress) DonutProgress, not served here: a ring
 * drawing progress of max (default 100) with the percentage in its middle.
 */
package com.github.lzyzsd.circleprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class DonutProgress extends View {
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private float progress;
    private int max = 100;

    public DonutProgress(Context context) {
        this(context, null);
    }

    public DonutProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DonutProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ringPaint.setStyle(Paint.Style.STROKE);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setProgress(float progress) {
        this.progress = progress > max ? progress % max : progress;
        invalidate();
    }

    public float getProgress() {
        return progress;
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        if (max > 0) {
            this.max = max;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = Math.min(getWidth(), getHeight()) / 10f;
        ringPaint.setStrokeWidth(stroke);
        oval.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        ringPaint.setColor(Color.GRAY);
        canvas.drawArc(oval, 0, 360, false, ringPaint);
        ringPaint.setColor(Color.rgb(66, 145, 241));
        canvas.drawArc(oval, -90, progress / max * 360f, false, ringPaint);
        textPaint.setTextSize(Math.min(getWidth(), getHeight()) / 4f);
        canvas.drawText(Math.round(progress * 100f / max) + "%", getWidth() / 2f,
                getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2f, textPaint);
    }
}
