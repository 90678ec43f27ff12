/*
 * Exposes color resource ids from the app's R class as static fields. Each field holds a resource
 * id, not a color value, so it must be resolved through the app's resources before drawing with
 * it. The fields are not final and are assigned when the class initializes.
 */
package app.res;

import com.calvitra.catalog.R;

/**
 * Holds only static fields and, being abstract with no abstract members, is never instantiated.
 */
public abstract class ColorRes {
    public static int dark_grey = R.color.dark_grey;
    /**
     * ACCENT and accent are two separate color resources, because both Java and resource names are
     * case sensitive.
     */
    public static int ACCENT = R.color.ACCENT;
    public static int accent = R.color.accent;
    public static int account_icon_color = R.color.account_icon_color;
    public static int addToCartDisabled = R.color.addToCartDisabled;
    public static int app_default_background = R.color.app_default_background;
    public static int brand_red = R.color.brand_red;
    public static int button_disabled = R.color.button_disabled;
    public static int color_divider = R.color.color_divider;
    /**
     * customer_photo_border and customerPhotoBorder are distinct resources despite their similar
     * names, and changing one does not change the other.
     */
    public static int customer_photo_border = R.color.customer_photo_border;
    public static int customerPhotoBorder = R.color.customerPhotoBorder;
    public static int default_icon = R.color.default_icon;
    public static int details_background = R.color.details_background;
    public static int facebook_color = R.color.facebook_color;
    public static int general_share_color = R.color.general_share_color;
    public static int green = R.color.green;
    public static int inactive_icon = R.color.inactive_icon;
    public static int instagram_color = R.color.instagram_color;
    public static int instant_load_background = R.color.instant_load_background;
    public static int offer_background_centered = R.color.offer_background_centered;
    public static int lender_selected_text = R.color.lender_selected_text;
    public static int lender_text = R.color.lender_text;
    public static int offer_background = R.color.offer_background;
    public static int notification_accent = R.color.notification_accent;
    public static int option_selected_border = R.color.option_selected_border;
    public static int original_price_text = R.color.original_price_text;
    public static int pinterest_color = R.color.pinterest_color;
    public static int price_struck_text = R.color.price_struck_text;
    /**
     * price_text and priceText likewise refer to separate color resources.
     */
    public static int price_text = R.color.price_text;
    public static int priceText = R.color.priceText;
    public static int product_items_bg = R.color.product_items_bg;
    public static int secondary_color_dark = R.color.secondary_color_dark;
    public static int statusBarDefault = R.color.statusBarDefault;
    /**
     * strikedPriceText, strikePriceText, struck_price and struck_price_text are four separate ids,
     * each with its own color.
     */
    public static int strikedPriceText = R.color.strikedPriceText;
    public static int strikePriceText = R.color.strikePriceText;
    public static int struck_price = R.color.struck_price;
    public static int struck_price_text = R.color.struck_price_text;
    public static int swatch_disabled_border = R.color.swatch_disabled_border;
    /**
     * Only the first swipe refresh color is mapped here.
     */
    public static int swipe_refresh_color_1 = R.color.swipe_refresh_color_1;
    public static int tab_background = R.color.tab_background;
    public static int tab_indicator = R.color.tab_indicator;
    public static int text_link = R.color.text_link;
    public static int text_primary = R.color.text_primary;
    public static int text_secondary = R.color.text_secondary;
    public static int title_highlight = R.color.title_highlight;
    public static int twitter_color = R.color.twitter_color;
    public static int view_more_link = R.color.view_more_link;
    public static int whatsapp_color = R.color.whatsapp_color;
    public static int white = R.color.white;
    /**
     * wishlist_icon_color is, like every other field here, a color id that must be resolved before
     * use.
     */
    public static int wishlist_icon_color = R.color.wishlist_icon_color;
}
