/*
 * Reports user actions, screen views, timings and ecommerce steps to Google Analytics trackers and
 * to Facebook app events, and forwards a few events to the application's analytics helper. Most
 * methods build a hit with HitBuilders, fetch the APP_TRACKER or BANNER_TRACKER from
 * MainApplication at call time, set the screen name and send. Many thin wrappers only compose
 * category, action and label strings and hand them to trackButtonClick, trackClick,
 * trackScreenEvent or trackShare. State is shared through the trackers themselves: a screen name
 * or a value set with set() stays on the tracker, so hits that set neither carry whatever an
 * earlier call left there. Whether the banner tracker also gets a copy of a product hit depends on
 * FontLoader.getProductListName(), and helper failures are caught and logged under the
 * "ul_analytics" tag.
 */
package app.analytics;

import analytics.BannerEvent;
import analytics.OrderCreated;
import analytics.ProductInfo;
import analytics.RefundEvent;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;

import com.facebook.appevents.AppEventsLogger;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.analytics.ecommerce.Product;
import com.google.android.gms.analytics.ecommerce.ProductAction;
import com.calvitra.catalog.MainApplication;
import com.calvitra.catalog.abframework.ABExperiment;
import com.calvitra.catalog.analytics.analyticshelper.BaseAnalyticsHelper;
import com.calvitra.catalog.analytics.model.BaseEvent;
import com.calvitra.catalog.analytics.model.CheckoutStep;
import com.calvitra.catalog.analytics.model.GenericEvent;
import com.calvitra.catalog.analytics.model.ProductsEvent;
import com.calvitra.catalog.analytics.model.Promotion;
import com.calvitra.catalog.analytics.model.PromotionalEvent;
import com.calvitra.catalog.analytics.model.Transaction;
import com.calvitra.catalog.api2.model.PriceBreakup;
import com.calvitra.catalog.data.cart.Adjustment;
import com.calvitra.catalog.data.cart.OrderDetails;
import com.calvitra.catalog.data.cart2.CartDetails;
import com.calvitra.catalog.data.cart2.LineItem;
import com.calvitra.catalog.data.enums.ShareType;
import com.calvitra.catalog.data.enums.TrackerName;
import com.calvitra.catalog.data.taxon.Variant;
import com.calvitra.catalog.data.taxon.ViewWishlistResponse;

import app.fragments.ProductDetailsFragment;

import app.util.FontLoader;
import logging.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds only static members, so callers never need an instance; trackers and Facebook loggers are
 * looked up or created inside each call rather than kept in fields.
 */
public abstract class AnalyticsTracker {

  /**
   * Logs one fb_mobile_purchase event per cart line item, and every event carries the same value:
   * the cart's net plus its paid amount. For example, net 1000.0 and paid 500.0 with two line
   * items give two events of 1500.0 each, differing only in item count, content type and content
   * id. An empty line item list logs nothing.
   */
  private static void logFacebookPurchase(Activity activity, CartDetails cartDetails) {
    AppEventsLogger fb =
        AppEventsLogger.newLogger(activity);

    double purchase =
        cartDetails.getPriceSummary().getNet() + cartDetails.getPriceSummary().getPaid();

    for (LineItem lineItem : cartDetails.getLineItems()) {
      Bundle parameters = new Bundle();
      parameters.putInt("fb_num_items", lineItem.getQuantity());
      parameters.putString("fb_content_type", lineItem.getVariant().getName());
      parameters.putString("fb_content_id", lineItem.getVariant().getSku());
      parameters.putString("fb_currency", "INR");
      fb.logEvent("fb_mobile_purchase", purchase, parameters);
    }
  }

  /**
   * Logs a single fb_mobile_search event with the raw search term under fb_search_string; no value
   * is attached.
   */
  public static void logFacebookSearch(Activity activity, String searchTerm) {
    AppEventsLogger fb =
        AppEventsLogger.newLogger(activity);
    Bundle parameters = new Bundle();
    parameters.putString("fb_search_string", searchTerm);
    fb.logEvent("fb_mobile_search", parameters);
  }

  public static void logFacebookViewCategory(Activity activity, String category, String sku) {
    AppEventsLogger fb = AppEventsLogger.newLogger(activity);
    // An empty SKU skips the event entirely, although the logger above has already been created.
    if (sku.length() > 0) {
      Bundle parameters = new Bundle();
      parameters.putString("fb_content_type", "product");
      parameters.putString("content_category", category);
      parameters.putString("fb_content_id", sku);
      fb.logEvent("ViewCategory", parameters);
    }
  }

  /**
   * Logs a product content view keyed only by SKU; trackVariantContentView and
   * trackPriceBreakupView both end up here.
   */
  public static void logFacebookContentView(Context context, String sku) {
    AppEventsLogger fb = AppEventsLogger.newLogger(context);
    Bundle parameters = new Bundle();
    parameters.putString("fb_content_type", "product");
    parameters.putString("fb_content_id", sku);
    fb.logEvent("fb_mobile_content_view", parameters);
  }

  /**
   * Forwards to trackClick with the arguments in the same order, so pageName lands in trackClick's
   * catName slot and catName in its screenName slot. For example ("S", "P", "C", "E", "V") sends
   * screen "S", category "C_P", action "click_E" and label "V".
   */
  public static void trackClickEvent(String screenName, String pageName, String catName,
      String eventName, String value) {
    trackClick(screenName, pageName, catName, eventName, value);
  }

  /**
   * Copies category, action, label, non-interaction flag and value from the model event onto one
   * builder, then adds its dimensions and metrics before sending on the app tracker.
   */
  public static void trackGenericEvent(GenericEvent event) {
    HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder().setCategory(event
        .getCategory())
        .setAction(event.getAction())
        .setLabel(event.getLabel())
        .setNonInteraction(event.isNonInteractive())
        .setValue(event.getValue());
    addCustomDimensions(eventBuilder, event.getCustomDimensions());
    addCustomMetrics(eventBuilder, event.getCustomMetrics());
    Tracker tracker =
        MainApplication.getInstance().getTracker(TrackerName.APP_TRACKER);
    // The screen name stays on the shared tracker, so later hits that do not set one are reported
    // under this screen.
    tracker.setScreenName(event.getScreenName());
    tracker.send(eventBuilder.build());
  }

  /**
   * Sends a LOGIN event with the label argument as the action and an empty label.
   */
  public static void trackLoginEvent(String screen, String label) {
    Tracker tracker = MainApplication.getInstance().getTracker(TrackerName.APP_TRACKER);
    tracker.setScreenName(screen);
    tracker.send(new HitBuilders.EventBuilder().setCategory("LOGIN")
        .setAction(label)
        .setLabel("")
        .build());
  }

  /**
   * Same shape as trackLoginEvent but under the "CLICK LOGIN" category.
   */
  public static void trackClickLogin(String screen, String label) {
    Tracker tracker = MainApplication.getInstance().getTracker(TrackerName.APP_TRACKER);
    tracker.setScreenName(screen);
    tracker.send(new HitBuilders.EventBuilder().setCategory("CLICK LOGIN")
        .setAction(label)
        .setLabel("")
        .build());
  }

  /**
   * The action is value + "_Click", and the category is fixed as "Quabetec".
   */
  public static void trackQuabetecClick(String screen, Application application, String catName,
      String eventName, String value) {
    // Routed through trackScreenEvent, so the hit is also written to the local log; catName
    // becomes the event label.
    trackScreenEvent(screen, "Quabetec", value + "_Click", catName);
  }

  /**
   * Sent as a non-interaction hit with fixed "NONE" action and label; no screen name is set, so it
   * carries the tracker's current one.
   */
  public static void trackPushNotificationFallback() {
    Tracker appTracker =
        MainApplication.getInstance().getTracker(TrackerName.APP_TRACKER);
    appTracker.send(new HitBuilders.EventBuilder()
        .setCategory("PN_Fallback")
        .setAction("NONE")
        .setLabel("NONE")
        .setNonInteraction(true)
        .build());
  }

  public static void trackSubscribedEmail(String screenName, String catName, String screen,
      String label, String value, String emailAddress) {
    // The third argument, screen, is used as the button label, while screenName becomes the
    // tracker's screen name.
    trackButtonClick(screenName, "Subscribed Email", screen);
  }

  /**
   * Builds the category as screenName + "_" + catName and the action as "click_" + value; for
   * example screenName "Home", catName "Banner", value "Buy" give category "Home_Banner" and
   * action "click_Buy".
   */
  public static void trackClick(String screen, String catName, String screenName, String value,
      String label) {
    Tracker tracker = MainApplication.getInstance().getTracker(TrackerName.APP_TRACKER);
    tracker.setScreenName(screen);
    tracker.send(new HitBuilders.EventBuilder().setCategory(screenName.concat("_").concat(catName))
        .setAction("click_".concat(value))
        .setLabel(label)
        .build());
  }

  /**
   * Reports the Google Analytics transaction before the Facebook purchase; the two draw on
   * different inputs, the Transaction model and the cart's price summary.
   */
  public static void trackPurchase(Activity activity, Transaction transaction,
      CartDetails cartDetails) {
    trackTransaction(transaction);
    logFacebookPurchase(activity, cartDetails);
  }

  /**
   * Always reports under the fixed screen name "LOGIN OVERLAY", which then stays on the tracker
   * for later hits.
   */
  public static void trackLoginOverlayClick(String action) {
    Tracker tracker = MainApplication.getInstance().getTracker(TrackerName.APP_TRACKER);
    tracker.setScreenName("LOGIN OVERLAY");
    tracker.send(new HitBuilders.EventBuilder().setCategory("Click Login Overlay")
        .setAction(action)
        .setLabel("")
        .build());
  }

  /**
   * Sends a product "click" screen view whose action list is listName, with the product's SKU,
   * name and position.
   */
  public static void trackProductClick(String screenName, int position, String sku, String name,
      String listName) {
    // The click position is stored in a static field of ProductDetailsFragment before the hit is
    // sent.
    ProductDetailsFragment.instanceCount = position;
    Tracker appTracker = MainApplication.getInstance().getTracker(TrackerName.APP_TRACKER);
    appTracker.setScreenName(screenName);
    HitBuilders.ScreenViewBuilder builder = new HitBuilders.ScreenViewBuilder();
    builder.setProductAction(new ProductAction("click").setProductActionList(listName));
    builder.addProduct(new Product().setId(sku).setName(name).setPosition(position));
    appTracker.send(builder.build());
  }

  /**
   * Sends a product "detail" view on the app tracker, then trackBannerDetail may send a second
   * detail view on the banner tracker.
   */
  public static void trackProductDetail(String screenName, String productId, String productName,
      String listName) {
    Tracker tracker = MainApplication.getInstance().getTracker(TrackerName.APP_TRACKER);
    tracker.setScreenName(screenName);
    HitBuilders.ScreenViewBuilder screenViewBuilder = new HitBuilders.ScreenViewBuilder();
    screenViewBuilder.setProductAction(new ProductAction("detail").setProductActionList(listName));
    screenViewBuilder.addProduct(new Product().setId(productId).setName(productName));
    tracker.send(screenViewBuilder.build());
    trackBannerDetail(screenName, productId, productName);
  }

  /**
   * No screen name is set here; the page goes into the label and the event name into the action.
   */
  public static void trackLayoutView(String page, String event) {
    MainApplication.getInstance()
        .getTracker(TrackerName.APP_TRACKER)
        .send(new HitBuilders.EventBuilder().setCategory("View Layout")
            .setAction(event)
            .setLabel(page)
            .build());
  }

  /**
   * Adds the same product both as a product and as an impression, and the impression list name is
   * the product name itself.
   */
  public static void trackProductImpression(Context context, String screenName, String name,
      String id, List<?> products) {
    Tracker tracker = MainApplication.getInstance().getTracker(TrackerName.APP_TRACKER);
    tracker.setScreenName(screenName);
    Product product = new Product().setName(name).setId(id);
    HitBuilders.ScreenViewBuilder screenViewBuilder = new HitBuilders.ScreenViewBuilder();
    screenViewBuilder.addProduct(product);
    screenViewBuilder.addImpression(product, name);
    tracker.send(screenViewBuilder.build());
  }

  public static void trackVariantView(Variant variant) {
  }

  public static void trackRemovedWishlistProduct(String screen,
      com.calvitra.catalog.data.search.Product product) {
    // Reports a "Removed Wishlist" click with the product name as label.
    trackButtonClick(screen, "Removed Wishlist", product.getName());
  }

  /**
   * Strips every "%" and parses what is left as a double; for example "15%" gives 15.0, while
   * "abc" or null gives 0.0.
   */
  public static Double parseDiscountPercentage(String val) {
    try {
      String value = val.replace("%", "");
      return Double.parseDouble(value);
    } catch (Exception e) {
      return 0.0;
    }
  }

  public static void trackRemovedWishlistVariant(String screen,
      ViewWishlistResponse.WishlistVariant product) {
    // Same event as trackRemovedWishlistProduct, taking the name from a wishlist variant instead.
    trackButtonClick(screen, "Removed Wishlist", product.getName());
  }

  /**
   * Copies each index to value pair from the SparseArray onto the event as a custom dimension,
   * walking keys in the ascending order SparseArray keeps.
   */
  private static void addCustomDimensions(HitBuilders.EventBuilder eventBuilder,
      SparseArray<String> customDimensions) {
    // A null map adds nothing and is not an error; an empty map behaves the same way through the
    // loop.
    if (customDimensions == null) return;
    for (int i = 0; i < customDimensions.size(); i++) {
      eventBuilder.setCustomDimension(customDimensions.keyAt(i), customDimensions.valueAt(i));
    }
  }

  /**
   * Reports a "Removed Lookbook" event with action "CLICK" and the lookbook name as label.
   */
  public static void trackRemovedLookbook(String screen, String name) {
    Tracker tracker = MainApplication.getInstance()
        .getTracker(TrackerName.APP_TRACKER);
    tracker.setScreenName(screen);
    tracker.send(new HitBuilders.EventBuilder().setCategory("Removed Lookbook")
        .setAction("CLICK")
        .setLabel(name)
        .build());
  }

  /**
   * Product-level version of addCustomDimensions; dimensions set here belong to the one product,
   * not to the whole hit.
   */
  private static void addProductCustomDimensions(Product product,
      SparseArray<String> customDimensions) {
    if (customDimensions == null) return;
    for (int i = 0; i < customDimensions.size(); i++) {
      product.setCustomDimension(customDimensions.keyAt(i), customDimensions.valueAt(i));
    }
  }

  /**
   * Sends a bare screen view; the only data carried is the screen name just set plus anything set
   * earlier on the tracker.
   */
  public static void trackScreenView(String screen) {
    Tracker tracker = MainApplication.getInstance().getTracker(TrackerName.APP_TRACKER);
    tracker.setScreenName(screen);
    tracker.send(new HitBuilders.ScreenViewBuilder().build());
  }

  /**
   * Copies float custom metrics onto the event unchanged; a null map is skipped.
   */
  private static void addCustomMetrics(HitBuilders.EventBuilder eventBuilder,
      SparseArray<Float> customMetrics) {
    if (customMetrics == null) return;
    for (int i = 0; i < customMetrics.size(); i++) {
      eventBuilder.setCustomMetric(customMetrics.keyAt(i), customMetrics.valueAt(i));
    }
  }

  /**
   * Puts the current session id into the timing category, for example "Screen Rendering Time_"
   * followed by the id, with the screen name as the timing variable and no label.
   */
  public static void trackScreenRenderingTime(long val, String name) {
    String cat = "Screen Rendering Time_";
    String nonFormattedSessionId = SessionManager.getInstance().getSessionId();
    Tracker appTracker = MainApplication.getInstance().getTracker(TrackerName.APP_TRACKER);
    appTracker.send(new HitBuilders.TimingBuilder().setCategory(cat + nonFormattedSessionId)
        .setValue(val)
        .setVariable(name)
        .build());
  }

  /**
   * Product metrics only take integers, so each float is truncated by intValue(): 2.9f becomes 2
   * and -1.5f becomes -1.
   */
  private static void addProductCustomMetrics(Product product, SparseArray<Float> customMetrics) {
    if (customMetrics == null) return;
    for (int i = 0; i < customMetrics.size(); i++) {
      product.setCustomMetric(customMetrics.keyAt(i), customMetrics.valueAt(i).intValue());
    }
  }

  /**
   * Sends an event that carries only the model's custom dimensions and metrics; no category,
   * action or label is set on it.
   */
  public static void trackBaseEvent(BaseEvent baseEvent) {
    HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder();
    addCustomDimensions(eventBuilder, baseEvent.getCustomDimensions());
    addCustomMetrics(eventBuilder, baseEvent.getCustomMetrics());
    Tracker tracker = MainApplication.getInstance().getTracker(TrackerName.APP_TRACKER);
    tracker.setScreenName(baseEvent.getScreenName());
    tracker.send(eventBuilder.build());
  }

  /**
   * Sends the "Added Wishlist" click first, then an OrderCreated event to the analytics helper
   * built from the product's SKU, name, prices and parsed discount.
   */
  public static void trackAddedWishlistProduct(String screen,
      com.calvitra.catalog.data.search.Product product) {
    trackButtonClick(screen, "Added Wishlist", product.getName());

    // Parsing happens outside the try block but cannot throw, since parseDiscountPercentage falls
    // back to 0.0.
    Double pers = parseDiscountPercentage(product.getDiscountedPercentage());
    // A failure while building or sending the helper event is only logged, so the click hit
    // already sent above stands.
    try {
      OrderCreated wishListEvent = new OrderCreated(screen, product.getSku(),
          product.getName(),
          product.getPrice(), product.getDiscountedPrice(), pers);
      MainApplication.getInstance().getAnalyticsHelper().notifyOrderCreated(wishListEvent);
    } catch (Exception exc) {
      Logger.log(AnalyticsConstants.TAG_ANALYTICS,
          "Failed to send event to analytics, Error:" + exc.getMessage());
    }
  }

  /**
   * Maps the share type to a fixed action string and sends it under the caller's category with the
   * product name as label.
   */
  public static void trackShare(String screenName, ShareType type, String cat, String productName) {
    String action;
    switch (type) {
      case GENERAL:
        action = "Click Share";
        break;
      case WHATS_APP:
        action = "Click Whatsapp";
        break;
      case FACEBOOK:
        action = "Click Facebook";
        break;
      case EMAIL:
        action = "Click Email";
        break;
      // Any other share type returns before a tracker is touched, so nothing is sent.
      default:
        return;
    }
    Tracker tracker = MainApplication.getInstance().getTracker(TrackerName.APP_TRACKER);
    tracker.setScreenName(screenName);
    tracker.send(new HitBuilders.EventBuilder().setCategory(cat)
        .setAction(action)
        .setLabel(productName)
        .build());
  }

  /**
   * Mirrors trackAddedWishlistProduct, but passes the variant's discount percentage as the model
   * returns it instead of parsing a string.
   */
  public static void trackAddedWishlistVariant(String screen,
      ViewWishlistResponse.WishlistVariant product) {
    trackButtonClick(screen, "Added Wishlist", product.getName());

    try {
      OrderCreated wishListEvent = new OrderCreated(screen, product.getSku(),
          product.getName(),
          product.getPrice(), product.getDiscountedPrice(),
          product.getDiscountPercentage());
      MainApplication.getInstance().getAnalyticsHelper().notifyOrderCreated(wishListEvent);
    } catch (Exception exc) {
      Logger.log(AnalyticsConstants.TAG_ANALYTICS,
          "Failed to send event to analytics, Error:" + exc.getMessage());
    }
  }

  public static void trackShareInspiration(String screenName, ShareType shareType,
      String productName) {
    // Fixes the category to "Share Inspiration"; the share type still decides the action or
    // suppresses the hit.
    trackShare(screenName, shareType, "Share Inspiration", productName);
  }

  /**
   * Reports an "Added Lookbook" event with action "CLICK" and the lookbook name as label.
   */
  public static void trackAddedLookbook(String screen, String name) {
    Tracker tracker = MainApplication.getInstance()
        .getTracker(TrackerName.APP_TRACKER);
    tracker.setScreenName(screen);
    tracker.send(new HitBuilders.EventBuilder().setCategory("Added Lookbook")
        .setAction("CLICK")
        .setLabel(name)
        .build());
  }

  /**
   * The action name is used as the category, with a fixed "CLICK" action and an empty label.
   */
  public static void trackLabelledClick(String screenName, String actionName) {
    Tracker tracker = MainApplication.getInstance().getTracker(TrackerName.APP_TRACKER);
    tracker.setScreenName(screenName);
    tracker.send(new HitBuilders.EventBuilder().setCategory(actionName)
        .setAction("CLICK")
        .setLabel("")
        .build());
  }

  /**
   * Reports an API timing only for the ten endpoint templates listed below; any other name is
   * dropped without a hit.
   */
  public static void trackApiResponseTime(long val, String name, String pageName, int instanceId,
      String networkType) {
    String cat = "API Response Time_";
    switch (name) {
      case "/api/variants/{product_id}/related_bundles":
      case "/api/sofas/manufacturing":
      case "/api/family_pages":
      case "/api/variants":
      case "/api/products/{id}":
      case "/api/inspirations.json":
      case "/api/user_orders/view_cart":
      case "/api/taxonomies/{taxonomy_id}/taxons":
      case "/api/products/{id}/related":
      case "/api/testimonials/related":
        Tracker appTracker = MainApplication.getInstance().getTracker(TrackerName.APP_TRACKER);
        // The network type is appended to the category and the label joins page and instance, for
        // example category "API Response Time_wifi" and label "Home_3".
        appTracker.send(new HitBuilders.TimingBuilder().setCategory(cat + networkType)
            .setValue(val)
            .setVariable(name)
            .setLabel(pageName + "_" + instanceId)
            .build());
        break;
      default:
        break;
    }
  }

  /**
   * Sends a SIGNUP event with the label argument as the action and an empty label.
   */
  public static void trackSignup(String screen, String label) {
    Tracker tracker = MainApplication.getInstance().getTracker(TrackerName.APP_TRACKER);
    tracker.setScreenName(screen);
    tracker.send(new HitBuilders.EventBuilder().setCategory("SIGNUP")
        .setAction(label)
        .setLabel("")
        .build());
  }

  /**
   * Notifies the helper with a BannerEvent first, then always sends a button click, because the
   * click sits after the try block.
   */
  public static void trackBannerImpression(String screen, String mainHeading, String position,
      int instanceId) {
    try {
      BannerEvent bannerEvent = new BannerEvent(screen, position, mainHeading, instanceId);
      MainApplication.getInstance().getAnalyticsHelper().notifySessionEnded(bannerEvent);
    } catch (Exception exc) {
      Logger.log(AnalyticsConstants.TAG_ANALYTICS,
          "Failed to send event to analytics, Error:" + exc.getMessage());
    }
    // The heading and "Banner" are joined with no separator, so heading "Summer" gives category
    // "SummerBanner"; the position is the label.
    trackButtonClick(screen, mainHeading + "Banner", position);
  }

  /**
   * Sends a "Click Story Telling" event whose label joins category and label with "_", for example
   * "sofas_hero".
   */
  public static void trackStoryTellingClick(String screen, String category, String action,
      String label, String linkedUrls) {
    Tracker tracker = MainApplication.getInstance().getTracker(TrackerName.APP_TRACKER);
    tracker.setScreenName(screen);
    tracker.send(new HitBuilders.EventBuilder().setCategory("Click Story Telling")
        .setAction(action)
        .setLabel(category + "_" + label)
        .build());
    HashMap<String, String> map = new HashMap<>();
    map.put("target url", action);
    map.put("sku", linkedUrls);
    map.put("category", category);
  }

  /**
   * Uses the banner tracker and a product "click" action whose list is the banner name, then
   * notifies the helper; a helper failure is logged after the hit has already gone out.
   */
  public static void trackBannerClick(String screen, int position, String id, String name) {
    Logger.log(AnalyticsConstants.TAG_ANALYTICS, "\nClick" + "\nPos:" + position + "\ntitle:" + name);
    Tracker tracker = MainApplication.getInstance().getTracker(TrackerName.BANNER_TRACKER);
    tracker.setScreenName(screen);
    HitBuilders.ScreenViewBuilder builder = new HitBuilders.ScreenViewBuilder();
    builder.setProductAction(new ProductAction("click").setProductActionList(name));
    builder.addProduct(new Product().setId(id).setName(name).setPosition(position));
    tracker.send(builder.build());
    try {
      BannerEvent bannerEvent = new BannerEvent(screen, name, id, position);
      MainApplication.getInstance().getAnalyticsHelper().notifySessionEnded(bannerEvent);
    } catch (Exception exc) {
      Logger.log(AnalyticsConstants.TAG_ANALYTICS,
          "Failed to send event to analytics, Error:" + exc.getMessage());
    }
  }

  /**
   * Sends a timing hit with caller-supplied category, variable and label; no screen name is set.
   */
  public static void trackTiming(long val, String category, String variable, String label) {
    Tracker appTracker = MainApplication.getInstance().getTracker(TrackerName.APP_TRACKER);
    appTracker.send(new HitBuilders.TimingBuilder().setCategory(category)
        .setValue(val)
        .setVariable(variable)
        .setLabel(label)
        .build());
  }

  /**
   * Only runs when a product list name is present, and then reports the product view on the banner
   * tracker under that list.
   */
  private static void trackBannerDetail(String screen, String productId, String productName) {
    if (!TextUtils.isEmpty(FontLoader.getProductListName())) {
      Tracker tracker =
          MainApplication.getInstance().getTracker(TrackerName.BANNER_TRACKER);
      tracker.setScreenName(screen);
      HitBuilders.ScreenViewBuilder screenViewBuilder = new HitBuilders.ScreenViewBuilder();
      screenViewBuilder.setProductAction(
          new ProductAction("detail").setProductActionList(FontLoader.getProductListName()));
      screenViewBuilder.addProduct(new Product().setId(productId).setName(productName));
      tracker.send(screenViewBuilder.build());
    }
  }

  /**
   * Sends a purchase screen view to both the app tracker and the banner tracker. It may first send
   * a "detail" list hit, depending on the current product list name. If the list name is empty,
   * the list is "Cart". If it starts with "Quabetec_", the list is "Quabetec_". Any other name
   * sends no list hit.
   */
  public static void trackOrderPurchase(String screen, OrderDetails payload) {
    HitBuilders.ScreenViewBuilder screenViewBuilder = new HitBuilders.ScreenViewBuilder();
    // Stays null unless one of the two cases below applies, and a null builder means no list hit
    // is sent.
    HitBuilders.ScreenViewBuilder listViewBuilder = null;
    if (TextUtils.isEmpty(FontLoader.getProductListName())) {
      listViewBuilder = new HitBuilders.ScreenViewBuilder();
      listViewBuilder.setProductAction(new ProductAction("detail").setProductActionList("Cart"));
    } else if (FontLoader.getProductListName().startsWith("Quabetec_")) {
      listViewBuilder = new HitBuilders.ScreenViewBuilder();
      listViewBuilder.setProductAction(
          new ProductAction("detail").setProductActionList("Quabetec_"));
    }

    // With no line items the method returns before anything is sent, including the list hit
    // prepared above.
    if (payload.getLineItems() == null || payload.getLineItems().size() <= 0) {
      return;
    }
    for (int i = 0; i < payload.getLineItems().size(); i++) {
      Product product = new Product();
      product.setId(payload.getLineItems().get(i).getVariant().getSku());
      product.setName(payload.getLineItems().get(i).getVariant().getName());
      // Unlike trackCheckoutStep1, a price that does not parse is not caught here, so the
      // NumberFormatException leaves the method and no hit is sent.
      product.setPrice(Double.parseDouble(payload.getLineItems()
          .get(i)
          .getVariant()
          .getDiscountedPrice()));
      product.setQuantity(payload.getLineItems().get(i).getQuantity());

      ArrayList<Adjustment> adjustments =
          (ArrayList<Adjustment>) payload.getLineItems().get(i).getAdjustments();
      if (adjustments != null && adjustments.size() > 0) {
        // This loop has no break, so the last eligible adjustment wins: with [A ineligible, B
        // eligible, C eligible] the product's coupon is C.
        for (int j = 0; j < adjustments.size(); j++) {
          if (adjustments.get(j).isEligible()) {
            product.setCouponCode(adjustments.get(j).getLabel());
          }
        }
      }

      screenViewBuilder.addProduct(product);
      // The list hit gets a lighter copy of each product, carrying only SKU and name.
      if (listViewBuilder != null) {
        listViewBuilder.addProduct(new Product().setId(payload.getLineItems()
            .get(i)
            .getVariant()
            .getSku()).setName(payload.getLineItems().get(i).getVariant().getName()));
      }
    }

    ProductAction action = new ProductAction("purchase");
    action.setTransactionId(payload.getNumber());
    // Revenue is the order total parsed from its string form; a non-numeric total throws out of
    // the method before anything is sent.
    action.setTransactionRevenue(Double.parseDouble(payload.getTotal()));

    List<Adjustment> adjustments = payload.getAdjustments();
    if (adjustments != null && adjustments.size() > 0) {
      // Here the loop breaks on the first eligible order adjustment, so with [A ineligible, B
      // eligible, C eligible] the transaction coupon is B.
      for (int i = 0; i < adjustments.size(); i++) {
        if (adjustments.get(i).isEligible()) {
          action.setTransactionCouponCode(adjustments.get(i).getLabel());
          break;
        }
      }
    }

    screenViewBuilder.setProductAction(action);
    Tracker appTracker = MainApplication.getInstance().getTracker(TrackerName.APP_TRACKER);
    Tracker bannerTracker =
        MainApplication.getInstance().getTracker(TrackerName.BANNER_TRACKER);
    appTracker.setScreenName(screen);
    bannerTracker.setScreenName(screen);
    // The list hit goes out before the purchase hit, and both trackers receive the same built map.
    if (listViewBuilder != null) {
      Map<String, String> listHit = listViewBuilder.build();
      appTracker.send(listHit);
      bannerTracker.send(listHit);
    }
    Map<String, String> purchaseHit = screenViewBuilder.build();
    appTracker.send(purchaseHit);
    bannerTracker.send(purchaseHit);
  }

  /**
   * Reports a banner impression on the banner tracker, listing the banner under its own name with
   * its position.
   */
  public static void trackBannerView(String screen, int position, String id, String name) {
    Logger.log(AnalyticsConstants.TAG_ANALYTICS, "\nView" + "\nPos:" + position + "\ntitle:" + name);
    Tracker tracker = MainApplication.getInstance().getTracker(TrackerName.BANNER_TRACKER);
    tracker.setScreenName(screen);
    Product product = new Product().setName(name).setId(id).setPosition(position);
    HitBuilders.ScreenViewBuilder screenViewBuilder = new HitBuilders.ScreenViewBuilder();
    screenViewBuilder.addProduct(product);
    screenViewBuilder.addImpression(product, name);
    tracker.send(screenViewBuilder.build());
  }

  public static void trackTypeaheadClick(String screen, String term, String redirectUrl,
      int position) {
    // Packs term, redirect URL and position into the label, for example "sofa_/sofas_3".
    trackButtonClick(screen, "Click Typeahead", term + "_" + redirectUrl + "_" + position);
  }

  /**
   * Writes the screen, category and label to the local log, then sends a "CLICK" event; many of
   * the wrappers above end up here.
   */
  public static void trackButtonClick(String screenName, String category, String buttonLabel) {
    Logger.log(AnalyticsConstants.TAG_ANALYTICS,
        "\nscreenName:" + screenName + "\ncategory:" + category + "\nbuttonLabel:" + buttonLabel);
    Tracker tracker = MainApplication.getInstance().getTracker(TrackerName.APP_TRACKER);
    tracker.setScreenName(screenName);
    tracker.send(new HitBuilders.EventBuilder().setCategory(category)
        .setAction("CLICK")
        .setLabel(buttonLabel)
        .build());
  }

  /**
   * Sends a "Click ViewInRoom" event with the SKU as label and no screen name set.
   */
  public static void trackViewInRoomClick(String sku, String category, String productName) {
    MainApplication.getInstance()
        .getTracker(TrackerName.APP_TRACKER)
        .send(new HitBuilders.EventBuilder().setCategory("Click ViewInRoom")
            .setAction("CLICK")
            .setLabel(sku)
            .build());
  }

  /**
   * Builds one add-to-cart event that carries an "add" product action plus two custom dimensions,
   * and sends the same map to one or both trackers.
   */
  public static void trackAddToCart(String screenName, String productId, String productName) {
    // The SKU dimension is lowercased while the product id keeps its case, so "SKU-12" is sent as
    // "sku-12" in the dimension.
    Map<String, String> fav_event = new HitBuilders.EventBuilder().setCategory("product")
        .setAction("clicked")
        .setLabel("add to cart")
        .setCustomDimension(BaseAnalyticsHelper.CustomDimensions.PRODUCT_SKU.getValue(),
            productId.toLowerCase())
        .setCustomDimension(BaseAnalyticsHelper.CustomDimensions.PAGE_TYPE.getValue(), "product")
        .addProduct(new Product().setId(productId).setName(productName))
        .setProductAction(new ProductAction("add"))
        .build();

    Tracker appTracker =
        MainApplication.getInstance().getTracker(TrackerName.APP_TRACKER);
    appTracker.setScreenName(screenName);
    appTracker.send(fav_event);
    // The banner tracker only gets a copy when a product list name is present.
    if (!TextUtils.isEmpty(FontLoader.getProductListName())) {
      Tracker bannerTracker =
          MainApplication.getInstance().getTracker(TrackerName.BANNER_TRACKER);
      bannerTracker.setScreenName(screenName);
      bannerTracker.send(fav_event);
    }
  }

  /**
   * Same shape as trackViewInRoomClick, under the "Dimension ViewInRoom" category.
   */
  public static void trackDimensionViewInRoom(String sku, String category, String productName) {
    MainApplication.getInstance()
        .getTracker(TrackerName.APP_TRACKER)
        .send(new HitBuilders.EventBuilder().setCategory("Dimension ViewInRoom")
            .setAction("CLICK")
            .setLabel(sku)
            .build());
  }

  /**
   * Sends the main screen view with campaign parameters parsed from the given URL, under the fixed
   * screen name "MAINACTIVITY".
   */
  public static void trackMainActivityScreen(String campaignUrl) {
    Tracker tracker =
        MainApplication.getInstance().getTracker(TrackerName.APP_TRACKER);
    tracker.setScreenName("MAINACTIVITY");
    tracker.send(new HitBuilders.ScreenViewBuilder().setCampaignParamsFromUrl(campaignUrl).build
        ());
  }

  /**
   * Same shape as trackViewInRoomClick, under the "Share ViewInRoom" category.
   */
  public static void trackShareViewInRoom(String sku, String category, String productName) {
    MainApplication.getInstance()
        .getTracker(TrackerName.APP_TRACKER)
        .send(new HitBuilders.EventBuilder().setCategory("Share ViewInRoom")
            .setAction("CLICK")
            .setLabel(sku)
            .build());
  }

  public static void trackOrderCheckout(OrderDetails payload) {
    // Checkout reporting for an order is step 1 only.
    trackCheckoutStep1(payload);
  }

  /**
   * Sends one RefundEvent per product to the helper's notifyRemovedFromCart, pairing the product's
   * fields with a ProductInfo built from them.
   */
  public static void trackProductsEvent(ProductsEvent productsEvent) {
    // An empty product list returns before the first element is read.
    if (productsEvent.getProducts().isEmpty()) {
      return;
    }
    productsEvent.getProducts().get(0).getSku();
    MainApplication.getInstance().getAnalyticsHelper();
    for (com.calvitra.catalog.analytics.model.Product prod : productsEvent.getProducts()) {
      ProductInfo productsList = new ProductInfo(prod.getId(), prod.getName(), prod.getCategory(),
          prod.getSubCategory(), prod.getModel());
      String screen = productsEvent.getScreenName();
      // Each product has its own try block, so one failing product is logged and the loop moves on
      // to the next.
      try {
        RefundEvent custEvent =
            new RefundEvent(prod.getId(), prod.getName(), prod.getCategory(),
                prod.getSubCategory(), prod.getModel(),
                prod.getQuantity(), null,
                screen, productsList, prod.getPrice(),
                prod.getDiscountedPrice());
        MainApplication.getInstance().getAnalyticsHelper().notifyRemovedFromCart(custEvent);
      } catch (Exception exc) {
        Logger.log(AnalyticsConstants.TAG_ANALYTICS,
            "Failed to send event to analytics, Error:" + exc.getMessage());
      }
    }
  }

  public static void trackVariantContentView(Context context, String screen, Variant variant) {
    // Only the Facebook content view is logged here.
    logFacebookContentView(context, variant.getSku());
  }

  /**
   * Sends a "checkout_option" action for the given step and option, with the model's dimensions
   * and metrics, under its screen name.
   */
  public static void trackCheckoutOption(CheckoutStep checkoutStep) {
    HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder();
    eventBuilder.setProductAction(new ProductAction("checkout_option").setCheckoutStep(
        checkoutStep.getStep()).setCheckoutOptions(checkoutStep.getOption()));
    addCustomDimensions(eventBuilder, checkoutStep.getCustomDimensions());
    addCustomMetrics(eventBuilder, checkoutStep.getCustomMetrics());
    Tracker tracker = MainApplication.getInstance().getTracker(TrackerName.APP_TRACKER);
    tracker.setScreenName(checkoutStep.getScreenName());
    tracker.send(eventBuilder.build());
  }

  public static void trackPriceBreakupView(Context context, String screen, String featureName,
      String sku, PriceBreakup priceBreakup) {
    // Only the Facebook content view for the SKU is logged here.
    logFacebookContentView(context, sku);
  }

  /**
   * Adds every product of the step using its discounted price, then sets the "checkout" action
   * with the step number and option before sending.
   */
  public static void trackCheckout(CheckoutStep checkoutStep) {
    HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder();
    for (com.calvitra.catalog.analytics.model.Product product : checkoutStep.getProducts()) {
      Product prod = new Product().setId(product.getId())
          .setName(product.getName())
          .setCategory(product.getCategory())
          .setVariant(product.getVariant())
          .setPrice(product.getDiscountedPrice())
          .setQuantity(product.getQuantity());
      addProductCustomDimensions(prod, product.getCustomDimensions());
      addProductCustomMetrics(prod, product.getCustomMetrics());
      eventBuilder.addProduct(prod);
    }
    eventBuilder.setProductAction(
        new ProductAction("checkout").setCheckoutStep(checkoutStep.getStep())
            .setCheckoutOptions(checkoutStep.getOption()));
    addCustomDimensions(eventBuilder, checkoutStep.getCustomDimensions());
    addCustomMetrics(eventBuilder, checkoutStep.getCustomMetrics());
    Tracker tracker =
        MainApplication.getInstance().getTracker(TrackerName.APP_TRACKER);
    tracker.setScreenName(checkoutStep.getScreenName());
    tracker.send(eventBuilder.build());
  }

  /**
   * The SKU is used as the screen name; category "Sofa" gives event category "Sofa Dimensions"
   * with action "Sofa".
   */
  public static void trackDimensions(String sku, String category, String productName) {
    Tracker tracker =
        MainApplication.getInstance().getTracker(TrackerName.APP_TRACKER);
    tracker.setScreenName(sku);
    tracker.send(new HitBuilders.EventBuilder().setCategory(category + " Dimensions")
        .setAction(category)
        .setLabel(productName)
        .build());
  }

  /**
   * Sends a separate checkout step 1 hit for each line item, rather than one hit listing them all;
   * no line items means nothing is sent.
   */
  public static void trackCheckoutStep1(OrderDetails payload) {
    if (payload.getLineItems() == null || payload.getLineItems().size() <= 0) {
      return;
    }
    for (int i = 0; i < payload.getLineItems().size(); i++) {
      String id = payload.getLineItems().get(i).getVariant().getSku();
      String name = payload.getLineItems().get(i).getVariant().getName();
      int quantity = payload.getLineItems().get(i).getQuantity();
      // Stays 0 when the discounted price does not parse, so the hit is still sent with a zero
      // price.
      double price = 0;
      try {
        price = Double.parseDouble(payload.getLineItems().get(i).getVariant().getDiscountedPrice());
      } catch (NumberFormatException e) {
        // unparseable price is reported as 0
      }
      Product product =
          new Product().setId(id).setName(name).setPrice(price).setQuantity(quantity);
      ProductAction productAction = new ProductAction("checkout").setCheckoutStep(1);
      HitBuilders.HitBuilder builder = new HitBuilders.ScreenViewBuilder().addProduct(product)
          .setProductAction(productAction);
      Tracker tracker =
          MainApplication.getInstance().getTracker(TrackerName.APP_TRACKER);
      // Every step 1 hit uses the fixed screen name "checkoutStep1", which then stays on the
      // tracker.
      tracker.setScreenName("checkoutStep1");
      tracker.send(builder.build());
    }
  }

  /**
   * Sends the event first and logs the same four values afterwards; trackQuabetecClick routes
   * through here.
   */
  public static void trackScreenEvent(String screenName, String category, String action,
      String label) {
    Tracker tracker = MainApplication.getInstance().getTracker(TrackerName.APP_TRACKER);
    tracker.setScreenName(screenName);
    HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder();
    builder.setCategory(category).setAction(action).setLabel(label);
    tracker.send(builder.build());
    Logger.log(AnalyticsConstants.TAG_ANALYTICS,
        "\nscreen:" + screenName + "\ncategory:" + category + "\nevent:" + action + "\nlabel:"
            + label);
  }

  /**
   * Joins the slug pairs of assigned experiments into one string and stores it as custom dimension
   * 4 on the app tracker; no hit is sent here.
   */
  public static void trackExperiments(List<ABExperiment> experiments) {
    String customDimension = "";
    for (ABExperiment experiment : experiments) {
      // Unassigned experiments are skipped; for example a assigned to x, b unassigned and c
      // assigned to y build "a=x,c=y," before trimming.
      if (experiment.isAssigned()) {
        customDimension += experiment.getSlug()
            + "="
            + experiment.getAssignedVariant().getSlug()
            + ",";
      }
    }

    if (!TextUtils.isEmpty(customDimension)) {
      // Drops the trailing comma, giving "a=x,c=y"; with no assigned experiments the string stays
      // empty and is still set.
      customDimension = customDimension.substring(0, customDimension.length() - 1);
    }

    // A value set on the tracker stays there and goes out with later hits from it until it is set
    // again.
    MainApplication.getInstance()
        .getTracker(TrackerName.APP_TRACKER)
        .set("&cd4", customDimension);
  }

  /**
   * Sends a "Click Category" event with the category as label and no screen name set.
   */
  public static void trackCategoryClick(String category) {
    MainApplication.getInstance()
        .getTracker(TrackerName.APP_TRACKER)
        .send(new HitBuilders.EventBuilder().setCategory("Click Category")
            .setAction("CLICK")
            .setLabel(category)
            .build());
  }

  /**
   * Copies each promotion's id, name, creative and position onto the event and marks the promotion
   * action "click".
   */
  public static void trackPromotionClick(PromotionalEvent promotionalEvent) {
    HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder();
    for (Promotion product : promotionalEvent.getPromotions()) {
      eventBuilder.addPromotion(new com.google.android.gms.analytics.ecommerce.Promotion().setId(
          product.getId())
          .setName(product.getName())
          .setCreative(product.getCreative())
          .setPosition(product.getPosition()));
    }
    eventBuilder.setPromotionAction("click");
    addCustomDimensions(eventBuilder, promotionalEvent.getCustomDimensions());
    addCustomMetrics(eventBuilder, promotionalEvent.getCustomMetrics());

    Tracker tracker = MainApplication.getInstance().getTracker(TrackerName.APP_TRACKER);
    tracker.setScreenName(promotionalEvent.getScreenName());
    tracker.send(eventBuilder.build());
  }

  /**
   * Logs an add-to-cart with the price as the event value and currency fixed to INR.
   */
  public static void logFacebookAddToCart(Activity activity, String sku, Double price) {
    AppEventsLogger fb =
        AppEventsLogger.newLogger(activity);
    Bundle parameters = new Bundle();
    parameters.putString("fb_content_id", sku);
    parameters.putString("fb_currency", "INR");
    fb.logEvent("fb_mobile_add_to_cart", price, parameters);
  }

  /**
   * Logs one purchase event per order line item, each valued at the whole order total; total
   * "2500.00" with three items gives three events of 2500.0.
   */
  public static void logFacebookPurchaseOrder(Activity activity, OrderDetails payload) {
    AppEventsLogger fb =
        AppEventsLogger.newLogger(activity);
    if (payload.getLineItems() == null || payload.getLineItems().size() <= 0) {
      return;
    }
    for (int i = 0; i < payload.getLineItems().size(); i++) {
      Bundle parameters = new Bundle();
      parameters.putInt("fb_num_items", payload.getLineItems().get(i).getQuantity());
      parameters.putString("fb_content_type", payload.getLineItems().get(i).getVariant().getName());
      parameters.putString("fb_content_id", payload.getLineItems().get(i).getVariant().getSku());
      parameters.putString("fb_currency", "INR");

      // The total is parsed again on every iteration, and a total that does not parse throws after
      // any earlier items were already logged.
      fb.logEvent("fb_mobile_purchase", Double.parseDouble(payload.getTotal()), parameters);
    }
  }

  /**
   * Same as trackPromotionClick but marks the promotion action "view".
   */
  public static void trackPromotionView(PromotionalEvent promotionalEvent) {
    HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder();
    for (Promotion product : promotionalEvent.getPromotions()) {
      eventBuilder.addPromotion(new com.google.android.gms.analytics.ecommerce.Promotion().setId(
          product.getId())
          .setName(product.getName())
          .setCreative(product.getCreative())
          .setPosition(product.getPosition()));
    }
    eventBuilder.setPromotionAction("view");
    addCustomDimensions(eventBuilder, promotionalEvent.getCustomDimensions());
    addCustomMetrics(eventBuilder, promotionalEvent.getCustomMetrics());

    Tracker tracker = MainApplication.getInstance().getTracker(TrackerName.APP_TRACKER);
    tracker.setScreenName(promotionalEvent.getScreenName());
    tracker.send(eventBuilder.build());
  }

  /**
   * Sends a purchase event listing each product at its regular price, with the transaction's id,
   * revenue, tax, shipping and coupon.
   */
  public static void trackTransaction(Transaction transaction) {
    HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder();
    for (com.calvitra.catalog.analytics.model.Product product : transaction.getProducts()) {
      Product prod = new Product().setId(product.getId())
          .setName(product.getName())
          .setCategory(product.getCategory())
          .setVariant(product.getVariant())
          .setPrice(product.getPrice())
          .setQuantity(product.getQuantity());
      addProductCustomDimensions(prod, product.getCustomDimensions());
      addProductCustomMetrics(prod, product.getCustomMetrics());
      eventBuilder.addProduct(prod);
    }
    // The affiliation is fixed to "online store" for every transaction sent here.
    eventBuilder.setProductAction(new ProductAction("purchase").setTransactionId(transaction.getId())
        .setTransactionAffiliation("online store")
        .setTransactionRevenue(transaction.getRevenue())
        .setTransactionTax(transaction.getTax())
        .setTransactionShipping(transaction.getShipping())
        .setTransactionCouponCode(transaction.getCoupon()));
    addCustomDimensions(eventBuilder, transaction.getCustomDimensions());
    addCustomMetrics(eventBuilder, transaction.getCustomMetrics());
    Tracker tracker = MainApplication.getInstance().getTracker(TrackerName.APP_TRACKER);
    tracker.setScreenName(transaction.getScreenName());
    tracker.send(eventBuilder.build());
  }

  /**
   * Joins screen name and label with "_" in the label; the screen name goes only into the label,
   * not onto the tracker.
   */
  public static void trackPushNotificationOpen(String screenName, String label) {
    Tracker appTracker = MainApplication.getInstance().getTracker(TrackerName.APP_TRACKER);
    appTracker.send(new HitBuilders.EventBuilder().setCategory("PushNotification Open")
        .setAction("CLICK")
        .setLabel(screenName + "_" + label)
        .build());
  }

  public static void trackPushNotificationReceived(String label, String category, String payload) {
    // Empty or null categories fall back to "generic", giving "PushNotification Received_generic";
    // otherwise the category is appended.
    String tempLabel =
        "PushNotification Received_" + (TextUtils.isEmpty(category) ? "generic" : category);
    Tracker appTracker = MainApplication.getInstance().getTracker(TrackerName.APP_TRACKER);
    appTracker.send(new HitBuilders.EventBuilder().setCategory(tempLabel)
        .setAction("NOTIFICATION")
        .setLabel(label)
        .setNonInteraction(true)
        .build());
  }

  /**
   * Holds the log tag used by every Logger call in this class.
   */
  private static class AnalyticsConstants {
    public static final String TAG_ANALYTICS = "ul_analytics";
  }
}
