/*
 * Builds a vertical list of offer rows from OfferInfoResponse data, followed by a row that reveals
 * more offers. setAffordableOffers stores the offer list and adds one row per visible offer, then
 * adds the more row when the data asks for it. Each offer row and the more row send their clicks
 * to onClick, which tells the FilterChangeListener what was tapped. That listener is used without
 * a null check, so it has to be set before the user can click. Tapping the more row removes it and
 * appends rows for the offers from index 2 onward.
 */
package com.calvitra.catalog.views;

import com.bumptech.glide.Glide;

import app.res.ColorRes;
import app.res.DimenRes;
import app.res.LayoutRes;
import app.res.ResourceIdsPrimary;
import app.res.StringRes;
import app.res.StyleRes;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import analytics.AnalyticsEvent2;

import app.analytics.AppUtils;
import app.analytics.DisplayUtils;

import app.callbacks.FilterChangeListener;

import com.calvitra.catalog.MainApplication;
import com.calvitra.catalog.data.OfferInfoResponse;

import java.util.List;

import app.util.FontLoader;
import logging.Logger;

public class AffordabilitySectionView extends LinearLayout implements View.OnClickListener {

    private List<OfferInfoResponse.Data.Offer> offers;

    private FilterChangeListener offerClickListener;

    private TextView moreOffersView;

    public AffordabilitySectionView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    private void addOfferView(OfferInfoResponse.Data.Offer offer, int position) {
        View itemLayout = LayoutInflater.from(getContext()).inflate(LayoutRes.view_affordability_offer, this, false);

        // Inflating with this view as the parent, without attaching, gives LinearLayout params,
        // which is why the cast works.
        LayoutParams params = (LayoutParams) itemLayout.getLayoutParams();

        if (position != 0) {
            // Every row but the first gets a 1dp gap above it
            params.setMargins(0, DisplayUtils.toPixels(getContext(), 1), 0, 0);
        }

        itemLayout.setLayoutParams(params);

        RelativeLayout offerLayout = itemLayout.findViewById(ResourceIdsPrimary.affordability_offer_layout);
        ImageView iconView = itemLayout.findViewById(ResourceIdsPrimary.affordability_offer_icon);
        TextView resultTextView = itemLayout.findViewById(ResourceIdsPrimary.affordability_offer_text);

        offerLayout.setOnClickListener(this);
        // The row's position is stored as its tag, and onClick uses it as an index into offers.
        offerLayout.setTag(position);

        // The text is cleaned by two AppUtils helpers before Html.fromHtml renders it, while the
        // icon URL is taken from the raw snippet.
        String snippet = AppUtils.stripHtmlTags(AppUtils.stripHtmlToText(offer.getSnippet()));

        resultTextView.setText(Html.fromHtml(snippet));
        resultTextView.setTypeface(FontLoader.getTypeface(getContext(), "Modern-Regular.ttf"));
        // Adds 3dp, converted to pixels, between lines; the 1.0 multiplier leaves normal spacing
        // otherwise unchanged.
        resultTextView.setLineSpacing(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3.0f, getResources().getDisplayMetrics()), 1.0f);

        AppUtils.loadImage(Glide.with(getContext()), getContext(), AppUtils.extractFirstImageUrl(offer.getSnippet()), iconView);

        addView(itemLayout);
    }

    private void addMoreOffersView(int extraCards) {
        moreOffersView = new TextView(getContext());

        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, (int) getResources().getDimension(DimenRes.more_offers_height));

        params.setMargins(0, DisplayUtils.toPixels(getContext(), 1), 0, 0);

        moreOffersView.setLayoutParams(params);
        moreOffersView.setBackgroundColor(getResources().getColor(ColorRes.white));
        moreOffersView.setGravity(Gravity.CENTER);
        moreOffersView.setTextAppearance(getContext(), StyleRes.more_offers_text);
        moreOffersView.setTypeface(FontLoader.getTypeface(getContext(), "Modern-Regular.ttf"));
        // The label is formatted with the extra count, and the same count is stored as the tag so
        // that onClick can read it.
        moreOffersView.setText(getContext().getString(StringRes.more_offers, String.valueOf(extraCards)));

        moreOffersView.setOnClickListener(this);
        moreOffersView.setTag(extraCards);

        addView(moreOffersView);
    }

    private void removeMoreOffersView() {
        removeView(moreOffersView);

        for (int i = 2; i < offers.size(); i++) {
            addOfferView(offers.get(i), i);
        }
    }

    @Override
    public void onClick(View view) {
        // Offer rows register their RelativeLayout and the more row is a TextView, so exactly one
        // of the two branches runs for any click.
        if (view instanceof RelativeLayout) {
            int position = (Integer) view.getTag();
            OfferInfoResponse.Data.Offer offer = offers.get(position);

            // Exchange offers are applied with false as the last argument, an EMI-details link
            // removes the filter for the offer's context, and any other offer is applied with
            // true.
            if ("offers__exchange".equals(offer.getContext())) {
                offerClickListener.onFilterApplied(AppUtils.extractFirstLink(offer.getSnippet()), offer.getContext(), false);
            } else if ("tag_emi_details".equals(AppUtils.extractFirstLink(offer.getSnippet()))) {
                offerClickListener.onFilterRemoved(offer.getContext());

                try {
                    AnalyticsEvent2 product_details_action = new AnalyticsEvent2("PRODUCT DETAILS", "EMI", "KNOW_MORE");

                    MainApplication.getInstance().getAnalyticsHelper().notifyNotificationReceived(product_details_action);
                } catch (Exception e) {
                    Logger.log("ul_analytics", "Failed to send event to analytics, Error:" + e.getMessage());
                }
            } else {
                offerClickListener.onFilterApplied(AppUtils.extractFirstLink(offer.getSnippet()), offer.getContext(), true);
            }
        }

        if (view instanceof TextView) {
            removeMoreOffersView();

            // The tag is the Integer stored in addMoreOffersView, and the listener receives the
            // same label text in lower case.
            offerClickListener.onFilterSelected(getContext().getString(StringRes.more_offers, String.valueOf((int) view.getTag())).toLowerCase());
        }
    }

    /**
     * Rows are added without clearing existing children, so each call appends to whatever is
     * already shown.
     */
    public void setAffordableOffers(OfferInfoResponse.Data offers) {
        setOrientation(VERTICAL);

        this.offers = offers.getOffers();

        int numberOfOffers = offers.getNumberOfOffersVisible(3);

        for (int i = 0; i < numberOfOffers; i++)
            addOfferView(this.offers.get(i), i);

        if (offers.isMoreOffersVisible(3))
            addMoreOffersView(offers.getExtraOffersCount(3));
    }

    public void setOfferClickListener(FilterChangeListener offerClickListener) {
        this.offerClickListener = offerClickListener;
    }
}
