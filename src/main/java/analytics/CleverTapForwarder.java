package analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * CleverTap destination. Each handled callback builds a property map and pushes it under a fixed
 * event name. Callbacks with empty bodies send nothing.
 */
public class CleverTapForwarder implements EventVisitor
{

  /**
   * Obtained once when the forwarder is constructed and reused for every event this instance
   * handles.
   */
  com.clevertap.android.sdk.CleverTapAPI
   cleverTap = com.clevertap.android.sdk.CleverTapAPI.getDefaultInstance(
      EventHub.Dispatcher.appContext);

  @Override
  public void orderCreated(ActionContext e, OrderCreated f) {
  }

  @Override
  public void sessionStarted(ActionContext e, DispatchConfig f) {
    // Not handled by CleverTap
  }

  @Override
  public void checkoutStarted(ActionContext e, CheckoutStarted f) {
    // Every key is always present. A null field is stored as a null value, not left out.
    Map<String, Object> checkOutStartEvent = new HashMap<>();
    checkOutStartEvent.put(EventKeys.TOTAL_CART_VALUE,f.cartValue);
    checkOutStartEvent.put(EventKeys.ITEM_COUNT, f.itemCount);
    checkOutStartEvent.put(EventKeys.CART_ID,f.cartId);
    checkOutStartEvent.put(EventKeys.COUPON,f.couponCode);
    cleverTap.pushEvent("checkout started", checkOutStartEvent);
  }

  @Override
  public void pageOpened(ActionContext e, AnalyticsEvent f) {
    // Not handled by CleverTap
  }

  @Override
  public void loginFailed(ActionContext e, ViewItemEvent f) {
    // Same three keys as signupFailed, so the two events differ only in the pushed name, "logIn
    // failed" here.
    Map<String, Object> loginFailed = new HashMap<String, Object>();
    loginFailed.put(EventKeys.EMAIL, f.email);
    loginFailed.put(EventKeys.PROVIDER, f.loginMethod);
    loginFailed.put(EventKeys.REASON, f.reason);
    cleverTap.pushEvent("logIn failed", loginFailed);
  }

  @Override
  public void paymentFailed(ActionContext e, PaymentFailed f) {
    Map<String, Object> paymentFailed = new HashMap<String, Object>();
    paymentFailed.put(EventKeys.ORDER_ID,f.orderId);
    paymentFailed.put(EventKeys.PAYMENT_METHOD, f.paymentMode);
    paymentFailed.put(EventKeys.TOTAL_ORDER_VALUE,f.amount);
    paymentFailed.put(EventKeys.TRANSACTION_ID,f.transactionId);
    paymentFailed.put(EventKeys.PAYMENT_GATEWAY,f.paymentGateway);
    paymentFailed.put(EventKeys.REASON,f.failureReason);
    paymentFailed.put(EventKeys.TOTAL_CART_VALUE,f.cartValue);
    paymentFailed.put(EventKeys.ITEM_COUNT,f.itemCount);
    cleverTap.pushEvent("payment failed", paymentFailed);
  }

  @Override public void userIdentified(ActionContext e, ErrorEvent f) {
    // Only a non-null identity (the email) and registration date are added. If both are null,
    // pushProfile receives an empty map.
    Map<String, Object> dimensions = new HashMap<>();
    if(f.email!=null) {
      dimensions.put(EventKeys.IDENTITY, f.email);
    }
    if(f.registeredOn!=null) {
      dimensions.put(EventKeys.REGISTERED_ON, f.registeredOn);
    }
    cleverTap.pushProfile(dimensions);
  }

  @Override public void addedToCart(ActionContext e, PurchaseEvent f) {
    // Product fields come straight from the event. Unlike the Google Analytics sink, quantity here
    // is the event's own value, not 1.
    Map<String, Object> addToCart = new HashMap<>();
    addToCart.put(EventKeys.PRODUCT_SKU,f.sku);
    addToCart.put(EventKeys.PRODUCT_NAME, f.name);
    addToCart.put(EventKeys.PRODUCT_CATEGORY,f.category);
    addToCart.put(EventKeys.PRODUCT_SUBCATEGORY,f.subCategory);
    addToCart.put(EventKeys.QUANTITY,f.quantity);
    addToCart.put(EventKeys.CART_ID,f.cartId);
    addToCart.put(EventKeys.SELLING_PRICE,f.price);
    cleverTap.pushEvent("added to cart", addToCart);
  }

  @Override public void checkoutStepCompleted(ActionContext e, CheckoutStepCompleted f) {
    Map<String, Object> checkStepCompleted = new HashMap<>();
    checkStepCompleted.put(EventKeys.CART_ID,f.cartId);
    checkStepCompleted.put(EventKeys.CHECKOUT_STEP, f.stepNumber);
    checkStepCompleted.put(EventKeys.CHECKOUT_LOCATION,f.stepName);
    checkStepCompleted.put(EventKeys.EMAIL,f.email);
    checkStepCompleted.put(EventKeys.CITY,f.city);
    checkStepCompleted.put(EventKeys.SHIPPING_METHOD, f.shippingMethod);
    checkStepCompleted.put(EventKeys.DELIVERY_TYPE,f.deliveryType);
    checkStepCompleted.put(EventKeys.ADDRESS_ID,f.addressId);
    checkStepCompleted.put(EventKeys.LOCALITY,f.locality);
    checkStepCompleted.put(EventKeys.PINCODE,f.pincode);
    checkStepCompleted.put(EventKeys.STATE,f.state);
    checkStepCompleted.put(EventKeys.TOTAL_CART_VALUE,f.cartValue);
    checkStepCompleted.put(EventKeys.ITEM_COUNT,f.itemCount);
    checkStepCompleted.put(EventKeys.PAYMENT_METHOD,f.paymentMode);
    checkStepCompleted.put(EventKeys.PAYMENT_STATUS,f.paymentStatus);
    cleverTap.pushEvent("checkout step completed", checkStepCompleted);
  }

  @Override public void productsSearched(ActionContext e, LoginEvent f) {
    Map<String, Object> searchEvent = new HashMap<>();
    searchEvent.put(EventKeys.SEARCH_QUERY,f.query);
    cleverTap.pushEvent("products searched", searchEvent);
  }

  @Override public void removedFromCart(ActionContext e, RefundEvent f) {
    Map<String, Object> removedFromCart = new HashMap<>();
    removedFromCart.put(EventKeys.PRODUCT_SKU,f.sku);
    removedFromCart.put(EventKeys.PRODUCT_NAME, f.name);
    removedFromCart.put(EventKeys.PRODUCT_CATEGORY,f.category);
    removedFromCart.put(EventKeys.PRODUCT_SUBCATEGORY,f.subCategory);
    removedFromCart.put(EventKeys.QUANTITY,f.quantity);
    // This map carries ORDER_ID where addedToCart carries CART_ID, so the two cart events use
    // different keys.
    removedFromCart.put(EventKeys.ORDER_ID,f.screenName);
    removedFromCart.put(EventKeys.SELLING_PRICE,f.price);
    cleverTap.pushEvent("removed from cart", removedFromCart);
  }

  @Override public void purchased(ActionContext e, Purchase f) {
    // Order-level properties go in the first argument and item maps in the second, one map per
    // entry of f.items, in the same order.
    HashMap<String, Object> prevOrderProperties = new HashMap<>();
    ArrayList<HashMap<String,Object>> prevOrders = new ArrayList<>();
    prevOrderProperties.put(EventKeys.ORDER_ID,f.orderId);
    prevOrderProperties.put(EventKeys.NET_ORDER_VALUE,f.revenue);
    prevOrderProperties.put(EventKeys.TAX, f.tax);
    prevOrderProperties.put(EventKeys.PAYMENT_METHOD,f.paymentMode);
    prevOrderProperties.put(EventKeys.TOTAL_ORDER_VALUE,f.amount);
    prevOrderProperties.put(EventKeys.PAYMENT_GATEWAY,f.paymentGateway);
    prevOrderProperties.put(EventKeys.SHIPPING_CHARGE,f.shippingCharge);
    prevOrderProperties.put(EventKeys.PINCODE,f.pincode);
    prevOrderProperties.put(EventKeys.CITY,f.city);
    prevOrderProperties.put(EventKeys.DELIVERY_DATE,f.deliveryDate);
    prevOrderProperties.put(EventKeys.DELIVERY_SLOT,f.deliverySlot);
    prevOrderProperties.put(EventKeys.EMAIL,f.email);
    prevOrderProperties.put(EventKeys.PLACED_AT_TIMESTAMP,f.orderDate);
    prevOrderProperties.put(EventKeys.TRANSACTION_ID, f.transactionId);
    for (int i = 0; i < f.items.size(); i++ ) {

      HashMap<String, Object> prevOrder = new HashMap<>();
      // Item keys are literal strings, not EventKeys constants, so changing an EventKeys value
      // does not change them.
      prevOrder.put("sku", f.items.get(i).sku);
      prevOrder.put("name",f.items.get(i).name);
      prevOrder.put("category",f.items.get(i).category);
      prevOrder.put("sub_category",f.items.get(i).subCategory);
      prevOrder.put("model",f.items.get(i).model);
      prevOrders.add(prevOrder);
    }

    cleverTap.pushChargedEvent(prevOrderProperties,prevOrders);
 }

  @Override public void loginSucceeded(ActionContext e, ClickEvent f) {
    Map<String, Object> profileUpdate = new HashMap<>();
    profileUpdate.put(EventKeys.IDENTITY, f.email.toLowerCase());
    profileUpdate.put(EventKeys.EMAIL, f.email.toLowerCase());
    cleverTap.onUserLogin(profileUpdate);
    // The login event is pushed only when a login method is present. The profile update above
    // happens either way.
    if(f.loginMethod!=null) {
      Map<String, Object> loginEvent = new HashMap<String, Object>();
      loginEvent.put(EventKeys.EMAIL, f.email);
      loginEvent.put(EventKeys.PROVIDER, f.loginMethod);
      cleverTap.pushEvent("login success", loginEvent);
    }
  }

  @Override public void refunded(ActionContext e, ScreenEvent f) {

  }

  @Override public void screenViewed(ActionContext e, ProfileEvent f) {
    Map<String, Object> screenViewed = new HashMap<>();
    // Keys are literal strings. Category (the page type) and title are added only when
    // userProperties is present; otherwise only the screen name is sent.
    screenViewed.put("screen_name", f.screenName);
    if(f.userProperties!=null){
      screenViewed.put("category",f.userProperties.propertyValue);
      screenViewed.put("screen_title",f.userProperties.propertyName);
    }
    cleverTap.pushEvent("screen viewed", screenViewed);
  }

  @Override public void signupSucceeded(ActionContext e, ShareEvent f) {
    Map<String, Object> profileUpdate = new HashMap<>();
    // Same lowercasing rule as loginSucceeded. Here the signup event is pushed even when
    // loginMethod is null.
    profileUpdate.put(EventKeys.IDENTITY, f.email.toLowerCase());
    profileUpdate.put(EventKeys.EMAIL, f.email.toLowerCase());
    cleverTap.onUserLogin(profileUpdate);
    Map<String, Object> signUpEvent = new HashMap<String, Object>();
    signUpEvent.put(EventKeys.EMAIL, f.email);
    signUpEvent.put(EventKeys.PROVIDER, f.loginMethod);
    cleverTap.pushEvent("signup success", signUpEvent);
  }

  @Override public void cartOpened(ActionContext e, TutorialEvent f) {

  }

  @Override public void signupFailed(ActionContext e, SignUpEvent f) {
    Map<String, Object> signUpFailed = new HashMap<String, Object>();
    signUpFailed.put(EventKeys.EMAIL, f.email);
    signUpFailed.put(EventKeys.PROVIDER, f.loginMethod);
    signUpFailed.put(EventKeys.REASON, f.reason);
    cleverTap.pushEvent("signup failed", signUpFailed);
  }

  @Override public void productListViewed(ActionContext e, SearchEvent f) {
    // Only list-level fields are sent. Item data in the event is not forwarded, unlike the
    // per-item impressions the Google Analytics sink sends.
    Map<String, Object> searchEvent = new HashMap<>();
    searchEvent.put(EventKeys.PRODUCT_CATEGORY,f.category);
    searchEvent.put(EventKeys.PRODUCT_SUBCATEGORY, f.subCategory);
    searchEvent.put(EventKeys.LIST_ID, f.breadcrumb);
    searchEvent.put(EventKeys.LIST_TYPE, f.level);
    cleverTap.pushEvent("product list viewed", searchEvent);
  }

  @Override public void visitEmpty(ActionContext e, EmptyEvent f) {

  }

  @Override public void visitLast(ActionContext e, ProductViewed f) {

    // Price, MRP and discount are passed as separate values. None is computed from the others
    // here.
    Map<String, Object> productViewed = new HashMap<>();
    productViewed.put(EventKeys.PRODUCT_SKU,f.productId);
    productViewed.put(EventKeys.PRODUCT_NAME, f.productName);
    productViewed.put(EventKeys.PRODUCT_CATEGORY,f.category);
    productViewed.put(EventKeys.PRODUCT_SUBCATEGORY,f.subCategory);
    productViewed.put(EventKeys.SELLING_PRICE,f.price);
    productViewed.put(EventKeys.BRAND_NAME,f.brand);
    productViewed.put(EventKeys.PRODUCT_MODEL,f.model);
    productViewed.put(EventKeys.MRP, f.mrp);
    productViewed.put(EventKeys.DISCOUNT_PERCENT,f.discount);
    productViewed.put(EventKeys.PRODUCT_AVAILABILITY,f.inStock);
    productViewed.put(EventKeys.SOURCE_SCREEN_NAME,f.source);
    productViewed.put(EventKeys.SELLER,f.seller);
    cleverTap.pushEvent("product viewed", productViewed);
  }

  @Override public void productClicked(ActionContext e, CartEvent f) {
    Map<String, Object> productClicked = new HashMap<>();
    productClicked.put(EventKeys.PRODUCT_SKU,f.sku);
    productClicked.put(EventKeys.PRODUCT_NAME, f.name);
    productClicked.put(EventKeys.PRODUCT_CATEGORY,f.category);
    productClicked.put(EventKeys.PRODUCT_SUBCATEGORY,f.subCategory);
    // Position is forwarded as given; nothing here checks whether it is zero-based.
    productClicked.put(EventKeys.POSITION,f.position);
    productClicked.put(EventKeys.LIST_ID,f.breadcrumb);
    productClicked.put(EventKeys.SOURCE_SCREEN_NAME,f.screenName);
    cleverTap.pushEvent("product clicked", productClicked);
  }

  @Override public void sessionEnded(ActionContext e, BannerEvent f) {

  }

  @Override public void cartViewed(ActionContext e, BooleanEvent f) {

  }

  @Override public void checkoutStepStarted(ActionContext e, CheckoutStepStarted f) {
    // Carries only cart and step identifiers. The address, payment and cart-value details are sent
    // with checkoutStepCompleted.
    Map<String, Object> checkStepStarted = new HashMap<>();
    checkStepStarted.put(EventKeys.CART_ID,f.cartId);
    checkStepStarted.put(EventKeys.CHECKOUT_STEP, f.stepNumber);
    checkStepStarted.put(EventKeys.CHECKOUT_LOCATION,f.stepName);
    cleverTap.pushEvent("checkout step started", checkStepStarted);
  }

  @Override public void notificationReceived(ActionContext e, AnalyticsEvent2 f) {

  }

  @Override public void wishlistUpdated(ActionContext e, WishlistUpdate f) {

  }

  @Override public void serviceabilityChecked(ActionContext e, ServiceabilityCheck f) {
    Map<String, Object> serviceabilityChecked = new HashMap<>();
    serviceabilityChecked.put(EventKeys.CITY,f.city);
    serviceabilityChecked.put(EventKeys.IS_SERVICEABLE, f.serviceable);
    serviceabilityChecked.put(EventKeys.PINCODE,f.pincode);
    serviceabilityChecked.put(EventKeys.STATE,f.state);
    cleverTap.pushEvent("serviceability checked", serviceabilityChecked);
  }

}
