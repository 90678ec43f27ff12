/*
 * Sends the app's analytics events to the Google Analytics APP_TRACKER taken from MainApplication,
 * and writes each one to the debug log under ANALYTICS_LOG_TAG. Public helpers fill in a fixed
 * screen, category and action, then hand off to the protected track methods. Those methods set the
 * screen name on the shared tracker and build an event with category, action, an optional value,
 * the page-type dimension and an optional lowercased SKU dimension. They mark the event
 * interactive or not, send it, and log it. Subclasses inherit these builders and the event string
 * constants, while promotion tracking comes from the parent class.
 */
package com.calvitra.catalog.analytics.analyticshelper;

import android.text.TextUtils;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.calvitra.catalog.MainApplication;
import com.calvitra.catalog.data.enums.TrackerName;

import logging.Logger;

public class BaseAnalyticsHelper extends PromotionsAnalyticsHelper {
    /**
     * Category, action and label strings are sent as event fields exactly as written, so editing
     * one changes how reports group both new and earlier events.
     */
    public static final String EVENT_CATEGORY_DELIVERY_SLA = "delivery sla";
    public static final String EVENT_CATEGORY_EMI_DETAILS = "emi details";
    public static final String EVENT_CATEGORY_OFFER_DETAILS = "offers details";
    public static final String EVENT_CATEGORY_OOS = "out of stock";
    public static final String EVENT_CATEGORY_PRODUCT = "product";
    public static final String EVENT_CATEGORY_TESTIMONIALS = "testimonials";
    public static final String EVENT_CATEGORY_WISHLIST = "wishlist";

    public static final String EVENT_ACTION_CLICKED = "clicked";
    public static final String EVENT_ACTION_CLICKED_CATEGORY = "clicked category";
    public static final String EVENT_ACTION_CLICKED_EXPAND = "clicked expand";
    public static final String EVENT_ACTION_CLICKED_PRODUCT = "clicked product";
    public static final String EVENT_ACTION_SUBSCRIBED = "subscribed";
    public static final String EVENT_ACTION_VIEWED = "viewed";

    public static final String EVENT_LABEL_ADD_TO_CART = "add to cart";
    public static final String EVENT_LABEL_ADD_TO_WISHLIST = "add to wishlist";
    public static final String EVENT_LABEL_NOTIFY_ME = "notify me";
    public static final String EVENT_LABEL_REMOVE_FROM_WISHLIST = "remove from wishlist";
    public static final String EVENT_LABEL_SHARE = "share";

    public static final String ANALYTICS_LOG_TAG = "ul_analytics";


    /**
     * Each constant's position becomes an Analytics custom dimension index through getValue, so
     * the order is a contract: inserting or reordering a constant shifts every index after it.
     */
    public enum CustomDimensions {
        PRODUCT_ID,
        PAGE_TYPE,
        TOTAL_VALUE,
        EXPERIMENTS,
        LOGIN_STATE,
        PRODUCT_STOCK_INFO,
        PRODUCT_SKU;

        // Custom dimension indexes start at 1
        public int getValue() {
            // Example: PAGE_TYPE has ordinal 1 and is sent as dimension 2, and PRODUCT_SKU has
            // ordinal 6 and is sent as dimension 7.
            return ordinal() + 1;
        }
    }


    /**
     * Builds and sends one interaction hit. The screen name is set on the shared tracker first,
     * and it stays set for later hits from that tracker until another call changes it.
     */
    protected static void trackInteractiveEvent(String screen, String eventCategory, String eventAction,
                                                String eventLabel, String sku, String pageType) {
        Tracker appTracker = MainApplication.getInstance().getTracker(TrackerName.APP_TRACKER);
        appTracker.setScreenName(screen);

        HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder()
                .setCategory(eventCategory)
                .setAction(eventAction)
                .setCustomDimension(CustomDimensions.PAGE_TYPE.getValue(), pageType);

        // TextUtils.isEmpty is true for both null and empty, so a missing SKU just leaves out the
        // dimension. The SKU is lowercased so that "AB12" and "ab12" report as one SKU, but the
        // log line shows it as passed in.
        if (!TextUtils.isEmpty(sku)) {
            eventBuilder.setCustomDimension(CustomDimensions.PRODUCT_SKU.getValue(), sku.toLowerCase());
        }

        // A null or empty label sets no label, so the event carries only category, action and
        // dimensions.
        if (!TextUtils.isEmpty(eventLabel)) {
            eventBuilder.setLabel(eventLabel);
        }
        // false makes Analytics count the hit as user engagement, which affects session and bounce
        // figures.
        eventBuilder.setNonInteraction(false);
        appTracker.send(eventBuilder.build());
        Logger.log(ANALYTICS_LOG_TAG, "\nscreen:" + screen + "\ncategory:" + eventCategory + "\nevent:" +
                eventAction + "\nlabel:" + eventLabel + "\nsku:" + sku + "\npageType:" + pageType + "\nInteractive");
    }

    /**
     * Same flow as the six-argument version, but value is attached as the event's numeric value;
     * the image helpers in the subclass use it to carry a slide position.
     */
    protected static void trackInteractiveEvent(String screen, String eventCategory, String eventAction,
                                                String eventLabel, long value, String sku, String pageType) {
        Tracker appTracker = MainApplication.getInstance().getTracker(TrackerName.APP_TRACKER);
        appTracker.setScreenName(screen);

        HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder()
                .setCategory(eventCategory)
                .setAction(eventAction)
                .setValue(value)
                .setCustomDimension(CustomDimensions.PAGE_TYPE.getValue(), pageType);
        if (!TextUtils.isEmpty(sku)) {
            eventBuilder.setCustomDimension(CustomDimensions.PRODUCT_SKU.getValue(), sku.toLowerCase());
        }

        if (!TextUtils.isEmpty(eventLabel)) {
            eventBuilder.setLabel(eventLabel);
        }
        eventBuilder.setNonInteraction(false);
        appTracker.send(eventBuilder.build());
        Logger.log(ANALYTICS_LOG_TAG, "\nscreen:" + screen + "\ncategory:" + eventCategory + "\nevent:" + eventAction + "\nlabel:" + eventLabel
                + "\nvalue:" + value + "\nsku:" + sku + "\npageType:" + pageType + "\nInteractive");

    }

    /**
     * Same flow as the interactive version, except that the hit is flagged non-interaction so
     * Analytics does not count it as engagement. Callers use it for "viewed" style events.
     */
    protected static void trackNonInteractiveEvent(String screen, String eventCategory, String eventAction,
                                                   String eventLabel, String sku, String pageType) {
        Tracker appTracker = MainApplication.getInstance().getTracker(TrackerName.APP_TRACKER);
        appTracker.setScreenName(screen);

        HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder()
                .setCategory(eventCategory)
                .setAction(eventAction)
                .setCustomDimension(CustomDimensions.PAGE_TYPE.getValue(), pageType);

        if (!TextUtils.isEmpty(sku)) {
            eventBuilder.setCustomDimension(CustomDimensions.PRODUCT_SKU.getValue(), sku.toLowerCase());
        }

        if (!TextUtils.isEmpty(eventLabel)) {
            eventBuilder.setLabel(eventLabel);
        }

        eventBuilder.setNonInteraction(true);
        appTracker.send(eventBuilder.build());
        Logger.log(ANALYTICS_LOG_TAG, "\nscreen:" + screen + "\ncategory:" + eventCategory + "\nevent:" + eventAction + "\nlabel:" + eventLabel
                + "\nsku:" + sku + "\npageType:" + pageType + "\nNon Interactive");
    }

    /**
     * Reports under the fixed screen "EMI DETAILS" with the lender name as the label. A null or
     * empty lenderName sends no label.
     */
    public static void trackEmiDetailsClick(String lenderName, String sku, String pageType) {
        trackInteractiveEvent("EMI DETAILS", EVENT_CATEGORY_EMI_DETAILS,
                EVENT_ACTION_CLICKED, lenderName, sku, pageType);
    }

}
