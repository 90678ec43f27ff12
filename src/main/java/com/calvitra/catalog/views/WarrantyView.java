/*
 * Shows one warranty condition as an inflated row with a message text and a warranty icon.
 * setWarrantyData stores the condition and rebuilds the row, so each call replaces the previous
 * content; getMoreContent exposes the stored condition's extra content for callers. Nothing is
 * shown until setWarrantyData is called.
 */
package com.calvitra.catalog.views;

import com.bumptech.glide.Glide;

import app.analytics.AppUtils;
import app.res.ColorRes;
import app.res.DrawableIds;
import app.res.LayoutRes;
import app.res.ResourceIdsPrimary;
import app.res.StringRes;

import app.util.FontLoader;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvitra.catalog.data.taxon.DeliverySLAResponse.ServiceCondition;

public class WarrantyView extends LinearLayout {
    private ServiceCondition condition;

    public WarrantyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void populateView() {
        // Clears any earlier row so repeated setWarrantyData calls don't stack rows.
        this.removeAllViews();

        View view = LayoutInflater.from(getContext()).inflate(LayoutRes.warranty_view, this, false);

        TextView warrantyMessage = (TextView) view.findViewById(ResourceIdsPrimary.warranty_message);
        warrantyMessage.setTypeface(FontLoader.getTypeface(getContext(), "Modern-Regular.ttf"));
        // append adds after any text the layout already gives the view; the message passes through
        // AppUtils.stripHtmlTags and Html.fromHtml first.
        warrantyMessage.append(Html.fromHtml(AppUtils.stripHtmlTags(condition.getMessage())));
        // The more-details label is added only when the condition has more content with a
        // non-empty body; its underline starts at index 1, so the first character stays
        // un-underlined while color and bold cover the whole label.
        if(condition.getMoreContent() != null && !TextUtils.isEmpty(condition.getMoreContent().getBody())) {
            SpannableString spannableString = new SpannableString(getContext().getString(StringRes.more_details));
            spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(ColorRes.accent)), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new UnderlineSpan(), 1, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            warrantyMessage.append(spannableString);
        }

        ImageView indicatorImage = (ImageView)view.findViewById(ResourceIdsPrimary.warranty_image);
        // The icon is loaded through AppUtils.loadImageResource with a Glide request manager for
        // this view's context.
        AppUtils.loadImageResource(Glide.with(getContext()), DrawableIds.warranty_icon, indicatorImage);

        this.addView(view);
    }

    /**
     * Call only after setWarrantyData; before that condition is null and this throws
     * NullPointerException. The result may be null when the condition has no more content.
     */
    public ServiceCondition.MoreContent getMoreContent() {
        return condition.getMoreContent();
    }

    public void setWarrantyData(ServiceCondition condition) {
        this.condition = condition;
        populateView();
    }
}
