/*
 * Stand-in for autoimageslider's (com.github.smarteist:autoimageslider) SliderView, not served here:
 * a FrameLayout holding a ViewPager for the SliderViewAdapter's pages; startAutoCycle() moves to the next
 * page every scroll time (direction 0 back, 1 forward, 2 back and forth) while the view is attached.
 */
package com.smarteist.autoimageslider;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

import com.smarteist.autoimageslider.IndicatorView.animation.type.IndicatorAnimationType;

public class SliderView extends FrameLayout {
    private final ViewPager pager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private IndicatorAnimationType indicatorAnimation;
    private SliderAnimations transformAnimation;
    private int autoCycleDirection = 1;
    private int scrollTimeInSec = 2;
    private boolean cycling;
    private boolean forward = true;

    private final Runnable cycle = new Runnable() {
        @Override
        public void run() {
            if (!cycling || pager.getAdapter() == null || pager.getAdapter().getCount() < 2) return;
            int count = pager.getAdapter().getCount();
            int current = pager.getCurrentItem();
            if (autoCycleDirection == 2) {
                if (current == count - 1) forward = false;
                if (current == 0) forward = true;
            } else {
                forward = autoCycleDirection == 1;
            }
            pager.setCurrentItem((current + (forward ? 1 : count - 1)) % count, true);
            handler.postDelayed(this, scrollTimeInSec * 1000L);
        }
    };

    public SliderView(Context context) {
        this(context, null);
    }

    public SliderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        pager.setId(generateViewId());
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setSliderAdapter(SliderViewAdapter<?> adapter) {
        pager.setAdapter(adapter);
    }

    public void setIndicatorAnimation(IndicatorAnimationType animation) {
        // The type is stored but never used: this stub draws no page indicator, while the
        // library's SliderView shows one animated by this type.
        indicatorAnimation = animation;
    }

    public void setSliderTransformAnimation(SliderAnimations animation) {
        // The animation is stored but never used: no page transformer is set on the pager, while
        // the library applies this animation as pages change.
        transformAnimation = animation;
    }

    public void setAutoCycleDirection(int direction) {
        autoCycleDirection = direction;
    }

    public void setScrollTimeInSec(int seconds) {
        scrollTimeInSec = Math.max(1, seconds);
    }

    public void startAutoCycle() {
        cycling = true;
        handler.removeCallbacks(cycle);
        if (isAttachedToWindow()) handler.postDelayed(cycle, scrollTimeInSec * 1000L);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (cycling) startAutoCycle();
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(cycle);
        super.onDetachedFromWindow();
    }
}
