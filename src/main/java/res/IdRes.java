package res;

import com.calvitra.catalog.R;

/**
 * Holds only static fields and, being abstract with no abstract members, is never instantiated.
 */
public abstract class IdRes {
    public static int actionOrders = R.id.actionOrders;
    public static int actionShare = R.id.actionShare;
    public static int addToCart = R.id.addToCart;
    public static int bundleList = R.id.bundleList;
    public static int contentContainer = R.id.contentContainer;
    public static int progressBar = R.id.progressBar;
    public static int toolbar = R.id.toolbar;
    public static int toolbarBackground = R.id.toolbarBackground;
    public static int totalPrice = R.id.totalPrice;
}
