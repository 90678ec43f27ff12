/*
 * Turns analytics event objects into Firebase Analytics events as an EventVisitor: each logging
 * method copies the event's non-null fields into a new Bundle, passes that Bundle with the
 * ActionContext to EventHub.putFields, then logs it under one EventKeys event name. Several visit
 * methods have empty bodies, so those event types produce nothing here. The only shared state is
 * the FirebaseAnalytics instance; every method writes into its own Bundle. A Bundle keeps one
 * value per key, so a key written twice keeps the last value.
 */
package analytics;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

public class FirebaseEventLogger implements EventVisitor {
    /**
     * Resolved in the field initializer, so appContext is read once when the logger is
     * constructed; changing EventHub.Dispatcher.appContext later does not affect an existing
     * logger.
     */
    FirebaseAnalytics analytics = FirebaseAnalytics
            .getInstance(EventHub.Dispatcher.appContext);

    @Override
    public void visitLast(ActionContext extras, ProductViewed e) {
        // A field that is compared with null and then passed to putDouble must be boxed, so here
        // and in every method below the guard also keeps a null from being unboxed into a
        // NullPointerException.
        Bundle item = new Bundle();
        if (e.productId != null)
            item.putString(EventKeys.USER_ID, e.productId);
        if (e.category != null)
            item.putString(EventKeys.ITEM_CATEGORY, e.category);
        if (e.variant != null)
            item.putString(EventKeys.PARAM_ITEM_VARIANT, e.variant);
        if (e.name != null)
            item.putString(EventKeys.PARAM_ITEM_NAME, e.name);
        if (e.brand != null)
            item.putString(EventKeys.PARAM_ITEM_BRAND, e.brand);
        if (e.price != null)
            item.putDouble(EventKeys.PARAM_PRICE, e.price);
        if (e.revenue != null)
            item.putDouble(EventKeys.QUANTITY, e.revenue);
        if (e.quantity != null)
            item.putDouble(EventKeys.PARAM_TAX, e.quantity);
        if (e.currency != null)
            item.putString(EventKeys.PARAM_ITEM_COUNT, e.currency);
        if (e.brand != null)
            item.putString(EventKeys.PARAM_ITEM_BRAND, e.brand);
        // Runs after the event's own keys are written and just before logEvent, so anything
        // putFields adds to the Bundle is part of the logged event.
        EventHub.putFields(extras, item);
        this.analytics.logEvent(EventKeys.PRODUCT_VIEWED, item);
    }

    @Override
    public void loginFailed(ActionContext extras,  ViewItemEvent e) {}

    /**
     * minPrice and maxPrice go in as ints and may be null. Each attribute entry becomes
     * a string-list parameter under its own map key. For example, {"tags": ["a","b"]} puts key
     * "tags" with that two-item list.
     */
    @Override
    public void sessionStarted(ActionContext extras, DispatchConfig e) {
        Bundle metric = new Bundle();
        if(e.minPrice != null)
            metric.putInt(EventKeys.PARAM_SESSION_COUNT, e.minPrice);
        if(e.maxPrice != null)
            metric.putInt(EventKeys.PARAM_SESSION_DURATION, e.maxPrice);
        // e.selectedProperties must be non-null, because its entry set is read without a check. An empty
        // map adds no keys. Bundle keeps one value per key, so an attribute key equal to an
        // earlier key replaces that earlier value.
        Set<Map.Entry<String, ArrayList<String>>> set = e.selectedProperties.entrySet();
        for (Map.Entry<String, ArrayList<String>> entry : set) {
            metric.putStringArrayList(entry.getKey(), entry.getValue());
        }
        EventHub.putFields(extras, metric);
        this.analytics.logEvent(EventKeys.EVENT_SESSION_STATS, metric);
    }

    @Override
    public void userIdentified(ActionContext extras, ErrorEvent e) {}

    /**
     * Tutorial progress; the screen name and the title are each optional.
     */
    @Override
    public void cartOpened(ActionContext extras, TutorialEvent e) {
        // With title and screenName both null, the Bundle is still logged under EVENT_TUTORIAL,
        // holding only what EventHub.putFields adds.
        Bundle tutorial = new Bundle();
        if (e.screenName != null)
            tutorial.putString(EventKeys.USER_ID, e.screenName);
        if (e.title != null)
            tutorial.putString(EventKeys.PARAM_TUTORIAL_STEP, e.title);
        EventHub.putFields(extras, tutorial);
        this.analytics.logEvent(EventKeys.EVENT_TUTORIAL, tutorial);
    }

    @Override
    public void checkoutStarted(ActionContext extras, CheckoutStarted e) {
        // e.total feeds two keys, VALUE and PARAM_TOTAL_AMOUNT. For value 200.0 and total 250.0,
        // PARAM_BASE_AMOUNT gets 200.0 and both total keys get 250.0.
        Bundle adMetric = new Bundle();
        if (e.value != null)
            adMetric.putDouble(EventKeys.PARAM_BASE_AMOUNT, e.value);
        if (e.total != null)
            adMetric.putDouble(EventKeys.VALUE, e.total);
        if (e.total != null)
            adMetric.putDouble(EventKeys.PARAM_TOTAL_AMOUNT, e.total);
        // Written on every call from EventKeys.INR, with no null guard of the kind orderCreated
        // uses.
        adMetric.putString(EventKeys.CURRENCY, EventKeys.INR);
        if (e.currency != null)
            adMetric.putString(EventKeys.PARAM_ITEM_CODE, e.currency);
        EventHub.putFields(extras, adMetric);
        this.analytics.logEvent(EventKeys.CHECKOUT_STARTED, adMetric);
    }

    /**
     * The currency comes from EventKeys.INR, and the null guard means a null default
     * adds no key.
     */
    @Override
    public void orderCreated(ActionContext extras, OrderCreated e) {
        // e.total is written under both VALUE and QUANTITY. For total 99.5, subtotal 90.0 and tax
        // 9.5, VALUE and QUANTITY get 99.5, PARAM_PRICE gets 90.0 and PARAM_TAX gets 9.5.
        Bundle checkoutMetric = new Bundle();
        if (EventKeys.INR != null)
            checkoutMetric.putString(EventKeys.CURRENCY, EventKeys.INR);
        if(e.total != null)
            checkoutMetric.putDouble(EventKeys.VALUE, e.total);
        if(e.variant != null)
            checkoutMetric.putString(EventKeys.PARAM_ITEM_VARIANT, e.variant);
        if(e.brand != null)
            checkoutMetric.putString(EventKeys.PARAM_ITEM_BRAND, e.brand);
        if(e.subtotal != null)
            checkoutMetric.putDouble(EventKeys.PARAM_PRICE, e.subtotal);
        if(e.total != null)
            checkoutMetric.putDouble(EventKeys.QUANTITY, e.total);
        if(e.tax != null)
            checkoutMetric.putDouble(EventKeys.PARAM_TAX, e.tax);
        if(e.orderId != null)
            checkoutMetric.putString(EventKeys.USER_ID, e.orderId);
        EventHub.putFields(extras, checkoutMetric);
        this.analytics.logEvent(EventKeys.EVENT_ORDER_CREATED, checkoutMetric);
    }

    @Override
    public void purchased(ActionContext extras, Purchase e) {
        Bundle metric = new Bundle();

        // The array is sized from e.products, so e.products must be non-null; an empty list gives
        // a zero-length array that is still put under "items".
        Bundle[] items = new Bundle[e.products.size()];
        for(int i=0; i<e.products.size(); i++){
            // Every slot gets its own Bundle before any field is read, so a product with all
            // fields null leaves an empty Bundle in the array, never a null slot.
            items[i] = new Bundle();
            if(e.products.get(i).sku != null)
                items[i].putString("item_id", e.products.get(i).sku);
            if(e.products.get(i).name != null)
                items[i].putString("item_name", e.products.get(i).name);
            if(e.products.get(i).category != null)
                items[i].putString("item_category", e.products.get(i).category);
            if(e.products.get(i).model != null)
                items[i].putString("item_variant", e.products.get(i).model);
            // quantity is boxed and stored with putLong; the guard keeps a null quantity from
            // being unboxed.
            if(e.products.get(i).quantity != null)
                items[i].putLong("quantity", e.products.get(i).quantity);
        }
        if(e.transactionId != null)
            metric.putString("transaction_id", e.transactionId);
        if(e.currency != null)
            metric.putString("currency", e.currency);
        if(e.value != null)
            metric.putDouble("value", e.value);
        if(e.paymentType != null)
            metric.putString("payment_type", e.paymentType);
        if(e.location != null)
            metric.putString("location", e.location);
        // Accepted because Bundle implements Parcelable. With two products, "items" holds two
        // Bundles in list order.
        metric.putParcelableArray("items", items);
        // transactionId, value, paymentType and location are written a second time here, under
        // EventKeys constants. The logged event carries them under both key sets unless the names
        // coincide, in which case the later put replaces the earlier one with the same value.
        if(e.transactionId != null)
            metric.putString(EventKeys.PARAM_TRANSACTION_ID, e.transactionId);
        if(e.shipping != null)
            metric.putDouble(EventKeys.PARAM_SHIPPING, e.shipping);
        if(e.value != null)
            metric.putDouble(EventKeys.PARAM_ORDER_VALUE, e.value);
        if(e.paymentType != null)
            metric.putString(EventKeys.PARAM_PAYMENT_TYPE, e.paymentType);
        if(e.coupon != null)
            metric.putString(EventKeys.COUPON, e.coupon);
        if(e.affiliation != null)
            metric.putString(EventKeys.PARAM_AFFILIATION, e.affiliation);
        if(e.tier != null)
            metric.putString(EventKeys.PARAM_TIER, e.tier);
        if(e.location != null)
            metric.putString(EventKeys.PARAM_LOCATION, e.location);
        if(e.discount != null)
            metric.putString(EventKeys.PINCODE, e.discount);
        if(e.channel != null)
            metric.putString(EventKeys.CHANNEL, e.channel);
        if(e.region != null)
            metric.putString(EventKeys.PARAM_REGION, e.region);
        if(e.segment != null)
            metric.putString(EventKeys.PARAM_SEGMENT, e.segment);
        if(e.source != null)
            metric.putString(EventKeys.PARAM_SOURCE, e.source);
        if(e.note != null)
            metric.putString(EventKeys.PARAM_NOTE, e.note);
        EventHub.putFields(extras, metric);
        this.analytics.logEvent(EventKeys.EVENT_PURCHASE, metric);
    }

    @Override
    public void refunded(ActionContext extras, ScreenEvent e) {
        // Only the screen name is copied; a null name still logs EVENT_SCREEN_VIEW, just without
        // the screen key.
        Bundle screen = new Bundle();
        if (e.screenName != null)
            screen.putString(EventKeys.PARAM_SCREEN_NAME, e.screenName);
        EventHub.putFields(extras, screen);
        this.analytics.logEvent(EventKeys.EVENT_SCREEN_VIEW, screen);
    }

    @Override
    public void cartViewed(ActionContext extras, BooleanEvent e) {
        Bundle boolMetric = new Bundle();
        // Events built through BooleanEvent's constructor always pass this guard; it only skips a
        // value that was set to null later.
        if (e.value != null)
            boolMetric.putBoolean(EventKeys.PARAM_FLAG, e.value);
        EventHub.putFields(extras, boolMetric);
        this.analytics.logEvent(EventKeys.EVENT_BOOLEAN, boolMetric);
    }

    @Override
    public void loginSucceeded(ActionContext extras, ClickEvent e) {
        // Reads the four fields inherited from BaseEvent; signupSucceeded copies the same four
        // fields to the same keys but logs EVENT_SHARE.
        Bundle metric = new Bundle();
        if(e.screenName != null)
            metric.putString(EventKeys.PARAM_CATEGORY, e.screenName);
        if(e.status != null)
            metric.putString(EventKeys.PARAM_VARIANT, e.status);
        if(e.email != null)
            metric.putString(EventKeys.PARAM_ITEM_ID, e.email);
        if(e.loginMethod != null)
            metric.putString(EventKeys.PARAM_NAME, e.loginMethod);

        EventHub.putFields(extras, metric);
        this.analytics.logEvent(EventKeys.EVENT_CLICK, metric);
    }

    /**
     * ProfileEvent is not logged; its screen name and UserProperty are ignored.
     */
    @Override
    public void screenViewed(ActionContext extras, ProfileEvent e) {}

    /**
     * PaymentFailed events are dropped without any call to analytics.
     */
    @Override
    public void paymentFailed(ActionContext extras, PaymentFailed e) {}

    /**
     * CURRENCY gets the default currency whenever that default is non-null. e.items and
     * e.quantity are not sent.
     */
    @Override
    public void addedToCart(ActionContext extras, PurchaseEvent e) {
        Bundle metric = new Bundle();
        if(EventKeys.INR!=null)
            metric.putString(EventKeys.CURRENCY, EventKeys.INR);
        // e.discountedPrice feeds VALUE and, further down, QUANTITY. For price 500.0,
        // discountedPrice 450.0 and discount 50.0, the Bundle holds VALUE 450.0, PARAM_PRICE
        // 500.0, QUANTITY 450.0 and PARAM_TAX 50.0.
        if(e.discountedPrice != null)
            metric.putDouble(EventKeys.VALUE, e.discountedPrice);
        if(e.cartId != null)
            metric.putString(EventKeys.PARAM_ITEM_LIST_ID, e.cartId);
        if(e.sku != null)
            metric.putString(EventKeys.PARAM_ITEM_VARIANT, e.sku);
        if(e.category != null)
            metric.putString(EventKeys.PARAM_ITEM_NAME, e.category);
        if(e.name != null)
            metric.putString(EventKeys.PARAM_ITEM_BRAND, e.name);
        if(e.price != null)
            metric.putDouble(EventKeys.PARAM_PRICE, e.price);
        if(e.discountedPrice != null)
            metric.putDouble(EventKeys.QUANTITY, e.discountedPrice);
        if(e.discount != null)
            metric.putDouble(EventKeys.PARAM_TAX, e.discount);
        // subCategory and model are not read either, so they never reach Firebase from this
        // method.
        if(e.screenName != null)
            metric.putString(EventKeys.USER_ID, e.screenName);
        EventHub.putFields(extras, metric);
        this.analytics.logEvent(EventKeys.EVENT_PURCHASE_ITEMS, metric);
    }

    @Override
    public void checkoutStepCompleted(ActionContext extras, CheckoutStepCompleted e) {
        // Twelve optional fields, each guarded. stepIndex goes through putInt and isGuest through
        // putBoolean, so both must be boxed, and their guards also prevent unboxing a null.
        Bundle metric = new Bundle();
        if(e.step != null)
            metric.putString(EventKeys.CHECKOUT_STEP, e.step);
        if(e.stepIndex != null)
            metric.putInt(EventKeys.PARAM_STEP_INDEX, e.stepIndex);
        if(e.option != null)
            metric.putString(EventKeys.PARAM_OPTION, e.option);
        if(e.coupon != null)
            metric.putString(EventKeys.PARAM_SEGMENT, e.coupon);
        if(e.shipping != null)
            metric.putString(EventKeys.PINCODE, e.shipping);
        if(e.payment != null)
            metric.putString(EventKeys.PARAM_PAYMENT, e.payment);
        if(e.paymentType != null)
            metric.putString(EventKeys.PAYMENT_METHOD, e.paymentType);
        if(e.location != null)
            metric.putString(EventKeys.PARAM_LOCATION, e.location);
        if(e.tax != null)
            metric.putDouble(EventKeys.PARAM_CHECKOUT_TAX, e.tax);
        if(e.value != null)
            metric.putDouble(EventKeys.PARAM_CHECKOUT_VALUE, e.value);
        if(e.currency != null)
            metric.putString(EventKeys.PARAM_PAYMENT_TYPE, e.currency);
        if(e.isGuest != null)
            metric.putBoolean(EventKeys.PARAM_IS_GUEST, e.isGuest);
        EventHub.putFields(extras, metric);
        this.analytics.logEvent(EventKeys.CHECKOUT_STEP_COMPLETED, metric);
    }

    @Override
    public void visitEmpty(ActionContext extras, EmptyEvent e) {

    }

    /**
     * The CartEvent constructor never sets cartId or source, so they appear only if assigned
     * beforehand. position goes in as an int.
     */
    @Override
    public void productClicked(ActionContext extras, CartEvent e) {
        Bundle metric = new Bundle();
        // subCategory, availability, breadcrumb and pageName are not read here.
        if (e.screenName != null)
            metric.putString(EventKeys.USER_ID, e.screenName);
        if (e.cartId != null)
            metric.putString(EventKeys.ITEM_CATEGORY, e.cartId);
        if (e.sku != null)
            metric.putString(EventKeys.PARAM_ITEM_VARIANT, e.sku);
        if (e.category != null)
            metric.putString(EventKeys.PARAM_ITEM_NAME, e.category);
        if (e.name != null)
            metric.putString(EventKeys.PARAM_ITEM_BRAND, e.name);
        if (e.source != null)
            metric.putString(EventKeys.PARAM_CART_SOURCE, e.source);
        if (e.price != null)
            metric.putDouble(EventKeys.PARAM_PRICE, e.price);
        if (e.discountedPrice != null)
            metric.putDouble(EventKeys.QUANTITY, e.discountedPrice);
        if (e.discount != null)
            metric.putDouble(EventKeys.PARAM_TAX, e.discount);
        // position is boxed; position 3 is sent as int 3, and a null position leaves the key out
        // instead of throwing.
        if (e.position != null)
            metric.putInt(EventKeys.PARAM_ITEM_COUNT, e.position);
        if (e.name != null)
            metric.putString(EventKeys.PARAM_ITEM_BRAND, e.name);
        if (e.brand != null)
            metric.putString(EventKeys.PARAM_METHOD, e.brand);
        EventHub.putFields(extras, metric);
        this.analytics.logEvent(EventKeys.EVENT_CART, metric);
    }

    @Override
    public void serviceabilityChecked(ActionContext extras, ServiceabilityCheck e) {
        // serviceable is compared with null, so it is boxed; the guard keeps putBoolean from
        // unboxing null.
        Bundle boolMetric = new Bundle();
        if (e.pincode != null)
            boolMetric.putString(EventKeys.PINCODE, e.pincode);
        if (e.serviceable != null)
            boolMetric.putBoolean(EventKeys.PARAM_SERVICEABLE, e.serviceable);
        if (e.productId != null)
            boolMetric.putString(EventKeys.PARAM_LOCATION, e.productId);
        if (e.type != null)
            boolMetric.putString(EventKeys.PARAM_TYPE, e.type);
        // Put on every call with a constant value, so this key is present even when every event
        // field is null.
        boolMetric.putString(EventKeys.PARAM_CATEGORY,"");
        EventHub.putFields(extras, boolMetric);
        this.analytics.logEvent(EventKeys.EVENT_SERVICEABILITY_CHECK, boolMetric);
    }

    @Override
    public void signupFailed(ActionContext extras, SignUpEvent e) {}

    /**
     * A search; the query and the screen name are each optional.
     */
    @Override
    public void productsSearched(ActionContext extras, LoginEvent e) {
        Bundle login = new Bundle();
        if (e.query != null)
            login.putString(EventKeys.PARAM_LOGIN_METHOD, e.query);
        if (e.screenName != null)
            login.putString(EventKeys.USER_ID, e.screenName);

        // LoginEvent's extras list is never read, so entries added to it do not reach Firebase.
        EventHub.putFields(extras, login);
        this.analytics.logEvent(EventKeys.EVENT_LOGIN, login);
    }

    @Override
    public void wishlistUpdated(ActionContext extras, WishlistUpdate e) {
        // Nine optional fields. count and total go in as ints and price, revenue and quantity as
        // doubles, and each guard also keeps a null from being unboxed.
        Bundle wishlist = new Bundle();
        if (e.productId != null)
            wishlist.putString(EventKeys.CHECKOUT_STEP, e.productId);
        if (e.wishlistId != null)
            wishlist.putString(EventKeys.PARAM_WISHLIST_ID, e.wishlistId);
        if (e.listName != null)
            wishlist.putString(EventKeys.PARAM_ITEM_BRAND, e.listName);
        if (e.action != null)
            wishlist.putString(EventKeys.PARAM_ACTION, e.action);
        if (e.count != null)
            wishlist.putInt(EventKeys.PARAM_COUNT, e.count);
        if (e.total != null)
            wishlist.putInt(EventKeys.PARAM_TOTAL, e.total);
        if(e.price != null)
            wishlist.putDouble(EventKeys.PARAM_PRICE, e.price);
        if(e.revenue != null)
            wishlist.putDouble(EventKeys.QUANTITY, e.revenue);
        if (e.quantity != null)
            wishlist.putDouble(EventKeys.PARAM_WISHLIST_QUANTITY, e.quantity);
        EventHub.putFields(extras, wishlist);
        this.analytics.logEvent(EventKeys.EVENT_WISHLIST_UPDATE, wishlist);
    }

    /**
     * Only the category and the subcategory are sent; breadcrumb, level, products, screenName and
     * pageName are not read.
     */
    @Override
    public void productListViewed(ActionContext extras, SearchEvent e) {
        Bundle search = new Bundle();
        if (e.category != null)
            search.putString(EventKeys.PARAM_ITEM_NAME, e.category);
        if (e.subCategory != null)
            search.putString(EventKeys.PARAM_SEARCH_CATEGORY, e.subCategory);
        EventHub.putFields(extras, search);
        this.analytics.logEvent(EventKeys.EVENT_SEARCH, search);
    }

    @Override
    public void notificationReceived(ActionContext extras, AnalyticsEvent2 e) {
        // Copies userId, channel and target; any null one is left out, and EVENT_SHARE_CHANNEL is
        // still logged.
        Bundle metric = new Bundle();
        if (e.userId != null)
            metric.putString(EventKeys.USER_ID, e.userId);
        if (e.channel != null)
            metric.putString(EventKeys.PARAM_DETAIL, e.channel);
        if (e.target != null)
            metric.putString(EventKeys.PARAM_TARGET, e.target);
        EventHub.putFields(extras, metric);
        this.analytics.logEvent(EventKeys.EVENT_SHARE_CHANNEL, metric);
    }

    @Override
    public void signupSucceeded(ActionContext extras, ShareEvent e) {
        // Uses the same four BaseEvent fields and keys as loginSucceeded, so the two events differ
        // only in name and argument class.
        Bundle metric = new Bundle();
        if(e.screenName != null)
            metric.putString(EventKeys.PARAM_CATEGORY, e.screenName);
        if(e.status != null)
            metric.putString(EventKeys.PARAM_VARIANT, e.status);
        if(e.email != null)
            metric.putString(EventKeys.PARAM_ITEM_ID, e.email);
        if(e.loginMethod != null)
            metric.putString(EventKeys.PARAM_NAME, e.loginMethod);

        EventHub.putFields(extras, metric);
        this.analytics.logEvent(EventKeys.EVENT_SHARE, metric);
    }

    @Override
    public void checkoutStepStarted(ActionContext extras, CheckoutStepStarted e) {
        // points is boxed and goes in with putInt; achievementId and achievementName are strings,
        // and each is left out when null.
        Bundle metric = new Bundle();
        if (e.achievementId != null)
            metric.putString(EventKeys.CHECKOUT_STEP, e.achievementId);
        if (e.achievementName != null)
            metric.putString(EventKeys.PARAM_OPTION, e.achievementName);
        if (e.points != null)
            metric.putInt(EventKeys.PARAM_STEP_INDEX, e.points);
        EventHub.putFields(extras, metric);
        this.analytics.logEvent(EventKeys.CHECKOUT_STEP_STARTED, metric);
    }

    /**
     * A refund. The currency key uses the default currency when that default is set, and e.price
     * feeds two keys.
     */
    @Override
    public void removedFromCart(ActionContext extras, RefundEvent e) {
        Bundle postPurchaseMetric = new Bundle();
        if (EventKeys.INR != null)
            postPurchaseMetric.putString(EventKeys.CURRENCY, EventKeys.INR);
        // Only sku, category, name, price and discountedPrice are read. With price 300.0 and
        // discountedPrice 270.0, VALUE is 270.0, while PARAM_PRICE and QUANTITY are both 300.0.
        if(e.discountedPrice != null)
            postPurchaseMetric.putDouble(EventKeys.VALUE, e.discountedPrice);
        if(e.sku != null)
            postPurchaseMetric.putString(EventKeys.PARAM_ITEM_VARIANT, e.sku);
        if(e.category != null)
            postPurchaseMetric.putString(EventKeys.PARAM_ITEM_NAME, e.category);
        if(e.name != null)
            postPurchaseMetric.putString(EventKeys.PARAM_ITEM_BRAND, e.name);
        if(e.price != null)
            postPurchaseMetric.putDouble(EventKeys.PARAM_PRICE, e.price);
        if(e.price != null)
            postPurchaseMetric.putDouble(EventKeys.QUANTITY, e.price);
        EventHub.putFields(extras, postPurchaseMetric);
        this.analytics.logEvent(EventKeys.EVENT_REFUND, postPurchaseMetric);
    }

    @Override
    public void pageOpened(ActionContext extras, AnalyticsEvent e) {
        // AnalyticsEvent supplies userId, reason and source; a null field leaves its key out, but
        // EVENT_NOTIFICATION is still logged.
        Bundle metric = new Bundle();
        if (e.userId != null)
            metric.putString(EventKeys.USER_ID, e.userId);
        if (e.reason != null)
            metric.putString(EventKeys.PARAM_DETAIL, e.reason);
        if (e.source != null)
            metric.putString(EventKeys.PARAM_SOURCE_NAME, e.source);
        EventHub.putFields(extras, metric);
        this.analytics.logEvent(EventKeys.EVENT_NOTIFICATION, metric);
    }

    @Override
    public void sessionEnded(ActionContext extras, BannerEvent e) {
        // position is boxed and sent with putInt, so position 2 becomes int 2 under POSITION; a
        // null position leaves the key absent.
        Bundle metric = new Bundle();
        if (e.userId != null)
            metric.putString(EventKeys.USER_ID, e.userId);
        if (e.bannerId != null)
            metric.putString(EventKeys.BANNER_ID, e.bannerId);
        if (e.bannerName != null)
            metric.putString(EventKeys.BANNER_NAME, e.bannerName);
        if (e.position != null)
            metric.putInt(EventKeys.POSITION, e.position);
        EventHub.putFields(extras, metric);
        this.analytics.logEvent(EventKeys.EVENT_BANNER, metric);
    }
}
