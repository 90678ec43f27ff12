package com.calvitra.catalog.views;

import app.res.LayoutRes;

import android.content.Context;
import android.util.AttributeSet;

public class PagerWrapper extends PagerWithIndicator {
    public PagerWrapper(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    /**
     * Only the layout id differs from PagerWithIndicator; initViews adds nothing to the inherited
     * setup.
     */
    @Override
    protected int getLayoutId() {
        return LayoutRes.view_pager_wrapper;
    }

    @Override
    protected void initViews(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        super.initViews(context, attributeSet, defStyleAttr, defStyleRes);
    }

    /**
     * Rebinds the pager and its indicator to the adapter after the adapter's images were replaced.
     */
    public void reset() {
        setAdapter(adapter);
    }
}
