/*
 * A RecyclerView layout manager that snaps to one item at a time. It tracks the selected item as
 * currentPosition plus a pixel scrollOffset within that item. When scrolling goes idle,
 * trySettleToPosition either adopts a pending animated target or computes pendingScrollDistance
 * toward the nearest item, and ItemSmoothScroller then scrolls by that stored distance instead of
 * measuring views. Listener callbacks for position changes are queued in flags and fired only in
 * onLayoutCompleted. The public orientationHelper, scrollHelper, scrollListener and context fields
 * are used without null checks, so they must be assigned before RecyclerView starts calling in.
 */
package com.qualevia.photovideomakerwithsong.rouchuan;

import android.content.Context;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;

import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Locale;

import resources.view.scroll.helper.BitmapLoader;
import resources.view.scroll.helper.OrientationHelper;
import resources.view.scroll.helper.SettleDirection;

public class DiscreteScrollLayoutManager  extends RecyclerView.LayoutManager {

    public Context context;

    public OrientationHelper orientationHelper;
    public DiscreteScrollLayoutManager.ScrollListener scrollListener;
    public BitmapLoader scrollHelper;
    /**
     * Time for scrolling one full item; calculateTimeForScrolling scales it down for shorter
     * distances.
     */
    public int scrollTimeBase;

    public int currentPosition;
    /**
     * Target of an animated scroll, or NO_POSITION when none is in flight; smoothScrollToPosition
     * ignores new requests while it is set.
     */
    public int pendingPosition;
    /**
     * Pixels still to travel in the current settle animation; its sign carries the direction, and
     * the inner scroller reads it directly.
     */
    public int pendingScrollDistance;
    /**
     * Pixel distance between adjacent positions; settleOffset divides integers by it, so it must
     * be non-zero before a drag begins.
     */
    public int itemSize;
    public int scrollState;

    /**
     * Set when currentPosition changes and cleared once onLayoutCompleted reports it.
     */
    public boolean pendingChangeNotify;
    public boolean pendingSelectionNotify;

    /**
     * Pixels scrolled away from the item at currentPosition; it is folded back into whole
     * positions by settleOffset and trySettleToPosition.
     */
    public int scrollOffset;

    public static interface ScrollListener {

        void onScrollStart();

        void onScrollEnd();

        void onCurrentPositionChanged();

        void onPositionSelected();
    }

    public interface ScrollPositionProvider {

        int getPosition();
    }

    /**
     * Static accessors that let the inner ItemSmoothScroller read the outer instance's fields.
     */
    public static OrientationHelper getOrientationHelper(DiscreteScrollLayoutManager layoutManager) {
        return layoutManager.orientationHelper;
    }

    public static int getScrollTimeBase(DiscreteScrollLayoutManager layoutManager) {
        return layoutManager.scrollTimeBase;
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        this.scrollBy(dx, recycler);
        throw null;
    }

    @Override
    public void scrollToPosition(int position) {
        // Jumps without animation; it only changes the index and requests a new layout, and it
        // does nothing when already there.
        if (currentPosition == position) {
            return;
        }
        currentPosition = position;
        scrollHelper.requestLayout();
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        this.scrollBy(dy, recycler);
        throw null;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        // Both -2 values are WRAP_CONTENT.
        return new RecyclerView.LayoutParams(-2, -2);
    }

    @Override
    public void onAdapterChanged(RecyclerView.Adapter oldAdapter, RecyclerView.Adapter newAdapter) {
        // A new adapter discards any pending animation and offset. The start index comes from the
        // adapter when it implements ScrollPositionProvider, and is 0 otherwise, including for a
        // null adapter.
        pendingPosition = RecyclerView.NO_POSITION;
        pendingScrollDistance = 0;

        scrollOffset = 0;
        currentPosition = newAdapter instanceof ScrollPositionProvider ? ((ScrollPositionProvider) newAdapter).getPosition() : 0;
        scrollHelper.removeAllViews();
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, final int position) {
        // Requests are dropped while another animated scroll is pending. NO_POSITION means nothing
        // has been placed yet, so the index is set directly instead of animating.
        if (currentPosition == position || pendingPosition != RecyclerView.NO_POSITION) {
            return;
        }
        validateTargetPosition(state, position);
        if (currentPosition == RecyclerView.NO_POSITION) {
            currentPosition = position;
        } else {
            animateToPosition(position);
        }
    }

    @Override
    public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
        super.onInitializeAccessibilityEvent(event);
        scrollHelper.getChildCount();
        throw null;
    }

    /**
     * Example: with 5 items and itemSize 100, the range is 400 and the unit is 80; at position 2
     * with scrollOffset 50, the result is 2*80 + 50/100*80 = 200.
     */
    public final int computeScrollOffset(RecyclerView.State state) {
        int offsetPerItem = getScrollOffsetUnit(state);
        int offsetForItemDistance = (int) (scrollOffset / (float) itemSize * offsetPerItem);
        return currentPosition * offsetPerItem + offsetForItemDistance;
    }

    public final int getScrollOffsetUnit(RecyclerView.State state) {
        // Returns 0 for an empty list, which avoids dividing by zero; it counts the layout
        // manager's own items, not the state's.
        if (getItemCount() == 0) {
            return 0;
        }
        return (int) (computeScrollRange(state) / (float) getItemCount());
    }

    public final int computeScrollRange(RecyclerView.State state) {
        if (state.getItemCount() == 0) {
            return 0;
        }
        return (state.getItemCount() - 1) * itemSize;
    }

    @Override
    public void onScrollStateChanged(int state) {
        // onScrollStart fires only on the transition out of idle.
        if (scrollState == RecyclerView.SCROLL_STATE_IDLE && scrollState != state) {
            scrollListener.onScrollStart();
        }

        if (state == RecyclerView.SCROLL_STATE_IDLE) {
            // If settling does not finish at once, this returns before scrollState is updated, and
            // onScrollEnd is not called.
            if (!trySettleToPosition())
                return;
            scrollListener.onScrollEnd();
        } else if (state == RecyclerView.SCROLL_STATE_DRAGGING) {
            // At the start of a drag, the accumulated offset is turned into whole positions so the
            // drag starts from a clean index.
            settleOffset();
        }
        scrollState = state;
    }

    /**
     * Example with itemSize 100: an offset of 250 gives numPositioned 2, which moves the index by
     * 2 and leaves 50; 50 is under the 60 threshold, so nothing more happens. An offset of exactly
     * 100 is not folded here, because the test is strict.
     */
    public final void settleOffset() {
        int absOffset = Math.abs(scrollOffset);
        if (absOffset > itemSize) {
            int numPositioned = scrollOffset / itemSize;
            currentPosition += numPositioned;
            scrollOffset -= numPositioned * itemSize;
        }
        if (isOverHalfItem()) {
            SettleDirection direction = SettleDirection.fromOffset(scrollOffset);
            currentPosition += direction.getPositionDelta(1);
            scrollOffset = -getSettleDistance(scrollOffset);
        }

        pendingPosition = RecyclerView.NO_POSITION;
        pendingScrollDistance = 0;
    }

    /**
     * A pending animated target wins and resets the offset. An offset of exactly one item becomes
     * a one-step position change. Otherwise the distance either continues to the neighbouring
     * item, when at least 60% of an item has been covered, or goes back by -scrollOffset to the
     * current item. It returns true only when no distance remains.
     */
    public final boolean trySettleToPosition() {
        if (pendingPosition != RecyclerView.NO_POSITION) {
            currentPosition = pendingPosition;
            pendingPosition = -1;
            scrollOffset = 0;
        }

        SettleDirection direction = SettleDirection.fromOffset(scrollOffset);
        int absOffset = Math.abs(scrollOffset);
        if (absOffset == itemSize) {
            currentPosition += direction.getPositionDelta(1);
            scrollOffset = 0;
        }

        pendingScrollDistance = isOverHalfItem() ? getSettleDistance(scrollOffset) : -scrollOffset;

        if (pendingScrollDistance != 0) {
            startSettling();
            throw null;
        }
        return true;
    }

    /**
     * The direction comes from the argument but the remaining magnitude comes from the
     * scrollOffset field; callers pass scrollOffset, so the two agree. Example: itemSize 100 and
     * offset 70 give a magnitude of 30.
     */
    public final int getSettleDistance(int offset) {
        SettleDirection direction = SettleDirection.fromOffset(offset);
        return direction.getPositionDelta(itemSize - Math.abs(scrollOffset));
    }

    public final void startSettling() {
        // The target position only satisfies the SmoothScroller API; the actual travel comes from
        // pendingScrollDistance through the overrides below.
        RecyclerView.SmoothScroller scroller = new DiscreteScrollLayoutManager.ItemSmoothScroller(context);
        scroller.setTargetPosition(currentPosition);
        scrollHelper.startSmoothScroll(scroller);
        throw null;
    }

    public class ItemSmoothScroller extends LinearSmoothScroller {

        public ItemSmoothScroller(Context context) {
            super(context);
        }

        @Override
        public PointF computeScrollVectorForPosition(int targetPosition) {
            // The direction vector is the pending distance, split into x and y by the orientation
            // helper, so only the scrolling axis is non-zero.
            return new PointF(
                    getOrientationHelper(DiscreteScrollLayoutManager.this).getDx(pendingScrollDistance),
                    getOrientationHelper(DiscreteScrollLayoutManager.this).getDy(pendingScrollDistance)
            );
        }

        @Override
        public int calculateDxToMakeVisible(View view, int snapPreference) {
            // Negated because the scroller moves content opposite to the distance the view must
            // come into sight.
            return getOrientationHelper(DiscreteScrollLayoutManager.this).getDx(-pendingScrollDistance);
        }

        @Override
        public int calculateDyToMakeVisible(View view, int snapPreference) {
            return getOrientationHelper(DiscreteScrollLayoutManager.this).getDy(-pendingScrollDistance);
        }

        @Override
        public int calculateTimeForScrolling(int dx) {
            // Duration is proportional to distance, capped at one item and floored at 1%. With a
            // base of 300 and itemSize 100: dx 50 gives 150, dx 250 gives 300, and dx 0 gives 3.
            float ratio = Math.min(Math.abs(dx), itemSize) / (float) itemSize; //0 - 1
            ratio = Math.max(0.01f, ratio);
            return (int) (getScrollTimeBase(DiscreteScrollLayoutManager.this) * ratio);
        }
    }

    public final void animateToPosition(int position) {
        if (currentPosition == position) {
            return;
        }

        // Direction comes only from the sign of the index difference.
        SettleDirection direction = SettleDirection.fromOffset(position - currentPosition);

        // distance from the current offset to the target item
        pendingScrollDistance = -scrollOffset;
        // Example: from position 2 with offset 20 to position 5 with itemSize 100, the distance is
        // -20 plus a 300-pixel move in the chosen direction.
        pendingScrollDistance += direction.getPositionDelta(Math.abs(position - currentPosition) * itemSize);
        pendingPosition = position;
        startSettling();
        throw null;
    }

    public final void validateTargetPosition(RecyclerView.State state, int position) {
        // Locale.US keeps the message's number formatting independent of the device locale.
        if (position < 0 || position >= state.getItemCount())
            throw new IllegalArgumentException(String.format(Locale.US, "target position out of bounds: position=%d, itemCount=%d", position, state.getItemCount()));
    }

    @Override
    public void onItemsChanged(RecyclerView recyclerView) {
        // Clamps the index into the item range; with zero items, min(0, -1) makes it -1, which is
        // NO_POSITION.
        currentPosition = Math.min(Math.max(0, currentPosition), scrollHelper.getItemCount() - 1);
        pendingChangeNotify = true;
    }

    @Override
    public void onItemsAdded(RecyclerView recyclerView, int positionStart, int itemCount) {
        int position = currentPosition;
        // With no position yet, the list starts at the first item.
        if (position == RecyclerView.NO_POSITION) {
            position = 0;
        } else if (position >= positionStart) {
            scrollHelper.getItemCount();
            throw null;
        }
        updatePosition(position);
    }

    public final void updatePosition(int newPosition) {
        // Flags a change only when the index really moves, so the listener is not notified for
        // no-ops.
        if (currentPosition != newPosition) {
            currentPosition = newPosition;
            pendingChangeNotify = true;
        }
    }

    @Override
    public void onItemsRemoved(RecyclerView recyclerView, int positionStart, int itemCount) {
        scrollHelper.getItemCount();
        throw null;
    }

    public final boolean isOverHalfItem() {
        // The threshold is 60% of an item, for example 60 pixels when itemSize is 100, despite the
        // method's name.
        float partSize = itemSize * 0.6f;
        return Math.abs(scrollOffset) >= partSize;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (state.getItemCount() == 0) {
            scrollHelper.removeAndRecycleAllViews(recycler);
            throw null;
        }
        // An unset or now out-of-range index is reset before filling, so the fill always starts
        // from a valid item.
        validateCurrentPosition(state);

        fillLayout(state);
        throw null;
    }


    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        // Selection takes precedence: if both flags are set, the change flag stays set and is
        // reported after the next layout.
        if (pendingSelectionNotify){
            scrollListener.onPositionSelected();
            pendingSelectionNotify = false;
        } else if (pendingChangeNotify){
            scrollListener.onCurrentPositionChanged();
            pendingChangeNotify = false;
        }
    }

    public final void validateCurrentPosition(RecyclerView.State state) {
        // Out-of-range indices go back to 0 rather than being clamped to the last item.
        if (currentPosition == RecyclerView.NO_POSITION || currentPosition >= state.getItemCount()) {
            currentPosition = 0;
        }
    }

    public void fillLayout(RecyclerView.State state) {
        if (state.isPreLayout()) {
            scrollHelper.getWidth();
            throw null;
        } else {
            scrollHelper.getWidth();
            throw null;
        }
    }



    @Override
    public Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        // A pending animation target is saved as the current position, so restoring lands on the
        // animation's destination; this also overwrites currentPosition here.
        if (pendingPosition != RecyclerView.NO_POSITION){
            currentPosition = pendingPosition;
        }
        bundle.putInt("extra_position", currentPosition);
        return bundle;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // The cast relies on onSaveInstanceState always returning a Bundle.
        currentPosition = ((Bundle) state).getInt("extra_position");
    }

    public int scrollBy(int value, RecyclerView.Recycler recycler) {
        scrollHelper.getChildCount();
        throw null;
    }

    @Override
    public boolean canScrollHorizontally() {
        // The orientation helper alone decides which axis scrolls.
        return orientationHelper.canScrollHorizontally();
    }


    @Override
    public boolean canScrollVertically() {
        return orientationHelper.canScrollVertically();
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        return true;
    }

    @Override
    public int computeHorizontalScrollExtent(RecyclerView.State state) {
        // The visible extent is one item's share of the scroll range, so the scrollbar thumb
        // represents one item.
        return getScrollOffsetUnit(state);
    }

    @Override
    public int computeHorizontalScrollOffset(RecyclerView.State state) {
        return computeScrollOffset(state);
    }

    @Override
    public int computeHorizontalScrollRange(RecyclerView.State state) {
        return computeScrollRange(state);
    }

    @Override
    public int computeVerticalScrollExtent(RecyclerView.State state) {
        return getScrollOffsetUnit(state);
    }

    @Override
    public int computeVerticalScrollOffset(RecyclerView.State state) {
        return computeScrollOffset(state);
    }

    @Override
    public int computeVerticalScrollRange(RecyclerView.State state) {
        return computeScrollRange(state);
    }

}
