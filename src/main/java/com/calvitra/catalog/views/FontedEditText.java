/*
 * Applies the FontedView font attribute to an edit field: the int value, 0 if unset, becomes a
 * font file name through AppUtils and a typeface through FontLoader.
 */
package com.calvitra.catalog.views;

import app.res.AttrRes;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import app.analytics.AppUtils;
import app.util.FontLoader;

public class FontedEditText extends AppCompatEditText {

	public FontedEditText(Context context, AttributeSet attrs) {
		super(context, attrs);

		TypedArray a = context.obtainStyledAttributes(attrs,
				AttrRes.FontedView);

		int v = a.getInt(AttrRes.FontedView_font, 0);
		setTypeface(FontLoader.getTypeface(context, AppUtils.getFontFileName(v)));
		a.recycle();
	}
}
