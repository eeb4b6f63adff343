/*
 * Changes the speed of ViewPager's page animations by using reflection to swap its private
 * scroller for a Scroller subclass that scales each duration. Both constructors do the swap right
 * after super, so the factor applies to every scroll the pager starts. If reflection fails, for
 * example because a field is missing, the exception is printed and scroller stays null. In that
 * case setScrollDurationFactor does nothing and the stock speed remains.
 */
package com.torritra.core.util;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * A ViewPager whose page scroll can be slowed down with setScrollDurationFactor.
 */
public class CustomViewPager extends ViewPager {

    private ScrollerCustomDuration scroller;

    public CustomViewPager(Context context) {
        super(context);
        postInitViewPager();
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        postInitViewPager();
    }

    /**
     * Replaces ViewPager's private scroller with one whose durations can be scaled, keeping
     * ViewPager's own interpolator.
     */
    private void postInitViewPager() {
        try {
            // sInterpolator is static, hence get(null). Reusing it keeps the easing curve
            // unchanged, so only the timing scales.
            Field interpolator = ViewPager.class.getDeclaredField("sInterpolator");
            interpolator.setAccessible(true);
            Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
            scrollerField.setAccessible(true);
            scroller = new ScrollerCustomDuration(getContext(), (Interpolator) interpolator.get(null));
            scrollerField.set(this, scroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Multiplies every page scroll duration by the factor, 5 making it five times slower.
     */
    public void setScrollDurationFactor(double scrollFactor) {
        if (scroller != null) {
            scroller.setScrollDurationFactor(scrollFactor);
        }
    }

    private static class ScrollerCustomDuration extends Scroller {

        private double scrollFactor = 1;

        public ScrollerCustomDuration(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        public void setScrollDurationFactor(double scrollFactor) {
            this.scrollFactor = scrollFactor;
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // Example: a 200 ms scroll with factor 5 becomes (int)(200 * 5) = 1000 ms. The cast
            // truncates, and a factor of 0 gives 0 ms.
            super.startScroll(startX, startY, dx, dy, (int) (duration * scrollFactor));
        }
    }
}
