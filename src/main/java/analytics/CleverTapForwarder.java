/*
 * Translates app analytics callbacks into CleverTap calls. Each handled visitor method copies
 * fields of the incoming event into a new map, mostly under EventKeys constants, and hands it to
 * one shared CleverTap instance as a named event, a profile push, a user login or a charged event;
 * the other methods have empty bodies and send nothing. EventHub.Dispatcher invokes these methods
 * from its own worker threads, one thread per notified event. The CleverTap instance is fetched
 * once, when the forwarder is constructed, from the context a Dispatcher stored, so a Dispatcher
 * must have been created with a context before this class is instantiated.
 */
package analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CleverTapForwarder implements EventVisitor
{

  /**
   * Shared by every handler of this instance. The field initializer reads
   * EventHub.Dispatcher.appContext only once, at construction, so a context set by a later
   * Dispatcher does not change which CleverTap instance this forwarder uses.
   */
  com.clevertap.android.sdk.CleverTapAPI
   cleverTap = com.clevertap.android.sdk.CleverTapAPI.getDefaultInstance(
      EventHub.Dispatcher.appContext);

  /**
   * Empty body: order-created events reach this forwarder but produce no CleverTap call. The same
   * holds for refunded, cartOpened, visitEmpty, sessionEnded, cartViewed, notificationReceived and
   * wishlistUpdated below.
   */
  @Override
  public void orderCreated(ActionContext context, OrderCreated event) {
  }

  @Override
  public void sessionStarted(ActionContext context, DispatchConfig event) {
    // Not handled by CleverTap
  }

  @Override
  public void checkoutStarted(ActionContext context, CheckoutStarted event) {
    // Fields are copied without null checks. HashMap accepts null values, so a missing coupon code
    // still appears as a COUPON entry whose value is null.
    Map<String, Object> checkOutStartEvent = new HashMap<>();
    checkOutStartEvent.put(EventKeys.TOTAL_CART_VALUE,event.cartValue);
    checkOutStartEvent.put(EventKeys.ITEM_COUNT, event.itemCount);
    checkOutStartEvent.put(EventKeys.CART_ID,event.cartId);
    checkOutStartEvent.put(EventKeys.COUPON,event.couponCode);
    // Event names in every handler are literal strings passed as written, so changing their
    // spelling or case, as in "logIn failed" below, changes the event name that is pushed.
    cleverTap.pushEvent("checkout started", checkOutStartEvent);
  }

  @Override
  public void pageOpened(ActionContext context, AnalyticsEvent event) {
    // Not handled by CleverTap
  }

  @Override
  public void loginFailed(ActionContext context, ViewItemEvent event) {
    // Sends the email, the login method under PROVIDER and the failure reason. signupFailed uses
    // the same three keys, so the two failure events differ only in their event name.
    Map<String, Object> loginFailed = new HashMap<String, Object>();
    loginFailed.put(EventKeys.EMAIL, event.email);
    loginFailed.put(EventKeys.PROVIDER, event.loginMethod);
    loginFailed.put(EventKeys.REASON, event.reason);
    cleverTap.pushEvent("logIn failed", loginFailed);
  }

  @Override
  public void paymentFailed(ActionContext context, PaymentFailed event) {
    // Combines order, payment and cart data in one event. paymentMode goes under PAYMENT_METHOD
    // and amount under TOTAL_ORDER_VALUE, the keys purchased uses for those values, and
    // failureReason goes under REASON like the login and signup failures.
    Map<String, Object> paymentFailed = new HashMap<String, Object>();
    paymentFailed.put(EventKeys.ORDER_ID,event.orderId);
    paymentFailed.put(EventKeys.PAYMENT_METHOD, event.paymentMode);
    paymentFailed.put(EventKeys.TOTAL_ORDER_VALUE,event.amount);
    paymentFailed.put(EventKeys.TRANSACTION_ID,event.transactionId);
    paymentFailed.put(EventKeys.PAYMENT_GATEWAY,event.paymentGateway);
    paymentFailed.put(EventKeys.REASON,event.failureReason);
    paymentFailed.put(EventKeys.TOTAL_CART_VALUE,event.cartValue);
    paymentFailed.put(EventKeys.ITEM_COUNT,event.itemCount);
    cleverTap.pushEvent("payment failed", paymentFailed);
  }

  @Override public void userIdentified(ActionContext context, ErrorEvent event) {
    // Only a non-null identity (the email) and registration date are added. If both are null,
    // pushProfile receives an empty map.
    Map<String, Object> dimensions = new HashMap<>();
    if(event.email!=null) {
      dimensions.put(EventKeys.IDENTITY, event.email);
    }
    if(event.registeredOn!=null) {
      dimensions.put(EventKeys.REGISTERED_ON, event.registeredOn);
    }
    cleverTap.pushProfile(dimensions);
  }

  @Override public void addedToCart(ActionContext context, PurchaseEvent event) {
    // Reads single-product fields straight from the event, while GoogleAnalyticsSink reads the
    // item list of the same event type. Quantity is sent as the event gives it.
    Map<String, Object> addToCart = new HashMap<>();
    addToCart.put(EventKeys.PRODUCT_SKU,event.sku);
    addToCart.put(EventKeys.PRODUCT_NAME, event.name);
    addToCart.put(EventKeys.PRODUCT_CATEGORY,event.category);
    addToCart.put(EventKeys.PRODUCT_SUBCATEGORY,event.subCategory);
    addToCart.put(EventKeys.QUANTITY,event.quantity);
    addToCart.put(EventKeys.CART_ID,event.cartId);
    addToCart.put(EventKeys.SELLING_PRICE,event.price);
    cleverTap.pushEvent("added to cart", addToCart);
  }

  @Override public void checkoutStepCompleted(ActionContext context, CheckoutStepCompleted event) {
    // Copies fifteen fields with no null checks, so a step that lacks, say, a payment status still
    // sends that key with a null value. stepNumber and stepName use the same CHECKOUT_STEP and
    // CHECKOUT_LOCATION keys as checkoutStepStarted, so the started and completed events for one
    // step carry matching entries.
    Map<String, Object> checkStepCompleted = new HashMap<>();
    checkStepCompleted.put(EventKeys.CART_ID,event.cartId);
    checkStepCompleted.put(EventKeys.CHECKOUT_STEP, event.stepNumber);
    checkStepCompleted.put(EventKeys.CHECKOUT_LOCATION,event.stepName);
    checkStepCompleted.put(EventKeys.EMAIL,event.email);
    checkStepCompleted.put(EventKeys.CITY,event.city);
    checkStepCompleted.put(EventKeys.SHIPPING_METHOD, event.shippingMethod);
    checkStepCompleted.put(EventKeys.DELIVERY_TYPE,event.deliveryType);
    checkStepCompleted.put(EventKeys.ADDRESS_ID,event.addressId);
    checkStepCompleted.put(EventKeys.LOCALITY,event.locality);
    checkStepCompleted.put(EventKeys.PINCODE,event.pincode);
    checkStepCompleted.put(EventKeys.STATE,event.state);
    checkStepCompleted.put(EventKeys.TOTAL_CART_VALUE,event.cartValue);
    checkStepCompleted.put(EventKeys.ITEM_COUNT,event.itemCount);
    checkStepCompleted.put(EventKeys.PAYMENT_METHOD,event.paymentMode);
    checkStepCompleted.put(EventKeys.PAYMENT_STATUS,event.paymentStatus);
    cleverTap.pushEvent("checkout step completed", checkStepCompleted);
  }

  @Override public void productsSearched(ActionContext context, LoginEvent event) {
    // Only the query is sent, under SEARCH_QUERY.
    Map<String, Object> searchEvent = new HashMap<>();
    searchEvent.put(EventKeys.SEARCH_QUERY,event.query);
    cleverTap.pushEvent("products searched", searchEvent);
  }

  @Override public void removedFromCart(ActionContext context, RefundEvent event) {
    // Uses the same product keys as addedToCart, so additions and removals share PRODUCT_SKU,
    // PRODUCT_NAME and the other product entries.
    Map<String, Object> removedFromCart = new HashMap<>();
    removedFromCart.put(EventKeys.PRODUCT_SKU,event.sku);
    removedFromCart.put(EventKeys.PRODUCT_NAME, event.name);
    removedFromCart.put(EventKeys.PRODUCT_CATEGORY,event.category);
    removedFromCart.put(EventKeys.PRODUCT_SUBCATEGORY,event.subCategory);
    removedFromCart.put(EventKeys.QUANTITY,event.quantity);
    removedFromCart.put(EventKeys.ORDER_ID,event.screenName);
    removedFromCart.put(EventKeys.SELLING_PRICE,event.price);
    cleverTap.pushEvent("removed from cart", removedFromCart);
  }

  @Override public void purchased(ActionContext context, Purchase event) {
    // Order-level properties go in the first argument and item maps in the second, one map per
    // entry of event.items, in the same order.
    HashMap<String, Object> prevOrderProperties = new HashMap<>();
    ArrayList<HashMap<String,Object>> prevOrders = new ArrayList<>();
    // Order-level values: revenue is sent as NET_ORDER_VALUE and amount as TOTAL_ORDER_VALUE, so
    // the two totals stay separate; orderDate becomes PLACED_AT_TIMESTAMP.
    prevOrderProperties.put(EventKeys.ORDER_ID,event.orderId);
    prevOrderProperties.put(EventKeys.NET_ORDER_VALUE,event.revenue);
    prevOrderProperties.put(EventKeys.TAX, event.tax);
    prevOrderProperties.put(EventKeys.PAYMENT_METHOD,event.paymentMode);
    prevOrderProperties.put(EventKeys.TOTAL_ORDER_VALUE,event.amount);
    prevOrderProperties.put(EventKeys.PAYMENT_GATEWAY,event.paymentGateway);
    prevOrderProperties.put(EventKeys.SHIPPING_CHARGE,event.shippingCharge);
    prevOrderProperties.put(EventKeys.PINCODE,event.pincode);
    prevOrderProperties.put(EventKeys.CITY,event.city);
    prevOrderProperties.put(EventKeys.DELIVERY_DATE,event.deliveryDate);
    prevOrderProperties.put(EventKeys.DELIVERY_SLOT,event.deliverySlot);
    prevOrderProperties.put(EventKeys.EMAIL,event.email);
    prevOrderProperties.put(EventKeys.PLACED_AT_TIMESTAMP,event.orderDate);
    prevOrderProperties.put(EventKeys.TRANSACTION_ID, event.transactionId);
    // event.items must be non-null because size() is called on it. An empty list sends the order
    // properties with an empty item list; with two items, prevOrders holds two maps, index 0 then
    // 1, each with five entries.
    for (int i = 0; i < event.items.size(); i++ ) {

      HashMap<String, Object> prevOrder = new HashMap<>();
      // Item maps use literal keys rather than EventKeys constants, so renaming a constant does
      // not change them.
      prevOrder.put("sku", event.items.get(i).sku);
      prevOrder.put("name",event.items.get(i).name);
      prevOrder.put("category",event.items.get(i).category);
      prevOrder.put("sub_category",event.items.get(i).subCategory);
      prevOrder.put("model",event.items.get(i).model);
      prevOrders.add(prevOrder);
    }

    // pushChargedEvent is CleverTap's purchase call and the only call in this class that sends a
    // list of maps alongside the event properties.
    cleverTap.pushChargedEvent(prevOrderProperties,prevOrders);
 }

  @Override public void loginSucceeded(ActionContext context, ClickEvent event) {
    Map<String, Object> profileUpdate = new HashMap<>();
    // event.email must be non-null, since toLowerCase() is called on it. Identity and email in the
    // profile are lowercased, so mixed-case input such as "Ab" is sent as "ab", while the login
    // event below keeps the original case.
    profileUpdate.put(EventKeys.IDENTITY, event.email.toLowerCase());
    profileUpdate.put(EventKeys.EMAIL, event.email.toLowerCase());
    // onUserLogin runs before the login event is pushed, so the event follows the identification
    // of this user.
    cleverTap.onUserLogin(profileUpdate);
    // With a null loginMethod no login event is pushed, and the profile update is the only call.
    if(event.loginMethod!=null) {
      Map<String, Object> loginEvent = new HashMap<String, Object>();
      loginEvent.put(EventKeys.EMAIL, event.email);
      loginEvent.put(EventKeys.PROVIDER, event.loginMethod);
      cleverTap.pushEvent("login success", loginEvent);
    }
  }

  @Override public void refunded(ActionContext context, ScreenEvent event) {

  }

  @Override public void screenViewed(ActionContext context, ProfileEvent event) {
    Map<String, Object> screenViewed = new HashMap<>();
    // Keys are literal strings. Category (the page type) and title are added only when
    // userProperties is present; otherwise only the screen name is sent.
    screenViewed.put("screen_name", event.screenName);
    if(event.userProperties!=null){
      screenViewed.put("category",event.userProperties.propertyValue);
      screenViewed.put("screen_title",event.userProperties.propertyName);
    }
    cleverTap.pushEvent("screen viewed", screenViewed);
  }

  @Override public void signupSucceeded(ActionContext context, ShareEvent event) {
    Map<String, Object> profileUpdate = new HashMap<>();
    // Same profile step as loginSucceeded, with the same non-null email requirement. Unlike there,
    // the signup event is always pushed, with PROVIDER null when loginMethod is null.
    profileUpdate.put(EventKeys.IDENTITY, event.email.toLowerCase());
    profileUpdate.put(EventKeys.EMAIL, event.email.toLowerCase());
    cleverTap.onUserLogin(profileUpdate);
    Map<String, Object> signUpEvent = new HashMap<String, Object>();
    signUpEvent.put(EventKeys.EMAIL, event.email);
    signUpEvent.put(EventKeys.PROVIDER, event.loginMethod);
    cleverTap.pushEvent("signup success", signUpEvent);
  }

  @Override public void cartOpened(ActionContext context, TutorialEvent event) {

  }

  @Override public void signupFailed(ActionContext context, SignUpEvent event) {
    Map<String, Object> signUpFailed = new HashMap<String, Object>();
    signUpFailed.put(EventKeys.EMAIL, event.email);
    signUpFailed.put(EventKeys.PROVIDER, event.loginMethod);
    signUpFailed.put(EventKeys.REASON, event.reason);
    cleverTap.pushEvent("signup failed", signUpFailed);
  }

  @Override public void productListViewed(ActionContext context, SearchEvent event) {
    // category and subCategory describe the list; breadcrumb goes under LIST_ID and level under
    // LIST_TYPE.
    Map<String, Object> searchEvent = new HashMap<>();
    searchEvent.put(EventKeys.PRODUCT_CATEGORY,event.category);
    searchEvent.put(EventKeys.PRODUCT_SUBCATEGORY, event.subCategory);
    searchEvent.put(EventKeys.LIST_ID, event.breadcrumb);
    searchEvent.put(EventKeys.LIST_TYPE, event.level);
    cleverTap.pushEvent("product list viewed", searchEvent);
  }

  @Override public void visitEmpty(ActionContext context, EmptyEvent event) {

  }

  @Override public void visitLast(ActionContext context, ProductViewed event) {

    // Product-viewed handler, reached from EventHub.Dispatcher.notifyProductViewed. productId is
    // sent as PRODUCT_SKU, inStock as PRODUCT_AVAILABILITY and source as SOURCE_SCREEN_NAME; all
    // twelve fields are copied without null checks.
    Map<String, Object> productViewed = new HashMap<>();
    productViewed.put(EventKeys.PRODUCT_SKU,event.productId);
    productViewed.put(EventKeys.PRODUCT_NAME, event.productName);
    productViewed.put(EventKeys.PRODUCT_CATEGORY,event.category);
    productViewed.put(EventKeys.PRODUCT_SUBCATEGORY,event.subCategory);
    productViewed.put(EventKeys.SELLING_PRICE,event.price);
    productViewed.put(EventKeys.BRAND_NAME,event.brand);
    productViewed.put(EventKeys.PRODUCT_MODEL,event.model);
    productViewed.put(EventKeys.MRP, event.mrp);
    productViewed.put(EventKeys.DISCOUNT_PERCENT,event.discount);
    productViewed.put(EventKeys.PRODUCT_AVAILABILITY,event.inStock);
    productViewed.put(EventKeys.SOURCE_SCREEN_NAME,event.source);
    productViewed.put(EventKeys.SELLER,event.seller);
    cleverTap.pushEvent("product viewed", productViewed);
  }

  @Override public void productClicked(ActionContext context, CartEvent event) {
    // breadcrumb goes under LIST_ID as in productListViewed, so a click and a list view built from
    // the same breadcrumb carry the same LIST_ID value; position passes through unchanged.
    Map<String, Object> productClicked = new HashMap<>();
    productClicked.put(EventKeys.PRODUCT_SKU,event.sku);
    productClicked.put(EventKeys.PRODUCT_NAME, event.name);
    productClicked.put(EventKeys.PRODUCT_CATEGORY,event.category);
    productClicked.put(EventKeys.PRODUCT_SUBCATEGORY,event.subCategory);
    productClicked.put(EventKeys.POSITION,event.position);
    productClicked.put(EventKeys.LIST_ID,event.breadcrumb);
    productClicked.put(EventKeys.SOURCE_SCREEN_NAME,event.screenName);
    cleverTap.pushEvent("product clicked", productClicked);
  }

  @Override public void sessionEnded(ActionContext context, BannerEvent event) {

  }

  @Override public void cartViewed(ActionContext context, BooleanEvent event) {

  }

  @Override public void checkoutStepStarted(ActionContext context, CheckoutStepStarted event) {
    // Sends the three step fields that checkoutStepCompleted also sends, under the same keys.
    Map<String, Object> checkStepStarted = new HashMap<>();
    checkStepStarted.put(EventKeys.CART_ID,event.cartId);
    checkStepStarted.put(EventKeys.CHECKOUT_STEP, event.stepNumber);
    checkStepStarted.put(EventKeys.CHECKOUT_LOCATION,event.stepName);
    cleverTap.pushEvent("checkout step started", checkStepStarted);
  }

  @Override public void notificationReceived(ActionContext context, AnalyticsEvent2 event) {

  }

  @Override public void wishlistUpdated(ActionContext context, WishlistUpdate event) {

  }

  @Override public void serviceabilityChecked(ActionContext context, ServiceabilityCheck event) {
    // serviceable goes under IS_SERVICEABLE alongside the city, pincode and state that were
    // checked.
    Map<String, Object> serviceabilityChecked = new HashMap<>();
    serviceabilityChecked.put(EventKeys.CITY,event.city);
    serviceabilityChecked.put(EventKeys.IS_SERVICEABLE, event.serviceable);
    serviceabilityChecked.put(EventKeys.PINCODE,event.pincode);
    serviceabilityChecked.put(EventKeys.STATE,event.state);
    cleverTap.pushEvent("serviceability checked", serviceabilityChecked);
  }

}
