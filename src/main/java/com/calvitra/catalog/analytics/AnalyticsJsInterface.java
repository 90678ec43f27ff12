/*
 * Receives analytics events that page JavaScript posts as JSON strings and routes each one by its
 * "type" field. The nested "data" object is turned into tracking models, which go either to the
 * static AnalyticsTracker or to the application's analytics helper. The screen name given at
 * construction fills in any event that lacks "screen_name", and a SCREEN_VIEW replaces it, so
 * later events inherit the most recent screen. Subclasses supply the cart details and the current
 * activity, which only the PURCHASE_COMPLETE path reads. Any parse or lookup failure abandons that
 * event without a trace.
 */
package com.calvitra.catalog.analytics;

import analytics.BooleanEvent;
import analytics.CheckoutStarted;
import analytics.CheckoutStepCompleted;
import analytics.CheckoutStepStarted;
import analytics.EmptyEvent;
import analytics.PaymentFailed;
import analytics.ProductInfo;
import analytics.ProfileEvent;
import analytics.Purchase;
import analytics.PurchaseEvent;
import analytics.ServiceabilityCheck;
import analytics.WishlistUpdate;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.calvitra.catalog.MainApplication;
import com.calvitra.catalog.analytics.model.BaseEvent;
import com.calvitra.catalog.analytics.model.CheckoutStep;
import com.calvitra.catalog.analytics.model.GenericEvent;
import com.calvitra.catalog.analytics.model.ProductsEvent;
import com.calvitra.catalog.analytics.model.PromotionalEvent;
import com.calvitra.catalog.analytics.model.Transaction;
import com.calvitra.catalog.data.cart2.CartDetails;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.analytics.AnalyticsTracker;
import app.analytics.AppUtils;

import logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Subclasses bind this bridge to a screen by supplying the cart and activity that purchase
 * tracking needs.
 */
public abstract class AnalyticsJsInterface {

    /**
     * Starts as the constructor value and is overwritten by every SCREEN_VIEW. It is the default
     * screen_name for incoming events and the screen reported by SERVICEABILITY_CHECKED.
     */
    private String screenName;

    public AnalyticsJsInterface(String screenName) {
        this.screenName = screenName;
    }

    @JavascriptInterface
    public void onAnalyticsEventReceive(String jsonString) {
        String eventType = null;
        JSONObject eventDataJson = null;
        Transaction transaction = null;
        try {
            JSONObject eventJson = new JSONObject(jsonString);
            // getString throws when "type" is absent, so eventType is never null by the time the
            // switch runs.
            eventType = eventJson.getString("type");
            eventDataJson = eventJson.getJSONObject("data");

            // The default is added before serialization so that every Gson-built model below sees
            // a screen name even if the page omitted it.
            if(!eventDataJson.has("screen_name")) {
                eventDataJson.put("screen_name", screenName);
            }

            // Serialized once and shared by every branch that deserializes with Gson. Branches
            // that read fields by hand use eventDataJson directly.
            String eventDataString = eventDataJson.toString();
            Gson gson = new GsonBuilder().create();
            // Labels are exact, case-sensitive strings. Any other type falls through to default
            // and is ignored.
            switch (eventType) {
                case "GENERIC_EVENT":
                    AnalyticsTracker.trackGenericEvent(gson.fromJson(eventDataString, GenericEvent.class));
                    break;
                case "SCREEN_VIEW":
                    BaseEvent baseEvent = gson.fromJson(eventDataString, BaseEvent.class);
                    // Events handled after this one, including later calls, default to this
                    // screen. If the page sent no screen_name, the value injected above is the
                    // previous screen, so the field keeps its old value.
                    screenName = baseEvent.getScreenName();
                    String currentScreenName=eventDataJson.getString("screen_name");
                    // The raw screen name is read back from the JSON and title-cased for the
                    // display argument. The untouched form is passed alongside it.
                    ProfileEvent profileEvent=new ProfileEvent("",AppUtils.toTitleCase(currentScreenName),currentScreenName);
                    MainApplication.getInstance().getAnalyticsHelper().notifyScreenViewed(profileEvent);
                    AnalyticsTracker.trackBaseEvent(baseEvent);
                    break;
                case "CHECKOUT_STEP":
                    AnalyticsTracker.trackCheckout(gson.fromJson(eventDataString, CheckoutStep.class));
                    break;
                case "CHECKOUT_OPTION":
                    AnalyticsTracker.trackCheckoutOption(gson.fromJson(eventDataString, CheckoutStep.class));
                    break;
                case "PROMOTION_VIEW":
                    AnalyticsTracker.trackPromotionView(gson.fromJson(eventDataString, PromotionalEvent.class));
                    break;
                case "PROMOTION_CLICK":
                    AnalyticsTracker.trackPromotionClick(gson.fromJson(eventDataString, PromotionalEvent.class));
                    break;
                case "ADD_TO_CART":

                    // The scalar fields of the event come only from the first product. An empty
                    // "products" array makes getJSONObject(0) throw, and the event is dropped
                    // before anything is sent.
                    JSONArray productsJsonArray = eventDataJson.getJSONArray("products");

                    String firstProductSku = productsJsonArray.getJSONObject(0).getString("id");
                    String firstProductName = productsJsonArray.getJSONObject(0).getString("name");
                    String firstProductCategory = productsJsonArray.getJSONObject(0).getString("category");
                    String firstProductSubcategory = productsJsonArray.getJSONObject(0).getString("sub_category");
                    String firstProductModel = productsJsonArray.getJSONObject(0).getString("model");
                    int firstProductQuantity = productsJsonArray.getJSONObject(0).getInt("quantity");
                    ProductsEvent productsEvent = gson.fromJson(eventDataString, ProductsEvent.class);

                    List<ProductInfo> productList = new ArrayList<ProductInfo>();
                    // Every product, the first included, is copied into the list through the Gson
                    // model rather than the raw JSON. The model carries sku, name, category,
                    // subcategory and model but not quantity.
                    for (int i = 0; i < productsEvent.getProducts().size(); i++) {
                        ProductInfo productInfo = new ProductInfo(productsEvent.getProducts().get(i).getSku(), productsEvent.getProducts().get(i).getName(),
                                productsEvent.getProducts().get(i).getCategory(), productsEvent.getProducts().get(i).getSubCategory(), productsEvent.getProducts().get(i).getModel());
                        productList.add(productInfo);
                    }
                    String addToCartScreenName = productsEvent.getScreenName();

                    // Failures inside the helper are logged under "ul_analytics" and do not reach
                    // the outer catch, so they are the only errors in this branch that leave a log
                    // entry.
                    try {
                        PurchaseEvent purchaseEvent = new PurchaseEvent(firstProductSku, firstProductName, firstProductCategory, firstProductSubcategory, firstProductModel, firstProductQuantity,
                                null, addToCartScreenName, productList, null, null, null);
                        MainApplication.getInstance().getAnalyticsHelper().notifyAddedToCart(purchaseEvent);
                    } catch (Exception e) {
                        Logger.error("ul_analytics", "Failed to send event to analytics, Error:" + e.getMessage());
                    }
                    break;
                case "REMOVE_FROM_CART":
                    AnalyticsTracker.trackProductsEvent(gson.fromJson(eventDataString, ProductsEvent.class));
                    break;
                // Every field below is required and a missing one drops the event silently. The
                // one exception is tracking_url_params, which falls back to an empty string.
                case "Charged":
                    String pincode = eventDataJson.getString("pincode");
                    String userId = eventDataJson.getString("user_id");
                    String orderId = eventDataJson.getString("order_id");
                    String placedAtTimestamp = eventDataJson.getString("placed_at_timestamp");
                    String paymentMethods = eventDataJson.getString("payment_methods");
                    Double netOrderValue = eventDataJson.getDouble("net_order_value");
                    Double totalOrderValue = eventDataJson.getDouble("total_order_value");
                    String platform  = eventDataJson.getString("platform");
                    String channel = eventDataJson.getString("channel");
                    String city  = eventDataJson.getString("city");
                    String shipPhoneNumber = eventDataJson.getString("ship_phone_number");
                    String shipCustomerName = eventDataJson.getString("ship_customer_fullname");
                    String email = eventDataJson.getString("email");
                    String trackingUrlParams = "";
                    try {
                        // When the key is absent, trackingUrlParams keeps the empty string and
                        // only a log line records it.
                        trackingUrlParams = eventDataJson.getString("tracking_url_params");
                    } catch(Exception exception) {
                        Logger.log("Property tracking url params not found. Error - " + exception.getMessage());
                    }
                    JSONArray products = eventDataJson.getJSONArray("products");
                    List<ProductInfo> productInfoList=new ArrayList<>();
                    // Products in this event are keyed by "sku", whereas ADD_TO_CART reads "id".
                    // Each item must carry all five keys, or the whole purchase is dropped.
                    for (int i = 0; i < products.length(); i++) {
                        ProductInfo productInfo = new ProductInfo(products.getJSONObject(i).getString("sku"),
                                products.getJSONObject(i).getString("name"), products.getJSONObject(i).getString("category"),
                                products.getJSONObject(i).getString("sub_category"), products.getJSONObject(i).getString("model"));
                        productInfoList.add(productInfo);
                    }
                    try {
                        // The currency is fixed to "INR" whatever the payload says.
                        Purchase purchase = new Purchase(orderId, paymentMethods, userId, totalOrderValue,
                                netOrderValue, platform, channel, city, pincode, placedAtTimestamp, productInfoList, "INR",
                                shipPhoneNumber, shipCustomerName, email, trackingUrlParams);
                        MainApplication.getInstance().getAnalyticsHelper().notifyPurchased(purchase);
                    } catch (Exception e) {
                        Logger.error("ul_analytics", "Failed to send event to analytics, Error:" + e.getMessage());
                    }

                    break;
                case "PURCHASE_COMPLETE":
                    // The transaction comes from the payload, but cart and activity come from the
                    // subclass. getCartDetails() is called twice, so a null cart or price summary
                    // throws before trackPurchase and the purchase goes untracked.
                    transaction = gson.fromJson(eventDataString, Transaction.class);
                    JSONArray productsJsonArray1 = eventDataJson.getJSONArray("products");
                    Date date = new Date();
                    Timestamp placedAtTimesctamp1 = new Timestamp(date.getTime());
                    Double netOrder = getCartDetails().getPriceSummary().getNet();
                    AnalyticsTracker.trackPurchase(getCurrentActivity(), transaction, getCartDetails());
                    break;
                case "CHECKOUT_STARTED":
                    // Checkout events nest a second "data" object inside the event data, for
                    // example {"type":"CHECKOUT_STARTED","data":{"data":{"cart_id":...}}}. Without
                    // the inner object the event is dropped.
                    JSONObject checkoutJson = eventDataJson.getJSONObject("data");
                    String cartID = checkoutJson.getString("cart_id");
                    Double totalCartValue = checkoutJson.getDouble("total_cart_value");
                    Double netCartValue = checkoutJson.getDouble("net_cart_value");
                    String coupon = checkoutJson.getString("coupon");
                    CheckoutStarted checkoutStarted = new CheckoutStarted(totalCartValue, netCartValue, cartID, coupon);
                    MainApplication.getInstance().getAnalyticsHelper().notifyCheckoutStarted(checkoutStarted);
                    break;
                case "CHECKOUT_STEP_STARTED":
                    // Uses the same doubly nested "data" layout as CHECKOUT_STARTED.
                    JSONObject checkoutJsnCS = eventDataJson.getJSONObject("data");
                    int checkoutstepCCS = checkoutJsnCS.getInt("checkout_step");
                    String cartIdCs = checkoutJsnCS.getString("cart_id");
                    String checkoutLocationCS = checkoutJsnCS.getString("checkout_location");
                    CheckoutStepStarted checkoutStepStarted = new CheckoutStepStarted(cartIdCs, checkoutstepCCS, checkoutLocationCS);
                    MainApplication.getInstance().getAnalyticsHelper().notifyCheckoutStepStarted(checkoutStepStarted);
                    break;
                case "CHECKOUT_STEP_COMPLETED":
                    CheckoutStepCompleted checkoutStepCompleted;
                    JSONObject stepCompletedJson = eventDataJson.getJSONObject("data");
                    int checkoutstepC = stepCompletedJson.getInt("checkout_step");
                    String checkoutLocation = stepCompletedJson.getString("checkout_location");
                    String cartId = stepCompletedJson.getString("cart_id");
                    Double stepTotalCartValue = stepCompletedJson.getDouble("total_cart_value");
                    Double stepNetCartValue = stepCompletedJson.getDouble("net_cart_value");
                    // Step 2 sends an extra payment-focused event first, and the address event
                    // below is then sent for every step. For example, checkout_step 2 yields two
                    // notifyCheckoutStepCompleted calls, while step 1 yields one.
                    if (checkoutstepC == 2) {
                        String payment = stepCompletedJson.getString("payment_method");
                        Boolean gift_card = stepCompletedJson.getBoolean("gift_card_applied");
                        String cartid1 = stepCompletedJson.getString("cart_id");
                        checkoutStepCompleted = new CheckoutStepCompleted(checkoutstepC, checkoutLocation, cartId, null, null, null, null, null, null, null, null, stepTotalCartValue, stepNetCartValue, payment, gift_card);
                        MainApplication.getInstance().getAnalyticsHelper().notifyCheckoutStepCompleted(checkoutStepCompleted);
                    }
                    // get(...).toString() accepts any JSON type, but a missing key still throws.
                    // On step 2 that happens after the payment event has already gone out, so only
                    // the second event is lost.
                    String cartID2 = stepCompletedJson.get("cart_id").toString();
                    int checkoutstep2 = stepCompletedJson.getInt("checkout_step");
                    String checkoutEmail = stepCompletedJson.get("email").toString();
                    String checkoutPincode = stepCompletedJson.get("pincode").toString();
                    String firstName = stepCompletedJson.get("first_name").toString();
                    String lastName = stepCompletedJson.get("last_name").toString();
                    String phoneNumber = stepCompletedJson.get("phone_number").toString();
                    String address = stepCompletedJson.get("address").toString();
                    String checkoutCity = stepCompletedJson.get("city").toString();
                    String state = stepCompletedJson.get("state").toString();
                    // Address fields fill the middle arguments, and the payment and gift-card
                    // arguments are null. This is the mirror image of the step-2 event above.
                    checkoutStepCompleted = new CheckoutStepCompleted(checkoutstep2, checkoutLocation, cartID2, checkoutEmail, checkoutPincode, firstName, lastName, phoneNumber, address, checkoutCity, state, stepTotalCartValue, stepNetCartValue, null, null);
                    MainApplication.getInstance().getAnalyticsHelper().notifyCheckoutStepCompleted(checkoutStepCompleted);
                    CheckoutStep checkoutStep = gson.fromJson(eventDataString, CheckoutStep.class);
                    JSONObject dataJson = eventDataJson.getJSONObject("data");
                    break;
                case "COUPON_APPLIED":
                    // No payload is read. An EmptyEvent is passed to notifyProfileUpdated.
                    try {
                        EmptyEvent emptyEvent = new EmptyEvent();
                        MainApplication.getInstance().getAnalyticsHelper().notifyProfileUpdated(emptyEvent);
                    } catch (Exception e) {
                        Logger.error("ul_analytics", "Failed to send event to analytics, Error:" + e.getMessage());
                    }
                    break;
                case "GIFT_CARD_APPLIED":
                    try {
                        // The inner "data" object's is_redeemed flag is wrapped in a BooleanEvent
                        // and passed to notifyCartViewed. Parse errors here are logged rather than
                        // dropped silently, because they sit inside this try.
                        JSONObject dataJsonGC = eventDataJson.getJSONObject("data");
                        boolean isRedeemed = dataJsonGC.getBoolean("is_redeemed");
                        BooleanEvent booleanEvent = new BooleanEvent(isRedeemed);
                        MainApplication.getInstance().getAnalyticsHelper().notifyCartViewed(booleanEvent);
                    } catch (Exception e) {
                        Logger.error("ul_analytics", "Failed to send event to analytics, Error:" + e.getMessage());
                    }
                    break;
                case "SERVICEABILITY_CHECKED":
                    // Parsing sits outside the inner try, so a missing field drops the event
                    // silently. Only a failure of the notify call is logged.
                    JSONObject serviceJson = eventDataJson.getJSONObject("data");
                    String checkedPincode = serviceJson.getString("pincode");
                    String checkedCity = serviceJson.getString("city");
                    String checkedState = serviceJson.getString("state");
                    boolean isServiceable = serviceJson.getBoolean("is_serviceable");
                    try {
                        // Reports the screenName field, which is the last SCREEN_VIEW or the
                        // constructor value, not this event's own screen_name.
                        ServiceabilityCheck serviceabilityCheck = new ServiceabilityCheck(checkedPincode, checkedCity, checkedState, isServiceable, screenName);
                        MainApplication.getInstance().getAnalyticsHelper().notifyServiceabilityChecked(serviceabilityCheck);
                    } catch (Exception e) {
                        Logger.error("ul_analytics", "Failed to send event to analytics, Error:" + e.getMessage());
                    }
                    break;
                case "QUANTITY_CHANGED":
                    try {
                        JSONObject qtyjson = eventDataJson.getJSONObject("data");
                        Integer old_quantity = qtyjson.getInt("old_quantity");
                        // Keys must match the payload exactly as spelled, including "new_quatity".
                        // Only the first entry of "items" is used.
                        Integer new_quatity = qtyjson.getInt("new_quatity");
                        JSONArray items = qtyjson.getJSONArray("items");
                        String product_id = items.getJSONObject(0).getString("id");
                        String variant = items.getJSONObject(0).getString("variant");
                        String product_name = items.getJSONObject(0).getString("name");
                        Double product_price = items.getJSONObject(0).getDouble("price");
                        Double discounted_price = items.getJSONObject(0).getDouble("discounted_price");
                        // The discount is expressed as a whole percent of the list price, rounded
                        // half up. For example, price 500 and discounted 350 give 150*100/500 =
                        // 30. Price 999 and discounted 749 give 25000/999 ≈ 25.03, which rounds to
                        // 25.
                        int discounted_percentage = (int) Math.round(((product_price - discounted_price) * 100) / product_price);
                        WishlistUpdate wishlistUpdate = new WishlistUpdate("", product_id, product_name, variant, old_quantity, new_quatity, product_price, discounted_price, discounted_percentage);
                        MainApplication.getInstance().getAnalyticsHelper().notifyWishlistUpdated(wishlistUpdate);
                    } catch (Exception e) {
                        Logger.error("ul_analytics", "Failed to send event to analytics, Error:" + e.getMessage());
                    }
                    break;
                case "PAYMEMT_FAILED":
                    // Monetary values are read as strings and passed on unparsed. A missing field
                    // drops the event silently, because this branch has no inner try.
                    JSONObject PaymentdataJson = eventDataJson.getJSONObject("data");
                    String orderID = PaymentdataJson.getString("order_id");
                    String methodOfPayment = PaymentdataJson.getString("payment_method");
                    String kissMetricsEventType = PaymentdataJson.getString("platform");
                    String reason = PaymentdataJson.getString("reason");
                    String total_cart_value = PaymentdataJson.getString("net_cart_value");
                    String total_order_value = PaymentdataJson.getString("total_cart_value");
                    String timeStamp = PaymentdataJson.getString("current_date");
                    Date now = new Date();
                    // The reported time is the device clock at the moment of handling, not the
                    // payload's current_date. current_date must still be present, since getString
                    // throws without it.
                    Timestamp PlacedAtTimesctamp = new Timestamp(now.getTime());
                    String appPlatform="Android-app";
                    // The value read from total_cart_value is passed before the one read from
                    // net_cart_value. The platform is fixed to "Android-app".
                    PaymentFailed paymentFailed = new PaymentFailed(orderID, methodOfPayment, null, PlacedAtTimesctamp.toString(), total_order_value, total_cart_value, appPlatform, reason);
                    MainApplication.getInstance().getAnalyticsHelper().notifyPaymentFailed(paymentFailed);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            // Malformed or incomplete events are ignored
        }
    }

    /**
     * Read only by PURCHASE_COMPLETE, twice per event. It must return a cart with a price summary
     * for the purchase to be tracked.
     */
    public abstract CartDetails getCartDetails();

    /**
     * Passed to AnalyticsTracker.trackPurchase together with the transaction and cart.
     */
    public abstract Activity getCurrentActivity();

}
