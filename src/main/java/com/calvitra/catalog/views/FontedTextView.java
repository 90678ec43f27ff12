/*
 * Serves as the base text view that applies a font either from the FontedView attribute or from a
 * font file name given in code. Attribute values map to file names through
 * AppUtils.getFontFileName, and every path loads the typeface through FontLoader.getTypeface.
 */
package com.calvitra.catalog.views;

import app.res.AttrRes;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import app.analytics.AppUtils;
import app.util.FontLoader;

public class FontedTextView extends AppCompatTextView {

	/**
	 * For views made in code: takes the font file name directly, with no attributes.
	 */
	public FontedTextView(Context context, String file) {
		super(context);
		setTypeface(FontLoader.getTypeface(context, file));
	}

	public FontedTextView(Context context, AttributeSet attrs) {
		super(context, attrs);

		TypedArray a = context.obtainStyledAttributes(attrs,
				AttrRes.FontedView);

		int v = a.getInt(AttrRes.FontedView_font, 0);
		setTypeface(FontLoader.getTypeface(context, AppUtils.getFontFileName(v)));
		a.recycle();
	}

	/**
	 * Replaces whichever typeface a constructor set.
	 */
	public void setFontAsset(Context context, String file) {
		Typeface tf = FontLoader.getTypeface(context, file);
		setTypeface(tf);
	}
}
