/*
 * Base layout combining a ViewPager with a circle page indicator, inflated from a layout each
 * subclass names through getLayoutId. The constructor inflates and looks up both views; setAdapter
 * then binds the adapter to the pager, links the indicator to the pager, and shows or hides the
 * indicator by page count. Most other public methods forward padding, margin, clipping, position,
 * visibility and listener settings to the two child views.
 */
package com.calvitra.catalog.views;

import app.res.ResourceIdsPrimary;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.calvitra.catalog.views.viewpagerindicator.CirclePageIndicator;

public abstract class PagerWithIndicator extends RelativeLayout {
    protected CirclePageIndicator pageIndicator;
    protected ViewPager viewPager;
    protected PagerAdapter adapter;

    public PagerWithIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // initViews runs inside the constructor, so a subclass's getLayoutId is called before that
        // subclass's own field initializers run and must not rely on them.
        this.initViews(context, attrs, 0, 0);
    }

    public void hideIndicator() {
        pageIndicator.setVisibility(GONE);
    }

    protected void initViews(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        // The layout must contain views with the view_pager and page_indicator ids, since every
        // later method uses both fields.
        inflate(context, getLayoutId(), this);

        viewPager =  findViewById(ResourceIdsPrimary.view_pager);
        pageIndicator = findViewById(ResourceIdsPrimary.page_indicator);
    }

    protected abstract int getLayoutId();

    public void setAdapter(PagerAdapter adapter) {
        this.adapter = adapter;
        this.viewPager.setAdapter(adapter);
        this.pageIndicator.setViewPager(viewPager);
        updateIndicatorVisibility();
    }

    /**
     * The listener is registered on the indicator, not directly on the pager.
     */
    public void setPageListener(final ViewPager.OnPageChangeListener listener) {
        this.pageIndicator.setOnPageChangeListener(listener);
    }

    public void setPagerClipToPadding(boolean clip) {
        viewPager.setClipToPadding(clip);
    }

    public void setPagerMargin(int margin) {
        viewPager.setPageMargin(margin);
    }

    public void setPagerPadding(int left, int top, int right, int bottom) {
        viewPager.setPadding(left, top, right, bottom);
    }

    public void setViewPagerState(int position) {
        viewPager.setCurrentItem(position, true);
    }

    public void showIndicator() {
        pageIndicator.setVisibility(VISIBLE);
    }

    /**
     * Needs setAdapter first, as it reads adapter. Only an adapter with exactly one page hides the
     * indicator; zero pages leaves it visible.
     */
    public void updateIndicatorVisibility() {
        if(adapter.getCount() == 1) {
            pageIndicator.setVisibility(GONE);
        } else {
            pageIndicator.setVisibility(VISIBLE);
        }
    }
}
