/*
 * Stand-in for the Google Analytics v4 hit builders: each builds a plain map of what it was given,
 * which Tracker.send() logs.
 */
package com.google.android.gms.analytics;

import com.google.android.gms.analytics.ecommerce.Product;
import com.google.android.gms.analytics.ecommerce.ProductAction;
import com.google.android.gms.analytics.ecommerce.Promotion;

import java.util.HashMap;
import java.util.Map;

/**
 * Hits are plain maps under readable keys such as "type", "cd3" or "product1", not the
 * "&"-prefixed Measurement Protocol parameters the real builders produce, so their contents serve
 * only for the log line Tracker.send() writes.
 */
public class HitBuilders {

    @SuppressWarnings("unchecked")
    public static class HitBuilder<T extends HitBuilder> {
        private final Map<String, String> hit = new HashMap<>();
        /**
         * Each counter starts at 0 and is pre-incremented, so a builder's first product is stored
         * as product1 and its second as product2.
         */
        private int products, impressions, promotions;

        T set(String key, Object value) {
            hit.put(key, String.valueOf(value));
            return (T) this;
        }

        public T setNonInteraction(boolean nonInteraction) {
            return set("nonInteraction", nonInteraction);
        }

        public T setCustomDimension(int index, String dimension) {
            return set("cd" + index, dimension);
        }

        public T setCustomMetric(int index, float metric) {
            return set("cm" + index, metric);
        }

        public T addProduct(Product product) {
            return set("product" + ++products, product);
        }

        public T addImpression(Product product, String impressionList) {
            return set("impression" + ++impressions, impressionList + " " + product);
        }

        public T setProductAction(ProductAction action) {
            return set("productAction", action);
        }

        public T addPromotion(Promotion promotion) {
            return set("promotion" + ++promotions, promotion);
        }

        public T setPromotionAction(String action) {
            return set("promotionAction", action);
        }

        public T setCampaignParamsFromUrl(String url) {
            return set("campaignUrl", url);
        }

        public Map<String, String> build() {
            return new HashMap<>(hit);
        }
    }

    public static class ScreenViewBuilder extends HitBuilder<ScreenViewBuilder> {
        public ScreenViewBuilder() {
            set("type", "screenview");
        }
    }

    public static class EventBuilder extends HitBuilder<EventBuilder> {
        public EventBuilder() {
            set("type", "event");
        }

        public EventBuilder setCategory(String category) {
            return set("category", category);
        }

        public EventBuilder setAction(String action) {
            return set("action", action);
        }

        public EventBuilder setLabel(String label) {
            return set("label", label);
        }

        public EventBuilder setValue(long value) {
            return set("value", value);
        }
    }

    public static class TimingBuilder extends HitBuilder<TimingBuilder> {
        public TimingBuilder() {
            set("type", "timing");
        }

        public TimingBuilder setCategory(String category) {
            return set("category", category);
        }

        public TimingBuilder setValue(long value) {
            return set("value", value);
        }

        public TimingBuilder setVariable(String variable) {
            return set("variable", variable);
        }

        public TimingBuilder setLabel(String label) {
            return set("label", label);
        }
    }
}
