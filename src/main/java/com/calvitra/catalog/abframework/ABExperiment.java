/*
 * Holds one A/B experiment as Gson reads it from the server's assignment reply: a slug, an
 * is_assigned flag and the assigned variant with its own id and slug.
 */
package com.calvitra.catalog.abframework;

import com.google.gson.annotations.SerializedName;

// A/B experiment with its assigned variant
public class ABExperiment {

    public static final String CART_REVAMP = "experiment_cart_app_android";

    private String id;
    private String slug;

    @SerializedName("is_assigned")
    private boolean isAssigned;

    @SerializedName("assigned_variant")
    private Variant assignedVariant;

    /**
     * Leaves id unset and isAssigned false. ABTest uses it to build local default entries.
     */
    public ABExperiment(String slug, String variant) {
        this.slug = slug;
        this.assignedVariant = new Variant(variant);
    }

    public Variant getAssignedVariant() {
        return assignedVariant;
    }

    public String getId() {
        return id;
    }

    public String getSlug() {
        return slug;
    }

    public boolean isAssigned() {
        return isAssigned;
    }

    public static class Variant {
        public static final String NEW_CART = "new";
        public static final String OLD_CART = "old";

        private int id;
        private String slug;

        public Variant(String slug) {
            this.slug = slug;
        }

        public int getId() {
            return id;
        }

        public String getSlug() {
            return slug;
        }
    }
}
