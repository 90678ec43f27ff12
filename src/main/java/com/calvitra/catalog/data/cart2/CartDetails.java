/*
 * Holds a cart as Gson maps it from JSON: line items, the cart number, a price summary,
 * serviceability by city and pincode, and the codes of applicable adjustments. The nested classes
 * mirror nested JSON objects, and fields without @SerializedName match JSON keys of the same name.
 * getCartCount is the one derived value, and it is worked out from the line items on each call.
 */
package com.calvitra.catalog.data.cart2;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class CartDetails {

    @SerializedName("line_items")
    private List<LineItem> lineItems;
    @SerializedName("number")
    private String cartId;

    @SerializedName("price_summary")
    private PriceSummary priceSummary;

    private Serviceability serviceability;

    private Adjustments adjustments;

    /**
     * Starts with an empty list so getCartCount can loop even when the JSON has no line_items key,
     * because Gson calls this no-arg constructor before it fills the fields.
     */
    public CartDetails() {
        lineItems = new ArrayList<LineItem>();
    }

    public Adjustments getAdjustments() {
        return adjustments;
    }


    /**
     * Sums quantities rather than counting entries: two items with quantities 2 and 3 give 5, and
     * an empty list gives 0.
     */
    public int getCartCount() {
        int count = 0;
        for (LineItem lineItem : lineItems) {
            count += lineItem.getQuantity();
        }
        return count;
    }

    public String getCartId() {
        return cartId;
    }

    public List<LineItem> getLineItems() {
        return lineItems;
    }

    public PriceSummary getPriceSummary() {
        return priceSummary;
    }

    public Serviceability getServiceability() {
        return serviceability;
    }

    public static class PriceSummary {
        private double discount;
        private double net;
        private double paid;

        public double getDiscount() {
            return discount;
        }

        public double getNet() {
            return net;
        }

        public double getPaid() {
            return paid;
        }
    }

    public static class Serviceability {
        private String city;
        private String pincode;

        public String getCity() {
            return city;
        }

        public String getPincode() {
            return pincode;
        }
    }

    public static class Adjustments {
        private List<Adjustment> applicable;

        public List<Adjustment> getApplicable() {
            return applicable;
        }

        public static class Adjustment {
            private String code;

            public String getCode() {
                return code;
            }
        }
    }
}
