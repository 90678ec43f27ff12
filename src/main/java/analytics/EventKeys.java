package analytics;

/**
 * Property and event-name keys. These fields are public static but not final, so any code can
 * reassign them, and they are not compile-time constants, so they cannot be used as switch case
 * labels.
 */
public abstract class EventKeys {

    public static  String MATERIAL = "material";
    public static  String MIN_PRICE = "min_price";
    public static  String LEVEL = "level";
    /**
     * Some values here contain spaces or capitals ("User Email", "Email", "Search"). Keys match by
     * exact string, so "Email" and "email" are different keys.
     */
    public static  String USER_EMAIL = "User Email";
    public static  String STORE_NAME = "store_name";

    public static  String BANNER_NAME = "banner_name";
    public static  String VARIANT_NAME = "variant_name";
    public static  String PRODUCT_MODEL = "product_model";

    public static  String COUPON = "coupon";
    public static  String GRAND_TOTAL = "grand_total";

    public static  String SHIP_PHONE_NUMBER = "ship_phone_number";

    public static  String ITEM_CATEGORY = "item_category";
    public static  String ORDER_ID = "order_id";

    public static  String POSITION = "position";
    public static  String POSITION_CLICKED = "position_clicked";
    public static  String IMAGE_URL = "image_url";

    public static  String LABEL_NAME = "label_name";

    /**
     * CART_ID_2 and CART_ID both hold "cart_id". Putting both into one map keeps only the value
     * written last.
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
    public static  String DISCOUNT_PERCENT = "discount_percent";

    public static  String PRODUCT_SUBCATEGORY = "product_subcategory";
    public static  String SOURCE_SCREEN_NAME = "source_screen_name";
    public static  String DISCOUNT_IN_PERCENTAGE = "discount_in_percentage";

    public static  String CHANNEL = "channel";
    public static  String TIMESTAMP = "timestamp";
    public static  String PLATFORM = "platform";

    public static  String NET_ORDER_VALUE = "net_order_value";

    public static  String MAX_PRICE = "max_price";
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
     * Same value as SOURCE_SCREEN_NAME, so the two constants address the same key.
     */
    public static  String SOURCE_SCREEN_NAME_2 = "source_screen_name";
    public static  String PRODUCT_POSITION = "product_position";
    public static  String TRACKING_URL_PARAMS = "tracking_url_params";

    /**
     * GIFT_CARD_APPLIED_2 and GIFT_CARD_APPLIED are the same string, and one overwrites the other
     * in a shared map.
     */
    public static  String GIFT_CARD_APPLIED_2 = "gift_card_applied";
    public static  String GIFT_CARD_APPLIED = "gift_card_applied";

    public static  String IS_REDEEMED = "is_redeemed";

    /**
     * Lower-case "email". EMAIL further down holds "Email".
     */
    public static  String EMAIL_KEY = "email";
    public static  String PHONE_NUMBER = "phone_number";

    /**
     * PayloadFactory uses this value as the channel of every track event.
     */
    public static  String ANDROID = "android";



    /**
     * Same value as VARIANT_NAME.
     */
    public static  String VARIANT_NAME_2 = "variant_name";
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
     * This is the ISO 4217 code for the Indian rupee.
     */
    public static  String INR = "INR";
    public static  String PRODUCT_CLICKED = "product_clicked";
}
