/*
 * Stores the app's persisted settings in one private SharedPreferences file named app_prefs,
 * reached through one lazily created shared instance. Getters read a key and return a built-in
 * default when it is absent. Setters and clear methods write through an Editor and call commit,
 * which writes to disk synchronously before returning. saveClientConfiguration copies server-sent
 * values into many of the same keys, and those values then replace the defaults the getters would
 * return. A few methods combine keys: the active token prefers the logged-in token over the guest
 * token, and the animation checks compare a local counter with a configured limit.
 */
package app.analytics;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;
import android.webkit.CookieManager;

import com.google.gson.GsonBuilder;
import com.calvitra.catalog.api2.model.ClientConfigurationResponse;
import com.calvitra.catalog.api2.model.HomeTabsLabels;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import logging.Logger;

public class AppPreferences {
    /**
     * Set on the first getInstance call and reused after that, so every caller reads and writes
     * the same preferences object.
     */
    private static AppPreferences instance = null;
    private SharedPreferences preferences;

    /**
     * Mode 0 is Context.MODE_PRIVATE. Only the Context from the first getInstance call is ever
     * used to open the file.
     */
    private AppPreferences(Context context) {
        this.preferences = context.getSharedPreferences("app_prefs", 0);
    }

    /**
     * Local count of zoom animations already shown. incrementSlideshowZoomCount raises it, and
     * canShowSlideshowZoomAnimation compares it with the configured limit.
     */
    private int getSlideshowZoomAnimationCount() {
        return this.preferences.getInt("current_image_slideshow_zoom_animation_count", 0);
    }

    /**
     * Local count of tilt icon animations already shown. incrementTiltIconCount raises it.
     */
    private int getTiltIconAnimationCount() {
        return this.preferences.getInt("current_tilt_icon_animation_count", 0);
    }

    /**
     * Later calls return the stored instance and ignore their context argument.
     */
    public static AppPreferences getInstance(Context context) {
        if (instance == null) {
            instance = new AppPreferences(context);
        }

        return instance;
    }

    /**
     * The limit is the image_slideshow_zoom_animation_count key from saveClientConfiguration and
     * defaults to 2. With the default, counts 0 and 1 give true; after two increments the count is
     * 2 and the result is false.
     */
    public boolean canShowSlideshowZoomAnimation() {
        return this.getSlideshowZoomAnimationCount() < this.preferences.getInt("image_slideshow_zoom_animation_count", 2);
    }

    public boolean canShowTiltIconAnimation() {
        boolean canShow;
        // Reads the same image_slideshow_zoom_animation_count limit as the slideshow check, with
        // the same default of 2. One configured value therefore caps both animations, while each
        // keeps its own counter.
        if (this.getTiltIconAnimationCount() < this.preferences.getInt("image_slideshow_zoom_animation_count", 2)) {
            canShow = true;
        } else {
            canShow = false;
        }

        return canShow;
    }

    /**
     * After removal getAffiliateData returns its default of null.
     */
    public void clearAffiliateData() {
        Editor editor = this.preferences.edit();
        editor.remove("affiliate_data");
        editor.commit();
    }

    /**
     * Wipes every key in the file: tokens, counters, flags and downloaded configuration.
     * Afterwards each getter returns its default, isLoggedIn is false, and isClientConfigStale
     * reports stale because the download timestamp falls back to 0.
     */
    public void clearAll() {
        Editor editor = this.preferences.edit();
        editor.clear();
        editor.commit();
    }

    /**
     * After removal getCartId returns null.
     */
    public void clearCartId() {
        Editor editor = this.preferences.edit();
        editor.remove("cart_id");
        editor.commit();
    }

    /**
     * After removal getCartItemCount returns 0.
     */
    public void clearCartItemCount() {
        Editor editor = this.preferences.edit();
        editor.remove("cart_item_count");
        editor.commit();
    }

    /**
     * After removal getCartPopupFirstShownTime returns 0.
     */
    public void clearCartPopupFirstShownTime() {
        Editor editor = this.preferences.edit();
        editor.remove("cart_popup_first_shown_time");
        editor.commit();
    }

    /**
     * After removal getCartPopupLastShownTime returns 0.
     */
    public void clearCartPopupLastShownTime() {
        Editor editor = this.preferences.edit();
        editor.remove("cart_popup_last_shown_time");
        editor.commit();
    }

    /**
     * Afterwards getServerUrl returns its built-in default. That URL is also the one savePincode
     * and saveUserDetails set their cookies for.
     */
    public void clearServerUrl() {
        Editor editor = this.preferences.edit();
        editor.remove("server_url");
        editor.commit();
    }

    /**
     * Removes what saveUserDetails wrote.
     */
    public void clearUserInfo() {
        Editor editor = this.preferences.edit();
        editor.remove("ul_id");
        editor.remove("ul_email");
        editor.remove("ul_name");
        editor.commit();
    }

    public String getActiveAccessToken() {
        // TextUtils.isEmpty treats null and "" alike, so an empty stored logged-in token falls
        // through to the guest token. The guest token is itself null if setGuestAccessToken was
        // never called.
        String loggedInToken = this.getLoggedInAccessToken();
        String token;
        if (!TextUtils.isEmpty(loggedInToken)) {
            token = loggedInToken;
        } else {
            token = this.getGuestAccessToken();
        }

        return token;
    }

    public String getAffiliateData() {
        // Null until setAffiliateData stores a value.
        return this.preferences.getString("affiliate_data", (String)null);
    }

    public int getAmazonPayTimeout() {
        // Returns 10000 until the client configuration supplies a value.
        return this.preferences.getInt("amazon_pay_timeout", 10000);
    }

    public String getAnimationDownloaded() {
        // Holds the URL of the last animation download. ClientConfigSync compares a new URL with
        // it, and the "" default means any non-empty URL counts as new.
        return this.preferences.getString("animation_downloaded", "");
    }

    public String getAppFeatureFlags() {
        // Returned as one raw string. setDefaultAppFeatureFlags writes it as a comma-joined list,
        // and nothing here splits it.
        return this.preferences.getString("app_feature_flags", "");
    }

    public int getAppLaunchCount() {
        return this.preferences.getInt("app_launch_count", 0);
    }

    public int getAppVersion() {
        // Integer.MIN_VALUE marks a version that setAppVersion has never written.
        return this.preferences.getInt("app_version", Integer.MIN_VALUE);
    }

    public String getUlEmail() {
        return this.preferences.getString("ul_email", "");
    }

    public String getEncodedUlEmail() {
        // Returns "" unless an email is stored and isLoggedIn is true, so a stored email left over
        // while logged out is not encoded. For example, a stored email plus an empty l_at token
        // gives "".
        String email = this.preferences.getString("ul_email", "");
        return !TextUtils.isEmpty(email) && this.isLoggedIn() ? AppUtils.encodeEmail(email) : "";
    }

    public int getAppLaunchCountForRateDialog() {
        // Cleared by setRateDialogEnabled(false), after which it reads 0 again.
        return this.preferences.getInt("app_launch_count_for_rate_dialog", 0);
    }

    public String getAssignedAbExperiments() {
        // Null until setAssignedAbExperiments stores a value.
        return this.preferences.getString("assigned_ab_experiments", (String)null);
    }

    public String getBaseImageUrl() {
        // The default applies only until the configuration sends a non-empty base_image_url.
        return this.preferences.getString("base_image_url", "https://www.cdn.example/opt/");
    }

    public String getCachedNotificationInspiration() {
        return this.preferences.getString("cached_notification_inspiration", "");
    }

    public String getCarouselNotificationPayload() {
        return this.preferences.getString("carousel_notification_payload", "");
    }

    public String getCartId() {
        // Null until setCartId is called, and null again after clearCartId.
        return this.preferences.getString("cart_id", (String)null);
    }

    public int getCartItemCount() {
        return this.preferences.getInt("cart_item_count", 0);
    }

    public long getCartPopupFirstShownTime() {
        return this.preferences.getLong("cart_popup_first_shown_time", 0L);
    }

    public long getCartPopupLastShownTime() {
        return this.preferences.getLong("cart_popup_last_shown_time", 0L);
    }

    public List getChatEnabledScreens() {
        // Splits on commas and absorbs the whitespace around them, so "A , B" gives ["A", "B"]. An
        // empty stored string gives a one-element list holding "". Arrays.asList returns a
        // fixed-size list, so add or remove on the result throws UnsupportedOperationException.
        return Arrays.asList(this.preferences.getString("chat_enabled_screens", "NAVIGATION DRAWER,SOFA DETAILS,CART DETAILS,CART WEBVIEW").split("\\s*,\\s*"));
    }

    public int getExploreCataloguePosition() {
        // The default slots differ: recently viewed 1, popular category 2, explore catalogue 3 and
        // vouchers 4. The configuration can override each one on its own, and nothing here checks
        // for duplicate positions.
        return this.preferences.getInt("explore_catalogue_position", 3);
    }

    public int getFamilyListBannerFrequency() {
        // Defaults to 6, like getProductListBannerFrequency. Each is replaced only when the
        // configuration sends that field.
        return this.preferences.getInt("family_list_personalised_banner_frequency", 6);
    }

    public int getFastDeliveryDays() {
        // getFastDeliveryDays defaults to 5 and getFastDeliveryRangeDiff to 2. The configuration
        // can replace each one separately.
        return this.preferences.getInt("fast_delivery_days", 5);
    }

    public int getFastDeliveryRangeDiff() {
        return this.preferences.getInt("fast_delivery_range_diff", 2);
    }

    public String getGcmRegId() {
        // Empty until setGcmRegId stores a value.
        return this.preferences.getString("gcm_reg_id", "");
    }

    public String getGuestAccessToken() {
        // The guest token returned by getActiveAccessToken when no logged-in token is stored.
        return this.preferences.getString("g_at", (String)null);
    }

    public String getHaptikBaseUrl() {
        // The three defaults here are stored strings returned unchanged. saveClientConfiguration
        // replaces them whenever its value is non-null, so an empty string from the server is
        // stored as well.
        return this.preferences.getString("haptik_base_url", "IZC7/n/7fc9q4M3+ptmagyYUXwtBVMxavpbtY4FXtIo=");
    }

    public String getHaptikBusinessId() {
        return this.preferences.getString("haptik_business_id", "e6ik6mlgxNjYm3DyrdI2uQ==");
    }

    public String getHaptikClientId() {
        return this.preferences.getString("haptik_client_id", "d/+4btYP3++U2P6uleOHUm4HBPvQFawfRJK8MmLXwqJg2gy0lBTnyuwxUOGwBb1p");
    }

    public HomeTabsLabels getHomeTabsLabels() {
        // The stored value is raw JSON written by saveClientConfiguration and parsed with Gson on
        // every call. Nothing stored gives null. Malformed JSON makes Gson throw
        // JsonSyntaxException, which reaches the caller.
        String json = this.preferences.getString("homescreen_tabs_labels", "");
        Object labels;
        if (TextUtils.isEmpty(json)) {
            labels = null;
        } else {
            labels = (new GsonBuilder()).create().fromJson(json, HomeTabsLabels.class);
        }

        return (HomeTabsLabels)labels;
    }

    public List getImageOptimizationUrls() {
        // Split the same way as getChatEnabledScreens: comma-separated with whitespace trimmed,
        // returned as a fixed-size list.
        return Arrays.asList(this.preferences.getString("image_optimization_urls", "www.cdn.example,stg1-hercules.cdn.example").split("\\s*,\\s*"));
    }

    public long getLastConfigDownloadTime() {
        // Seconds since the epoch, written by saveClientConfiguration. The default of 0 makes
        // isClientConfigStale report stale.
        return this.preferences.getLong("last_config_dl_ts", 0L);
    }

    public String getLatestAppVersion() {
        // Null until the configuration sends a non-empty value. UpdatePromptChecker skips the
        // soft-update check while it is null or empty.
        return this.preferences.getString("latest_app_version", (String)null);
    }

    public long getLaunchTimestamp() {
        // The key is notification_opened, and it is written only by setLaunchTimestamp.
        return this.preferences.getLong("notification_opened", 0L);
    }

    public String getLoggedInAccessToken() {
        // The logged-in token. isLoggedIn and getActiveAccessToken both depend on it.
        return this.preferences.getString("l_at", (String)null);
    }

    public String getLoggedInUserSecret() {
        // Written and removed together with the logged-in token by saveLoggedInCredentials.
        return this.preferences.getString("l_u_s", (String)null);
    }

    public String getMinAppVersion() {
        // Null until the configuration sends a non-empty value. UpdatePromptChecker skips the
        // forced-update check while it is null or empty.
        return this.preferences.getString("min_app_version", (String)null);
    }

    public long getNotificationInspirationTimestamp() {
        // Written by setNotificationInspirationTimestamp. isNotificationInspirationFetchedToday
        // compares it with System.currentTimeMillis(), so callers should store milliseconds.
        return this.preferences.getLong("notification_inspiration_api_timestamp", 0L);
    }

    public int getNumberSlideshowClicked() {
        return this.preferences.getInt("number_slideshow_clicked", 0);
    }

    public String getPincode() {
        return this.preferences.getString("pincode", "");
    }

    public String getPincodeCity() {
        return this.preferences.getString("pincode_city", "");
    }

    public int getPopularCategoryPosition() {
        return this.preferences.getInt("popular_category_position", 2);
    }

    public int getProductListBannerFrequency() {
        return this.preferences.getInt("product_list_personalised_banner_frequency", 6);
    }

    public int getProductListViewTypeThreshold() {
        // Returns 75 until the configuration sends a positive threshold; zero or negative values
        // are never stored.
        return this.preferences.getInt("product_list_view_type_threshold", 75);
    }

    public int getRateDialogSessionCount() {
        // Defaults to 5. setRateDialogEnabled(false) removes this key, so it reads 5 again
        // afterwards.
        return this.preferences.getInt("rate_dialog_session_count", 5);
    }

    public int getRecentlyViewedPosition() {
        return this.preferences.getInt("recently_viewed_position", 1);
    }

    public int getSearchListViewType() {
        // -1 means no view type has been stored. Nothing in this class writes this key.
        return this.preferences.getInt("search_list_view_type", -1);
    }

    public String getServerUrl() {
        // Also used as the cookie URL in savePincode and saveUserDetails.
        return this.preferences.getString("server_url", "https://app.shop.example");
    }

    public String getUlPhoneNumber() {
        // The default applies until the configuration sends a non-empty phone number.
        return this.preferences.getString("ul_phone_number", "08012345678");
    }

    public long getUpdatePromptTimestamp() {
        // Stored in seconds by setUpdatePromptTimestamp. The default of 0 means
        // UpdatePromptChecker treats the one-day gap as already met.
        return this.preferences.getLong("update_prompt_ts", 0L);
    }

    public int getVouchersPosition() {
        return this.preferences.getInt("vouchers_position", 4);
    }

    public void incrementAppLaunchCount() {
        // Reads the value, then writes it back plus one. An unset count reads 0, so the first call
        // stores 1.
        this.preferences.edit().putInt("app_launch_count", this.getAppLaunchCount() + 1).commit();
    }

    public void incrementSlideshowZoomCount() {
        // The count has no upper bound and keeps rising past the limit. Once it reaches the limit,
        // canShowSlideshowZoomAnimation returns false until clearAll resets it.
        int count = this.getSlideshowZoomAnimationCount();
        Editor editor = this.preferences.edit();
        editor.putInt("current_image_slideshow_zoom_animation_count", count + 1);
        editor.commit();
    }

    public void incrementTiltIconCount() {
        // Works the same way as incrementSlideshowZoomCount, but on the tilt counter.
        int count = this.getTiltIconAnimationCount();
        Editor editor = this.preferences.edit();
        editor.putInt("current_tilt_icon_animation_count", count + 1);
        editor.commit();
    }

    public boolean isAnimationOverlayEnabled() {
        // False until the configuration sends an animation-enabled value.
        return this.preferences.getBoolean("animation_overlay_enabled", false);
    }

    public boolean isAnimationOverlayShown() {
        return this.preferences.getBoolean("animation_overlay_shown", false);
    }

    public boolean isChatIconBadgeVisible() {
        // Shows the badge by default until setChatIconBadgeVisible(false) is called.
        return this.preferences.getBoolean("is_chat_icon_badge_visible", true);
    }

    public boolean isGcmTokenSaved() {
        return this.preferences.getBoolean("is_gcm_token_saved", false);
    }

    public boolean isHelpOverlayEnabled() {
        // True unless the configuration turns it off.
        return this.preferences.getBoolean("help_overlay_enabled", true);
    }

    // True between 20:00 and midnight, unless the notification inspiration was already fetched today
    public boolean isLateNightHours() {
        boolean result = false;
        if (!this.isNotificationInspirationFetchedToday()) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            // 11 is Calendar.HOUR_OF_DAY, which runs from 0 to 23 in the device's default time
            // zone. For example, 21:30 gives 21 and returns true, while 19:59 gives 19 and returns
            // false.
            int hour = calendar.get(11);
            if (hour >= 20 && hour < 24) {
                result = true;
            }
        }

        return result;
    }

    public boolean isLoggedIn() {
        // A missing or empty logged-in token counts as logged out.
        return !TextUtils.isEmpty(this.getLoggedInAccessToken());
    }

    public boolean isLoginOverlayShown() {
        return this.preferences.getBoolean("login_overlay", false);
    }

    public boolean isNewsletterOverlayShown() {
        return this.preferences.getBoolean("newsletter_overlay", false);
    }

    public boolean isNotificationFallbackEnabled() {
        return this.preferences.getBoolean("notification_fallback_enabled", false);
    }

    public boolean isNotificationInspirationFetchedToday() {
        long timestamp = this.getNotificationInspirationTimestamp();
        boolean fetchedToday;
        // True exactly when AppUtils.daysDifference reports 0 days between now and the stored
        // timestamp.
        if (AppUtils.daysDifference(System.currentTimeMillis(), timestamp) == 0L) {
            fetchedToday = true;
        } else {
            fetchedToday = false;
        }

        return fetchedToday;
    }

    public boolean isPincodeSetByUser() {
        return this.preferences.getBoolean("pincode_set_by_user", false);
    }

    public boolean isRateDialogEnabled() {
        // True by default; setRateDialogEnabled changes it.
        return this.preferences.getBoolean("is_rate_dialog_enabled", true);
    }

    public boolean isRateDialogShownInSession() {
        return this.preferences.getBoolean("is_rate_dialog_shown_in_current_session", false);
    }

    public boolean isUserIdentified() {
        return this.preferences.getBoolean("user_identified_key", false);
    }

    public void saveCarrouselNotificationPayload(String payload) {
        // Writes the same key that getCarouselNotificationPayload reads.
        Editor editor = this.preferences.edit();
        editor.putString("carousel_notification_payload", payload);
        editor.commit();
    }

    public void saveClientConfiguration(ClientConfigurationResponse.ClientConfigurationData data) {
        // All fields go into one Editor and are applied together by a single commit at the end. A
        // null field, or an empty one for most strings, leaves the earlier stored value in place
        // rather than restoring the getter's default. data must be non-null.
        Editor editor = this.preferences.edit();
        if (!TextUtils.isEmpty(data.getPhone())) {
            editor.putString("ul_phone_number", data.getPhone());
        }

        if (!TextUtils.isEmpty(data.getMinAppVersion())) {
            editor.putString("min_app_version", data.getMinAppVersion());
        }

        if (!TextUtils.isEmpty(data.getLatestAppVersion())) {
            editor.putString("latest_app_version", data.getLatestAppVersion());
        }

        if (data.showCheckoutSteps() != null) {
            editor.putBoolean("show_checkout_steps", data.showCheckoutSteps());
        }

        if (data.isAnimationEnabled() != null) {
            editor.putBoolean("animation_overlay_enabled", data.isAnimationEnabled());
        }

        // Written on every save, in seconds, to match the seconds-based check in
        // isClientConfigStale. For example, 1,700,000,123 ms is stored as 1,700,000.
        editor.putLong("last_config_dl_ts", System.currentTimeMillis() / 1000L);
        // A threshold of 0 or below is ignored. For example, 0 keeps 75 or the earlier value,
        // while 50 is stored.
        if (data.getViewTypeThreshold() != null && data.getViewTypeThreshold() > 0) {
            editor.putInt("product_list_view_type_threshold", data.getViewTypeThreshold());
        }

        if (data.isHelpOverlayEnabled() != null) {
            editor.putBoolean("help_overlay_enabled", data.isHelpOverlayEnabled());
        }

        if (data.getPopularCategoryPosition() != null) {
            editor.putInt("popular_category_position", data.getPopularCategoryPosition());
        }

        if (data.getRecentlyViewedPosition() != null) {
            editor.putInt("recently_viewed_position", data.getRecentlyViewedPosition());
        }

        if (data.isNotificationFallbackEnabled() != null) {
            editor.putBoolean("notification_fallback_enabled", data.isNotificationFallbackEnabled());
        }

        // Stored as raw JSON and not checked here. getHomeTabsLabels parses it later, so malformed
        // JSON only fails on read.
        if (!TextUtils.isEmpty(data.getHomeTabsLabels())) {
            editor.putString("homescreen_tabs_labels", data.getHomeTabsLabels());
        }

        if (data.getExploreCataloguePosition() != null) {
            editor.putInt("explore_catalogue_position", data.getExploreCataloguePosition());
        }

        if (data.getVouchersPosition() != null) {
            editor.putInt("vouchers_position", data.getVouchersPosition());
        }

        // Stored as one comma-separated string. getChatEnabledScreens splits it later.
        if (!TextUtils.isEmpty(data.getChatEnabledScreens())) {
            editor.putString("chat_enabled_screens", data.getChatEnabledScreens());
        }

        if (!TextUtils.isEmpty(data.getImageOptimizationUrls())) {
            editor.putString("image_optimization_urls", data.getImageOptimizationUrls());
        }

        if (data.getFastDeliveryDays() != null) {
            editor.putInt("fast_delivery_days", data.getFastDeliveryDays());
        }

        if (data.getFastDeliveryRangeDiff() != null) {
            editor.putInt("fast_delivery_range_diff", data.getFastDeliveryRangeDiff());
        }

        // This single value becomes the limit for both the slideshow zoom check and the tilt icon
        // check.
        if (data.getImageSlideshowZoomAnimationCount() != null) {
            editor.putInt("image_slideshow_zoom_animation_count", data.getImageSlideshowZoomAnimationCount());
        }

        if (!TextUtils.isEmpty(data.getLandscapeZoomModeDisabledTaxons())) {
            editor.putString("landscape_zoom_mode_disabled_taxons", data.getLandscapeZoomModeDisabledTaxons());
        }

        if (data.getAmazonPayTimeout() != null) {
            editor.putInt("amazon_pay_timeout", data.getAmazonPayTimeout());
        }

        if (data.getProductListBannerFrequency() != null) {
            editor.putInt("product_list_personalised_banner_frequency", data.getProductListBannerFrequency());
        }

        if (data.getFamilyListBannerFrequency() != null) {
            editor.putInt("family_list_personalised_banner_frequency", data.getFamilyListBannerFrequency());
        }

        if (!TextUtils.isEmpty(data.getBaseImageUrl())) {
            editor.putString("base_image_url", data.getBaseImageUrl());
        }

        if (data.shouldShowCODTrustIcon() != null) {
            editor.putBoolean("should_show_cod_trust_icon", data.shouldShowCODTrustIcon());
        }

        if (data.shouldShowContactUs() != null) {
            editor.putBoolean("should_show_contact_us", data.shouldShowContactUs());
        }

        // These three fields use a null check only, unlike the string fields above, which use
        // TextUtils.isEmpty.
        if (data.haptikbusinessid() != null) {
            editor.putString("haptik_business_id", data.haptikbusinessid());
        }

        if (data.haptikclientid() != null) {
            editor.putString("haptik_client_id", data.haptikclientid());
        }

        if (data.haptikbaseurl() != null) {
            editor.putString("haptik_base_url", data.haptikbaseurl());
        }

        if (data.showProductPropertiesatf() != null) {
            editor.putBoolean("show_product_properties_atf", data.showProductPropertiesatf());
        }

        editor.commit();
    }

    public void saveLoggedInCredentials(String accessToken, String userSecret) {
        Editor editor = this.preferences.edit();
        // A null token logs the user out: both the token and the secret are removed. When the
        // token is non-null, the secret is stored as given; a null secret passed to putString acts
        // as removing that key.
        if (accessToken == null) {
            editor.remove("l_at");
            editor.remove("l_u_s");
        } else {
            editor.putString("l_at", accessToken);
            editor.putString("l_u_s", userSecret);
        }

        editor.commit();
    }

    public void savePincode(String pincode, String city) {
        Editor editor = this.preferences.edit();
        // An empty pincode skips both the stored value and the cookie. The city is handled on its
        // own, so savePincode("", "X") stores only the city.
        if (!TextUtils.isEmpty(pincode)) {
            editor.putString("pincode", pincode);
            // Sets the pincode as a WebView cookie for the current getServerUrl value, so pages
            // loaded from that URL can read it.
            CookieManager.getInstance().setCookie(this.getServerUrl(), "user_preference_pincode=" + pincode);
        }

        if (!TextUtils.isEmpty(city)) {
            editor.putString("pincode_city", city);
        }

        editor.commit();
    }

    public void saveUserDetails(String name, String email, String userId) {
        // The cookie is set before the preferences write. userId is added to the cookie string
        // unchanged.
        CookieManager.getInstance().setCookie(this.getServerUrl(), "ul_id=" + userId);
        Editor editor = this.preferences.edit();
        editor.putString("ul_id", userId);
        editor.putString("ul_email", email);
        editor.putString("ul_name", name);
        editor.commit();
    }

    public void setAffiliateData(String affiliateData) {
        Editor editor = this.preferences.edit();
        editor.putString("affiliate_data", affiliateData);
        editor.commit();
    }

    public void setAnimationDownloaded(String url) {
        Editor editor = this.preferences.edit();
        editor.putString("animation_downloaded", url);
        editor.commit();
    }

    public void setAnimationOverlayShown(boolean shown) {
        Editor editor = this.preferences.edit();
        editor.putBoolean("animation_overlay_shown", shown);
        editor.commit();
    }

    public void setAppLaunchCountForRateDialog(int count) {
        Editor editor = this.preferences.edit();
        editor.putInt("app_launch_count_for_rate_dialog", count);
        editor.commit();
    }

    public void setAppVersion(int version) {
        Editor editor = this.preferences.edit();
        editor.putInt("app_version", version);
        editor.commit();
    }

    public void setAssignedAbExperiments(String experiments) {
        Editor editor = this.preferences.edit();
        editor.putString("assigned_ab_experiments", experiments);
        editor.commit();
    }

    public void setCachedNotificationInspiration(String inspiration) {
        Editor editor = this.preferences.edit();
        editor.putString("cached_notification_inspiration", inspiration);
        editor.commit();
    }

    public void setNotificationInspirationTimestamp(long timestamp) {
        Editor editor = this.preferences.edit();
        editor.putLong("notification_inspiration_api_timestamp", timestamp);
        editor.commit();
    }

    public void setCartId(String cartId) {
        Editor editor = this.preferences.edit();
        editor.putString("cart_id", cartId);
        editor.commit();
    }

    public void setCartItemCount(int count) {
        Editor editor = this.preferences.edit();
        editor.putInt("cart_item_count", count);
        editor.commit();
    }

    public void setCartPopupFirstShownTime(long time) {
        Editor editor = this.preferences.edit();
        editor.putLong("cart_popup_first_shown_time", time);
        editor.commit();
    }

    public void setCartPopupLastShownTime(long time) {
        Editor editor = this.preferences.edit();
        editor.putLong("cart_popup_last_shown_time", time);
        editor.commit();
    }

    public void setChatIconBadgeVisible(boolean visible) {
        Editor editor = this.preferences.edit();
        editor.putBoolean("is_chat_icon_badge_visible", visible);
        editor.commit();
    }

    public void setDefaultAppFeatureFlags() {
        Editor editor = this.preferences.edit();
        // Overwrites any stored flags with a fixed list of three comma-separated flags.
        editor.putString("app_feature_flags", "amazon_pay,analytics,paypal");
        editor.commit();
    }

    public void setGcmRegId(String regId) {
        // The log records only that the token changed, not its value.
        Logger.log("gcm_token updated");
        Editor editor = this.preferences.edit();
        editor.putString("gcm_reg_id", regId);
        editor.commit();
    }

    public void setGcmTokenSaved(boolean saved) {
        Editor editor = this.preferences.edit();
        editor.putBoolean("is_gcm_token_saved", saved);
        editor.commit();
    }

    public void setGuestAccessToken(String token) {
        Editor editor = this.preferences.edit();
        editor.putString("g_at", token);
        editor.commit();
    }

    public void setLaunchTimestamp(long timestamp) {
        Editor editor = this.preferences.edit();
        editor.putLong("notification_opened", timestamp);
        editor.commit();
    }

    public void setLoginOverlayShown() {
        // Always sets the flag to true. Only clearAll resets it.
        Editor editor = this.preferences.edit();
        editor.putBoolean("login_overlay", true);
        editor.commit();
    }

    public void setNewsletterOverlayShown() {
        // Always sets the flag to true. Only clearAll resets it.
        Editor editor = this.preferences.edit();
        editor.putBoolean("newsletter_overlay", true);
        editor.commit();
    }

    public void setNumberSlideshowClicked(int count) {
        Editor editor = this.preferences.edit();
        editor.putInt("number_slideshow_clicked", count);
        editor.commit();
    }

    public void setPincodeSetByUser() {
        // Always sets the flag to true. Only clearAll resets it.
        Editor editor = this.preferences.edit();
        editor.putBoolean("pincode_set_by_user", true);
        editor.commit();
    }

    public void setRateDialogEnabled(boolean enabled) {
        Editor editor = this.preferences.edit();
        editor.putBoolean("is_rate_dialog_enabled", enabled);
        // Disabling also removes the launch count, the shown-in-session flag and the session
        // count. If the dialog is enabled again, these read 0, false and 5.
        if (!enabled) {
            editor.remove("app_launch_count_for_rate_dialog");
            editor.remove("is_rate_dialog_shown_in_current_session");
            editor.remove("rate_dialog_session_count");
        }

        editor.commit();
    }

    public void setRateDialogSessionCount(int count) {
        Editor editor = this.preferences.edit();
        editor.putInt("rate_dialog_session_count", count);
        editor.commit();
    }

    public void setRateDialogShownInSession(boolean shown) {
        Editor editor = this.preferences.edit();
        editor.putBoolean("is_rate_dialog_shown_in_current_session", shown);
        editor.commit();
    }

    public void setServerUrl(String url) {
        Editor editor = this.preferences.edit();
        editor.putString("server_url", url);
        editor.commit();
    }

    // Stored in seconds
    public void setUpdatePromptTimestamp(long timeMillis) {
        Editor editor = this.preferences.edit();
        // Integer division drops the milliseconds; for example, 90,500 ms is stored as 90 s.
        editor.putLong("update_prompt_ts", timeMillis / 1000L);
        editor.commit();
    }

    public void setUserIdentified(boolean identified) {
        Editor editor = this.preferences.edit();
        editor.putBoolean("user_identified_key", identified);
        editor.commit();
    }

    public boolean shouldShowCheckoutSteps() {
        // The four should-show flags here default to false until the configuration sets them.
        return this.preferences.getBoolean("show_checkout_steps", false);
    }

    public boolean shouldShowCodTrustIcon() {
        return this.preferences.getBoolean("should_show_cod_trust_icon", false);
    }

    public boolean shouldShowContactUs() {
        return this.preferences.getBoolean("should_show_contact_us", false);
    }

    public boolean shouldShowProductPropertiesAtf() {
        return this.preferences.getBoolean("show_product_properties_atf", false);
    }
}
