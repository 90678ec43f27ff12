/*
 * Gson model of the client configuration response: a wrapper whose data object holds feature
 * switches, positions, thresholds, URLs and other server-sent settings, each returned unchanged by
 * a getter. Wrapper-typed fields (Integer, Long, Boolean) stay null when their key is absent, so
 * callers must check them before unboxing. Primitive boolean fields fall back to false.
 */
package com.calvitra.catalog.api2.model;

import com.google.gson.annotations.SerializedName;

public class ClientConfigurationResponse {

	public static class ClientConfigurationData {

		@SerializedName("min_android_app_version")
		private String minAppVersion;

		@SerializedName("latest_android_app_version")
		private String latestAppVersion;

		@SerializedName("product_list_view_type_threshold")
		private Integer viewTypeThreshold;

		@SerializedName("slug_cache_refresh_interval")
		private Long slugCacheRefreshInterval;

		/**
		 * Primitive, so a missing key leaves false, and the Boolean getter below always returns a
		 * non-null value.
		 */
		@SerializedName("show_contact_us")
		private boolean shouldShowContactUs;

		@SerializedName("show_cod_trust_icon")
		private boolean shouldShowCODTrustIcon;

		/**
		 * A Boolean, unlike the flags above: null when the key is missing, and unboxing that null
		 * in a condition throws NullPointerException.
		 */
		@SerializedName("animation_enabled")
		private Boolean isAnimationEnabled;

		public Boolean isAnimationEnabled() {
			return isAnimationEnabled;
		}

		/**
		 * Positions and frequencies are nullable Integers, so an absent key can be told apart from
		 * zero.
		 */
		@SerializedName("popular_category_position")
		private Integer popularCategoryPosition;

		@SerializedName("explore_catalogue_position")
		private Integer exploreCataloguePosition;

		@SerializedName("recently_viewed_position")
		private Integer recentlyViewedPosition;

		@SerializedName("vouchers_position")
		private Integer vouchersPosition;

		@SerializedName("family_list_personalised_banner_frequency")
		private Integer familyListBannerFrequency;

		@SerializedName("product_list_personalised_banner_frequency")
		private Integer productListBannerFrequency;

		@SerializedName("fast_delivery_days")
		private Integer fastDeliveryDays;

		@SerializedName("fast_delivery_range_diff")
		private Integer fastDeliveryRangeDiff;

		@SerializedName("wardrobe_consultation_url")
		private String wardrobeConsultationUrl;

		@SerializedName("kitchen_consultation_url")
		private String kitchenConsultationUrl;

		@SerializedName("haptik_business_id")
		private String haptikbusinessid;

		@SerializedName("haptik_client_id")
		private String haptikclientid;

		@SerializedName("image_optimization_url_whitelist")
		private String imageOptimizationUrls;

		@SerializedName("amazon_pay_timeout")
		private Integer amazonPayTimeout;

		@SerializedName("cart_webview_enabled")
		private Boolean cartWebviewEnabled;

		@SerializedName("icofont_mapping_url")
          private String icofontMappingUrl;
		@SerializedName("homescreen_tabs_labels")
          private String homeTabsLabels;

        @SerializedName("live_chat_enabled_screens")
        private String chatEnabledScreens;

        @SerializedName("landscape_zoom_mode_disabled_taxons")
        private String landscapeZoomModeDisabledTaxons;

        @SerializedName("image_slideshow_zoom_animation_count")
        private Integer imageSlideshowZoomAnimationCount;

        /**
         * The class has an implicit no-argument constructor, so Gson runs this initializer: true
         * stays when the key is absent, while an explicit JSON null replaces it with null.
         */
        @SerializedName("show_checkout_steps")
        private Boolean showCheckoutSteps = true;

        /**
         * Primitive like the two flags above, so false when absent.
         */
        @SerializedName("show_product_properties_atf")
        private boolean showProductPropertiesatf;

        @SerializedName("animation_url")
        private String animationUrl;

        @SerializedName("help_overlay_enabled")
        private Boolean isHelpOverlayEnabled;

        @SerializedName("notification_fallback_enabled")
        private Boolean isNotificationFallbackEnabled;

        @SerializedName("base_image_url")
        private String baseImageUrl;

        private String phone;

          public Integer getAmazonPayTimeout() {
              return amazonPayTimeout;
          }

          public String getAnimationUrl() {
              return animationUrl;
          }

          public String getBaseImageUrl() {
              return baseImageUrl;
          }

          public String getChatEnabledScreens() {
            return chatEnabledScreens;
        }

        public Integer getExploreCataloguePosition() {
			return exploreCataloguePosition;
		}

		public Integer getFamilyListBannerFrequency() {
			return familyListBannerFrequency;
		}

		public Integer getFastDeliveryDays() {
			return fastDeliveryDays;
		}

		public Integer getFastDeliveryRangeDiff() {
			return fastDeliveryRangeDiff;
		}

          public String getHomeTabsLabels() {
              return homeTabsLabels;
          }

          public String getIcofontMappingUrl() {
              return icofontMappingUrl;
		}

		public String getImageOptimizationUrls() {
			return imageOptimizationUrls;
		}

          public Integer getImageSlideshowZoomAnimationCount() {
              return imageSlideshowZoomAnimationCount;
          }

          public String getKitchenConsultationUrl() {
			return kitchenConsultationUrl;
		}

          public String getLandscapeZoomModeDisabledTaxons() {
              return landscapeZoomModeDisabledTaxons;
          }

          public String getLatestAppVersion() {
			return latestAppVersion;
		}

		public String getMinAppVersion() {
			return minAppVersion;
		}

		public String getPhone() {
			return phone;
		}

		public Integer getPopularCategoryPosition() {
			return popularCategoryPosition;
		}

		public Integer getProductListBannerFrequency() {
			return productListBannerFrequency;
		}

		public Integer getRecentlyViewedPosition() {
			return recentlyViewedPosition;
		}

		public Long getSlugCacheRefreshInterval() {
			return slugCacheRefreshInterval;
		}

		public Integer getViewTypeThreshold() {
			return viewTypeThreshold;
		}

		public Integer getVouchersPosition() {
			return vouchersPosition;
		}

		public String getWardrobeConsultationUrl() {
			return wardrobeConsultationUrl;
		}

		/**
		 * Reads the haptik_base_url field declared just below; field order has no effect in Java.
		 */
		public String haptikbaseurl() {
			return haptikbaseurl;
		}

		@SerializedName("haptik_base_url")
		private String haptikbaseurl;

		public String haptikbusinessid() {
			return haptikbusinessid;
		}

		public String haptikclientid() {
			return haptikclientid;
		}

		public Boolean isCartWebviewEnabled() {
			return cartWebviewEnabled;
		}

          public Boolean isHelpOverlayEnabled() {
              return isHelpOverlayEnabled;
          }

          public Boolean isNotificationFallbackEnabled() {
              return isNotificationFallbackEnabled;
		}

		/**
		 * Boxes a primitive, so unlike isAnimationEnabled or showCheckoutSteps this never returns
		 * null; the same holds for shouldShowContactUs and showProductPropertiesatf.
		 */
		public Boolean shouldShowCODTrustIcon() {
			return shouldShowCODTrustIcon;
		}

		public Boolean shouldShowContactUs() {
			return shouldShowContactUs;
		}

          public Boolean showCheckoutSteps() {
              return showCheckoutSteps;
          }
          public Boolean showProductPropertiesatf() {
              return showProductPropertiesatf;
          }
	}

	/**
	 * Null when the response has no data key; getData passes that null on.
	 */
	private ClientConfigurationData data;

	public ClientConfigurationData getData() {
		return data;
	}
}
