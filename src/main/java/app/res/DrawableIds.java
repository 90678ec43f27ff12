/*
 * Gives other code the app's drawable resource ids as plain int fields, each copied from
 * R.drawable when the class is first initialized, so callers name a drawable through this class
 * rather than through R. The fields are not final, so they are not compile-time constants: they
 * cannot serve as case labels in a switch, and any assignment to one changes the id that every
 * later reader gets.
 */
package app.res;

import com.calvitra.catalog.R;

/**
 * Holds only static fields and, being abstract with no abstract members, is never instantiated.
 */
public abstract class DrawableIds {
    public static int account_input_box = R.drawable.account_input_box;
    public static int account_label_box = R.drawable.account_label_box;
    public static int background_error = R.drawable.background_error;
    /**
     * The field name is camel case while the resource is background_placeholder, so search for the
     * resource name, not the field name, when tracing the drawable.
     */
    public static int backgroundPlaceholder = R.drawable.background_placeholder;
    public static int banner_placeholder = R.drawable.banner_placeholder;
    public static int button_background_enabled = R.drawable.button_background_enabled;
    public static int button_enabled = R.drawable.button_enabled;
    public static int testimonial_photo_placeholder = R.drawable.testimonial_photo_placeholder;
    /**
     * Same naming split: customerPhotoPlaceholder reads customer_photo_placeholder.
     */
    public static int customerPhotoPlaceholder = R.drawable.customer_photo_placeholder;
    public static int edittext_background_default = R.drawable.edittext_background_default;
    public static int edittext_error = R.drawable.edittext_error;
    public static int edittext_normal = R.drawable.edittext_normal;
    public static int selection_highlight = R.drawable.selection_highlight;
    public static int ic_blog = R.drawable.ic_blog;
    public static int ic_cart = R.drawable.ic_cart;
    public static int ic_empty_created = R.drawable.ic_empty_created;
    public static int ic_empty_liked = R.drawable.ic_empty_liked;
    public static int ic_listing = R.drawable.ic_listing;
    public static int ic_notification = R.drawable.ic_notification;
    public static int ic_product = R.drawable.ic_product;
    public static int ic_remove_voucher = R.drawable.ic_remove_voucher;
    public static int ic_share = R.drawable.ic_share;
    public static int ic_snooze = R.drawable.ic_snooze;
    public static int remove_voucher_banner = R.drawable.remove_voucher_banner;
    public static int label_background_default = R.drawable.label_background_default;
    public static int label_background_focused = R.drawable.label_background_focused;
    public static int image_loading_placeholder = R.drawable.image_loading_placeholder;
    public static int placeholder = R.drawable.placeholder;
    public static int placeholder_banner = R.drawable.placeholder_banner;
    public static int placeholder_image = R.drawable.placeholder_image;
    public static int testimonial_image_placeholder = R.drawable.testimonial_image_placeholder;
    /**
     * SMALL_ICON is upper case but, like every field here, not final; it reads
     * R.drawable.small_icon.
     */
    public static int SMALL_ICON = R.drawable.small_icon;
    public static int social_login_background = R.drawable.social_login_background;
    public static int splash_default_banner = R.drawable.splash_default_banner;
    public static int thumbnail_selected_background = R.drawable.thumbnail_selected_background;
    public static int thumbnail_unselected_background = R.drawable.thumbnail_unselected_background;
    /**
     * selectable_button_selected and selectable_button_unselected are separated by warranty_icon;
     * the order of fields has no effect, since each reads its own R id.
     */
    public static int selectable_button_selected = R.drawable.selectable_button_selected;
    public static int warranty_icon = R.drawable.warranty_icon;
    public static int selectable_button_unselected = R.drawable.selectable_button_unselected;
}
