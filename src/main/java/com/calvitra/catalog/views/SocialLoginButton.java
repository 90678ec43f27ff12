/*
 * Horizontal button built from a layout resource, showing an icon and a title read from the
 * SocialLoginButton styleable attributes. The constructor reads the attributes, sets the
 * background drawable, inflates the layout into itself and fills the title and icon views; nothing
 * in this class changes them afterwards.
 */
package com.calvitra.catalog.views;

import app.res.AttrRes;
import app.res.DrawableIds;
import app.res.LayoutRes;
import app.res.ResourceIdsPrimary;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SocialLoginButton extends LinearLayout {
    private int iconResId;

    public SocialLoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        String buttonText = "";

        // Process attrs
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, AttrRes.SocialLoginButton);
            // Without the icon attribute the id is -1; when attrs is null the field keeps its
            // default of 0.
            iconResId = a.getResourceId(AttrRes.SocialLoginButton_icon, -1);
            buttonText = a.getString(AttrRes.SocialLoginButton_text);
            a.recycle();
        }

        setOrientation(HORIZONTAL);

        // Setup button
        setBackground(getResources().getDrawable(DrawableIds.social_login_background));

        // Attaching to this makes the inflated children part of this layout, and the returned view
        // is this, so findViewById searches those children.
        View layoutView = LayoutInflater.from(context).inflate(LayoutRes.social_login_button, this, true);
        TextView buttonTextView = (TextView) layoutView.findViewById(ResourceIdsPrimary.title);
        buttonTextView.setText(buttonText);

        ImageView facebookIconView = (ImageView) layoutView.findViewById(ResourceIdsPrimary.icon);
        // The icon is set from whichever resource id was read above.
        facebookIconView.setImageResource(iconResId);
    }

}
