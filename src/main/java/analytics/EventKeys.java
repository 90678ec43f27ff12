/*
 * A table of string keys and values for analytics data: property names, event names, page types
 * and parameter names. Every member is a public static String read through the class name, as
 * PayloadFactory does with EventKeys.ANDROID for the channel. Because the class is abstract, it
 * cannot be instantiated directly. Several constants hold identical text, so they name one
 * property. Some values differ only in letter case, and String.equals and map lookups treat those
 * as distinct keys.
 */
package analytics;

public abstract class EventKeys {

    public static  String MATERIAL = "material";
    public static  String MIN_PRICE = "min_price";
    public static  String LEVEL = "level";
    /**
     * Unlike its neighbours, this value has a space and capitals; a map keyed by "User Email" is
     * not found by "user_email" or by EMAIL_KEY's "email", since string keys compare exactly.
     */
    public static  String USER_EMAIL = "User Email";
    public static  String STORE_NAME = "store_name";

    public static  String BANNER_NAME = "banner_name";
    public static  String VARIANT_NAME = "variant_name";
    public static  String PRODUCT_MODEL = "product_model";

    /**
     * COUPON and APPLIED_COUPON further down hold different text, so data written under one is
     * never read back under the other.
     */
    public static  String COUPON = "coupon";
    public static  String GRAND_TOTAL = "grand_total";

    public static  String SHIP_PHONE_NUMBER = "ship_phone_number";

    public static  String ITEM_CATEGORY = "item_category";
    public static  String ORDER_ID = "order_id";

    /**
     * Three position keys exist: POSITION and POSITION_CLICKED here and PRODUCT_POSITION below.
     * Each has different text, so each lands in its own property.
     */
    public static  String POSITION = "position";
    public static  String POSITION_CLICKED = "position_clicked";
    public static  String IMAGE_URL = "image_url";

    public static  String LABEL_NAME = "label_name";

    /**
     * CART_ID_2 and CART_ID below hold the same text "cart_id", so data written under either name
     * reads back under the other; changing only one of the two values would split them into two
     * properties.
     */
    public static  String CART_ID_2 = "cart_id";
    public static  String QUANTITY_CHANGED = "quantity_changed";
    public static  String OLD_QUANTITY = "old_quantity";
    public static  String NEW_QUANTITY = "new_quantity";

    public static  String TOTAL_CART_VALUE = "total_cart_value";

    public static  String STATUS = "status";
    public static  String REASON = "reason";

    public static  String LOGGED_IN = "logged_in";

    public static  String CURRENCY = "currency";
    public static  String FINISH = "finish";
    public static  String TOTAL_ORDER_VALUE = "total_order_value";
    public static  String MRP = "mrp";

    public static  String CART_ID = "cart_id";
    public static  String QUANTITY = "quantity";
    /**
     * DISCOUNT_PERCENT and DISCOUNT_IN_PERCENTAGE below carry different text, so a value written
     * under one is not seen under the other.
     */
    public static  String DISCOUNT_PERCENT = "discount_percent";

    public static  String PRODUCT_SUBCATEGORY = "product_subcategory";
    public static  String SOURCE_SCREEN_NAME = "source_screen_name";
    public static  String DISCOUNT_IN_PERCENTAGE = "discount_in_percentage";

    public static  String CHANNEL = "channel";
    /**
     * TIMESTAMP and PLACED_AT_TIMESTAMP are separate keys; PayloadFactory.buildTrackEvent formats
     * its own track timestamp without using either.
     */
    public static  String TIMESTAMP = "timestamp";
    public static  String PLATFORM = "platform";

    public static  String NET_ORDER_VALUE = "net_order_value";

    /**
     * MAX_PRICE and MIN_PRICE above are separate keys; DispatchConfig has fields of the same
     * names, held as Integers that may be null.
     */
    public static  String MAX_PRICE = "max_price";
    /**
     * Three cart totals use distinct keys: TOTAL_CART_VALUE above, and CART_TOTAL and
     * NET_CART_VALUE here, so none of them aliases another.
     */
    public static  String CART_TOTAL = "cart_total";
    public static  String PAYMENT_METHOD = "payment_method";
    public static  String NET_CART_VALUE = "net_cart_value";

    public static  String ICON_NAME = "icon_name";

    public static  String PROVIDER = "provider";
    public static  String ADDRESS = "address";

    public static  String BRAND_NAME = "brand_name";
    public static  String SELLING_PRICE = "selling_price";
    public static  String KEYWORDS = "keywords";
    public static  String PRODUCT_NAME = "product_name";

    public static  String WARRANTY_IN_MONTHS = "warranty_in_months";

    public static  String CITY = "city";
    public static  String STATE = "state";
    public static  String LAST_NAME = "last_name";
    public static  String FIRST_NAME = "first_name";
    public static  String PRODUCT_CATEGORY = "product_category";

    public static  String CATEGORY_VIEWED = "category_viewed";

    public static  String LIST_ID = "list_id";
    public static  String PRODUCT_SKU = "product_sku";

    public static  String PLATFORM_TYPE = "platform_type";

    public static  String PRODUCT_AVAILABILITY = "product_availability";


    /**
     * Same text as SOURCE_SCREEN_NAME, so either constant names one property; both must change
     * together to keep it that way.
     */
    public static  String SOURCE_SCREEN_NAME_2 = "source_screen_name";
    public static  String PRODUCT_POSITION = "product_position";
    public static  String TRACKING_URL_PARAMS = "tracking_url_params";

    /**
     * GIFT_CARD_APPLIED_2 and GIFT_CARD_APPLIED hold identical text and stay interchangeable as
     * long as both keep the same value.
     */
    public static  String GIFT_CARD_APPLIED_2 = "gift_card_applied";
    public static  String GIFT_CARD_APPLIED = "gift_card_applied";

    public static  String IS_REDEEMED = "is_redeemed";

    /**
     * EMAIL_KEY is lower-case "email" while EMAIL below is "Email"; String.equals and HashMap
     * lookups treat them as two different keys.
     */
    public static  String EMAIL_KEY = "email";
    public static  String PHONE_NUMBER = "phone_number";

    /**
     * PayloadFactory.buildTrackEvent passes this value as the channel argument of every
     * ActionContext it builds.
     */
    public static  String ANDROID = "android";



    /**
     * Repeats VARIANT_NAME's text, as CART_ID_2 does for CART_ID.
     */
    public static  String VARIANT_NAME_2 = "variant_name";
    /**
     * From here on, lower snake case event names such as "product_viewed" sit alongside
     * capitalised labels such as "Others", "Search", "Homepage" and "Listing". The case is part of
     * each value and is kept exactly as written.
     */
    public static  String PRODUCT_VIEWED = "product_viewed";
    public static  String SIGNED_UP = "signed_up";
    public static  String USER_ID = "user_id";
    public static  String CHECKOUT_LOCATION = "checkout_location";
    public static  String ADDED_TO_CART = "added_to_cart";
    public static  String ADDED_TO_WISHLIST = "added_to_wishlist";
    public static  String SHIP_CUSTOMER_FULLNAME = "ship_customer_fullname";
    public static  String OTHERS = "Others";
    public static  String SOURCE_SCREEN_SECTION = "source_screen_section";
    public static  String CHECKOUT_STARTED = "checkout_started";
    public static  String SKU = "sku";
    public static  String STORE_CLICKED = "store_clicked";
    /**
     * SEARCH ("Search") and EVENT_SEARCH ("search") below differ only in case, so they are
     * distinct strings.
     */
    public static  String SEARCH = "Search";
    public static  String SEARCH_QUERY = "search_query";
    public static  String REGISTERED_ON = "Registered on";
    public static  String ITEM_SEARCHED = "item_searched";
    public static  String FILTER_APPLIED = "filter_applied";
    public static  String CATEGORY_CLICKED = "category_clicked";
    public static  String EMAIL = "Email";
    public static  String CHECKOUT_STEP_STARTED = "checkout_step_started";
    public static  String CHECKOUT_STEP_COMPLETED = "checkout_step_completed";
    public static  String ORDER_COMPLETED = "order_completed";
    public static  String PLACED_AT_TIMESTAMP = "placed_at_timestamp";
    public static  String REMOVED_FROM_CART = "removed_from_cart";
    public static  String PINCODE_ENTERED = "pincode_entered";
    public static  String PRODUCT = "Product";
    public static  String CHECKOUT_STEP = "checkout_step";
    public static  String BANNER_CLICKED = "banner_clicked";
    public static  String CONTENT_LABEL_CLICKED = "content_label_clicked";
    public static  String VALUE = "value";
    public static  String IDENTIFIER = "identifier";
    public static  String APPLIED_COUPON = "applied_coupon";
    public static  String LISTING = "Listing";
    public static  String IS_SERVICEABLE = "is_serviceable";
    public static  String BANNER_ID = "banner_id";
    public static  String NAVIGATION_ICON_CLICKED = "navigation_icon_clicked";
    public static  String PINCODE = "pincode";
    public static  String HOMEPAGE = "Homepage";
    /**
     * The three-letter ISO 4217 code of the Indian rupee, in upper case, unlike the lower-case
     * keys around it.
     */
    public static  String INR = "INR";
    public static  String PRODUCT_CLICKED = "product_clicked";

    /**
     * CleverTap profile key for the user's identity.
     */
    public static  String IDENTITY = "Identity";
    /**
     * Several keys in this block repeat text from the parameter block below. TRANSACTION_ID and
     * PARAM_TRANSACTION_ID, TAX and PARAM_TAX, and ITEM_COUNT and PARAM_ITEM_COUNT each share one
     * string, so each pair names one property.
     */
    public static  String ADDRESS_ID = "address_id";
    public static  String DELIVERY_DATE = "delivery_date";
    public static  String DELIVERY_SLOT = "delivery_slot";
    public static  String DELIVERY_TYPE = "delivery_type";
    public static  String ITEM_COUNT = "item_count";
    public static  String LIST_TYPE = "list_type";
    public static  String LOCALITY = "locality";
    public static  String PAYMENT_GATEWAY = "payment_gateway";
    public static  String PAYMENT_STATUS = "payment_status";
    public static  String SELLER = "seller";
    public static  String SHIPPING_CHARGE = "shipping_charge";
    public static  String SHIPPING_METHOD = "shipping_method";
    public static  String TAX = "tax";
    public static  String TRANSACTION_ID = "transaction_id";

    /**
     * Page types sent as the category of a screen view.
     */
    public static  String PAGE_BULK_ORDER = "Bulk Order";
    /**
     * LIKES_SCREEN and WISHLIST_SCREEN hold different text, "Likes" and "Wishlist", so they yield
     * two separate page categories.
     */
    public static  String PROFILE = "Profile";
    public static  String VOUCHERS = "Vouchers";
    public static  String LIKES_SCREEN = "Likes";
    public static  String PRODUCT_FAMILY_LIST = "Product Family List";
    public static  String WISHLIST_SCREEN = "Wishlist";

    /**
     * Firebase event names and parameter keys, and the page fields added to every bundle.
     */
    public static  String PAGE_URL = "page_url";
    public static  String PAGE_REFERRER = "page_referrer";
    /**
     * EVENT_ values are event names and PARAM_ values are parameter keys; no EVENT_ value here
     * equals any PARAM_ value, so an event name can never be mistaken for a parameter by its text.
     */
    public static  String EVENT_BANNER = "banner";
    public static  String EVENT_BOOLEAN = "boolean";
    public static  String EVENT_CART = "cart";
    public static  String EVENT_CLICK = "click";
    public static  String EVENT_LOGIN = "login";
    public static  String EVENT_NOTIFICATION = "notification";
    public static  String EVENT_ORDER_CREATED = "order_created";
    public static  String EVENT_PURCHASE = "purchase";
    public static  String EVENT_PURCHASE_ITEMS = "purchase_items";
    public static  String EVENT_REFUND = "refund";
    public static  String EVENT_SCREEN_VIEW = "screen_view";
    public static  String EVENT_SEARCH = "search";
    public static  String EVENT_SERVICEABILITY_CHECK = "serviceability_check";
    public static  String EVENT_SESSION_STATS = "session_stats";
    public static  String EVENT_SHARE = "share";
    public static  String EVENT_SHARE_CHANNEL = "share_channel";
    public static  String EVENT_TUTORIAL = "tutorial";
    public static  String EVENT_WISHLIST_UPDATE = "wishlist_update";
    public static  String PARAM_ACTION = "action";
    public static  String PARAM_AFFILIATION = "affiliation";
    public static  String PARAM_BASE_AMOUNT = "base_amount";
    public static  String PARAM_CART_SOURCE = "cart_source";
    /**
     * PARAM_CATEGORY is the bare "category", distinct from PRODUCT_CATEGORY and ITEM_CATEGORY
     * above and from PARAM_SEARCH_CATEGORY below.
     */
    public static  String PARAM_CATEGORY = "category";
    public static  String PARAM_CHECKOUT_TAX = "checkout_tax";
    public static  String PARAM_CHECKOUT_VALUE = "checkout_value";
    public static  String PARAM_COUNT = "count";
    public static  String PARAM_DETAIL = "detail";
    public static  String PARAM_FLAG = "flag";
    public static  String PARAM_IS_GUEST = "is_guest";
    public static  String PARAM_ITEM_BRAND = "item_brand";
    public static  String PARAM_ITEM_CODE = "item_code";
    public static  String PARAM_ITEM_COUNT = "item_count";
    public static  String PARAM_ITEM_ID = "item_id";
    public static  String PARAM_ITEM_LIST_ID = "item_list_id";
    public static  String PARAM_ITEM_NAME = "item_name";
    public static  String PARAM_ITEM_VARIANT = "item_variant";
    public static  String PARAM_LOCATION = "location";
    public static  String PARAM_LOGIN_METHOD = "login_method";
    public static  String PARAM_METHOD = "method";
    /**
     * PARAM_NAME is the bare "name"; PRODUCT_NAME, PARAM_ITEM_NAME, PARAM_SCREEN_NAME and
     * PARAM_SOURCE_NAME are separate keys with longer text.
     */
    public static  String PARAM_NAME = "name";
    public static  String PARAM_NOTE = "note";
    public static  String PARAM_OPTION = "option";
    public static  String PARAM_ORDER_VALUE = "order_value";
    public static  String PARAM_PAYMENT = "payment";
    public static  String PARAM_PAYMENT_TYPE = "payment_type";
    public static  String PARAM_PRICE = "price";
    public static  String PARAM_REGION = "region";
    public static  String PARAM_SCREEN_NAME = "screen_name";
    public static  String PARAM_SEARCH_CATEGORY = "search_category";
    public static  String PARAM_SEGMENT = "segment";
    public static  String PARAM_SERVICEABLE = "serviceable";
    public static  String PARAM_SESSION_COUNT = "session_count";
    public static  String PARAM_SESSION_DURATION = "session_duration";
    public static  String PARAM_SHIPPING = "shipping";
    public static  String PARAM_SOURCE = "source";
    public static  String PARAM_SOURCE_NAME = "source_name";
    public static  String PARAM_STEP_INDEX = "step_index";
    public static  String PARAM_TARGET = "target";
    public static  String PARAM_TAX = "tax";
    public static  String PARAM_TIER = "tier";
    /**
     * PARAM_TOTAL ("total") and PARAM_TOTAL_AMOUNT ("total_amount") are separate keys, and neither
     * matches GRAND_TOTAL or CART_TOTAL.
     */
    public static  String PARAM_TOTAL = "total";
    public static  String PARAM_TOTAL_AMOUNT = "total_amount";
    public static  String PARAM_TRANSACTION_ID = "transaction_id";
    public static  String PARAM_TUTORIAL_STEP = "tutorial_step";
    public static  String PARAM_TYPE = "type";
    /**
     * PARAM_VARIANT ("variant") differs from PARAM_ITEM_VARIANT and VARIANT_NAME, so the three
     * never share a value slot.
     */
    public static  String PARAM_VARIANT = "variant";
    public static  String PARAM_WISHLIST_ID = "wishlist_id";
    public static  String PARAM_WISHLIST_QUANTITY = "wishlist_quantity";
}
