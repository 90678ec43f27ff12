/*
 * Reports internal promotion impressions and clicks to the Google Analytics APP_TRACKER as
 * enhanced-ecommerce promotions, lowercasing names and positions in both the hit and the log line.
 * Impressions go out as screen-view hits that carry the promotion. Clicks go out as events with
 * the click promotion action. trackPromotionView gates impressions per content block through its
 * seen flag, so an UploadBlock is not reported again while that flag stays true.
 */
package com.calvitra.catalog.analytics.analyticshelper;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.analytics.ecommerce.Promotion;
import com.calvitra.catalog.MainApplication;
import com.calvitra.catalog.contentblocks.model.ContentBlock;
import com.calvitra.catalog.contentblocks.model.UploadBlock;
import com.calvitra.catalog.data.enums.TrackerName;

import logging.Logger;

public class PromotionsAnalyticsHelper {
  private static final String EVENT_CATEGORY_INTERNAL_PROMOTIONS = "internal promotions";

  /**
   * A null prefix returns the name unchanged. Otherwise spaces in the prefix become underscores
   * and are joined to the name: "home page" and "sale" give "home_page_sale".
   */
  public static String formatPromotionAnalyticsTag(String prefix, String promotionName) {
    if (prefix == null) {
      return promotionName;
    } else {
      return prefix.replaceAll(" ", "_").concat("_").concat(promotionName);
    }
  }

  /**
   * promotionName and position must be non-null because both are lowercased. The impression rides
   * on a screen-view hit for the given screen.
   */
  public static void trackPromotionImpression(String screen, String promotionId,
      String promotionName, String position) {
    final Promotion promotion = new Promotion()
        .setId(promotionId)
        .setName(promotionName.toLowerCase())
        .setCreative("")
        .setPosition(position.toLowerCase());

    final HitBuilders.ScreenViewBuilder screenViewBuilder =
        new HitBuilders.ScreenViewBuilder().addPromotion(promotion);

    Tracker appTracker = MainApplication.getInstance().getTracker(TrackerName.APP_TRACKER);
    appTracker.setScreenName(screen);
    appTracker.send(screenViewBuilder.build());
    Logger.log(BaseAnalyticsHelper.ANALYTICS_LOG_TAG, "Impression"
        + "\nscreen:"  + screen + "\n" + "promotionId:" + promotionId + "\n"
        + "promotionName:" + promotionName.toLowerCase() + "\n"
        + "position:"  + position.toLowerCase());
  }

  public static void trackPromotionClick(String screen, String promotionId,
      String promotionName, String position) {
    final Promotion promotion = new Promotion()
        .setId(promotionId)
        .setName(promotionName.toLowerCase())
        .setCreative("")
        .setPosition(position.toLowerCase());

    // The click is an event hit, not a screen view, so it carries a category and an action as well
    // as the promotion data. The label repeats the lowercased name.
    final HitBuilders.HitBuilder eventBuilder = new HitBuilders.EventBuilder()
        .addPromotion(promotion)
        .setPromotionAction(Promotion.ACTION_CLICK)
        .setCategory(EVENT_CATEGORY_INTERNAL_PROMOTIONS)
        .setAction(BaseAnalyticsHelper.EVENT_ACTION_CLICKED)
        .setLabel(promotionName.toLowerCase());

    Tracker tracker = MainApplication.getInstance().getTracker(TrackerName.APP_TRACKER);
    tracker.setScreenName(screen);
    tracker.send(eventBuilder.build());
    Logger.log(BaseAnalyticsHelper.ANALYTICS_LOG_TAG, "Click"
        + "\nscreen:" + screen + "\npromotionId:" + promotionId + "\npromotionName:"
        + promotionName.toLowerCase() + "\nposition:" + position.toLowerCase()
        + "\naction:" + Promotion.ACTION_CLICK
        + "\ncategory:" + EVENT_CATEGORY_INTERNAL_PROMOTIONS
        + "\naction:" + BaseAnalyticsHelper.EVENT_ACTION_CLICKED
        + "\nlabel:" + promotionName.toLowerCase());
  }

  /**
   * Null blocks, blocks already seen and blocks that are not UploadBlock send nothing, and this
   * method does not mark the non-UploadBlock ones as seen.
   */
  public static void trackPromotionView(ContentBlock block, String screen, String position) {
    if (block != null && !block.isSeen()) {
      if (block instanceof UploadBlock) {
        UploadBlock uploadBlock = (UploadBlock) block;
        trackPromotionImpression(screen, uploadBlock.getId(), uploadBlock.getTitle(), position);
        // The block is marked seen only after the impression is sent, so a throw while sending
        // leaves it eligible on the next call.
        uploadBlock.setSeen(true);
      }
    }
  }




  /**
   * Contract for views that show promotions: report a clicked UploadBlock, supply the analytics
   * tag for a position, and give the screen name used for hits.
   */
  public interface PromotionViewInterface {
    void trackPromotionClicked(UploadBlock block);

    String getPromotionAnalyticsTag(String position);

    String getScreenName();
  }
}
