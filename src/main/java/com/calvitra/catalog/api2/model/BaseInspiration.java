/*
 * Parcelable base for showcase inspiration cards that are reported to analytics. The type string
 * selects the analytics titles. The card size selects the size word in those titles and one of
 * three banner heights, all computed once at class load from the screen width. The view and click
 * trigger methods send events through AnalyticsTracker, and the isSeen flag limits an instance to
 * one view report. Subclasses supply the title suffix and a creator.
 */
package com.calvitra.catalog.api2.model;

import app.analytics.AnalyticsTracker;
import app.analytics.AppUtils;
import app.util.FontLoader;
import res.Dimens;

import com.google.gson.annotations.SerializedName;
import com.calvitra.catalog.MainApplication;

import android.content.Context;
import android.os.Parcelable;
import android.text.TextUtils;

public abstract class BaseInspiration implements Parcelable {

    public static final String CARD_LARGE = "Large";

    public static final String CARD_MEDIUM = "Medium";

    public static final String CARD_SMALL = "Small";
    /**
     * Set by the first view event and never cleared in this class, so later view calls on the same
     * instance send nothing.
     */
    protected boolean isSeen = false;
    protected String title;

    public static final String TYPE_BIGCTA = "contentType_BigCTA";
    public static final String TYPE_BLOGS = "contentType_Blogs";
    public static final String TYPE_BROWSE_CATEGORY = "contentType_BrowseCategory";
    public static final String TYPE_CONTENT_BLOCK_HEADER = "contentType_Header";
    public static final String TYPE_CONTENT_BLOCK_ABOVE_BROWSE_CATEGORIES = "contentType_Above_Browse_Categories";
    public static final String TYPE_CONTENT_BLOCK_AFTER_EXPLORE_CATALOGUE = "contentType_After_Explore_Catalogue";
    public static final String TYPE_EXPLORE_CATALOUGE = "contentType_ExploreCatalogue";
    public static final String TYPE_FAMILY_TAXON = "contentType_FamilyTaxon";
    public static final String TYPE_RECENTLY_VIEWED = "contentType_RecentlyViewed";
    public static final String TYPE_INVALID = "contentType_Invalid";
    public static final String TYPE_LOOKS = "contentType_Looks";
    public static final String TYPE_MOODBOARDS = "contentType_QuabeTec";
    public static final String TYPE_NOTIFICATION = "contentType_PushNotification";
    public static final String TYPE_PRODUCT_TAXON = "contentType_ProductTaxon";
    public static final String TYPE_TWO_IMAGE_BANNER = "contentType_2ImageBanner";
    public static final String TYPE_SINGLE_IMAGE_BANNER = "contentType_Categories";
    public static final String TYPE_VOUCHERS = "contentType_Vouchers";
    public static final String TYPE_WHATS_NEW = "contentType_WhatsNew";

    /**
     * Static, so every instance shares heights measured from one screen width; a later change in
     * width or orientation does not update them.
     */
    private static int sOneImageLargeBannerHeight;
    private static int sOneImageMediumBannerHeight;
    private static int sOneImageSmallBannerHeight;

    static {
        // Runs once when the class is first loaded and needs MainApplication.getInstance() to
        // return the application by then.
        Context context = MainApplication.getInstance().getApplicationContext();
        final int screenWidth = AppUtils.getScreenWidth(context);
        // Width of one banner after a margin on each side. Example: a 1080 px screen and a 16 px
        // margin give 1048, so the heights are 776, 579 and 386 after the int casts truncate.
        final int singleImageWidth = (int) (screenWidth - (2 * context.getResources().getDimension(Dimens.bannerHorizontalMargin)));
        sOneImageLargeBannerHeight = (int) (singleImageWidth / 1.35F);
        sOneImageMediumBannerHeight = (int) (singleImageWidth / 1.81F);
        sOneImageSmallBannerHeight = (int) (singleImageWidth / 2.71F);
    }

    protected int id;

    protected String type;

    @SerializedName("card_size")
    protected String cardSize;

    public abstract String getBannerAnalyticsSuffix();

    public String getBannerAnalyticsTitle() {
        String suffix = getCardSizeForAnalytics();
        String finalAnalyticsTitle;
        // Switching on a String calls hashCode on it, so a null type throws NullPointerException
        // here; any unlisted type falls to Invalid-Banner.
        switch (type) {
            case BaseInspiration.TYPE_SINGLE_IMAGE_BANNER:
                finalAnalyticsTitle = "Showcase_1-Image-Banner-" + suffix + "_";
                break;
            case BaseInspiration.TYPE_TWO_IMAGE_BANNER:
                finalAnalyticsTitle = "Showcase_2-Image-Banner-" + suffix + "_";
                break;
            case BaseInspiration.TYPE_FAMILY_TAXON:
                finalAnalyticsTitle = "Showcase_FL-Banner-" + suffix + "_";
                break;
            case BaseInspiration.TYPE_PRODUCT_TAXON:
                finalAnalyticsTitle = "Showcase_PL-Banner-" + suffix + "_";
                break;
            case BaseInspiration.TYPE_BIGCTA:
                finalAnalyticsTitle = "Showcase_BigCTA_";
                break;
            case BaseInspiration.TYPE_BLOGS:
                finalAnalyticsTitle = "Blogs_";
                break;
            case BaseInspiration.TYPE_RECENTLY_VIEWED:
                finalAnalyticsTitle = "Showcase_Recently-Viewed";
                break;
            case BaseInspiration.TYPE_NOTIFICATION:
                finalAnalyticsTitle = "NC_";
                break;
            case BaseInspiration.TYPE_VOUCHERS:
                finalAnalyticsTitle = "Showcase_Vouchers";
                break;
            case BaseInspiration.TYPE_BROWSE_CATEGORY:
                finalAnalyticsTitle = "Showcase_Popular-Categories";
                break;
            case BaseInspiration.TYPE_WHATS_NEW:
                finalAnalyticsTitle = "Whats_New_";
                break;
            case BaseInspiration.TYPE_EXPLORE_CATALOUGE:
                finalAnalyticsTitle = "Showcase_Explore-Complete-Catalogue";
                break;
            case BaseInspiration.TYPE_MOODBOARDS:
                finalAnalyticsTitle = "Quabetec_";
                break;
            default:
                finalAnalyticsTitle = "Invalid-Banner";
                break;
        }
        // Invalid-Banner is returned as is, and every other title gets the subclass suffix
        // appended; for example, type contentType_Categories with card size Medium gives
        // "Showcase_1-Image-Banner-medium_" followed by the suffix.
        if (finalAnalyticsTitle.contains("Invalid-Banner")) {
            return finalAnalyticsTitle;
        } else {
            return finalAnalyticsTitle + getBannerAnalyticsSuffix();
        }
    }

    public String getCardSize() {
        return cardSize;
    }

    /**
     * Matching is case-sensitive: only Large, Medium and Small map to a size word, and null, empty
     * or any other value reports no-image.
     */
    public String getCardSizeForAnalytics() {
        if (TextUtils.isEmpty(cardSize)) {
            return "no-image";
        }
        switch (cardSize) {
            case CARD_LARGE:
                return "large";
            case CARD_MEDIUM:
                return "medium";
            case CARD_SMALL:
                return "small";
            default:
                return "no-image";
        }
    }

    public abstract Inspiration.InspirationCreator getCreator();

    public int getId() {
        return id;
    }

    /**
     * Gives only the section prefix of the title; the types grouped under Showcase_ here carry
     * longer titles in getBannerAnalyticsTitle, and a null type throws as it does there.
     */
    public String getMainAnalyticsTitle() {
        switch (type) {
            case BaseInspiration.TYPE_SINGLE_IMAGE_BANNER:
            case BaseInspiration.TYPE_TWO_IMAGE_BANNER:
            case BaseInspiration.TYPE_FAMILY_TAXON:
            case BaseInspiration.TYPE_PRODUCT_TAXON:
            case BaseInspiration.TYPE_BIGCTA:
            case BaseInspiration.TYPE_RECENTLY_VIEWED:
            case BaseInspiration.TYPE_VOUCHERS:
            case BaseInspiration.TYPE_BROWSE_CATEGORY:
            case BaseInspiration.TYPE_EXPLORE_CATALOUGE:
                return "Showcase_";
            case BaseInspiration.TYPE_BLOGS:
                return "Blogs_";
            case BaseInspiration.TYPE_NOTIFICATION:
                return "NC_";
            case BaseInspiration.TYPE_WHATS_NEW:
                return "Whats_New_";
            case BaseInspiration.TYPE_MOODBOARDS:
                return "Quabetec_";
            default:
                return "Invalid-Banner";
        }
    }

    /**
     * A null or empty size picks the large height, while an unrecognised non-empty size falls
     * through to the small one.
     */
    public int getSingleImageBannerHeight() {
        if (TextUtils.isEmpty(cardSize)) {
            return sOneImageLargeBannerHeight;
        }

        switch (cardSize) {
            case CARD_LARGE:
                return sOneImageLargeBannerHeight;
            case CARD_MEDIUM:
                return sOneImageMediumBannerHeight;
            case CARD_SMALL:
                return sOneImageSmallBannerHeight;
        }

        return sOneImageSmallBannerHeight;
    }

    public String getTitle() {
        return this.title;
    }

    public String getType() {
        return this.type;
    }

    public boolean isSeen() {
        return this.isSeen;
    }

    /**
     * Calls equals on the constants, so a null type returns false instead of throwing.
     */
    public boolean isShowcaseContentBlock() {
        return (TYPE_CONTENT_BLOCK_HEADER.equals(type)
                || TYPE_CONTENT_BLOCK_ABOVE_BROWSE_CATEGORIES.equals(type)
                || TYPE_CONTENT_BLOCK_AFTER_EXPLORE_CATALOGUE.equals(type));
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * After the view call, the click is tracked with the id as a string and the banner title, and
     * the same title is then handed to FontLoader.setSource.
     */
    public void triggerBannerClickAnalytics(String action, int position) {
        // a view event is sent before the click if it has not been sent yet
        triggerBannerViewAnalytics(action, position);
        String bannerTitle = getBannerAnalyticsTitle();
        AnalyticsTracker.trackBannerClick(action, position, id + "", bannerTitle);
        FontLoader.setSource(bannerTitle);
    }

    public void triggerBannerViewAnalytics(String action, int position) {
        if (!isSeen) {
            // the view event is sent only once per banner
            AnalyticsTracker.trackBannerView(action, position, id + "", getBannerAnalyticsTitle());
            isSeen = true;
        }
    }

    /**
     * When imageViewedAlready is true, no view is sent even if isSeen is false; otherwise the view
     * still goes out at most once, because triggerBannerViewAnalytics checks isSeen.
     */
    public void triggerTwoImageBannerClickAnalytics(String action, boolean imageViewedAlready, int position) {
        if (!imageViewedAlready) {
            // send a view event before the click when the banner was not reported as viewed
            triggerBannerViewAnalytics(action, position);
        }
        String bannerTitle = getBannerAnalyticsTitle();
        AnalyticsTracker.trackBannerClick(action, position, id + "", bannerTitle);
        FontLoader.setSource(bannerTitle);
    }
}
