package app.util;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextUtils;

import com.calvitra.catalog.abframework.ABTest;
import com.calvitra.catalog.data.RelatedProductsFetcher;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import app.analytics.AppCache;
import app.analytics.AppPreferences;
import callbacks.ProductPreviewAdapter;

/**
 * App-wide holder: loaded typefaces, the wishlist and inspiration likes as stored in AppCache,
 * the product list a product was reached from (for analytics), the assigned A/B test, image URL
 * and user agent resolution.
 */
public abstract class FontLoader {
    private static final Map<String, Typeface> typefaces = new HashMap<>();
    private static Set<String> wishlist;
    private static String productListName;
    private static ABTest test;

    /**
     * Loads "fonts/" + file from the assets once and reuses it. A font the assets don't hold falls
     * back to the default typeface.
     */
    public static synchronized Typeface getTypeface(Context context, String file) {
        Typeface typeface = typefaces.get(file);
        if (typeface == null) {
            try {
                typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + file);
            } catch (RuntimeException e) {
                typeface = Typeface.DEFAULT;
            }
            typefaces.put(file, typeface);
        }
        return typeface;
    }

    /**
     * Images on one of the configured optimisation hosts are fetched through the image
     * optimiser at the base image URL; any other URL is used as it is.
     */
    public static String resolveUrl(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        AppPreferences preferences = AppPreferences.getInstance(context);
        String host = android.net.Uri.parse(url).getHost();
        if (host != null && !url.startsWith(preferences.getBaseImageUrl())
                && preferences.getImageOptimizationUrls().contains(host)) {
            return preferences.getBaseImageUrl() + url;
        }
        return url;
    }

    /**
     * The list or banner the user opened products from, e.g. "Explore" or a banner's analytics
     * title. Product hits are attributed to it.
     */
    public static void setSource(String listName) {
        productListName = listName;
    }

    public static String getProductListName() {
        return productListName;
    }

    public static synchronized boolean isInWishlist(Context context, int variantId) {
        if (wishlist == null) {
            wishlist = AppCache.getInstance(context).getWishlist();
        }
        return wishlist != null && wishlist.contains(String.valueOf(variantId));
    }

    /**
     * Called by AppCache after every change to the stored wishlist, so the next lookup reads it
     * again.
     */
    public static synchronized void onWishlistChanged() {
        wishlist = null;
    }

    /**
     * Liked here or on the server (pending or synced).
     */
    public static boolean isLiked(Context context, int inspirationId) {
        return AppCache.getInstance(context).getAllInspiration().contains(String.valueOf(inspirationId));
    }

    /**
     * Liked on this device and not yet synced, so the server's like count does not include it.
     */
    public static boolean isLikedLocally(Context context, int inspirationId) {
        return AppCache.getInstance(context).getPendingInspiration().contains(String.valueOf(inspirationId));
    }

    /**
     * Whether chat is offered on the named screen (client configuration "chat_enabled_screens").
     */
    public static boolean isFeatureEnabled(Context context, String screenName) {
        return AppPreferences.getInstance(context).getChatEnabledScreens().contains(screenName);
    }

    public static void setTest(ABTest abTest) {
        test = abTest;
    }

    /**
     * The test set by ABTest.assign or assignDefault; null before either has run.
     */
    public static ABTest getTest() {
        return test;
    }

    public static String getUserAgent() {
        return "CalviTraAndroid (Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
    }

    /**
     * 1 = similar products, 4 = the out-of-stock overlay's similar products; other types have no
     * source.
     */
    public static ProductPreviewAdapter forViewType(int viewType) {
        if (viewType == 1 || viewType == 4) {
            return new RelatedProductsFetcher();
        }
        return null;
    }
}
