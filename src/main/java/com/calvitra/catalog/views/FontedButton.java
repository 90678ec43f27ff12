/*
 * Sets the button's typeface from the FontedView font attribute. Its int value, 0 when absent,
 * goes to AppUtils.getFontFileName and then to FontLoader.getTypeface. setFontAsset can later swap
 * in another named font file.
 */
package com.calvitra.catalog.views;

import app.res.AttrRes;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import app.analytics.AppUtils;
import app.util.FontLoader;

public class FontedButton extends AppCompatButton {

	public FontedButton(Context context, AttributeSet attrs) {
		super(context, attrs);

		TypedArray a = context.obtainStyledAttributes(attrs,
				AttrRes.FontedView);

		int v = a.getInt(AttrRes.FontedView_font, 0);
		String typeface = AppUtils.getFontFileName(v);
		setTypeface(FontLoader.getTypeface(context, typeface.toString()));
		a.recycle();
	}

    /**
     * Loads by file name instead of attribute index and replaces the constructor's typeface.
     */
    public void setFontAsset(Context context, String file) {
        Typeface tf = FontLoader.getTypeface(context, file);
        setTypeface(tf);
    }
}
