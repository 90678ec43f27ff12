/*
 * ViewPager whose swiping can be switched off: while paging is disabled it neither intercepts nor
 * handles touch events, so child views still receive touches but the user can't drag between
 * pages. Paging starts enabled, and programmatic setCurrentItem calls are not affected.
 */
package com.calvitra.catalog.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class SwipeControllableViewPager extends ViewPager {
    private boolean pagingEnabled;

    public SwipeControllableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        pagingEnabled = true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (this.pagingEnabled) {
            return super.onInterceptTouchEvent(event);
        }

        // Returning false lets the touch pass through to the child pages.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (this.pagingEnabled) {
            return super.onTouchEvent(event);
        }

        return false;
    }

    public void setPagingEnabled(boolean enabled) {
        this.pagingEnabled = enabled;
    }
}
