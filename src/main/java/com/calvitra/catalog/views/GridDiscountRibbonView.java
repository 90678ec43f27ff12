/*
 * Shows a discount tag on a ribbon inflated from grid_discount_ribbon into this frame. It stays
 * hidden whenever the tag is null or empty.
 */
package com.calvitra.catalog.views;

import app.res.LayoutRes;
import app.res.ResourceIdsPrimary;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class GridDiscountRibbonView extends FrameLayout {

	FontedTextView discountText;

	public GridDiscountRibbonView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	private void initView() {
		View.inflate(getContext(), LayoutRes.grid_discount_ribbon, this);
		discountText = (FontedTextView) findViewById(ResourceIdsPrimary.discount_text);
	}

	public void setDiscountTag(String discountTag){
		// Null or empty hides the whole ribbon; any other value sets the text and shows it again.
		if(TextUtils.isEmpty(discountTag)){
			setVisibility(View.GONE);
		}else{
			discountText.setText(discountTag);
			setVisibility(View.VISIBLE);
		}		
	}
}
