package res;

import com.calvitra.catalog.R;

/**
 * Holds only static fields and, being abstract with no abstract members, is never instantiated.
 */
public abstract class DrawableRes {
    public static int addToCartEnabled = R.drawable.add_to_cart_enabled;
    public static int navigationBack = R.drawable.navigation_back;
}
