/*
 * Keeps two Thumb objects, whose value is a percentage and whose pos is that value in pixels along
 * the track; the track is the view width less one thumb width on each side. onSizeChanged
 * recomputes the positions and sends onCreate for both thumbs, so listeners such as
 * ProgressBarView start from the initial values. A touch picks the nearer thumb, and moves clamp
 * it to 0..100 without crossing the other thumb. Start, seek and stop events go to every listener
 * in registration order.
 */
package com.qualevia.photovideomakerwithsong.videogallerynew.Trimer.videotrimer.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.media.core.trimmer.lib.video.interfaces.RangeSeekBarListener;
import app.media.core.trimmer.lib.video.thumb.Thumb;

import java.util.ArrayList;
import java.util.List;

/** Range bar of the trimmer: two thumbs (0 = start, 1 = end) dragged over the timeline. */
public class RangeSeekBarView extends View {

    /**
     * Index 0 is the start and index 1 the end, both with the width set in the constructor.
     */
    public final List<Thumb> thumbs = new ArrayList<>();
    public final List<RangeSeekBarListener> listeners = new ArrayList<>();
    public final Paint thumbPaint = new Paint();
    public final Paint shadowPaint = new Paint();
    /**
     * Index of the thumb being dragged, or -1 when none is.
     */
    public int current = -1;

    public RangeSeekBarView(Context context) {
        this(context, null);
    }

    public RangeSeekBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Thumb width of 12 dp in pixels.
        int width = (int) (12 * context.getResources().getDisplayMetrics().density);
        thumbs.add(new Thumb(0, width));
        thumbs.add(new Thumb(1, width));
        // The end thumb starts at 100 so the whole video is selected; the start keeps the value
        // Thumb gives it.
        thumbs.get(1).value = 100;
        thumbPaint.setColor(Color.rgb(255, 111, 0));
        shadowPaint.setColor(Color.argb(140, 0, 0, 0));
    }

    public List<Thumb> getThumbs() {
        return thumbs;
    }

    public void addOnRangeSeekBarListener(RangeSeekBarListener listener) {
        listeners.add(listener);
    }

    public float getPixelRange() {
        // At least 1, so the division in onTouchEvent never divides by zero before layout; width
        // 424 with 12-pixel thumbs gives 400.
        return Math.max(1, getWidth() - 2 * thumbs.get(0).getThumbWidth());
    }

    public void setThumbValue(int index, float value) {
        Thumb thumb = thumbs.get(index);
        thumb.value = value;
        // Value 25 on a 400-pixel range gives pos 100.
        thumb.pos = value * getPixelRange() / 100f;
        invalidate();
    }

    public void refreshThumbs() {
        for (Thumb thumb : thumbs) {
            thumb.pos = thumb.value * getPixelRange() / 100f;
        }
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Positions depend on the width, so they are recomputed on every size change.
        refreshThumbs();
        for (Thumb thumb : thumbs) {
            for (RangeSeekBarListener listener : listeners) {
                // Listeners get onCreate on every size change, not only the first.
                listener.onCreate(this, thumb.index, thumb.value);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int tw = thumbs.get(0).getThumbWidth();
        // pos is measured from the track start, one thumb width in. The start thumb is drawn just
        // left of start and the end thumb just right of end, so neither covers the range.
        float start = thumbs.get(0).pos + tw;
        float end = thumbs.get(1).pos + tw;
        // Shades the track outside the selected range.
        canvas.drawRect(tw, 0, start, getHeight(), shadowPaint);
        canvas.drawRect(end, 0, getWidth() - tw, getHeight(), shadowPaint);
        canvas.drawRect(start - tw, 0, start, getHeight(), thumbPaint);
        canvas.drawRect(end, 0, end + tw, getHeight(), thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int tw = thumbs.get(0).getThumbWidth();
        // Touch x shifted into track coordinates, the same frame as pos.
        float x = event.getX() - tw;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The nearer thumb is picked, and a tie picks the start thumb.
                current = Math.abs(x - thumbs.get(0).pos) <= Math.abs(x - thumbs.get(1).pos) ? 0 : 1;
                for (RangeSeekBarListener listener : listeners) {
                    listener.onSeekStart(this, current, thumbs.get(current).value);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (current == -1) return false;
                // x as a percent of the track, clamped: x of 100 on a 400 range gives 25.
                float value = Math.max(0, Math.min(100, x * 100f / getPixelRange()));
                // The thumbs cannot cross: the start stays at or below the end, and the end at or
                // above the start.
                if (current == 0) value = Math.min(value, thumbs.get(1).value);
                else value = Math.max(value, thumbs.get(0).value);
                setThumbValue(current, value);
                for (RangeSeekBarListener listener : listeners) {
                    listener.onSeek(this, current, value);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (current == -1) return false;
                for (RangeSeekBarListener listener : listeners) {
                    listener.onSeekStop(this, current, thumbs.get(current).value);
                }
                // Reset so that moves after lifting are ignored.
                current = -1;
                return true;
        }
        // Other actions, such as an extra pointer going down, are not consumed.
        return false;
    }
}
