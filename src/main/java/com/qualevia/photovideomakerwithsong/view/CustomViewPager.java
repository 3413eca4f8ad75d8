/*
 * Lets the pager's swipe handling be turned off. When pagingEnabled is false, both touch hooks
 * return false, so swipes neither get intercepted nor move pages.
 */
package com.qualevia.photovideomakerwithsong.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class CustomViewPager extends ViewPager {
    public boolean pagingEnabled = true;

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (pagingEnabled) {
            return super.onInterceptTouchEvent(ev);
        } else {
            // Not intercepting leaves the gesture with the child views.
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent me) {
        if (pagingEnabled) {
            return super.onTouchEvent(me);
        }
        return false;
    }

    public void setPagingEnabled(boolean enable) {
        pagingEnabled = enable;
    }

}
