/*
 * Recolors the image from a color state list read from the view's own styleable attributes,
 * re-applying the color whenever the view's drawable state changes.
 */
package com.qualevia.photovideomakerwithsong.view;

import androidx.appcompat.widget.AppCompatImageView;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.qualevia.photovideomakerwithsong.R;

public class TintableImageView extends AppCompatImageView {

    public ColorStateList tintList;

    public TintableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadTintAttributes(context, attrs, 0);
    }

    public final void loadTintAttributes(Context context, AttributeSet attrs, int defStyle) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TintableImageView, defStyle, 0);
        // Index 0 is the first attribute in the styleable; an unset attribute gives null, and
        // drawableStateChanged then skips tinting.
        tintList = typedArray.getColorStateList(0);
        typedArray.recycle();
    }

    public final void applyTint() {
        // Picks the color for the current state and falls back to 0, fully transparent, when no
        // state matches.
        setColorFilter(tintList.getColorForState(getDrawableState(), 0));
    }

    @Override
    public void drawableStateChanged() {
        super.drawableStateChanged();
        if (tintList != null && tintList.isStateful()) {
            applyTint();
        }
    }

}
