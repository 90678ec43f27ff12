/*
 * Pager with indicator that uses the landscape layout and otherwise inherits its setup.
 * isPanelHidden is true only when the adapter's page count is not 1 and the indicator's visibility
 * is not 0, which is VISIBLE.
 */
package com.calvitra.catalog.views;

import app.res.LayoutRes;

import android.content.Context;
import android.util.AttributeSet;

public class PagerWrapperLandscape extends PagerWithIndicator {
    public PagerWrapperLandscape(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.view_pager_wrapper_landscape;
    }

    @Override
    protected void initViews(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        super.initViews(context, attributeSet, defStyleAttr, defStyleRes);
    }

    public boolean isPanelHidden() {
        return this.adapter.getCount() != 1 && this.pageIndicator.getVisibility() != 0;
    }
}
