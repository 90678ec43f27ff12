package app.res;

import com.calvitra.catalog.R;

/**
 * Holds only static fields and, being abstract with no abstract members, is never instantiated.
 */
public abstract class MenuRes {
    public static int bundleSet = R.menu.bundle_set;
    public static int cart_menu = R.menu.cart_menu;
    public static int menu_cart = R.menu.menu_cart;
    public static int menu_product_details = R.menu.menu_product_details;
    public static int wishlistMenu = R.menu.wishlist_menu;
}
