/*
 * Models a delivery serviceability response for a pincode, nested under data, and derives a
 * fast-delivery label per product. Data holds location details, a serviceable flag, general
 * messages and a Serviceability object, which pairs order-level conditions with a list of per-item
 * ProductDeliverySLA entries. A caller looks an item up by sku with getDeliverySLAItem and then
 * asks that item for getFastDeliveryMessage. ServiceCondition is the shared message type used at
 * the data, order and item levels. Everything is filled by Gson; the only setter is
 * ServiceCondition.setMessage.
 */
package com.calvitra.catalog.data.taxon;

import com.google.gson.annotations.SerializedName;

import android.text.TextUtils;

import java.util.List;

import app.analytics.AppUtils;

public class DeliverySLAResponse extends ULResponse {
  private Data data;

  public Data getData() {
    return data;
  }

  public static class Data {
    private String pincode;
    private String city;
    @SerializedName("is_serviceable") private boolean isServiceable;
    /**
     * The JSON key "messages" holds general conditions for the pincode, kept apart from the
     * order-level and item-level serviceConditions.
     */
    @SerializedName("messages") private List<ServiceCondition> otherMessages;
    private State state;
    private Serviceability serviceability;
    @SerializedName("unserviceable_message") private String unserviceableMessage;

    public String getCity() {
      return city;
    }

    public boolean getIsServiceable() {
      return isServiceable;
    }

    public List<ServiceCondition> getOtherMessages() {
      return otherMessages;
    }

    public String getPincode() {
      return pincode;
    }

    public Serviceability getServiceability() {
      return serviceability;
    }

    public State getState() {
      return state;
    }

    public String getUnserviceableMessage() {
      return unserviceableMessage;
    }

    public static class Serviceability {
      @SerializedName("order") private OrderSLAInfo orderSLAInfo;
      @SerializedName("items") private List<ProductDeliverySLA> productDeliverySLAs;

      /**
       * Scans the items in list order and returns the first whose sku equals the argument, or null
       * if none does. An item with a null sku never matches, while a null argument throws
       * NullPointerException, and so does a null productDeliverySLAs list.
       */
      public ProductDeliverySLA getDeliverySLAItem(String sku) {
        for (ProductDeliverySLA deliverySLA : productDeliverySLAs) {
          if (sku.equals(deliverySLA.getSku())) {
            return deliverySLA;
          }
        }
        return null;
      }

      public OrderSLAInfo getOrderSLAInfo() {
        return orderSLAInfo;
      }

      public List<ProductDeliverySLA> getProductDeliverySLAs() {
        return productDeliverySLAs;
      }

      public static class OrderSLAInfo {
        @SerializedName("service_conditions") private List<ServiceCondition> serviceConditions;

        public List<ServiceCondition> getServiceConditions() {
          return serviceConditions;
        }
      }

      public static class ProductDeliverySLA {
        @SerializedName("is_serviceable") private boolean isServiceable;
        @SerializedName("delivery_timeline") private DeliveryTimeline deliveryTimeline;
        @SerializedName("service_conditions") private List<ServiceCondition> serviceConditions;
        private String sku;
        /**
         * getSubscriptionSource returns this constant on every instance, whatever the item's own
         * data.
         */
        public static final String SUBSCRIPTION_SOURCE = "subscribe_pin_not_serviceable";

        public DeliveryTimeline getDeliveryTimeline() {
          return deliveryTimeline;
        }

        /**
         * Returns the fast delivery message, either "best-actual" days or the actual days,
         * or null when the delivery is not faster than expected.
         */
        public String getFastDeliveryMessage(int defaultDays, int minNumOfDaysSaved) {
          // Both dates are passed to AppUtils.daysBetween with the pattern "yyyy-MM-d", and the
          // results are treated as day counts. A null deliveryTimeline throws NullPointerException
          // before any check runs.
          int numberOfDaysForActualDelivery = AppUtils.daysBetween(deliveryTimeline.getActualDate(), "yyyy-MM-d");
          int numberOfDaysForBestDelivery = AppUtils.daysBetween(deliveryTimeline.getBestDate(), "yyyy-MM-d");

          // Returns null when either count is zero or negative, or when actual delivery takes
          // longer than defaultDays. For example, defaultDays 7 with an actual count of 9 gives
          // null.
          if (numberOfDaysForActualDelivery <= 0 || numberOfDaysForBestDelivery <= 0 || numberOfDaysForActualDelivery > defaultDays) {
            return null;
          }

          // Worked example with actual 6 and best 3, so difference is 3. With minNumOfDaysSaved 2
          // the result is "3-6", and with 4 it is "6". Best 6 gives difference 0, and best 8 gives
          // a negative difference; both return null.
          int difference = numberOfDaysForActualDelivery - numberOfDaysForBestDelivery;
          return difference > 0 ? (difference >= minNumOfDaysSaved ? numberOfDaysForBestDelivery + "-" + numberOfDaysForActualDelivery : String.valueOf(numberOfDaysForActualDelivery)) : null;
        }

        public boolean isServiceable() {
          return isServiceable;
        }

        public List<ServiceCondition> getServiceConditions() {
          return serviceConditions;
        }

        public String getSku() {
          return sku;
        }

        public String getSubscriptionSource() {
          return SUBSCRIPTION_SOURCE;
        }

        public static class DeliveryTimeline {
          @SerializedName("actual_date") private String actualDate;
          @SerializedName("best_date") private String bestDate;
          @SerializedName("expected_date") private String expectedDate;
          @SerializedName("reason_for_delay") private String reasonForDelay;

          public String getActualDate() {
            return actualDate;
          }

          public String getBestDate() {
            return bestDate;
          }

          public String getExpectedDate() {
            return expectedDate;
          }

          public String getReasonForDelay() {
            return reasonForDelay;
          }

          /**
           * True when reasonForDelay holds any text; null and a zero-length string both count as
           * no delay.
           */
          public boolean isDelayedDelivery() {
            return !TextUtils.isEmpty(reasonForDelay);
          }
        }
      }
    }


    public static class State {
      /**
       * Package-private, unlike the other fields, and filled from the JSON key "name".
       */
      @SerializedName("name") String nameOfState;

      public String getNameOfState() {
        return nameOfState;
      }
    }

  }

  public static class ServiceCondition {
    private String type;
    public static String TYPE_WARRANTY = "warranty";
    private String message;
    @SerializedName("more_content") private MoreContent moreContent;


    public String getMessage() {
      return message;
    }

    public MoreContent getMoreContent() {
      return moreContent;
    }

    public String getType() {
      return type;
    }

    /**
     * The only setter in this response, so callers can replace the message text after parsing.
     */
    public void setMessage(String message) {
      this.message = message;
    }

    public static class MoreContent {
      private String title;
      private String body;

      public String getBody() {
        return body;
      }

      public String getBodyWith(String value) {
        // Concatenates value directly in front of body with no separator; by Java string
        // concatenation, a null on either side becomes the text "null" in the result.
        return value + body;
      }

      public String getTitle() {
        return title;
      }
    }
  }
}
