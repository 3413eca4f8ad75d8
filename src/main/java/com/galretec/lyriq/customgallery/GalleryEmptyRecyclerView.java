/*
 * RecyclerView that hides itself and shows a separate empty view while its adapter has no items,
 * and swaps back once items exist. An observer is registered on each adapter passed to setAdapter
 * and run once immediately, then again on full changes, insertions and removals. setEmptyView
 * should be called before setAdapter, because nothing re-checks the state until the adapter next
 * reports a change.
 */
package com.galretec.lyriq.customgallery;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class GalleryEmptyRecyclerView extends RecyclerView {

    private View emptyView;

    public GalleryEmptyRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GalleryEmptyRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setAdapter(Adapter adapter) {

        super.setAdapter(adapter);
        if (adapter != null)
            adapter.registerAdapterDataObserver(adapterDataObserver);

        // Runs the check right away so the first visibility matches the new adapter's item count.
        adapterDataObserver.onChanged();
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
    }

    // Shows the empty view instead of the list while the adapter has no items
    private AdapterDataObserver adapterDataObserver =
            new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    Adapter adapter = getAdapter();
                    // With no adapter or no empty view set, both visibilities are left unchanged.
                    if (adapter != null && emptyView != null) {
                        if (adapter.getItemCount() == 0) {
                            emptyView.setVisibility(View.VISIBLE);
                            setVisibility(View.GONE);
                        } else {
                            emptyView.setVisibility(View.GONE);
                            setVisibility(View.VISIBLE);
                        }
                    }
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    onChanged();
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    onChanged();
                }
            };
}
