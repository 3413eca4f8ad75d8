/*
 * Draws a song range bar and turns touches into range changes that it reports to one listener.
 * Times are in milliseconds and map linearly to x across the view width through toX, and a touch x
 * maps back the same way. setMusicDuration must come first: until duration is positive, toX
 * returns 0 and touches are refused. setPlayProgress may be called off the UI thread, while drags
 * change startMs and endMs on it and redraw directly.
 */
package com.qualevia.photovideomakerwithsong.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Bar of the local song cutter: a start handle and an end handle over the song, and the play
 * position between them. Moving the start handle reports onProgressUpdated(startMs), the end
 * handle onSeekChanged(endMs), and lifting the finger onSeekCompleted(); a tap between the
 * handles reports onPlayClicked().
 */
public class PlayMusicControllerView extends View {

    public interface OnMusicPlayControllerListener {
        void onProgressUpdated(long startMs);

        void onPlayClicked();

        void onSeekChanged(long endMs);

        void onSeekCompleted();
    }

    public OnMusicPlayControllerListener listener;
    public long duration;
    public long startMs;
    public long endMs;
    public long progressMs;
    /**
     * -1 means no handle, 0 the start handle and 1 the end handle. It is set on finger down and
     * cleared on finger up.
     */
    public int dragging = -1;
    public final Paint barPaint = new Paint();
    public final Paint rangePaint = new Paint();
    public final Paint handlePaint = new Paint();
    public final Paint progressPaint = new Paint();

    public PlayMusicControllerView(Context context) {
        this(context, null);
    }

    public PlayMusicControllerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        barPaint.setColor(Color.rgb(189, 189, 189));
        rangePaint.setColor(Color.rgb(255, 204, 128));
        handlePaint.setColor(Color.rgb(230, 81, 0));
        progressPaint.setColor(Color.rgb(67, 160, 71));
    }

    public void setOnMusicPlayControllerListener(OnMusicPlayControllerListener listener) {
        this.listener = listener;
    }

    /** Called from the polling thread, so the redraw is posted. */
    public void setPlayProgress(int positionMs) {
        progressMs = positionMs;
        postInvalidate();
    }

    /** Sets the song length and puts the marks at 0 and the end, and reports both marks. */
    public void setMusicDuration(long durationMs, long endMark) {
        duration = durationMs;
        startMs = 0;
        // endMark is taken as given and is not clamped to durationMs.
        endMs = endMark;
        progressMs = 0;
        // The listener hears the reset marks at once, so it must be set before this call to
        // receive them.
        if (listener != null) {
            listener.onProgressUpdated(startMs);
            listener.onSeekChanged(endMs);
        }
    }

    public void updateView() {
        postInvalidate();
    }

    public float toX(long ms) {
        // Example: width 600 px, duration 30000 ms and ms 7500 give 600*7500/30000 = 150 px.
        return duration <= 0 ? 0 : getWidth() * ms / (float) duration;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float h = getHeight();
        canvas.drawRect(0, h / 3, getWidth(), h * 2 / 3, barPaint);
        canvas.drawRect(toX(startMs), h / 3, toX(endMs), h * 2 / 3, rangePaint);
        // The green fill runs from start to the play position clamped into [startMs, endMs]. A
        // position past endMs fills the whole range, and one before startMs draws nothing.
        canvas.drawRect(toX(startMs), h / 3, toX(Math.max(startMs, Math.min(progressMs, endMs))), h * 2 / 3, progressPaint);
        // Handles reach 6 dp to each side of their mark, which is 12 px at density 2.
        float hw = 6 * getResources().getDisplayMetrics().density;
        canvas.drawRect(toX(startMs) - hw, 0, toX(startMs) + hw, h, handlePaint);
        canvas.drawRect(toX(endMs) - hw, 0, toX(endMs) + hw, h, handlePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (duration <= 0 || getWidth() == 0) return false;
        // The inverse of toX, clamped to 0..duration, so a finger dragged off either edge pins the
        // mark to the song's start or end.
        long ms = Math.max(0, Math.min(duration, (long) (event.getX() * duration / getWidth())));
        float slop = 24 * getResources().getDisplayMetrics().density;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The start handle is tested first, so when both marks lie within the slop (24 dp,
                // 48 px at density 2) of the touch, the start handle wins.
                if (Math.abs(event.getX() - toX(startMs)) <= slop) dragging = 0;
                else if (Math.abs(event.getX() - toX(endMs)) <= slop) dragging = 1;
                else dragging = -1;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging == 0) {
                    // Start can't pass end and end can't pass start, but the two may become equal.
                    startMs = Math.min(ms, endMs);
                    if (listener != null) listener.onProgressUpdated(startMs);
                } else if (dragging == 1) {
                    endMs = Math.max(ms, startMs);
                    if (listener != null) listener.onSeekChanged(endMs);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                // A touch that grabbed neither handle counts as a play tap wherever it landed,
                // inside or outside the range, even if the finger moved.
                if (dragging == -1) {
                    if (listener != null) listener.onPlayClicked();
                } else if (listener != null) {
                    listener.onSeekCompleted();
                }
                dragging = -1;
                return true;
        }
        // Other actions, such as cancel, are not consumed and leave dragging unchanged.
        return false;
    }
}
