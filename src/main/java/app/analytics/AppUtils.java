/*
 * Stateless static helpers that screens call directly: they build intents for the cart page, deep
 * links, other apps and sharing, load images through Glide, and format text, prices and dates.
 * Each cart helper starts from orderDetailsIntent and sets an item_type extra plus the extras of
 * that type, while the query builders produce the form body the cart page reads. Session helpers
 * read and write AppPreferences, AppCache and the WebView CookieManager, so login and logout state
 * lives there rather than here. The constants at the top hold the scan request code, the two font
 * files and the precompiled HTML and YouTube patterns that the text helpers reuse.
 */
package app.analytics;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Patterns;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.widget.ImageView;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.calvitra.catalog.BundleActivity;
import com.calvitra.catalog.MainApplication;
import com.calvitra.catalog.R;
import com.calvitra.catalog.abframework.ABExperiment;
import com.calvitra.catalog.abframework.ABTest;
import com.calvitra.catalog.api2.model.BaseInspiration;
import com.calvitra.catalog.api2.model.Inspiration;
import com.calvitra.catalog.api2.model2.Part;
import com.calvitra.catalog.api2.model2.Set;
import com.calvitra.catalog.data.enums.ShareType;
import com.calvitra.catalog.data.search.Product;
import com.calvitra.catalog.data.search.SortOption;
import com.calvitra.catalog.data.taxon.Image;
import com.calvitra.catalog.data.taxon.ULResponse;
import com.calvitra.catalog.service.LikeSyncService;
import com.calvitra.catalog.views.BadgeDrawable;

import org.json.JSONArray;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.config.AppConfig;
import app.metrics.NetworkUtils;
import app.util.FontLoader;
import logging.Logger;
import retrofit.RetrofitError;
import retrofit.client.Header;

/**
 * Static helpers shared by the screens: navigation into the cart and to links, sharing, image
 * loading, text and date formatting, device and session state.
 */
public abstract class AppUtils {
    /**
     * Matched in handleActivityResult; a result with any other request code, or a cancelled scan,
     * is ignored there.
     */
    private static final int REQUEST_SCAN = 3001;
    /**
     * Indexed by the font attribute in getFontFileName; index 1 is the bold face that
     * getStyledString uses.
     */
    private static final String[] FONT_FILES = {"Modern-Regular.ttf", "Modern-Bold.ttf"};
    /**
     * Group 1 is the src of the first img tag, in single or double quotes, matched in any letter
     * case.
     */
    private static final Pattern FIRST_IMAGE = Pattern.compile("<img[^>]+src\\s*=\\s*['\"]([^'\"]+)['\"]", Pattern.CASE_INSENSITIVE);
    /**
     * Same shape as FIRST_IMAGE, but group 1 is the href of an a tag.
     */
    private static final Pattern FIRST_LINK = Pattern.compile("<a[^>]+href\\s*=\\s*['\"]([^'\"]+)['\"]", Pattern.CASE_INSENSITIVE);
    /**
     * Group 1 is exactly 11 word characters or hyphens after v=, youtu.be/ or embed/; e.g. a short
     * link ending youtu.be/abcdefghijk?t=5 yields abcdefghijk.
     */
    private static final Pattern YOUTUBE_ID = Pattern.compile("(?:v=|youtu\\.be/|embed/)([\\w-]{11})");

    // ---- Cart and orders: OrderDetailsActivity reads item_type and the extras of that type.

    /**
     * Named rather than referenced (like the alarm receiver below), so these helpers don't wait on
     * the checkout screens and notification services to build.
     */
    private static Intent orderDetailsIntent(Context context) {
        // Explicit component with no extras yet; every caller adds item_type and the data of that
        // type before starting it.
        return new Intent().setClassName(context, "com.calvitra.catalog.OrderDetailsActivity");
    }

    public static void openCart(Context context, String cartMessage) {
        Intent intent = orderDetailsIntent(context);
        // type_view opens the cart as it stands; cart_message is passed on unchanged and may be
        // null.
        intent.putExtra("item_type", "type_view");
        intent.putExtra("cart_message", cartMessage);
        context.startActivity(intent);
    }

    public static void openOrderDetails(Activity activity, int variantId) {
        Intent intent = orderDetailsIntent(activity);
        // type_taxon adds one variant, identified by its id.
        intent.putExtra("item_type", "type_taxon");
        intent.putExtra("selected_variant_id", variantId);
        activity.startActivity(intent);
    }

    public static void openOrderDetailsWithParts(Activity activity, int variantId, List<? extends Parcelable> parts) {
        Intent intent = orderDetailsIntent(activity);
        intent.putExtra("item_type", "type_parts");
        intent.putExtra("selected_variant_id", variantId);
        // putParcelableArrayListExtra takes only an ArrayList, so the parts are copied into one
        // whatever list type the caller passed.
        intent.putParcelableArrayListExtra("parts", new ArrayList<Parcelable>(parts));
        activity.startActivity(intent);
    }

    /**
     * The keys are "variants[id]" and the values quantities, as the cart page takes them.
     */
    public static void openBundleDetails(Activity activity, Map<String, Integer> variantQuantities, String cartMessage) {
        Intent intent = orderDetailsIntent(activity);
        intent.putExtra("item_type", "type_bundle");
        // Copied into a HashMap so the extra is Serializable whatever Map the caller passed, and
        // later changes to the caller's map don't reach the intent.
        intent.putExtra("selected_bundle_map", new HashMap<String, Integer>(variantQuantities));
        intent.putExtra("cart_message", cartMessage);
        activity.startActivity(intent);
    }

    /**
     * POST body for the cart page: "variants[id]=qty" pairs, then the token and, for an existing
     * cart, its order number.
     */
    public static String buildQueryString(Map<String, Integer> variantQuantities, String token, String cartId) {
        // For {variants[5]=2}, token t and cart R1 the result is
        // variants[5]=2&token=t&order_number=R1; keys and values are not URL-encoded, and the
        // map's iteration order decides the pair order.
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, Integer> entry : variantQuantities.entrySet()) {
            query.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
        }
        // Each pair ends with '&', so the token follows directly; an empty map gives just
        // token=... .
        query.append("token=").append(token);
        // A null or empty cartId leaves order_number out entirely.
        if (!TextUtils.isEmpty(cartId)) {
            query.append("&order_number=").append(cartId);
        }
        return query.toString();
    }

    public static String buildVariantQuery(int variantId, String token, String cartId) {
        Map<String, Integer> variant = new HashMap<>();
        // Quantity is fixed at 1, under the bracketed key form that buildQueryString writes out as
        // given.
        variant.put("variants[" + variantId + "]", 1);
        return buildQueryString(variant, token, cartId);
    }

    /**
     * One configured product with its parts, as the bundle_parts of its line item.
     */
    public static String buildCartQuery(int modelVariantId, List<Part> parts, String token, String cartId) {
        // The configured product counts once; its parts are indexed from 0 in list order.
        StringBuilder query = new StringBuilder("variants[" + modelVariantId + "]=1");
        for (int i = 0; i < parts.size(); i++) {
            // For parts of variants 7 and 9 with quantities 2 and 1 this appends
            // bundle_parts[0][variant_id]=7&bundle_parts[0][quantity]=2&bundle_parts[1][variant_id]=9&bundle_parts[1][quantity]=1.
            query.append("&bundle_parts[").append(i).append("][variant_id]=").append(parts.get(i).getVariantId())
                    .append("&bundle_parts[").append(i).append("][quantity]=").append(parts.get(i).getQuantity());
        }
        // An empty map makes buildQueryString return only the token and order number, joined on
        // here with '&'.
        Map<String, Integer> none = new HashMap<>();
        return query.append('&').append(buildQueryString(none, token, cartId)).toString();
    }

    public static byte[] toBytes(String text, String charset) {
        // Charset.forName throws for an unknown or illegal charset name rather than falling back
        // to a default.
        return text.getBytes(Charset.forName(charset));
    }

    public static Product findProductById(List<Product> products, int variantId) {
        // Linear scan returning the first product with that id; null when none matches, so callers
        // must check the result.
        for (Product product : products) {
            if (product.getId() == variantId) {
                return product;
            }
        }
        return null;
    }

    /**
     * Shows the chat item of a cart or product menu only on screens where chat is enabled.
     */
    public static void updateCartMenuItem(Context context, Menu menu, String screenName) {
        // Menus name the chat entry differently: action_chat is tried first, then
        // support_menu_item.
        MenuItem chatItem = menu.findItem(R.id.action_chat);
        if (chatItem == null) {
            chatItem = menu.findItem(R.id.support_menu_item);
        }
        // A menu with neither item is left as it is.
        if (chatItem != null) {
            chatItem.setVisible(FontLoader.isFeatureEnabled(context, screenName));
        }
    }

    /**
     * The badge already in the icon's layer, or a new one.
     */
    public static BadgeDrawable getCartBadgeDrawable(Context context, LayerDrawable icon, int count, int layerId) {
        Drawable layer = icon.findDrawableByLayerId(layerId);
        // Reusing the badge already in the layer keeps one badge per icon; anything else there
        // gives a fresh BadgeDrawable, which this method only returns and does not put into the
        // layer.
        BadgeDrawable badge = layer instanceof BadgeDrawable ? (BadgeDrawable) layer : new BadgeDrawable(context, 8);
        badge.setCount(count);
        return badge;
    }

    // ---- Session, login and logout.

    /**
     * Live connectivity of the device.
     */
    public static boolean isNetworkAvailable() {
        // Uses the application instance, so callers need no Context of their own.
        return NetworkUtils.isNetworkAvailable(MainApplication.getInstance());
    }

    /**
     * The session cookie from the response's Set-Cookie header ("name=value"), else the one the
     * body carried.
     */
    public static String findSetCookie(List<Header> headers, String bodyCookie) {
        if (headers != null) {
            for (Header header : headers) {
                // Header names are compared ignoring case, and empty values are skipped so a later
                // Set-Cookie header can still be found.
                if ("Set-Cookie".equalsIgnoreCase(header.getName()) && !TextUtils.isEmpty(header.getValue())) {
                    // Only the text before the first ';' is kept, dropping attributes: "sid=abc;
                    // Path=/; HttpOnly" gives "sid=abc".
                    return header.getValue().split(";")[0];
                }
            }
        }
        // Also reached when headers is null or no header qualifies; bodyCookie may itself be null.
        return bodyCookie;
    }

    /**
     * Hands the logged-in session cookie to the web views of the server URL.
     */
    public static void notifyLoggedIn(Activity activity) {
        // The stored login secret is used as the whole cookie string.
        String sessionCookie = AppPreferences.getInstance(activity.getApplicationContext()).getLoggedInUserSecret();
        // With no stored secret nothing is set, so any cookie already held stays.
        if (!TextUtils.isEmpty(sessionCookie)) {
            // Scoped to the AppConfig base URL, so only pages of that server receive it.
            CookieManager.getInstance().setCookie(AppConfig.getBaseUrl(activity.getApplicationContext()), sessionCookie);
        }
    }

    /**
     * Sends the likes made while logged out to the new account.
     */
    public static void syncUserData(Context context) {
        // The sync job is enqueued only when logged-out likes are pending, so no empty job runs.
        if (!AppCache.getInstance(context).getPendingInspiration().isEmpty()) {
            LikeSyncService.enqueueLikeSync(context);
        }
    }

    /**
     * Drops the web session and user cookies on logout.
     */
    public static void clearUserData(Context context) {
        // A null callback means removal finishes without reporting back.
        CookieManager.getInstance().removeAllCookies(null);
    }

    /**
     * Starts a new cart: the next add to cart creates one, carrying the current affiliate data.
     */
    public static void resetSession(Context context) {
        AppPreferences preferences = AppPreferences.getInstance(context);
        // The item count is cleared together with the cart id, so no count for the dropped cart
        // remains.
        preferences.clearCartId();
        preferences.clearCartItemCount();
    }

    public static ULResponse parseErrorResponse(RetrofitError error) {
        // A network failure has no response and so no body to parse; null is returned.
        if (error == null || error.getResponse() == null) {
            return null;
        }
        try {
            // getBodyAs throws a RuntimeException when the body can't be converted; that case also
            // returns null, so null means no parsed error body.
            return (ULResponse) error.getBodyAs(ULResponse.class);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static String encodeEmail(String email) {
        try {
            // Form-encodes the address, so '@' becomes %40 and '+' becomes %2B; Java guarantees
            // UTF-8 support, so the catch branch keeps the raw address only in principle.
            return URLEncoder.encode(email, "UTF-8");
        } catch (IOException e) {
            return email;
        }
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * A/B assignments as "context[experiment]" = variant query parameters; empty for the default
     * test.
     */
    public static HashMap<String, String> getAnalyticsParams(Context context) {
        HashMap<String, String> params = new HashMap<>();
        ABTest test = FontLoader.getTest();
        // A null test or the default test adds nothing, so the map comes back empty.
        if (test != null && !test.isDefault()) {
            for (ABExperiment experiment : test.getData().getExperiments()) {
                // An experiment with slug home_layout assigned variant grid adds the key
                // context[home_layout] with value grid.
                params.put("context[" + experiment.getSlug() + "]", experiment.getAssignedVariant().getSlug());
            }
        }
        return params;
    }

    public static String getAppVersionName() {
        return getPackageInfo(MainApplication.getInstance()).versionName;
    }

    /**
     * True once after each install or update: the stored version code is then brought up to date.
     */
    public static boolean checkAppVersionUpdated(Context context) {
        int versionCode = getPackageInfo(context).versionCode;
        AppPreferences preferences = AppPreferences.getInstance(context);
        // An equal stored code means this check already returned true for the installed version.
        if (preferences.getAppVersion() == versionCode) {
            return false;
        }
        // Stored before returning, so every later call in the same version returns false.
        preferences.setAppVersion(versionCode);
        return true;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package always exists, so the checked exception is rethrown unchecked
            // instead of burdening every caller.
            throw new IllegalStateException(e);
        }
    }

    // ---- Daily fallback notification: NotificationAlarmReceiver runs at 20:00 every day.

    public static void scheduleDailyNotification(Context context) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 20);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        // Once 20:00 has passed the first run moves to tomorrow; at 21:30 the first alarm is set
        // for 20:00 the next day instead of firing at once.
        if (calendar.getTimeInMillis() < System.currentTimeMillis()) {
            calendar.add(Calendar.DAY_OF_YEAR, 1);
        }
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Inexact repeating lets the system batch the alarm, so it may fire somewhat after 20:00;
        // RTC_WAKEUP wakes the device for it.
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
                AlarmManager.INTERVAL_DAY, dailyNotificationIntent(context));
    }

    public static void cancelDailyNotification(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Cancelling matches on the PendingIntent rebuilt by dailyNotificationIntent, so
        // scheduling and cancelling must build it the same way.
        alarmManager.cancel(dailyNotificationIntent(context));
    }

    private static PendingIntent dailyNotificationIntent(Context context) {
        Intent intent = new Intent().setClassName(context, "com.calvitra.catalog.receiver.NotificationAlarmReceiver");
        // Request code 0 and the named receiver identify this alarm; FLAG_IMMUTABLE is required
        // for PendingIntents from Android 12 on.
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Collapses the notification shade; platforms from Android 12 on do this themselves.
     */
    public static void closeSystemDialogs(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        }
    }

    // ---- Links and other apps.

    public static String buildAppUrl(String permalink) {
        // The permalink is appended as given, without encoding.
        return AppConfig.getBaseUrl(MainApplication.getInstance()) + "/t/" + permalink;
    }

    public static String buildWishlistUrl(Context context, String accessHash) {
        return AppConfig.getBaseUrl(context) + "/wishlists/" + accessHash;
    }

    public static String getCatalogueUrl(Context context) {
        return AppConfig.getBaseUrl(context) + "/products";
    }

    /**
     * Links to the app's own server are shown natively; anything else is not an in-app deep link.
     */
    public static boolean isNotInAppDeeplink(String url) {
        String serverHost = Uri.parse(AppConfig.getBaseUrl(MainApplication.getInstance())).getHost();
        // Hosts are compared ignoring case but otherwise exactly, so a subdomain of the server
        // counts as not in-app; a base URL without a host makes every link not in-app.
        return serverHost == null || !serverHost.equalsIgnoreCase(Uri.parse(url).getHost());
    }

    /**
     * Opens the deep link in MainActivity, which routes it to its screen.
     */
    public static void openUrl(Context context, String url, Bundle extras) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.setClassName(context, "com.calvitra.catalog.MainActivity");
        // NEW_TASK allows starting from a non-Activity context; CLEAR_TOP brings an existing
        // MainActivity forward and closes the screens above it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (extras != null) {
            // Extras travel to MainActivity together with the link.
            intent.putExtras(extras);
        }
        context.startActivity(intent);
    }

    public static void openInspiration(Context context, Inspiration inspiration) {
        // Looks and mood boards are shoppable sets of tagged products: they open their own page.
        if (BaseInspiration.TYPE_LOOKS.equals(inspiration.getType())
                || BaseInspiration.TYPE_MOODBOARDS.equals(inspiration.getType())) {
            BundleActivity.launch(context, inspiration);
            return;
        }
        // Every other type opens its image's target URL through the deep-link router.
        openUrl(context, inspiration.getImage().getTargetUrl(), null);
    }

    public static void openExternally(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK lets a non-Activity context start the viewer.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // no installed app handles this link
        }
    }

    /**
     * Store and app links (market:, intent: or Play Store pages) go to the app that handles them;
     * returns whether one was started.
     */
    public static boolean openInOtherTask(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        // A market: or intent: URI passes by its scheme and a Play Store page by its host; any
        // other link returns false so the caller can handle it.
        if (!"market".equals(uri.getScheme()) && !"intent".equals(uri.getScheme())
                && !"play.google.com".equals(uri.getHost())) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Checking for a handler first makes the method return false instead of throwing when no
        // app takes the link.
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            return false;
        }
        context.startActivity(intent);
        return true;
    }

    public static void openPlayStoreListing(Context context) {
        // Goes through openExternally, so a device with no store app simply does nothing.
        openExternally(context, "market://details?id=" + context.getPackageName());
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            // Flags 0, since only existence matters; from Android 11, package visibility rules can
            // hide installed apps that the manifest does not declare, which also returns false.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void dialSupportPhone(Activity activity) {
        String phone = AppPreferences.getInstance(activity.getApplicationContext()).getUlPhoneNumber();
        // ACTION_DIAL only fills in the number in the dialer and needs no call permission.
        activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
    }

    public static void sendEmail(Activity activity, String to, String subject, String cc, String body) {
        // A null recipient gives a bare mailto:, leaving the To field to the user; SENDTO with a
        // mailto: Uri limits the choice to email apps.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + (to == null ? "" : to)));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        if (cc != null) {
            // EXTRA_CC takes a String array, so the one address is wrapped in one.
            intent.putExtra(Intent.EXTRA_CC, new String[]{cc});
        }
        intent.putExtra(Intent.EXTRA_TEXT, body);
        // A null title lets the chooser use the system's default heading.
        activity.startActivity(Intent.createChooser(intent, null));
    }

    public static void sendFeedbackEmail(Context context) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        // The feedback subject string is formatted with the app's version name as its argument.
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.feedback_email_subject, getAppVersionName()));
        context.startActivity(Intent.createChooser(intent, null));
    }

    public static void copyToClipboard(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip gets a null label; only its plain text matters.
        clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
    }

    // ---- Sharing: a package name targets that app, an empty one opens the chooser.

    private static void share(Context context, String packageName, Intent intent) {
        if (!TextUtils.isEmpty(packageName)) {
            // With a package the intent goes straight to that app, with no chooser shown.
            intent.setPackage(packageName);
            context.startActivity(intent);
        } else {
            // A null or empty package lets the user pick the target.
            context.startActivity(Intent.createChooser(intent, null));
        }
    }

    private static Intent textIntent(String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        return intent;
    }

    public static void shareText(Activity activity, String text) {
        // The null package always opens the chooser.
        share(activity, null, textIntent(text));
    }

    public static void shareToWhatsApp(Activity activity, String text) {
        share(activity, ShareType.WHATS_APP.getPackageName(), textIntent(text));
    }

    /**
     * Facebook takes only the link from a shared text.
     */
    public static void shareFacebookLink(Activity activity, String title, String message, String url, String imageUrl) {
        Intent intent = textIntent(url);
        // The title goes in as the subject, beside the URL as the text.
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        share(activity, ShareType.FACEBOOK.getPackageName(), intent);
    }

    /**
     * The image file is added to the gallery and shared by its file Uri.
     */
    public static void shareImage(Context context, String path, String text, String packageName) {
        try {
            // insertImage copies the file into the media store, titled with its file name and
            // described by the text; the Uri it returns is not used, and the share below points at
            // the original file.
            MediaStore.Images.Media.insertImage(context.getContentResolver(), path, new File(path).getName(), text);
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
            intent.putExtra(Intent.EXTRA_TEXT, text);
            share(context, packageName, intent);
        } catch (IOException e) {
            // insertImage throws FileNotFoundException, an IOException, when the path does not
            // exist; the share is then dropped after logging.
            Logger.error("share", "Image not shared: " + e.getMessage());
        }
    }

    public static void shareInspiration(Activity activity, String screenName, ShareType shareType, Inspiration inspiration) {
        // Tracked before the share starts, so a share the user abandons is still recorded.
        AnalyticsTracker.trackShareInspiration(screenName, shareType, inspiration.getImage().getTitle());
        // Every target receives the title, a space and the inspiration URL.
        String text = inspiration.getImage().getTitle() + " " + inspiration.getUrl();
        if (shareType == ShareType.EMAIL) {
            // Email uses the title as subject and the same text as body, with no recipient.
            sendEmail(activity, null, inspiration.getImage().getTitle(), null, text);
        } else {
            // Other types target their app's package; a type whose package is empty falls back to
            // the chooser.
            share(activity, shareType.getPackageName(), textIntent(text));
        }
    }

    // ---- Store scanner: a barcode scanner app reads the store code, whose link then opens.

    public static void showInAppDialog(Activity activity) {
        Intent intent = new Intent("com.google.zxing.client.android.SCAN");
        intent.putExtra("SCAN_MODE", "QR_CODE_MODE");
        // The scanner app's SCAN action, limited to QR codes; the result comes back through
        // onActivityResult with REQUEST_SCAN.
        activity.startActivityForResult(intent, REQUEST_SCAN);
    }

    public static void handleActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Runs only when the Activity's onActivityResult passes its arguments here, and only for a
        // successful scan of this request.
        if (requestCode == REQUEST_SCAN && resultCode == Activity.RESULT_OK && data != null) {
            String contents = data.getStringExtra("SCAN_RESULT");
            if (!TextUtils.isEmpty(contents)) {
                // The scanned text is opened as a deep link, routed like any other URL.
                openUrl(activity, contents, null);
            }
        }
    }

    // ---- YouTube.

    /**
     * The 11-character id from a watch, short or embed URL; anything else is taken as an id.
     */
    public static String getYoutubeVideoId(String url) {
        Matcher matcher = YOUTUBE_ID.matcher(url);
        // find() rather than matches(), so the id may sit anywhere; a watch URL carrying
        // v=abcdefghijk&t=1 yields abcdefghijk.
        return matcher.find() ? matcher.group(1) : url;
    }

    public static String getYoutubeThumbnailUrl(String videoId) {
        // hqdefault is one of the fixed thumbnail names the YouTube image host serves for each
        // video id.
        return "https://img.youtube.com/vi/" + videoId + "/hqdefault.jpg";
    }

    public static void playYoutubeVideo(Activity activity, String videoId) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + videoId));
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            // When no app handles the vnd.youtube scheme the watch page opens instead, in whatever
            // handles web links.
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/watch?v=" + videoId));
        }
        activity.startActivity(intent);
    }

    // ---- Images: URLs go through FontLoader.resolveUrl.

    public static void loadImage(RequestManager requestManager, Context context, String url, ImageView imageView) {
        // The URL is resolved by FontLoader first; the placeholder drawable shows while it loads.
        requestManager.load(FontLoader.resolveUrl(context, url)).placeholder(R.drawable.placeholder).into(imageView);
    }

    public static void loadImageDefault(RequestManager requestManager, String url, ImageView imageView) {
        // Unlike loadImage, the URL is used exactly as given.
        requestManager.load(url).placeholder(R.drawable.placeholder).into(imageView);
    }

    public static void loadImageNoPlaceholder(RequestManager requestManager, Context context, String url, ImageView imageView) {
        requestManager.load(FontLoader.resolveUrl(context, url)).into(imageView);
    }

    public static void loadImageResource(RequestManager requestManager, int drawableRes, ImageView imageView) {
        requestManager.load(drawableRes).into(imageView);
    }

    public static void loadImageWithError(RequestManager requestManager, Context context, String url, ImageView imageView, int errorRes) {
        // The same resource serves as placeholder and error image, so a failed load looks the same
        // as a pending one.
        requestManager.load(FontLoader.resolveUrl(context, url)).placeholder(errorRes).error(errorRes).into(imageView);
    }

    /**
     * The high resolution image, shown over the normal one until it arrives; the normal one alone
     * when there is none.
     */
    public static void loadImageWithFallback(RequestManager requestManager, Context context, String url, String highResUrl, ImageView imageView) {
        if (TextUtils.isEmpty(highResUrl)) {
            loadImageNoPlaceholder(requestManager, context, url, imageView);
        } else {
            // thumbnail() loads the normal URL alongside and shows it until the high-resolution
            // request completes; both URLs are resolved through FontLoader.
            requestManager.load(FontLoader.resolveUrl(context, highResUrl))
                    .thumbnail(requestManager.load(FontLoader.resolveUrl(context, url))).into(imageView);
        }
    }

    public static void loadImageWithTransition(RequestManager requestManager, String url, RequestListener<String, GlideDrawable> listener, int placeholder, ImageView imageView) {
        // The URL is used as given; the listener hears of success or failure, and crossFade
        // animates the change from the placeholder.
        requestManager.load(url).placeholder(placeholder).listener(listener).crossFade().into(imageView);
    }

    public static void loadImageInto(RequestManager requestManager, Context context, String url, int placeholder, Target<Bitmap> target) {
        // asBitmap delivers a Bitmap to the target rather than filling an ImageView, for callers
        // that draw or process it themselves.
        requestManager.load(FontLoader.resolveUrl(context, url)).asBitmap().placeholder(placeholder).into(target);
    }

    public static List<String> collectImageUrls(List<Set> sets, String tag) {
        List<String> urls = new ArrayList<>();
        for (Set set : sets) {
            // Starts empty, so a set without an image of that tag still adds "" and the list stays
            // index-aligned with sets.
            String url = "";
            for (Image image : set.getImages()) {
                if (tag.equals(image.getTag())) {
                    url = image.getUrl();
                    // Only the first image carrying the tag is taken.
                    break;
                }
            }
            urls.add(url);
        }
        return urls;
    }

    public static boolean isGifUrl(String url) {
        String path = url == null ? null : Uri.parse(url).getPath();
        // Only the path is checked, so a query string doesn't matter and case is ignored; a path
        // ending .GIF counts, one ending .gifv does not.
        return path != null && path.toLowerCase(Locale.ROOT).endsWith(".gif");
    }

    public static boolean hasImageDescriptions(List<Image> images) {
        for (Image image : images) {
            // A single non-empty description is enough.
            if (!TextUtils.isEmpty(image.getDescription())) {
                return true;
            }
        }
        return false;
    }

    /**
     * A square image as wide as the screen, plus room for a caption and for the page indicator.
     */
    public static int getItemHeight(Context context, int count, boolean hasDescriptions) {
        int height = getScreenWidth(context);
        if (hasDescriptions) {
            height += DisplayUtils.toPixels(context, 48);
        }
        // The indicator space is added only for more than one image, since a single image has no
        // pages.
        if (count > 1) {
            height += DisplayUtils.toPixels(context, 24);
        }
        return height;
    }

    // ---- Fonts.

    /**
     * The FontedView "font" attribute: 0 regular, 1 bold; other values read as regular.
     */
    public static String getFontFileName(int font) {
        // 1 gives Modern-Bold.ttf, while 2 or -1 fall back to Modern-Regular.ttf rather than
        // throwing.
        return font >= 0 && font < FONT_FILES.length ? FONT_FILES[font] : FONT_FILES[0];
    }

    /**
     * The icon font FileDownloadService saved, or null before it has one.
     */
    public static Typeface loadServerTypeface(Context context) {
        File fontFile = new File(context.getCacheDir(), "server_icofont.ttf");
        // An empty file counts as missing, just as an absent one does.
        return fontFile.exists() && fontFile.length() > 0 ? Typeface.createFromFile(fontFile) : null;
    }

    /**
     * Whether the mapping names another icon font than the one downloaded last.
     */
    public static boolean isEmailChanged(Context context, String iconFontName) {
        // The comparison is exact and case-sensitive.
        return !iconFontName.equals(IcoFontPrefs.getInstance(context).getIcoFontUrl());
    }

    public static CharSequence getStyledString(Context context, int stringRes) {
        SpannableString text = new SpannableString(context.getString(stringRes));
        // The bold face spans the whole string; SPAN_EXCLUSIVE_EXCLUSIVE leaves text inserted at
        // either end unstyled.
        text.setSpan(new CachedTypefaceSpan(context, FONT_FILES[1]), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return text;
    }

    // ---- Files.

    /**
     * Blocking; a failed download is logged and leaves what was written so far.
     */
    public static void downloadFile(String url, File destination) {
        // The URL is opened before the file, so a failed connection leaves the destination
        // untouched; once opened, the file is truncated, and try-with-resources closes both
        // streams even on failure.
        try (InputStream input = new URL(url).openStream(); OutputStream output = new FileOutputStream(destination)) {
            // Copies in 4 KB chunks until read returns -1 at the end of the stream.
            byte[] buffer = new byte[4096];
            int count;
            while ((count = input.read(buffer)) != -1) {
                output.write(buffer, 0, count);
            }
        } catch (IOException e) {
            Logger.error("download", "Failed to download " + url + ": " + e.getMessage());
        }
    }

    /**
     * "" when the file can't be read.
     */
    public static String readFileToString(File file) {
        try (InputStream input = new FileInputStream(file)) {
            // The buffer is sized from the file length at open time; a file that grows meanwhile
            // is read only up to that size.
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            // read may return fewer bytes than asked, so it loops until the buffer is full or the
            // stream ends early.
            while (read < data.length) {
                int count = input.read(data, read, data.length - read);
                if (count == -1) {
                    break;
                }
                read += count;
            }
            // Only the bytes actually read are decoded, as UTF-8.
            return new String(data, 0, read, "UTF-8");
        } catch (IOException e) {
            return "";
        }
    }

    /**
     * Reads a file downloaded into the cache directory; null when it is not there.
     */
    public static InputStream openAsset(Context context, String fileName) {
        try {
            // The caller owns the returned stream and has to close it.
            return new FileInputStream(new File(context.getCacheDir(), fileName));
        } catch (IOException e) {
            return null;
        }
    }

    // ---- Screen and views.

    public static int getScreenWidth(Context context) {
        // Current pixels, so the value swaps with height on rotation.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Product cards are laid out two to a row.
     */
    public static int getCardWidth(Context context) {
        // Integer division drops the remainder: a width of 1081 gives 540.
        return getScreenWidth(context) / 2;
    }

    public static boolean isLandscape(Configuration configuration) {
        return configuration.orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean isPortrait(Configuration configuration) {
        // An undefined orientation makes both this and isLandscape return false.
        return configuration.orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * Whether any part of the view shows inside the scroll view's bounds.
     */
    public static boolean isViewVisible(View view, View scrollView) {
        Rect bounds = new Rect();
        scrollView.getHitRect(bounds);
        // getLocalVisibleRect fills bounds with the part of the view that shows, in the view's own
        // coordinates, and returns false when none of it does.
        return view.getLocalVisibleRect(bounds);
    }

    public static void hideKeyboard(Activity activity) {
        // Falls back to the decor view when nothing has focus, so there is always a window token
        // for closing the keyboard.
        View view = activity.getCurrentFocus() != null ? activity.getCurrentFocus() : activity.getWindow().getDecorView();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flags 0 hide the keyboard however it was shown.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void setSoftInputAdjustPan(Dialog dialog) {
        // Pan moves the window so the focused field stays visible, without resizing it.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    public static void setSoftInputAdjustResize(Dialog dialog) {
        // Resize shrinks the dialog's window to the space left above the keyboard.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    public static void setTaskLabel(Activity activity, String label) {
        // Changes only the label shown for this task in the recents screen.
        activity.setTaskDescription(new ActivityManager.TaskDescription(label));
    }

    /**
     * Mixes the colour with white; 0.8 keeps a fifth of the colour.
     */
    public static int blendWithWhite(int color, float ratio) {
        // Each channel moves toward 255 by ratio: red 100 at ratio 0.8 gives 100 + 155 × 0.8 =
        // 224; ratio 0 keeps the colour and 1 gives white.
        int red = Math.round(Color.red(color) + (255 - Color.red(color)) * ratio);
        int green = Math.round(Color.green(color) + (255 - Color.green(color)) * ratio);
        int blue = Math.round(Color.blue(color) + (255 - Color.blue(color)) * ratio);
        // Alpha is carried over from the input colour unchanged.
        return Color.argb(Color.alpha(color), red, green, blue);
    }

    // ---- Catalogue.

    /**
     * In the order the sort sheet lists them; index 0 is the default order.
     */
    public static List<SortOption> getSortOptions(Context context) {
        List<SortOption> options = new ArrayList<>();
        // Each option pairs a key string with its label, both from resources; popularity is added
        // first and so is the default.
        options.add(new SortOption(context.getString(R.string.sort_key_popularity), context.getString(R.string.sort_label_popularity), 0));
        options.add(new SortOption(context.getString(R.string.sort_key_price), context.getString(R.string.sort_label_price), 0));
        options.add(new SortOption(context.getString(R.string.sort_key_price_reverse), context.getString(R.string.sort_label_price_reverse), 0));
        options.add(new SortOption(context.getString(R.string.sort_key_availability), context.getString(R.string.sort_label_availability), 0));
        return options;
    }

    /**
     * JSON array of the SKUs of the first products of the list.
     */
    public static String getSkuJson(List products, int max) {
        JSONArray skus = new JSONArray();
        for (Object item : products) {
            // Checked before adding, so at most max SKUs are taken; max 0 gives "[]" and a
            // negative max never stops early.
            if (skus.length() == max) {
                break;
            }
            // Entries that are not Products are skipped and don't count toward max.
            if (item instanceof Product) {
                skus.put(((Product) item).getSku());
            }
        }
        return skus.toString();
    }

    /**
     * Inspirations from the feeds carry no status; a user's own ones count once published or
     * promoted.
     */
    public static boolean isPublished(Inspiration inspiration) {
        String status = inspiration.getStatus();
        // Null or empty status counts as published; any other value does not, and the match is
        // case-sensitive.
        return TextUtils.isEmpty(status) || "Published".equals(status) || "Promoted".equals(status);
    }

    public static boolean shouldShowLikeCount(Inspiration inspiration, Context context) {
        // A local like shows the count even when the server count is 0.
        return isPublished(inspiration) && (inspiration.getLikes().getLikeCount() > 0
                || FontLoader.isLikedLocally(context, inspiration.getId()));
    }

    public static boolean isSixDigitPincode(String pincode) {
        // matches() checks the whole string: "123456" passes, while " 123456" and "12345" fail.
        return pincode.matches("\\d{6}");
    }

    public static boolean isValidEmail(String email) {
        // Uses the platform's EMAIL_ADDRESS pattern, which must match the whole string.
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    // ---- Text.

    /**
     * "Sofa (3 seater)" gives "3 seater"; "" when there are no brackets.
     */
    public static String extractBracketContent(String name) {
        int start = name == null ? -1 : name.indexOf('(');
        int end = start < 0 ? -1 : name.indexOf(')', start);
        // The first '(' and the first ')' after it bound the text; null, no '(' or no closing ')'
        // all give "".
        return end < 0 ? "" : name.substring(start + 1, end).trim();
    }

    /**
     * "Sofa (3 seater)" gives "Sofa".
     */
    public static String stripParenthetical(String name) {
        // Removes every bracketed group with the whitespace before it: "Sofa (3 seater) (grey)"
        // gives "Sofa".
        return name == null ? null : name.replaceAll("\\s*\\([^)]*\\)", "").trim();
    }

    public static String extractFirstImageUrl(String html) {
        Matcher matcher = FIRST_IMAGE.matcher(html == null ? "" : html);
        // Null HTML is searched as "", so it yields "" like any input without a matching tag.
        return matcher.find() ? matcher.group(1) : "";
    }

    public static String extractFirstLink(String html) {
        Matcher matcher = FIRST_LINK.matcher(html == null ? "" : html);
        return matcher.find() ? matcher.group(1) : "";
    }

    public static String stripHtmlTags(String html) {
        // Tags are removed by a simple pattern and entities such as &amp; stay encoded;
        // stripHtmlToText decodes them.
        return html == null ? "" : html.replaceAll("<[^>]*>", "").trim();
    }

    /**
     * Decodes the HTML (entities included) to its plain text.
     */
    public static String stripHtmlToText(String html) {
        // Html.fromHtml also turns block tags into line breaks in the returned text.
        return html == null ? "" : Html.fromHtml(html).toString();
    }

    /**
     * Html.fromHtml has no list support, so items become bullet lines.
     */
    public static String formatListHtml(String html) {
        // <ul><li>A</li><li>B</li></ul> becomes "&#8226; A<br/>&#8226; B<br/>", ready for
        // Html.fromHtml; tags match in any case and with attributes.
        return html.replaceAll("(?i)</?ul[^>]*>", "").replaceAll("(?i)<li[^>]*>", "&#8226; ").replaceAll("(?i)</li>", "<br/>");
    }

    public static String joinListAsHtml(List<String> lines) {
        // Lines are joined as they are, without escaping.
        return TextUtils.join("<br/>", lines);
    }

    public static String capitalizeWords(String text) {
        if (TextUtils.isEmpty(text)) {
            return text;
        }
        StringBuilder result = new StringBuilder(text.length());
        boolean wordStart = true;
        for (char c : text.toCharArray()) {
            result.append(wordStart ? Character.toUpperCase(c) : c);
            // A character is upper-cased when it comes first or after whitespace, and others keep
            // their case: "big  sofa-bed" gives "Big  Sofa-bed".
            wordStart = Character.isWhitespace(c);
        }
        return result.toString();
    }

    /**
     * "MY WISHLIST" gives "My Wishlist".
     */
    public static String toTitleCase(String text) {
        // Lower-casing first makes the result independent of the input's case; Locale.ROOT avoids
        // locale rules such as the Turkish dotless i.
        return text == null ? null : capitalizeWords(text.toLowerCase(Locale.ROOT));
    }

    /**
     * Analytics label of a push notification.
     */
    public static String toAnalyticsTitle(String title) {
        return "PN_" + title;
    }

    public static String formatRupees(Context context, double amount) {
        NumberFormat format = NumberFormat.getNumberInstance(new Locale("en", "IN"));
        // At most two decimals and none for whole amounts, grouped by the en-IN locale, then
        // filled into the rupee_price string; 1499.5 gives 1,499.5.
        format.setMaximumFractionDigits(2);
        return context.getString(R.string.rupee_price, format.format(amount));
    }

    public static boolean isWholeNumber(double value) {
        // Infinities are excluded because the floor of infinity equals itself; NaN already fails
        // the equality.
        return value == Math.floor(value) && !Double.isInfinite(value);
    }

    public static String formatDecimal(double value) {
        // Up to two decimals without trailing zeros: 2.50 gives 2.5 and 3.0 gives 3, using the
        // default locale's decimal separator.
        return new DecimalFormat("0.##").format(value);
    }

    // ---- Dates, in the device's time zone.

    public static String formatDate(long timeMillis, String pattern) {
        // A new SimpleDateFormat on each call, since instances are not thread-safe to share.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(timeMillis));
    }

    /**
     * A date that does not match the input pattern is returned unchanged.
     */
    public static String formatDate(String date, String inputPattern, String outputPattern) {
        try {
            return formatDate(new SimpleDateFormat(inputPattern, Locale.getDefault()).parse(date).getTime(), outputPattern);
        } catch (ParseException | NullPointerException e) {
            return date;
        }
    }

    public static String formatCurrentDate(String pattern) {
        return formatDate(System.currentTimeMillis(), pattern);
    }

    /**
     * E.g. "3 days ago"; "invalid_timestamp" for a time not in the past.
     */
    public static String formatRelativeTime(long timeMillis) {
        long now = System.currentTimeMillis();
        // Zero, negative and future times all give the same marker string rather than a negative
        // span.
        if (timeMillis <= 0 || timeMillis > now) {
            return "invalid_timestamp";
        }
        // The span is rounded to whole minutes or a larger unit.
        return DateUtils.getRelativeTimeSpanString(timeMillis, now, DateUtils.MINUTE_IN_MILLIS).toString();
    }

    /**
     * Calendar days from today to the date; 0 when it can't be read.
     */
    public static int daysBetween(String date, String pattern) {
        try {
            long time = new SimpleDateFormat(pattern, Locale.getDefault()).parse(date).getTime();
            // Positive for a future date and negative for a past one.
            return (int) daysDifference(System.currentTimeMillis(), time);
        } catch (ParseException | NullPointerException e) {
            return 0;
        }
    }

    /**
     * Calendar days from the first time to the second; 0 on the same local day.
     */
    public static long daysDifference(long fromMillis, long toMillis) {
        // Both times become local day numbers first, so 23:59 and 00:01 the next day differ by 1
        // although only two minutes apart.
        return localDay(toMillis) - localDay(fromMillis);
    }

    private static long localDay(long timeMillis) {
        // Adding the zone offset in force at that instant, daylight saving included, gives local
        // wall time; dividing by a day's length gives the local day number.
        return (timeMillis + TimeZone.getDefault().getOffset(timeMillis)) / DateUtils.DAY_IN_MILLIS;
    }

    public static long hoursDifference(long fromMillis, long toMillis) {
        // Integer division truncates: 119 minutes give 1 hour, and a negative span rounds toward
        // zero.
        return (toMillis - fromMillis) / DateUtils.HOUR_IN_MILLIS;
    }
}
