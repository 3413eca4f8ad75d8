/*
 * Stand-in for dotsindicator's (com.tbuonomo:dotsindicator) DotsIndicator, not served here: a row of plain
 * dots, one per page of the ViewPager, the current one drawn darker.
 */
package com.tbuonomo.viewpagerdotsindicator;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

public class DotsIndicator extends LinearLayout {
    private ViewPager viewPager;

    public DotsIndicator(Context context) {
        this(context, null);
    }

    public DotsIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    public void setViewPager(ViewPager pager) {
        viewPager = pager;
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                refreshDots();
            }
        });
        refreshDots();
    }

    private void refreshDots() {
        removeAllViews();
        int count = viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
        int size = Math.round(8 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            // The colours are fixed and all dots are the same size, whereas the library's
            // DotsIndicator takes its colours from attributes and widens the selected dot.
            shape.setColor(i == viewPager.getCurrentItem() ? Color.DKGRAY : Color.LTGRAY);
            dot.setBackground(shape);
            LayoutParams params = new LayoutParams(size, size);
            params.setMargins(size / 2, 0, size / 2, 0);
            addView(dot, params);
        }
    }
}
