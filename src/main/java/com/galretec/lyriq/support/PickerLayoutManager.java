/*
 * Shrinks and fades each RecyclerView child according to how far its centre lies from half of y(),
 * recomputing after c and after each pass through a that g() allows. When l receives state 0 and a
 * listener is set, the child with the largest vertical scale is reported to it.
 */
package com.galretec.lyriq.support;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class PickerLayoutManager extends LinearLayoutManager {

    public interface OnItemCenteredListener {
        void onItemCentered(View view);
    }

    private float scaleFactor = 0.66f;
    private float falloffRange = 0.9f;
    private boolean alphaEnabled = true;

    private OnItemCenteredListener listener;

    public PickerLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void c(RecyclerView.p recycler, RecyclerView.u state) {
        super.c(recycler, state);
        scaleChildren();
    }

    @Override
    public int a(int dx, RecyclerView.p recycler, RecyclerView.u state) {
        if (g() == 0) {
            int delta = super.a(dx, recycler, state);
            scaleChildren();
            return delta;
        }
        return 0;
    }

    // Shrinks (and fades) each child the farther its center is from the parent's center
    private void scaleChildren() {
        float halfParentSpace = y() / 2.0f;

        float parentCenter = halfParentSpace;

        // Distances beyond this are clamped, so every child that far out gets the smallest scale,
        // 1 - scaleFactor = 0.34.
        float clampDistance = falloffRange * halfParentSpace;

        for (int i = 0; i < v(); i++) {
            View child = i(i);
            float childCenter = (h(child) + j(child)) / 2.0f;
            float childDistanceFromCenter = Math.min(clampDistance, Math.abs(parentCenter - childCenter));
            // Scale falls linearly from 1 at the centre. With y() = 1000 the clamp is 450, so a
            // child 225 away gets 1 - 0.66 * 0.5 = 0.67.
            float currentScale = scaleFactor * -1 * childDistanceFromCenter / clampDistance + 1;

            child.setScaleX(currentScale);
            child.setScaleY(currentScale);

            // Alpha reuses the scale, so it spans 0.34 to 1.
            if (alphaEnabled)
                child.setAlpha(currentScale);
        }
    }

    @Override
    public void l(int state) {
        super.l(state);

        if (state == 0 && listener != null) {
            //now find the one that is the biggest and call that centered
            int minDistanceFromCentre = 0;
            float scaleCompare = 0;
            // Only a strictly larger scaleY replaces the pick, so ties keep the earlier child, and
            // child 0 is the starting choice.
            for (int i = 0; i < v(); i++) {
                if (scaleCompare < i(i).getScaleY()) {
                    scaleCompare = i(i).getScaleY();
                    minDistanceFromCentre = i;
                }
            }
            listener.onItemCentered(i(minDistanceFromCentre));
        }
    }
}
