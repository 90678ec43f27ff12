/*
 * Shows a discount tag on a ribbon inflated into this frame. setDiscountTag hides the whole view
 * when the tag is null or empty, and otherwise sets the text and makes the view visible again.
 */
package com.calvitra.catalog.views;

import app.res.LayoutRes;
import app.res.ResourceIdsPrimary;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class ListDiscountRibbonView extends FrameLayout {
    FontedTextView discountText;

    public ListDiscountRibbonView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initViews();
    }

    private void initViews() {
        // The text view is found right after inflating so setDiscountTag can use it.
        View.inflate(getContext(), LayoutRes.view_list_discount_ribbon, this);
        this.discountText = (FontedTextView) findViewById(ResourceIdsPrimary.discount_ribbon_text);
    }

    public void setDiscountTag(String discountTag) {
        if (TextUtils.isEmpty(discountTag)) {
            setVisibility(GONE);
            return;
        }
        this.discountText.setText(discountTag);
        setVisibility(VISIBLE);
    }
}
