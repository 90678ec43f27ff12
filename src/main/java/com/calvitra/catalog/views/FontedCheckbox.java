/*
 * Applies the FontedView font attribute to a checkbox, resolving the int value, 0 by default, to a
 * font file name and loading it through FontLoader.
 */
package com.calvitra.catalog.views;

import app.res.AttrRes;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;

import app.analytics.AppUtils;
import app.util.FontLoader;

public class FontedCheckbox extends AppCompatCheckBox {

	public FontedCheckbox(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyFont(context, attrs);
	}
	/**
	 * Obtains the styled attributes and recycles them after setting the typeface.
	 */
	private void applyFont(Context context, AttributeSet attrs) {

		TypedArray a = context.obtainStyledAttributes(attrs,
				AttrRes.FontedView);

        int v = a.getInt(AttrRes.FontedView_font, 0);
        String typeface = AppUtils.getFontFileName(v);
        setTypeface(FontLoader.getTypeface(context, typeface.toString()));
		a.recycle();
	}
}
