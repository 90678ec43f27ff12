package com.calvitra.catalog.api2.model;

import Z2.c_2;

/**
 * Holder of the home tab labels. No constructor or setter in this class assigns the fields, so
 * each getter returns whatever was populated externally, or null.
 */
public class HomeTabsLabels {

    @c_2("showcase_tab")
    private String showcaseTabLabel;
    @c_2("explore_tab")
    private String exploreTabLabel;
    @c_2("whats_new_tab")
    private String whatsNewTabLabel;
    @c_2("blogs_tab")
    private String blogsTabLabel;
    @c_2("moodboards_tab")
    private String moodboardsTabLabel;
    @c_2("testimonials_tab")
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
