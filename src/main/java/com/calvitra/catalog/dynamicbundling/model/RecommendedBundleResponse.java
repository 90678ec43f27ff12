/*
 * Response model whose Data holds the bundles from the taxons JSON key and derives two discount
 * facts from them: whether all bundles share one discount, and the largest discount as display
 * text.
 */
package com.calvitra.catalog.dynamicbundling.model;

import com.google.gson.annotations.SerializedName;

import com.calvitra.catalog.data.taxon.ULResponse;

import java.util.List;

import app.analytics.AppUtils;

public class RecommendedBundleResponse extends ULResponse {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        @SerializedName("taxons")
        private List<RecommendedBundle> bundle;

        public List<RecommendedBundle> getBundle() {
            return bundle;
        }

        /**
         * Compares each neighbouring pair; because equality chains, all pairs being equal means
         * one shared value. A null list gives false, but an empty or one-item list gives true
         * because the loop never runs. Example: 10, 10, 15 passes the first pair and fails on the
         * second.
         */
        public boolean checkIfSameDiscount() {
             if(bundle == null) {
                 return false;
             }
            int count = 0;
            while (count < bundle.size() - 1) {
                if (Double.compare(bundle.get(count).getDiscount(), bundle.get(count + 1).getDiscount()) != 0) {
                    return false;
                }
                count++;
            }
            return true;
        }

        /**
         * A null or empty list gives "". Ties keep the earliest bundle because only a strictly larger value
         * replaces max.
         */
        public String getMaxDiscount() {
            if (bundle == null || bundle.isEmpty()) {
                return "";
            }
            double max = bundle.get(0).getDiscount();
            int index = 0;
            for (int count = 1; count < bundle.size(); count++) {
                final double discount = bundle.get(count).getDiscount();
                if (Double.compare(max, discount) < 0) {
                    max = discount;
                    index = count;
                }
            }

            return getDisplayDiscount(bundle.get(index).getDiscount());
        }

        /**
         * Values of zero or below give an empty string; a whole number loses its decimal part, so
         * 25.0 becomes 25, and any other value goes through AppUtils.formatDecimal.
         */
        public String getDisplayDiscount(double discount) {
            String value = "";
            if(discount>0) {
                value = AppUtils.isWholeNumber(discount) ? String.valueOf((int) discount) : AppUtils.formatDecimal(discount);
            }
            return value;
        }
    }
}
