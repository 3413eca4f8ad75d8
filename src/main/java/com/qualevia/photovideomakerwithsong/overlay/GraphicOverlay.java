/*
 * Holds a list of graphics that any thread can add to or clear under a lock, and each change posts
 * an invalidate. onDraw then draws them in insertion order on the UI thread under the same lock,
 * so the list cannot change halfway through a draw.
 */
package com.qualevia.photovideomakerwithsong.overlay;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Transparent layer above the cut-out preview that draws the graphics added to it.
 */
public class GraphicOverlay extends View {

    /**
     * One drawing on the overlay.
     */
    public interface Graphic {
        void draw(Canvas canvas);
    }

    private final Object lock = new Object();
    private final List<Graphic> graphics = new ArrayList<>();

    public GraphicOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Removes all graphics; may be called from any thread.
     */
    public void clear() {
        synchronized (lock) {
            graphics.clear();
        }
        // postInvalidate rather than invalidate, because callers may be off the UI thread; it runs
        // outside the lock.
        postInvalidate();
    }

    public void add(Graphic graphic) {
        synchronized (lock) {
            graphics.add(graphic);
        }
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        synchronized (lock) {
            for (Graphic graphic : graphics) {
                graphic.draw(canvas);
            }
        }
    }
}
