/*
 * Makes every list item as tall as the RecyclerView itself by overwriting the height in each
 * layout params object the manager creates or converts.
 */
package com.qualevia.photovideomakerwithsong.view;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Forces every child's layout params height to getHeight(), the manager's own height.
 */
public class ParticleLinearLayoutPagerManager extends LinearLayoutManager {

    public ParticleLinearLayoutPagerManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return applyFixedHeight(super.generateDefaultLayoutParams());
    }

    @Override
    public RecyclerView.LayoutParams generateLayoutParams(ViewGroup.LayoutParams lp) {
        return applyFixedHeight(super.generateLayoutParams(lp));
    }

    @Override
    public boolean checkLayoutParams(RecyclerView.LayoutParams lp) {
        // After a resize, stored params no longer match getHeight() and fail this check, so
        // RecyclerView converts them through generateLayoutParams, which applies the new height.
        return super.checkLayoutParams(lp) && lp.height == getHeight();
    }

    public final RecyclerView.LayoutParams applyFixedHeight(RecyclerView.LayoutParams lp) {
        // Mutates and returns the same object, so both generators hand back the params they
        // received.
        lp.height = getHeight();
        return lp;
    }
}
