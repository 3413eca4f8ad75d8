/*
 * Wraps a RecyclerView layout manager so callers can use descriptive method names in place of its
 * short ones. Most methods forward their arguments to one call on the held layout manager and
 * return its result unchanged. releaseView goes to the recycler instead, getMeasuredView combines
 * a recycler fetch with two layout-manager calls, and the two size getters add the view's margins
 * to a layout-manager value.
 */
package app.layout;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public class LayoutManagerDelegate {
    public RecyclerView.o layoutManager;

    public LayoutManagerDelegate(RecyclerView.o layoutManager) {
        this.layoutManager = layoutManager;
    }

    public void removeView(View view) {
        layoutManager.h(view);
    }

    public void recycleView(RecyclerView.v recycler) {
        layoutManager.x(recycler);
    }

    public void scrapView(View view, RecyclerView.v recycler) {
        layoutManager.y(view, recycler);
    }

    public void addView(View view) {
        layoutManager.z(view);
    }

    public View getChildAt(int index) {
        return layoutManager.L(index);
    }

    public int getChildCount() {
        return layoutManager.M();
    }

    public int getItemCount() {
        return layoutManager.Z();
    }

    public int getPaddingTop() {
        return layoutManager.b0();
    }

    /**
     * Fetches the view for the adapter position from the recycler, passes it to d, then to D0 with
     * zero for both trailing arguments, and returns that same view.
     */
    public View getMeasuredView(int currentPosition, RecyclerView.v recycler) {
        final View item = recycler.o(currentPosition);
        layoutManager.d(item);
        layoutManager.D0(item, 0, 0);
        return item;
    }

    /**
     * The layout params must be MarginLayoutParams, or the cast throws ClassCastException; e.g.
     * 100 from U with margins 8 and 4 gives 112.
     */
    public int getTotalHeight(View item) {
        final ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) item.getLayoutParams();
        return layoutManager.U(item) + lp.topMargin + lp.bottomMargin;
    }

    /**
     * Same cast rule as getTotalHeight, with left and right margins added to the value from V.
     */
    public int getTotalWidth(View item) {
        final ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) item.getLayoutParams();
        return layoutManager.V(item) + lp.leftMargin + lp.rightMargin;
    }

    public int getViewPosition(View view) {
        return layoutManager.k0(view);
    }

    public int getFreeSpace() {
        return layoutManager.r0();
    }

    public void layoutChild(View view, int left, int top, int right, int bottom) {
        layoutManager.C0(view, left, top, right, bottom);
    }

    public void offsetChildrenHorizontal(int offset) {
        layoutManager.F0(offset);
    }

    public void offsetChildrenVertical(int offset) {
        layoutManager.G0(offset);
    }

    /**
     * This one call goes to the recycler, not to the layout manager.
     */
    public void releaseView(View minElement, RecyclerView.v recycler) {
        recycler.B(minElement);
    }

    public void requestLayout() {
        layoutManager.n1();
    }

    public void removeAndRecycleAll(RecyclerView.v recycler) {
        layoutManager.o1(recycler);
    }

    public void clearViews() {
        layoutManager.x1();
    }

    public void applyState(RecyclerView.z state) {
        layoutManager.N1(state);
    }
}
