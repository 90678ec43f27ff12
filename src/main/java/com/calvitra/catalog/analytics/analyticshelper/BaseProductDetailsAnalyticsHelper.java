/*
 * Product-page analytics built on the base event methods. Most helpers fix the page type to
 * "product" through trackProductInteractiveEvent or trackProductNonInteractiveEvent. Helpers that
 * take a pageType or an image position call the base methods directly, and the image helpers map
 * an image-type string to a slideshow category and send the position as the event value. Adding to
 * the wishlist and the store-discovery clicks also pass a second event to the app's analytics
 * helper after the Analytics hit, catching and logging any exception from that second step.
 */
package com.calvitra.catalog.analytics.analyticshelper;

import analytics.OrderCreated;
import analytics.TutorialEvent;

import app.analytics.AnalyticsTracker;

import com.calvitra.catalog.MainApplication;
import com.calvitra.catalog.data.taxon.Variant;

import logging.Logger;

/**
 * Every member is static, so callers use the class name. Subclasses add their own constants and
 * helpers on top of these.
 */
public class BaseProductDetailsAnalyticsHelper extends BaseAnalyticsHelper {
    /**
     * Extra actions, categories and the product page type, each sent exactly as written.
     */
    public static final String EVENT_ACTION_ADDED_PRODUCT = "added product";
    public static final String EVENT_ACTION_CHANGED_PINCODE = "changed pincode";
    public static final String EVENT_ACTION_REMOVED_PRODUCT = "removed product";
    public static final String EVENT_ACTION_SELECTED_VARIANT = "selected variant";
    public static final String EVENT_ACTION_VIEWED_FAST_DELIVERY = "viewed fast delivery";
    public static final String EVENT_ACTION_ZOOMED = "zoomed";
    public static final String EVENT_ACTION_TO_PORTRAIT = "to portrait";
    public static final String EVENT_ACTION_TO_LANDSCAPE = "to landscape";
    public static final String EVENT_ACTION_PLAYED = "played";
    public static final String EVENT_ACTION_CLICKED_OPTION_INFO = "clicked option info";
    public static final String EVENT_ACTION_CLICKED_STORE = "clicked store";
    public static final String EVENT_ACTION_CLICKED_REGION = "clicked region";
    public static final String EVENT_CATEGORY_PRODUCT_IMAGE_SLIDESHOW = "product image slideshow";
    public static final String EVENT_CATEGORY_PRODUCT_INSPIRATION_SLIDESHOW = "product inspiration slideshow";
    public static final String EVENT_CATEGORY_PRODUCT_DIMENSION_SLIDESHOW = "product dimension slideshow";
    public static final String EVENT_CATEGORY_PRODUCT_FLOORPLAN_SLIDESHOW = "product floorplan slideshow";
    public static final String EVENT_CATEGORY_OOS_SIMILAR_PRODUCTS = "out of stock similar products";
    public static final String EVENT_CATEGORY_PRODUCT_PROPERTIES = "product properties";
    public static final String EVENT_CATEGORY_PRODUCT_VIDEO = "product video";
    public static final String EVENT_CATEGORY_STORE_DISCOVERY = "store discovery";
    public static final String EVENT_CATEGORY_SLIDESHOW = "slideshow";
    public static final String PAGE_TYPE_PRODUCT = "product";

    /**
     * Sends the caller's pageType rather than "product", so the event is attributed to whichever
     * page type the caller passes.
     */
    public static void trackVariantSelected(String screen, String label, String sku, String pageType) {
        trackInteractiveEvent(screen, EVENT_CATEGORY_PRODUCT, EVENT_ACTION_SELECTED_VARIANT, label, sku, pageType);
    }

    public static void trackPincodeChanged(String screen, String label, String sku) {
        trackProductInteractiveEvent(screen, EVENT_CATEGORY_DELIVERY_SLA, EVENT_ACTION_CHANGED_PINCODE, label, sku);
    }

    /**
     * Sent as non-interaction under "delivery sla" with page type "product", so it does not count
     * as engagement.
     */
    public static void trackViewedFastDelivery(String screen, String label, String sku) {
        trackProductNonInteractiveEvent(screen, EVENT_CATEGORY_DELIVERY_SLA, EVENT_ACTION_VIEWED_FAST_DELIVERY, label, sku);
    }

    public static void trackVideoPlayed(String screen, String label, String sku, String type) {
        trackProductInteractiveEvent(screen, EVENT_CATEGORY_PRODUCT_VIDEO, EVENT_ACTION_PLAYED, label, sku);
    }

    /**
     * position is sent as the event value with no label. For example, imageType "dimension_image"
     * at position 2 sends category "product dimension slideshow", action "to landscape" and value
     * 2.
     */
    public static void trackToLandscape(String screen, String imageType, long position, String sku, String pageType) {
        trackInteractiveEvent(screen, getEventCategoryFrom(imageType),
                EVENT_ACTION_TO_LANDSCAPE, null, position, sku, pageType);
    }

    public static void trackToPortrait(String screen, String imageType, long position, String sku, String pageType) {
        trackInteractiveEvent(screen, getEventCategoryFrom(imageType),
                EVENT_ACTION_TO_PORTRAIT, null, position, sku, pageType);
    }

    /**
     * Zoom events use the same category mapping and value as the orientation events, with the
     * action "zoomed".
     */
    public static void trackProductSlideshow(String screen, String imageType, long position, String sku, String pageType) {
        trackInteractiveEvent(screen, getEventCategoryFrom(imageType),
                EVENT_ACTION_ZOOMED, null, position, sku, pageType);
    }

    /**
     * Any image type not listed falls back to the generic "slideshow" category. A null imageType
     * throws NullPointerException, because a switch on a String calls hashCode on it.
     */
    private static String getEventCategoryFrom(String imageType) {
        switch (imageType) {
            case "slideshow_image":
                return EVENT_CATEGORY_PRODUCT_IMAGE_SLIDESHOW;
            case "inspiration_image":
                return EVENT_CATEGORY_PRODUCT_INSPIRATION_SLIDESHOW;
            case "dimension_image":
                return EVENT_CATEGORY_PRODUCT_DIMENSION_SLIDESHOW;
            case "floorplan_image":
                return EVENT_CATEGORY_PRODUCT_FLOORPLAN_SLIDESHOW;
            default:
                return EVENT_CATEGORY_SLIDESHOW;
        }
    }

    /**
     * Fixes the page type to "product", so product-page events need only screen, category, action,
     * label and SKU.
     */
    public static void trackProductInteractiveEvent(String screen, String category, String action, String label, String sku) {
        trackInteractiveEvent(screen, category, action, label, sku, PAGE_TYPE_PRODUCT);
    }

    public static void trackProductNonInteractiveEvent(String screen, String category, String action,
                                                       String label, String sku) {
        trackNonInteractiveEvent(screen, category, action, label, sku, PAGE_TYPE_PRODUCT);
    }

    /**
     * Sends the wishlist hit first, then builds an OrderCreated from the variant's SKU, name,
     * price, discounted price and discount percentage and passes it to the app analytics helper.
     * variant must be non-null, because getSku is called before the try.
     */
    public static void trackAddToWishlist(String screen, Variant variant) {
        trackProductInteractiveEvent(screen, EVENT_CATEGORY_WISHLIST, EVENT_ACTION_ADDED_PRODUCT,
                EVENT_LABEL_ADD_TO_WISHLIST, variant.getSku());
        // Anything thrown while reading the variant or notifying is logged and swallowed, so the
        // Analytics hit already sent stands and the caller sees no exception.
        try {
            final double percentageDiscount = variant.getDiscountPercentage();

            OrderCreated order = new OrderCreated(screen, variant.getSku(),
                    variant.getName(), variant.getPrice(), variant.getDiscountedPrice(), percentageDiscount);
            MainApplication.getInstance().getAnalyticsHelper().notifyOrderCreated(order);
        } catch (Exception e) {
            Logger.log(ANALYTICS_LOG_TAG, "Failed to send event to analytics, Error:" + e.getMessage());
        }
    }

    /**
     * The follow-up AnalyticsTracker call is outside any try, so an exception from it reaches the
     * caller after the wishlist hit has been sent.
     */
    public static void trackRemoveFromWishlist(String screen, Variant variant) {
        trackProductInteractiveEvent(screen, EVENT_CATEGORY_WISHLIST, EVENT_ACTION_REMOVED_PRODUCT,
                EVENT_LABEL_REMOVE_FROM_WISHLIST, variant.getSku());
        AnalyticsTracker.trackVariantView(variant);

    }

    /**
     * Position 0 is reported as an interactive click with the caller's label. Any other position,
     * for example 3, is reported as a non-interactive view with no label.
     */
    public static void trackOOSSimilarProduct(String screen, int position, String eventLabel, String productSku) {
        if (position == 0) {
            trackProductInteractiveEvent(screen, EVENT_CATEGORY_OOS_SIMILAR_PRODUCTS,
                    EVENT_ACTION_CLICKED, eventLabel, productSku);
        } else {
            trackProductNonInteractiveEvent(screen, EVENT_CATEGORY_OOS_SIMILAR_PRODUCTS,
                    EVENT_ACTION_VIEWED, null, productSku);
        }
    }

    public static void trackOOSNotifyMeClicked(String screen, String sku, String pageType) {
        trackInteractiveEvent(screen, EVENT_CATEGORY_OOS, EVENT_ACTION_CLICKED,
                EVENT_LABEL_NOTIFY_ME.toLowerCase(), sku, pageType);
    }

    /**
     * The subscription carries no label, only category, action, SKU and page type.
     */
    public static void trackOOSNotifyMeSubscribed(String screen, String sku, String pageType) {
        trackInteractiveEvent(screen, EVENT_CATEGORY_OOS, EVENT_ACTION_SUBSCRIBED, null,
                sku, pageType);
    }

    /**
     * A null offerName throws here.
     */
    public static void trackOfferClicked(String screen, String offerName, String sku) {
        trackProductInteractiveEvent(screen, EVENT_CATEGORY_OFFER_DETAILS, EVENT_ACTION_CLICKED,
                offerName.toLowerCase(), sku);
    }

    /**
     * offerName is passed unchanged, not lowercased. If it is null or empty, no label is set.
     */
    public static void trackExtraOffersClicked(String screen, String offerName, String sku) {
        trackProductInteractiveEvent(screen, EVENT_CATEGORY_OFFER_DETAILS, EVENT_ACTION_CLICKED_EXPAND,
                offerName, sku);
    }

    public static void trackPincodeSubscribed(String screen, String label, String sku) {
        trackProductInteractiveEvent(screen, EVENT_CATEGORY_DELIVERY_SLA, EVENT_ACTION_SUBSCRIBED, label, sku);
    }

    /**
     * The screen is fixed to "PRODUCT DETAILS" and no label is sent.
     */
    public static void trackTestimonialExpanded(String sku) {
        trackProductInteractiveEvent("PRODUCT DETAILS", EVENT_CATEGORY_TESTIMONIALS, EVENT_ACTION_CLICKED,
                null, sku);
    }

    /**
     * The screen is fixed to "Know More Fragment", and the expanded section's title becomes the
     * label.
     */
    public static void trackProductPropertiesExpanded(String title, String sku) {
        trackProductInteractiveEvent("Know More Fragment", EVENT_CATEGORY_PRODUCT_PROPERTIES,
                EVENT_ACTION_VIEWED, title, sku);
    }

    /**
     * The action is the caller's action plus " clicked"; for example, "warranty" gives "warranty
     * clicked", and a null action gives "null clicked" through Java string concatenation.
     */
    public static void trackServiceConditionClicked(String screen, String action, String title, String sku) {
        trackProductInteractiveEvent(screen, EVENT_CATEGORY_DELIVERY_SLA,
                action + " " + EVENT_ACTION_CLICKED, title, sku);
    }

    public static void trackProductShare(String screen, String sku, String productName) {
        trackProductInteractiveEvent(screen, EVENT_CATEGORY_PRODUCT, EVENT_ACTION_CLICKED, EVENT_LABEL_SHARE, sku);
    }

    public static void trackOptionInfoClicked(String screen, String optionName, String sku) {
        trackProductInteractiveEvent(screen, EVENT_CATEGORY_PRODUCT, EVENT_ACTION_CLICKED_OPTION_INFO,
                optionName, sku);
    }

    /**
     * After the store-discovery hit, a TutorialEvent built from title and screen goes to the app
     * analytics helper. Any failure in that step is logged and swallowed.
     */
    public static void trackStoreClicked(String screen, String title, String sku) {
        trackProductInteractiveEvent(screen, EVENT_CATEGORY_STORE_DISCOVERY, EVENT_ACTION_CLICKED_STORE,
                title, sku);
        try {
            final TutorialEvent eventBuilder = new TutorialEvent(title, screen);
            MainApplication.getInstance().getAnalyticsHelper().notifyCartOpened(eventBuilder);
        } catch (Exception exception) {
            Logger.log(ANALYTICS_LOG_TAG, "Failed to send event to analytics, Error:" + exception.getMessage());
        }
    }

    /**
     * Same flow as trackStoreClicked, with the action "clicked region".
     */
    public static void trackStoresRegionClicked(String screen, String title, String sku) {
        trackProductInteractiveEvent(screen, EVENT_CATEGORY_STORE_DISCOVERY, EVENT_ACTION_CLICKED_REGION,
                title, sku);
        try {
            final TutorialEvent eventBuilder = new TutorialEvent(title, screen);
            MainApplication.getInstance().getAnalyticsHelper().notifyCartOpened(eventBuilder);
        } catch (Exception exception) {
            Logger.log(ANALYTICS_LOG_TAG, "Failed to send event to analytics, Error:" + exception.getMessage());
        }
    }

}
