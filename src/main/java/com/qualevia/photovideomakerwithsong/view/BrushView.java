/*
 * Overlays red marker graphics on the image, selected by mode: a touch-drawn path, a small dot at
 * a fixed point, and a circle or crosshair near it. All sizes are fixed from display density at
 * construction, and offsetY lifts most drawing above the point. moveTo and lineTo build the path
 * in the same lifted coordinates. setMode only stores the value, so a change shows on the next
 * draw.
 */
package com.qualevia.photovideomakerwithsong.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.ImageView;

@SuppressLint({"AppCompatCustomView"})
public class BrushView extends ImageView {
    public Path strokePath;
    public float centerX;
    public float centerY;
    public float halfLength;
    public int alpha;
    public float strokeWidth;
    public DisplayMetrics metrics;
    // Mode values are modeNone 0, circleMode 1, modeDashed 2 and crossMode 3; mode starts at 1,
    // the circle.
    public int circleMode = 1;
    public int crossMode = 3;
    public int mode;
    public int modeNone;
    public int modeDashed;
    // Subtracted from path points and from the circle and crosshair centre, so they are drawn
    // 100dp above the given y.
    public float offsetY;
    public float radius;
    // Used only by modeDashed, placing its crosshair 66dp above the centre instead of offsetY.
    public final float offsetQ;
    public int density;

    public BrushView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.mode = 1;
        this.modeNone = 0;
        this.modeDashed = 2;
        this.metrics = this.getResources().getDisplayMetrics();
        this.alpha = 200;
        // Density is truncated to an int. For example, 2.75 becomes 2, and 0.75 becomes 0; the
        // sizes below use the exact float density instead.
        this.density = (int) this.metrics.density;
        // At density 2.0 these give a centre at (332, 400) px, half-length and radius 66 px,
        // offsetY 200 px, offsetQ 132 px and a dot radius of 6 px.
        this.centerX = 166 * this.metrics.density;
        this.centerY = 200 * this.metrics.density;
        this.halfLength = 33 * this.metrics.density;
        this.strokePath = new Path();
        this.offsetY = 100 * this.metrics.density;
        this.strokeWidth = 3 * this.metrics.density;
        this.offsetQ = 66 * this.metrics.density;
        this.radius = 33 * this.metrics.density;
    }

    // Extends the current stroke; call moveTo first to begin a new stroke.
    public void lineTo(float x, float y) {
        this.strokePath.lineTo(x, y - this.offsetY);
    }

    public void moveTo(float x, float y) {
        // Reset drops the previous stroke so only one path is kept at a time.
        this.strokePath.reset();
        this.strokePath.moveTo(x, y - this.offsetY);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        if (this.mode == this.modeNone) {
            // Drawing transparent with the default blend mode leaves the canvas unchanged, so only
            // the image shows.
            canvas.drawColor(0);
        } else {
            Paint paint;
            // The path is shown only in crossMode.
            if (this.mode == this.crossMode) {
                paint = new Paint();
                paint.setColor(Color.argb(this.alpha, 255, 0, 0));
                paint.setStrokeWidth((float) (3 * this.density));
                paint.setStyle(Paint.Style.STROKE);
                canvas.drawPath(this.strokePath, paint);
            }

            // As constructed offsetY is positive, so this unshifted dot at the centre appears in
            // every mode but modeNone unless offsetY is set to 0 or below.
            if (this.offsetY > 0.0F || this.mode == this.modeDashed) {
                paint = new Paint();
                paint.setColor(Color.argb(this.alpha, 255, 0, 0));
                paint.setAntiAlias(true);
                canvas.drawCircle(this.centerX, this.centerY, this.strokeWidth, paint);
            }

            if (this.mode == this.circleMode) {
                paint = new Paint();
                paint.setColor(Color.argb(this.alpha, 255, 0, 0));
                paint.setAntiAlias(true);
                paint.setStrokeWidth((float) (3 * this.density));
                paint.setStyle(Paint.Style.STROKE);
                // At density 2.0 the circle is centred at (332, 200) with radius 66 px.
                canvas.drawCircle(this.centerX, this.centerY - this.offsetY, this.radius, paint);
            } else if (this.mode == this.crossMode) {
                paint = new Paint();
                paint.setColor(Color.argb(this.alpha, 255, 0, 0));
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth((float) (4 * this.density));
                paint.setAntiAlias(true);
                paint.setStrokeWidth((float) (1 * this.density));
                // Two lines of length 2 * halfLength crossing at the lifted centre; at density 2.0
                // the horizontal one runs from x 266 to 398 at y 200.
                canvas.drawLine(this.centerX - this.halfLength, this.centerY - this.offsetY, this.centerX + this.halfLength, this.centerY - this.offsetY, paint);
                canvas.drawLine(this.centerX, this.centerY - this.halfLength - this.offsetY, this.centerX, this.centerY + this.halfLength - this.offsetY, paint);
            } else if (this.mode == this.modeDashed) {
                paint = new Paint();
                paint.setColor(Color.argb(this.alpha, 255, 0, 0));
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth((float) (4 * this.density));
                paint.setAntiAlias(true);
                paint.setStrokeWidth((float) (1 * this.density));
                // Same crosshair, lifted by offsetQ, so at density 2.0 it is centred at (332,
                // 268).
                canvas.drawLine(this.centerX - this.halfLength, this.centerY - this.offsetQ, this.centerX + this.halfLength, this.centerY - this.offsetQ, paint);
                canvas.drawLine(this.centerX, this.centerY - this.halfLength - this.offsetQ, this.centerX, this.centerY + this.halfLength - this.offsetQ, paint);
            }
        }

    }

    public void setMode(int mode) {
        this.mode = mode;
    }
}
