/*
 * Scroll view that reports each scroll change to at most one listener, passing itself with the new
 * and old offsets.
 */
package com.calvitra.catalog.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class ProductDetailsScrollView extends ScrollView {
    private OnScrollChangedListener scrollListener;

    public interface OnScrollChangedListener {
        void onScrolled(ScrollView scrollView, int left, int top, int oldLeft, int oldTop);
    }

    public ProductDetailsScrollView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    protected void onScrollChanged(int left, int top, int oldLeft, int oldTop) {
        super.onScrollChanged(left, top, oldLeft, oldTop);
        // ScrollView handles the change first, so the listener sees the updated state. With a null
        // listener nothing is forwarded.
        if (this.scrollListener != null) {
            this.scrollListener.onScrolled(this, left, top, oldLeft, oldTop);
        }
    }

    public void setOnScrollChangedListener(OnScrollChangedListener onScrollChangedListener) {
        this.scrollListener = onScrollChangedListener;
    }
}
