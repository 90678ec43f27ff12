/*
 * Shows a product's properties as a bulleted HTML list under a bold title.
 * setProductPropertiesData stores the list and rebuilds the content. Properties whose layout
 * format or above-tiles setting is null are left out, visible ones are listed at once, and hidden
 * ones are only counted. When any are hidden, a toggle appends them on expand, clears them on
 * collapse, and sends an analytics event on each tap. When none are hidden, the toggle and the
 * hidden area are set to GONE.
 */
package com.calvitra.catalog.views;

import app.res.ColorRes;
import app.res.ResourceIdsPrimary;
import app.res.LayoutRes;
import app.res.StringRes;

import analytics.AnalyticsEvent2;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util.FontLoader;
import logging.Logger;

import com.calvitra.catalog.MainApplication;
import com.calvitra.catalog.data.taxon.ProductProperty;

import java.util.List;

public class ProductPropertiesView extends LinearLayout {
    /**
     * Held by reference, so later changes to the list show up among the hidden entries the next
     * time they are expanded.
     */
    private List properties;

    public ProductPropertiesView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    private void populateProperties() {
        // Old content is removed first so each call leaves exactly one inflated layout.
        removeAllViews();
        View layout = LayoutInflater.from(getContext()).inflate(LayoutRes.view_product_properties, this, false);
        TextView titleView = (TextView) layout.findViewById(ResourceIdsPrimary.product_properties_title);
        titleView.setText(Html.fromHtml("<b>" + getContext().getString(StringRes.product_properties_title) + "</b>"));
        titleView.setTextColor(getResources().getColor(ColorRes.text_primary));
        titleView.setTypeface(FontLoader.getTypeface(getContext(), "Modern-Regular.ttf"));
        final TextView propertiesView = (TextView) layout.findViewById(ResourceIdsPrimary.product_properties_text);
        propertiesView.setTypeface(FontLoader.getTypeface(getContext(), "Modern-Regular.ttf"));
        int hiddenCount = 0;
        // The list must be non-null; an empty one leaves just the title, with the toggle hidden.
        for (int index = 0; index < this.properties.size(); index++) {
            if (!(((ProductProperty) this.properties.get(index)).getLayoutFormat() == null || ((ProductProperty) this.properties.get(index)).getLayoutFormat().getProductPropertiesAboveTiles() == null)) {
                if (!((ProductProperty) this.properties.get(index)).getLayoutFormat().getProductPropertiesAboveTiles().isHidden()) {
                    // Each entry is a bullet, the bold presentation name, a colon and the value,
                    // ending in a line break.
                    propertiesView.append(Html.fromHtml("&#8226; <b>" + ((ProductProperty) this.properties.get(index)).getPresentation() + "</b> : " + ((ProductProperty) this.properties.get(index)).getValue() + "<BR>"));
                } else {
                    hiddenCount++;
                }
            }
        }
        final TextView toggleView = (TextView) layout.findViewById(ResourceIdsPrimary.product_properties_toggle);
        final TextView hiddenPropertiesView = (TextView) layout.findViewById(ResourceIdsPrimary.product_properties_hidden);
        if (hiddenCount > 0) {
            toggleView.setText(StringRes.show_more);
            // One-element array because the anonymous listener can capture only effectively final
            // locals, yet it must flip this flag on each tap.
            final boolean[] expandedState = {false};
            hiddenPropertiesView.setTypeface(FontLoader.getTypeface(getContext(), "Modern-Regular.ttf"));
            toggleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (view == toggleView) {
                        if (!expandedState[0]) {
                            // Hidden entries are built again from the list on every expand, after
                            // a collapse has emptied the text.
                            for (int index = 0; index < ProductPropertiesView.this.properties.size(); index++) {
                                if (!(((ProductProperty) ProductPropertiesView.this.properties.get(index)).getLayoutFormat() == null || ((ProductProperty) ProductPropertiesView.this.properties.get(index)).getLayoutFormat().getProductPropertiesAboveTiles() == null || !((ProductProperty) ProductPropertiesView.this.properties.get(index)).getLayoutFormat().getProductPropertiesAboveTiles().isHidden())) {
                                    hiddenPropertiesView.append(Html.fromHtml("&#8226; <b>" + ((ProductProperty) ProductPropertiesView.this.properties.get(index)).getPresentation() + "</b> : " + ((ProductProperty) ProductPropertiesView.this.properties.get(index)).getValue() + "<BR>"));
                                }
                            }
                            toggleView.setText(StringRes.show_less);
                        } else {
                            hiddenPropertiesView.setText("");
                            toggleView.setText(StringRes.show_more);
                        }
                        expandedState[0] = !expandedState[0];
                        // An analytics failure is caught and logged, so the toggle has already
                        // changed state either way.
                        try {
                            AnalyticsEvent2 analyticsEvent2 = new AnalyticsEvent2("PRODUCT DETAILS", "PRODUCT_DETAILS", "KNOW_MORE");
                            MainApplication.getInstance().getAnalyticsHelper().notifyNotificationReceived(analyticsEvent2);
                        } catch (Exception e) {
                            Logger.error("ul_analytics", "Failed to send event to analytics, Error:" + e.getMessage());
                        }
                    }
                }
            });
        } else {
            toggleView.setVisibility(View.GONE);
            hiddenPropertiesView.setVisibility(View.GONE);
        }
        addView(layout);
    }

    /**
     * Each call rebuilds the whole view, so an earlier expanded state is dropped.
     */
    public void setProductPropertiesData(List<ProductProperty> properties) {
        this.properties = properties;
        populateProperties();
    }
}
