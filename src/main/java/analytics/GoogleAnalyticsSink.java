/*
 * Reports product interactions to Google Analytics as e-commerce data attached to screen-view
 * hits. Five handlers act: product viewed (visitLast), added to cart, removed from cart, product
 * clicked and product list viewed, while every other visitor method has an empty body. Each acting
 * handler takes the app tracker from getTracker, which creates trackers lazily with the Context
 * stored by EventHub.Dispatcher and caches them in a static map, then sets the tracker's screen
 * name from the event, builds a hit and sends it.
 */
package analytics;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.analytics.ecommerce.Product;
import com.google.android.gms.analytics.ecommerce.ProductAction;

import java.util.HashMap;
import java.util.Map;

public class GoogleAnalyticsSink implements EventVisitor {
  /**
   * Raw map from TrackerType to Tracker, shared by all instances; values are cast back to Tracker
   * when read.
   */
  static Map trackers = new HashMap();

  public enum TrackerType {
    APP_TRACKER, BANNER_TRACKER;
  }

  /**
   * Creates a tracker the first time a type is requested and returns the cached one afterwards, so
   * the Context argument only matters on that first call; a later call with another Context gets
   * the existing tracker.
   */
  public static Tracker getTracker(TrackerType t,Context ctx){
    if(!trackers.containsKey(t)){
      GoogleAnalytics googleAnalytics = GoogleAnalytics.getInstance(ctx);
      String id="UA-00000000-1";
      // Only BANNER_TRACKER changes the property id; APP_TRACKER and any other type keep the
      // initial id.
      switch(t){
        case BANNER_TRACKER:
          id="UA-00000000-2";
          break;
        default:
      }
      trackers.put(t,googleAnalytics.newTracker(id));
    }
    return (Tracker)trackers.get(t);
  }

  @Override
  public void orderCreated(ActionContext e, OrderCreated f) {
    // Not handled by Google Analytics
  }

  @Override
  public void screenViewed(ActionContext e, ProfileEvent f) {
    // Not handled by Google Analytics
  }

  @Override
  public void checkoutStarted(ActionContext e, CheckoutStarted f) {
    // Not handled by Google Analytics
  }

  @Override
  public void pageOpened(ActionContext e, AnalyticsEvent f) {
    // Not handled by Google Analytics
  }

  @Override
  public void loginFailed(ActionContext e, ViewItemEvent f) {
    // Not handled by Google Analytics
  }

  @Override
  public void paymentFailed(ActionContext e, PaymentFailed f) {
    // Not handled by Google Analytics
  }

  @Override public void sessionStarted(ActionContext e, DispatchConfig f) {

  }

  /**
   * Product-viewed handler, reached from notifyProductViewed: one hit with a detail action and a
   * single product carrying only id and name.
   */
  @Override public void visitLast(ActionContext e, ProductViewed f) {
    Tracker mAnalyticsTracker = getTracker(TrackerType.APP_TRACKER,EventHub.Dispatcher.appContext);

    mAnalyticsTracker.setScreenName(f.screenName);
    Product product = new Product()
            .setId(f.productId)
            .setName(f.productName);

    HitBuilders.ScreenViewBuilder builder = new HitBuilders
            .ScreenViewBuilder();
    builder.setProductAction(new ProductAction(ProductAction.ACTION_DETAIL));

    // Add the product to the hit builder.
    builder.addProduct(product);
    mAnalyticsTracker.send(builder.build());


  }

  @Override public void cartOpened(ActionContext e, TutorialEvent f) {

  }

  @Override public void addedToCart(ActionContext e, PurchaseEvent f) {
    Tracker mAnalyticsTracker = getTracker(TrackerType.APP_TRACKER,EventHub.Dispatcher.appContext);

    mAnalyticsTracker.setScreenName(f.screenName);

    HitBuilders.ScreenViewBuilder builder = new HitBuilders.ScreenViewBuilder();
    // A null item list still sends the hit, with the add action and no products. Each item is
    // added with quantity 1 regardless of the event's own quantity, so three items give one hit
    // with three products of quantity 1.
    if(f.items!=null) {
      for ( int i = 0; i < f.items.size(); i++) {
        Product product = new Product()
                .setId(f.items.get(i).sku)
                .setName(f.items.get(i).name)
                .setCategory(f.items.get(i).category)
                .setQuantity(1);

        builder.addProduct(product);
      }
    }

    // The action is set after the products; the builder carries both into the single hit sent
    // below.
    builder.setProductAction(new ProductAction(ProductAction.ACTION_ADD));
    mAnalyticsTracker.setScreenName(f.screenName);

    mAnalyticsTracker.send(builder.build());

  }

  /**
   * f.product must be non-null, since its fields are read directly; the removal is reported with
   * quantity 1.
   */
  @Override public void removedFromCart(ActionContext e, RefundEvent f) {
    Tracker mAnalyticsTracker = getTracker(TrackerType.APP_TRACKER,EventHub.Dispatcher.appContext);

    mAnalyticsTracker.setScreenName(f.screenName);
    Product product = new Product()
            .setId(f.product.sku)
            .setName(f.product.name)
            .setCategory(f.product.category)
            .setQuantity(1);

    HitBuilders.ScreenViewBuilder builder = new HitBuilders
            .ScreenViewBuilder();
    builder.setProductAction(new ProductAction(ProductAction.ACTION_REMOVE));
    builder.addProduct(product);
    mAnalyticsTracker.send(builder.build());
  }

  @Override public void userIdentified(ActionContext e, ErrorEvent f) {
    // Not handled by Google Analytics
  }

  @Override public void checkoutStepStarted(ActionContext e, CheckoutStepStarted f) {

  }

  @Override public void checkoutStepCompleted(ActionContext e, CheckoutStepCompleted f) {

  }

  @Override public void productsSearched(ActionContext e, LoginEvent f) {

  }

  @Override public void purchased(ActionContext e, Purchase f) {

  }

  @Override public void loginSucceeded(ActionContext e, ClickEvent f) {

  }

  @Override public void refunded(ActionContext e, ScreenEvent f) {

  }

  @Override public void signupSucceeded(ActionContext e, ShareEvent f) {

  }

  @Override public void visitEmpty(ActionContext e, EmptyEvent f) {

  }

  @Override public void cartViewed(ActionContext e, BooleanEvent f) {

  }

  @Override public void wishlistUpdated(ActionContext e, WishlistUpdate f) {
    // Not handled by Google Analytics
  }

  @Override public void signupFailed(ActionContext e, SignUpEvent f) {
    // Not handled by Google Analytics
  }

  @Override public void productClicked(ActionContext e, CartEvent f) {
    Tracker mAnalyticsTracker = getTracker(TrackerType.APP_TRACKER,EventHub.Dispatcher.appContext);

    mAnalyticsTracker.setScreenName(f.screenName);
    // Position passes through from the event, unlike productListViewed, which derives it from the
    // list index.
    Product product = new Product()
            .setId(f.sku)
            .setName(f.name)
            .setPosition(f.position);

    HitBuilders.ScreenViewBuilder builder = new HitBuilders
            .ScreenViewBuilder();
    // Setting the action list attributes the click to the list named by f.pageName.
    builder.setProductAction(new ProductAction(ProductAction.ACTION_CLICK).setProductActionList(f.pageName));
    // Add the product to the hit builder.
    builder.addProduct(product);
    mAnalyticsTracker.send(builder.build());

  }

  @Override public void notificationReceived(ActionContext e, AnalyticsEvent2 f) {

  }

  @Override public void serviceabilityChecked(ActionContext e, ServiceabilityCheck f) {
    // Not handled by Google Analytics
  }

  @Override public void productListViewed(ActionContext e, SearchEvent f) {
    Tracker mAnalyticsTracker = getTracker(TrackerType.APP_TRACKER,EventHub.Dispatcher.appContext);

    mAnalyticsTracker.setScreenName(f.screenName);
    // Sends one screen-view hit per item, each with a single impression. For three items, three
    // hits go out with positions 0, 1 and 2, the zero-based index in f.products. A null list sends
    // nothing, although the screen name above is still set.
    if(f.products!=null) {
      for (int i = 0; i < f.products.size(); i++) {
        Product product = new Product()
                .setName(f.products.get(i).name)
                .setId(f.products.get(i).sku)
                .setPosition(i);
        HitBuilders.ScreenViewBuilder screenBuilder = new HitBuilders
                .ScreenViewBuilder();
        // Each impression is attributed to the list named by f.pageName.
        screenBuilder.addImpression(product,f.pageName);
        mAnalyticsTracker.send(screenBuilder.build());
      }
    }
  }

  @Override public void sessionEnded(ActionContext e, BannerEvent f) {

  }
}
