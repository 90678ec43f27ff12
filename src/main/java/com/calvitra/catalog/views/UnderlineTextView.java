/*
 * Vertical layout with a title text and an underline view beneath it, both inflated from one
 * layout resource. The constructor reads the text and underline width attributes, inflates the
 * layout into itself, sets the title and fixes the underline's width; setTitle later changes only
 * the title.
 */
package com.calvitra.catalog.views;

import app.res.AttrRes;
import app.res.DimenRes;
import app.res.LayoutRes;
import app.res.ResourceIdsPrimary;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

public class UnderlineTextView extends LinearLayout {
    private FontedTextView titleView;

    public UnderlineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        float defaultWidth = context.getResources().getDimension(DimenRes.underline_width);

        String text = "";
        // The default width is the dimension resource truncated to whole pixels by the cast; e.g.
        // 24.6 becomes 24.
        int width = (int) defaultWidth;

        // Process attrs
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, AttrRes.UnderlineTextView);
            text = a.getString(AttrRes.UnderlineTextView_text);
            // An absent underlineWidth attribute keeps the default; a present one is converted to
            // whole pixels by getDimensionPixelSize.
            width = a.getDimensionPixelSize(AttrRes.UnderlineTextView_underlineWidth, width);
            a.recycle();
        }

        setOrientation(LinearLayout.VERTICAL);

        View layoutView = LayoutInflater.from(context).inflate(LayoutRes.underline_text_view, this, true);
        // The layout's title view must be a FontedTextView or the cast throws ClassCastException.
        titleView = (FontedTextView) layoutView.findViewById(ResourceIdsPrimary.title);
        titleView.setText(text);

        View underlineView = layoutView.findViewById(ResourceIdsPrimary.underline);
        // Changing the width on the existing LayoutParams is enough here because the view has not
        // been laid out yet.
        underlineView.getLayoutParams().width = width;
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }
}
