/*
 * Holds six text labels, each read from one JSON key such as "showcase_tab" or "blogs_tab" through
 * Gson's SerializedName mapping. The class has only getters, so labels are set by deserialization
 * alone. A key absent from the JSON leaves its label null.
 */
package com.calvitra.catalog.api2.model;

import com.google.gson.annotations.SerializedName;

public class HomeTabsLabels {

    @SerializedName("showcase_tab")
    private String showcaseTabLabel;
    @SerializedName("explore_tab")
    private String exploreTabLabel;
    @SerializedName("whats_new_tab")
    private String whatsNewTabLabel;
    @SerializedName("blogs_tab")
    private String blogsTabLabel;
    @SerializedName("moodboards_tab")
    private String moodboardsTabLabel;
    @SerializedName("testimonials_tab")
    private String testimonialsTabLabel;

    public String getBlogsTabLabel() {
        return blogsTabLabel;
    }

    public String getExploreTabLabel() {
        return exploreTabLabel;
    }

    public String getMoodboardsTabLabel() {
        return moodboardsTabLabel;
    }

    public String getShowcaseTabLabel() {
        return showcaseTabLabel;
    }

    public String getTestimonialsTabLabel() {
        return testimonialsTabLabel;
    }

    public String getWhatsNewTabLabel() {
        return whatsNewTabLabel;
    }
}
