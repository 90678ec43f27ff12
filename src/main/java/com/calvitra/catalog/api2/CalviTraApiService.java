/*
 * Declares the app's HTTP client contract for a catalog and shop server: products and variants,
 * product details, offers and prices, cart and orders, accounts, wishlists, content pages,
 * inspirations and configurator data. Each method maps one call to one endpoint through Retrofit 1
 * annotations. Path, query, header, form and body annotations place each argument into the
 * request. Most methods return void and take a Callback, so they run asynchronously and report the
 * decoded response or failure through it. The few methods with a return type are synchronous and
 * block the calling thread. Nearly every call carries the user's token in the X-Spree-Token
 * header.
 */
package com.calvitra.catalog.api2;

import com.calvitra.catalog.abframework.ABTest;
import com.calvitra.catalog.api2.model.ClientConfigurationResponse;
import com.calvitra.catalog.api2.model.ConfiguratorCombinationsResponse;
import com.calvitra.catalog.api2.model.ConfiguratorPrimaryFilterResponse;
import com.calvitra.catalog.api2.model.ConfiguratorPrimaryVariantResponse;
import com.calvitra.catalog.api2.model.FamilyListResponse;
import com.calvitra.catalog.api2.model.GetInspirationsResponse;
import com.calvitra.catalog.api2.model.InspirationAddBackgroundResponse;
import com.calvitra.catalog.api2.model.InspirationCreateResponse;
import com.calvitra.catalog.api2.model.InspirationDeleteResponse;
import com.calvitra.catalog.api2.model.InspirationLikeResponse;
import com.calvitra.catalog.api2.model.InspirationProperty;
import com.calvitra.catalog.api2.model.InspirationTagCreateResponse;
import com.calvitra.catalog.api2.model.SearchSuggestionResponse;
import com.calvitra.catalog.api2.model.SubscribeResponse;
import com.calvitra.catalog.api2.model.VariantsDetailResponse;
import com.calvitra.catalog.api2.model2.CartCreateRequest;
import com.calvitra.catalog.api2.model2.CartUpdateRequest;
import com.calvitra.catalog.api2.model2.OptionTypeResponse;
import com.calvitra.catalog.api2.model2.voucher.VouchersResponse;
import com.calvitra.catalog.contentblocks.model.ContentBlocksResponse;
import com.calvitra.catalog.data.BulkBuyResponse;
import com.calvitra.catalog.data.BundlePriceResponse;
import com.calvitra.catalog.data.OfferInfoResponse;
import com.calvitra.catalog.data.cart.CreateCart;
import com.calvitra.catalog.data.cart.OrderDetails;
import com.calvitra.catalog.data.cart.OrderSuccessResponse;
import com.calvitra.catalog.data.cart.ShareCartResponse;
import com.calvitra.catalog.data.cart.UpdateCart;
import com.calvitra.catalog.data.home.TestimonialResponse;
import com.calvitra.catalog.data.home.UserLocationResponse;
import com.calvitra.catalog.data.search.EmiResponse;
import com.calvitra.catalog.data.search.ProductListResponse;
import com.calvitra.catalog.data.search.UserProfileResponse;
import com.calvitra.catalog.data.taxon.AppRegistrationResponse;
import com.calvitra.catalog.data.taxon.ApplyCouponResponse;
import com.calvitra.catalog.data.taxon.CategoriesResponse;
import com.calvitra.catalog.data.taxon.CreateAccountResponse;
import com.calvitra.catalog.data.taxon.DeleteLineItemResponse;
import com.calvitra.catalog.data.taxon.DeliverySLAResponse;
import com.calvitra.catalog.data.taxon.ForgotPasswordResponse;
import com.calvitra.catalog.data.taxon.GetWishlistResponse;
import com.calvitra.catalog.data.taxon.LoginResponse;
import com.calvitra.catalog.data.taxon.PageContentResponse;
import com.calvitra.catalog.data.taxon.ProductAvailabilityInStoresInfo;
import com.calvitra.catalog.data.taxon.ProductDetailResponse;
import com.calvitra.catalog.data.taxon.TaxonListResponse;
import com.calvitra.catalog.data.taxon.ULResponse;
import com.calvitra.catalog.data.taxon.UploadsResponse;
import com.calvitra.catalog.data.taxon.ViewWishlistResponse;
import com.calvitra.catalog.data.taxon.WishlistCompactResponse;
import com.calvitra.catalog.dynamicbundling.model.ProductBundleListResponse;
import com.calvitra.catalog.dynamicbundling.model.RecommendedBundleResponse;
import com.calvitra.catalog.exceptions.RestException;
import com.calvitra.catalog.lookcreator.request.ObjectTagRequestParameter;
import com.calvitra.catalog.lookcreator.request.SaveRequestParameter;
import com.calvitra.catalog.productcomparator.model.ProductComparatorResponse;
import com.calvitra.catalog.storytellings.StoryTellingResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.Field;
import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Path;
import retrofit.http.Query;
import retrofit.http.QueryMap;

/**
 * Retrofit builds an implementation of this interface at runtime and resolves each relative path
 * against the endpoint it was given. Methods share a name only where the path, the parameters or
 * the result type differ, and Retrofit keys each one by its full signature, so the overloads do
 * not clash. For the annotations used here, a null header, query or form value leaves that pair
 * out of the request, while a null path value makes the call fail before it is sent. Primitive int
 * and boolean arguments are always sent, zero and false included.
 */
public interface CalviTraApiService {

    @FormUrlEncoded
    @POST("/api/app_registrations/register_third_party_token")
    ULResponse storeGcmToken(@Header("X-Spree-Token") String userToken,
            @Field("third_party_token") String token, @Field("device_os") String osName,
            @Field("third_party_source") String gcmSource, @Field("device_id") String deviceId);

    /**
     * Only the token header is sent, so the category list it gets back can vary only with the
     * user.
     */
    @GET("/api/explore_categories")
    void getCategories(@Header("X-Spree-Token") String userToken,
            Callback<CategoriesResponse> categoriesResponseCallback);

    /**
     * The permalink is sent as a filter on the product taxon permalink. The page and per_page
     * values are always present, so a caller that means the first page must pass the page number
     * the server counts from rather than omit it.
     */
    @GET("/api/family_pages")
    void getFamilyPage(@Header("X-Spree-Token") String userToken,
            @Query("q[product_taxons_permalink_eq]") String permalink, @Query("per_page") int perPage,
            @Query("page") int page, @Query("taxonomy_v") int taxonomyVersion, @Query("meta") String meta,
            Callback<FamilyListResponse> familyListResponse);

    /**
     * The taxonomy id fills the path segment, and every entry of the filters map becomes a
     * separate query pair. For example, an id of 3 with the entry {"k":"v"} gives
     * /api/taxonomies/3/taxons?k=v.
     */
    @GET("/api/taxonomies/{taxonomy_id}/taxons")
    void getTaxonList(@Header("X-Spree-Token") String userToken, @Path("taxonomy_id") int taxonId,
            @QueryMap HashMap<String, String> filters, Callback<TaxonListResponse> taxonsListResponseCallback);

    /**
     * Lists variants filtered by numeric taxon id. Several methods below share /api/variants and
     * differ only in which filter key they send (taxon id, taxon name, permalink, id_group or
     * sku_group) and in the paging, sort and look-creator flags they add.
     */
    @GET("/api/variants")
    void getProductList(@Header("X-Spree-Token") String userToken, @Query("q[product_taxons_id_eq]") int taxonId,
            @Query("page") int requestPage, @Query("per_page") int per_page,
            @Query("sort") String sortType, @Query("taxonomy_v") int taxonomyVersion,
            @Query("version") String version, Callback<ProductListResponse> productListResponseCallback);

    /**
     * Sets look_creator on every request, as look_creator=true or look_creator=false, and sends no
     * sort or version parameter, unlike getProductList.
     */
    @GET("/api/variants")
    void getLookCreatorProductList(@Header("X-Spree-Token") String userToken,
            @Query("q[product_taxons_id_eq]") int taxonId, @Query("page") int requestPage,
            @Query("per_page") int per_page, @Query("taxonomy_v") int taxonomyVersion,
            @Query("look_creator") boolean lookCreator, Callback<ProductListResponse> productListResponseCallback);

    /**
     * Selects variants by the id_group string with no paging parameters, so the whole group comes
     * back in one response. The format of the group string is for the caller to match to the
     * server.
     */
    @GET("/api/variants")
    void getLookCreatorVariantListUsingVariantIdList(@Header("X-Spree-Token") String userToken,
            @Query("id_group") String idGroup,
            @Query("taxonomy_v") int taxonomyVersion, @Query("look_creator") boolean lookCreator,
            Callback<ProductListResponse> productListResponseCallback);

    /**
     * The amount is an int, so a fractional price must be rounded or truncated by the caller
     * before asking for EMI options.
     */
    @GET("/api/payments/emi_options")
    void getEmiList(@Header("X-Spree-Token") String userToken, @Query("amount") int amount, @Query("pincode") String pincode,
            Callback<EmiResponse> emiResponseCallback);

    /**
     * Same look-creator listing as the overload above, but it matches the taxon by exact name
     * (product_taxons_name_eq) rather than by id.
     */
    @GET("/api/variants")
    void getLookCreatorProductList(@Header("X-Spree-Token") String userToken,
            @Query("q[product_taxons_name_eq]") String taxonName, @Query("page") int requestPage,
            @Query("per_page") int per_page, @Query("taxonomy_v") int taxonomyVersion,
            @Query("look_creator") boolean lookCreator, Callback<ProductListResponse> productListResponseCallback);

    /**
     * Matches taxon names by containment (product_taxons_name_cont). Filter values are appended
     * without URL-encoding, so callers must encode them first. A raw value of x&y=z would
     * otherwise arrive as two separate parameters.
     */
    @GET("/api/variants")
    void getProductList(@Header("X-Spree-Token") String userToken,
            @Query("q[product_taxons_name_cont]") String taxonName,
            @Query("page") int requestPage, @Query("per_page") int perPage,
            @Query("sort") String sortType, @QueryMap(encodeValues = false) Map<String, String> filterList,
            @Query("taxonomy_v") int taxonomyVersion, @Query("version") String version,
            Callback<ProductListResponse> productListResponseCallback);

    /**
     * Fetches a fixed set of variants named in id_group with a sort and version but no paging, so
     * the whole group comes back at once.
     */
    @GET("/api/variants")
    void getProductListUsingVariantIdList(@Header("X-Spree-Token") String userToken,
            @Query("id_group") String idGroup, @Query("taxonomy_v") int taxonomyVersion,
            @Query("sort") String sort, @Query("version") String version,
            Callback<ProductListResponse> productListResponseCallback);

    /**
     * Selects variants by the sku_group string and, unlike the id_group form, pages the result
     * with page and per_page.
     */
    @GET("/api/variants")
    void getProductListUsingSkuList(@Header("X-Spree-Token") String userToken,
            @Query("sku_group") String skuGroup, @Query("page") int requestPage,
            @Query("per_page") int per_page, @Query("sort") String sort,
            @Query("taxonomy_v") int taxonomyVersion, @Query("version") String version,
            Callback<ProductListResponse> productListResponseCallback);

    /**
     * This is the permalink-based listing with filters, sort and meta. The filter map is sent with
     * values left unencoded, as in the name-based overload, so values must already be URL-encoded.
     */
    @GET("/api/variants")
    void getProductListUsingPermalink(@Header("X-Spree-Token") String userToken,
            @Query("q[product_taxons_permalink_eq]") String permalink,
            @Query("page") int requestPage, @Query("per_page") int perPage,
            @Query("taxonomy_v") int taxonomyVersion, @Query("sort") String sortType,
            @QueryMap(encodeValues = false) Map<String, String> filterList, @Query("version") String version,
            @Query("meta") String meta, Callback<ProductListResponse> productListResponseCallback);

    /**
     * The primary taxon permalink becomes the last path segment, for example
     * /api/variants/best-sellers/taxons/P for a permalink P. A null permalink fails the call
     * before it is sent.
     */
    @GET("/api/variants/best-sellers/taxons/{id}")
    void getBestSellerUsingPrimaryTaxonPermlink(@Header("X-Spree-Token") String userToken,
            @Path("id") String primaryTaxonPermlink, @Query("page") int requestPage,
            @Query("per_page") int per_page, @Query("taxonomy_v") int taxonomyVersion,
            @Query("version") String version, Callback<ProductListResponse> productListResponseCallback);

    /**
     * Returns the product detail already decoded into ProductDetailResponse. The two overloads
     * below give the raw Response instead, so their callers read and parse the body themselves.
     */
    @GET("/api/products/{id}")
    void getProductDetails(@Header("X-Spree-Token") String userToken, @Path("id") String permalink,
            @Query("taxonomy_v") int taxonomyVersion, @Query("version") String version,
            @Query("configuration_options") boolean configurationOptions, Callback<ProductDetailResponse> productDetailResponseCallback);

    /**
     * Adds a sku query parameter to pick a variant of the product. A Callback of the raw Response
     * type skips the converter, so the body arrives unparsed.
     */
    @GET("/api/products/{id}")
    void getProductDetails(@Header("X-Spree-Token") String userToken, @Path("id") String permalink,
            @Query("sku") String sku, @Query("taxonomy_v") int taxonomyVersion, @Query("version") String version,
            @Query("configuration_options") boolean configurationOptions, Callback<Response> productDetailResponseCallback);

    /**
     * Any query parameters can be passed through queryParams, and these are sent alongside
     * taxonomy_v, version and configuration_options. The result is the raw Response, which the
     * caller parses.
     */
    @GET("/api/products/{id}")
    void getProductDetails(@Header("X-Spree-Token") String userToken, @Path("id") String permalink,
            @QueryMap Map<String, String> queryParams, @Query("taxonomy_v") int taxonomyVersion,
            @Query("version") String version, @Query("configuration_options") boolean configurationOptions,
            Callback<Response> productDetailResponseCallback);

    /**
     * The payable amount is a double and is written into the query as Java prints it, so 1500.0 is
     * sent as amount_payable=1500.0.
     */
    @GET("/api/offers")
    void getOffers(@Header("X-Spree-Token") String userToken, @Query("amount_payable") double price,
            @Query("pincode") String pincode, Callback<OfferInfoResponse> offerInfoResponseCallback);

    /**
     * The second argument is sent under the query key pincode whatever its Java name. The scope
     * and page[sku] values narrow which offers are returned.
     */
    @GET("/api/offers")
    void getAffordabilityOffers(@Header("X-Spree-Token") String userToken,
            @Query("pincode") String product_sku, @Query("scope") String scope,
            @Query("page[sku]") String pageSku, Callback<OfferInfoResponse> bulkBuyResponseCallback);

    /**
     * Each map entry becomes a query pair of a SKU key and an integer count. For example,
     * {"A":2,"B":1} gives ?A=2&B=1, and a HashMap may emit the pairs in any order.
     */
    @GET("/api/services/checkout_price")
    void getBundlePrice(@Header("X-Spree-Token") String userToken, @QueryMap Map<String, Integer> skus,
            Callback<BundlePriceResponse> bundlePriceResponseCallback);

    /**
     * Posts a SKU-to-quantity map as form fields together with the order number in id. An empty
     * map with a null order number sends no fields, and Retrofit rejects a form request with no
     * fields.
     */
    @FormUrlEncoded
    @POST("/api/populate_line_items")
    void getBulkBuy(@Header("X-Spree-Token") String userToken, @FieldMap Map<String, Integer> skuList,
            @Field("id") String orderNumber, Callback<BulkBuyResponse> bulkBuyResponseCallback);

    /**
     * Same as the overload above but without id, so no order number is sent and the request
     * identifies the user only through the token header.
     */
    @FormUrlEncoded
    @POST("/api/populate_line_items")
    void getBulkBuy(@Header("X-Spree-Token") String userToken, @FieldMap Map<String, Integer> skuList,
            Callback<BulkBuyResponse> bulkBuyResponseCallback);

    /**
     * Fetches the first level of configurator filters for the configurator_type given. The results
     * feed the property name and value used by the two calls below.
     */
    @GET("/api/configurator/primary_filters")
    void getConfiguratorPrimaryFilter(@Header("X-Spree-Token") String userToken,
            @Query("configurator_type") String configuratorType,
            Callback<ConfiguratorPrimaryFilterResponse> primaryFilterResponseCallback);

    /**
     * Sends exactly one property name and value pair under the configurator_filter_params[] keys.
     * Several filters cannot be combined through this signature.
     */
    @GET("/api/configurator/primary_variants")
    void getConfiguratorPrimaryVariants(@Header("X-Spree-Token") String userToken,
            @Query("configurator_filter_params[][property_name]") String propertyName,
            @Query("configurator_filter_params[][property_value]") String propertyValue,
            @Query("configurator_type") String configuratorType,
            Callback<ConfiguratorPrimaryVariantResponse> primaryVariantResponseCallback);

    /**
     * Adds the chosen variant id to the single filter pair to ask for the combinations available
     * for that variant.
     */
    @GET("/api/configurator/combinations")
    void getConfiguratorCombinations(@Header("X-Spree-Token") String userToken,
            @Query("variant_id") int variantID,
            @Query("configurator_filter_params[][property_name]") String propertyName,
            @Query("configurator_filter_params[][property_value]") String propertyValue,
            @Query("configurator_type") String configuratorType,
            Callback<ConfiguratorCombinationsResponse> combinationsResponse);

    /**
     * Reads an order by its number in the path. The overload further down with no order number
     * reads the cart at /api/user_orders/view_cart instead.
     */
    @GET("/api/orders/{id}")
    void getOrderDetails(@Header("X-Spree-Token") String userToken, @Path("id") String orderNumber,
            Callback<OrderDetails> cartDetailsResponseCallback);

    @POST("/api/orders")
    void createCart(@Header("X-Spree-Token") String userToken, @Body CartCreateRequest postCartCreate,
            Callback<CreateCart> createCartResponseCallback);

    /**
     * The field keys hard-code index 0, so this always creates an order with a single line item.
     * For example, variant 5 with quantity 2 sends order[line_items][0][variant_id]=5 and
     * order[line_items][0][quantity]=2.
     */
    @FormUrlEncoded
    @POST("/api/orders")
    void getCreateCart(@Header("X-Spree-Token") String userToken, @Field("order[line_items][0][variant_id]") int variantId,
            @Field("order[line_items][0][quantity]") int quantity,
            Callback<CreateCart> createCartResponseCallback);

    /**
     * Adds or updates one line item on the order named in the path, sent as form fields.
     */
    @FormUrlEncoded
    @POST("/api/orders/{id}/line_items.json")
    void getUpdateCart(@Header("X-Spree-Token") String userToken, @Path("id") String orderNumber,
            @Field("line_item[variant_id]") int variantId, @Field("line_item[quantity]") int quantity,
            Callback<UpdateCart> updateCartResponseCallback);

    /**
     * Same line-item update as above, but without an order number and posted to user_orders. The
     * server therefore has to resolve the order from the token header.
     */
    @FormUrlEncoded
    @POST("/api/user_orders/update_line_item")
    void getUpdateCart(@Header("X-Spree-Token") String userToken, @Field("line_item[variant_id]") int variantId,
            @Field("line_item[quantity]") int quantity,
            Callback<UpdateCart> updateCartResponseCallback);

    /**
     * Body-based variant of the token-only line-item update, carrying the whole CartUpdateRequest
     * rather than two form fields.
     */
    @POST("/api/user_orders/update_line_item")
    void updateCart(@Header("X-Spree-Token") String userToken, @Body CartUpdateRequest cartUpdateRequest,
            Callback<UpdateCart> updateCartResponseCallback);

    /**
     * Body-based variant that names the order explicitly in the path.
     */
    @POST("/api/orders/{id}/line_items.json")
    void updateCart(@Header("X-Spree-Token") String userToken, @Path("id") String orderNumber,
            @Body CartUpdateRequest cartUpdateRequest,
            Callback<UpdateCart> updateCartResponseCallback);

    /**
     * The order number goes in the query string rather than the path, so a null order number is
     * dropped from the URL instead of failing the call.
     */
    @GET("/api/order_status.json")
    void getOrderStatus(@Header("X-Spree-Token") String userToken, @Query("order_number") String orderNumber,
            Callback<OrderSuccessResponse> OrderSuccessResponseCallback);

    /**
     * Sends every entry of userData as a form field, so the field names are set entirely by the
     * map keys the caller supplies. The same pattern is used by the account methods below.
     */
    @FormUrlEncoded
    @POST("/api/app_registration")
    void registerApp(@Header("X-Spree-Token") String userToken, @FieldMap Map<String, String> userData,
            Callback<AppRegistrationResponse> appRegistrationResponseCallback);

    /**
     * Form-posts the caller's map as-is; an empty map sends no fields and is rejected by Retrofit
     * before sending.
     */
    @FormUrlEncoded
    @POST("/api/forgot_password")
    void forgotPassword(@Header("X-Spree-Token") String userToken, @FieldMap Map<String, String> userData,
            Callback<ForgotPasswordResponse> forgotPasswordResponseCallback);

    /**
     * Account creation via form fields from the map.
     */
    @FormUrlEncoded
    @POST("/api/users")
    void createAccount(@Header("X-Spree-Token") String userToken, @FieldMap Map<String, String> userData,
            Callback<CreateAccountResponse> createAccountResponseCallback);

    /**
     * Profile updates are sent as form fields built from the map entries.
     */
    @FormUrlEncoded
    @POST("/api/edit_profile")
    void updateUserProfile(@Header("X-Spree-Token") String userToken, @FieldMap Map<String, String> userData,
            Callback<UserProfileResponse> userProfileResponseCallback);

    /**
     * Reads the profile of the user identified by the token header; there are no other parameters.
     */
    @GET("/api/profile")
    void getUserProfile(@Header("X-Spree-Token") String userToken, Callback<UserProfileResponse> userProfileResponseCallback);

    /**
     * Login credentials travel as form fields in the request body, not in the URL.
     */
    @FormUrlEncoded
    @POST("/api/login")
    void login(@Header("X-Spree-Token") String userToken, @FieldMap Map<String, String> loginData,
            Callback<LoginResponse> loginResponseCallback);

    /**
     * Cart view without an order number, the token-only counterpart of the getOrderDetails
     * overload above.
     */
    @GET("/api/user_orders/view_cart")
    void getOrderDetails(@Header("X-Spree-Token") String userToken, Callback<OrderDetails> cartDetailsResponseCallback);

    /**
     * This path is outside /api and the call sets the X-Requested-With and Accept headers itself,
     * so the caller supplies their values. The subscription details travel in the query string.
     */
    @GET("/subscribe")
    void subscribe(@Header("X-Spree-Token") String userToken, @Header("X-Requested-With") String requestedWith,
            @Header("Accept") String accept, @Query("email_id") String emailId, @Query("sub_source") String subSource,
            @Query("platform") String platform, Callback<ULResponse> ulResponseCallback);

    /**
     * Form-posted subscription under /api, decoded to SubscribeResponse rather than ULResponse.
     */
    @FormUrlEncoded
    @POST("/api/subscribe")
    void subscribe(@Header("X-Spree-Token") String userToken, @FieldMap Map<String, String> subscribeParams,
            Callback<SubscribeResponse> subscribeResponseCallback);

    /**
     * Pages through testimonials with per_page and page; no SKU is sent.
     */
    @GET("/api/testimonials/related")
    void getCustomerTestimonials(@Header("X-Spree-Token") String userToken, @Query("per_page") int perPage,
            @Query("page") int page, Callback<TestimonialResponse> testimonialResponseCallback);

    /**
     * Adds a sku filter to the testimonial paging above.
     */
    @GET("/api/testimonials/related")
    void getCustomerTestimonialsBySku(@Header("X-Spree-Token") String userToken, @Query("sku") String sku,
            @Query("per_page") int perPage, @Query("page") int page,
            Callback<TestimonialResponse> testimonialResponseCallback);

    /**
     * The slug selects which page's content is returned.
     */
    @GET("/api/page_content")
    void getPageContent(@Header("X-Spree-Token") String userToken, @Query("slug") String slug,
            Callback<PageContentResponse> pageContentResponseCallback);

    /**
     * Reads one variant by numeric id and decodes it as comparator data.
     */
    @GET("/api/variants/{variant_id}")
    void getProductComparatorData(@Header("X-Spree-Token") String userToken,
            @Path("variant_id") int variantId, Callback<ProductComparatorResponse> productComparatorCallback);

    /**
     * Lists products related to the permalink in the path, paged and sorted.
     */
    @GET("/api/products/{id}/related")
    void getRelatedProducts(@Header("X-Spree-Token") String userToken, @Path("id") String permalink,
            @Query("page") int page, @Query("per_page") int per_page, @Query("taxonomy_v") int taxonomyVersion,
            @Query("sort") String sort, Callback<ProductListResponse> productListResponseCallback);

    /**
     * The argument named permalink fills the product_id path segment.
     */
    @GET("/api/variants/{product_id}/related_bundles")
    void getProductSets(@Header("X-Spree-Token") String userToken,
            @Path("product_id") String permalink,
            @Query("page") int page, @Query("per_page") int per_page, Callback<ProductListResponse> productListResponseCallback);

    /**
     * The numeric taxon id is the path segment; type and variant_id are always sent.
     */
    @GET("/api/taxons/{id}/recommended")
    void getRecommendedDynamicBundle(@Header("X-Spree-Token") String userToken, @Path("id") int taxonId,
            @Query("type") String bundleType, @Query("variant_id") int variantId,
            Callback<RecommendedBundleResponse> getRecommendedBundlesResponse);

    /**
     * This endpoint pages with page[number] and page[size] rather than page and per_page.
     */
    @GET("/api/variants/{variant_id}/recommendation")
    void getRecommendedProductBundleList(@Header("X-Spree-Token") String userToken, @Path("variant_id") int variantId,
            @Query("taxon_id") int taxonId, @Query("page[number]") int page, @Query("page[size]") int perPage,
            Callback<ProductBundleListResponse> recommendedProductBundleListResponseCallback);

    /**
     * Asynchronous lookup of a single upload by id through the q[id_eq] filter.
     */
    @GET("/api/uploads")
    void getUploadsAsync(@Header("X-Spree-Token") String userToken, @Query("q[id_eq]") int uploadId,
            Callback<UploadsResponse> uploadResponseCallback);

    /**
     * The synchronous twin of the call above: it blocks until the UploadsResponse is decoded and
     * throws on failure. The annotation only silences the IDE's unused-method inspection.
     */
    @SuppressWarnings("UnusedDeclaration")
    @GET("/api/uploads")
    UploadsResponse getUploadsSync(@Header("X-Spree-Token") String userToken, @Query("q[id_eq]") int uploadId);

    /**
     * Looks up uploads by relative path instead of id, with paging.
     */
    @GET("/api/uploads")
    void getUploadsAsync(@Header("X-Spree-Token") String userToken, @Query("q[relative_path_eq]") String relativePath,
            @Query("page") int page, @Query("per_page") int per_page, Callback<UploadsResponse> uploadResponseCallback);

    /**
     * Takes no query parameters and decodes the response into the same UploadsResponse type as the
     * uploads calls.
     */
    @GET("/api/sofas/manufacturing")
    void getMaterialDetails(@Header("X-Spree-Token") String userToken,
            Callback<UploadsResponse> materialDetailResponseCallback);

    /**
     * The product id fills the path; taxonomy_v and version are always sent with it.
     */
    @GET("/api/products/{id}/option-types")
    void getProductOptionTypes(@Header("X-Spree-Token") String userToken, @Path("id") String productId,
            @Query("taxonomy_v") int taxonomyVersion, @Query("version") String version,
            Callback<OptionTypeResponse> optionTypeResponse);

    /**
     * Returns the vouchers for the user identified by the token header.
     */
    @GET("/api/vouchers")
    void getVouchers(@Header("X-Spree-Token") String userToken, Callback<VouchersResponse> vouchersResponse);

    /**
     * Reads the full default wishlist.
     */
    @GET("/api/wishlists/default")
    void getWishlist(@Header("X-Spree-Token") String userToken,Callback<ViewWishlistResponse> wishlistResponse);

    /**
     * Same endpoint as getWishlist, but sends a fields parameter and decodes into
     * GetWishlistResponse, a separate type from ViewWishlistResponse.
     */
    @GET("/api/wishlists/default")
    void getWishlistVariantIds(@Header("X-Spree-Token") String userToken, @Query("fields") String field,
            Callback<GetWishlistResponse> getWishlistResponse);

    @POST("/api/wishlists/guest_wishlist")
    void shareCart(@Header("X-Spree-Token") String userToken, @Query("order_number") String orderNumber,
            Callback<ShareCartResponse> shareCardResponse);

    /**
     * Sets the quantity of a line item by its id alone, using PUT with a form body.
     */
    @FormUrlEncoded
    @PUT("/api/line_items/{line_item_id}")
    void updateLineItem(@Header("X-Spree-Token") String userToken, @Path("line_item_id") int lineItemId,
            @Field("line_item[quantity]") int quantity, Callback<UpdateCart> updateCartResponseCallback);

    /**
     * Same quantity update, with the order number placed in the path ahead of the line item id.
     */
    @FormUrlEncoded
    @PUT("/api/orders/{order_id}/line_items/{line_item_id}")
    void updateLineItem(@Header("X-Spree-Token") String userToken, @Path("order_id") String orderNumber,
            @Path("line_item_id") int lineItemId, @Field("line_item[quantity]") int quantity,
            Callback<UpdateCart> updateCartResponseCallback);

    /**
     * Content blocks are looked up by platform, resource type and resource id; a null value among
     * these is simply left out of the query.
     */
    @GET("/api/content_blocks_by_resource")
    void getStoryTelling(@Header("X-Spree-Token") String userToken, @Query("platform") String platform,
            @Query("resource_type") String resourseType, @Query("resource_id") String resourceId,
            Callback<StoryTellingResponse> storyTellingResponse);

    /**
     * Seven query values select the personalized blocks; any null one is left out of the query
     * string.
     */
    @GET("/api/personalized-content-blocks")
    void getContentBlocks(@Header("X-Spree-Token") String userToken, @Query("device_type") String deviceType,
            @Query("platform") String platform, @Query("page_type") String pageType, @Query("category") String category,
            @Query("path") String path, @Query("product_slug") String productSlug,
            Callback<ContentBlocksResponse> contentBlocksResponse);

    /**
     * This is the only call here without the token header, so it is sent without authentication.
     */
    @GET("/api/user_session")
    void getUserLocation(Callback<UserLocationResponse> userLocationResponse);

    /**
     * Sends a single item as items[][sku] and items[][quantity]. For example, SKU A with quantity
     * 3 gives items[][sku]=A&items[][quantity]=3.
     */
    @GET("/api/v1/serviceability")
    void getDeliverySLA(@Header("X-Spree-Token") String header, @Query("pincode") String shippingPincode,
            @Query("items[][sku]") String skuForDeliverySLA, @Query("items[][quantity]") int quantity,
            Callback<DeliverySLAResponse> deliverySLAResponseCallback);

    // AB Testing End Points

    @FormUrlEncoded
    @POST("/api/v1/experiments/assignment")
    void assignExperiments(@Header("X-Spree-Token") String userToken, @Field("device_id") String deviceId,
                           @Field("slugs[]") String[] experiments,
                           @FieldMap Map<String, String> userData,
                           Callback<ABTest> abTestCallback);

    // Inspiration

    @GET("/api/inspirations.json")
    void getInspirations(@Header("X-Spree-Token") String userToken, @Query("page") int page,
                                @Query("per_page") int perPage, @Query("nocache") boolean noCache,
                                @QueryMap  Map<String, String> personalizedQueryParams,
                                Callback<GetInspirationsResponse> getInspirationsResponseCallback);

    /**
     * Synchronous: it blocks the calling thread and returns the decoded page directly. Unlike the
     * asynchronous overload below, it sends no nocache flag.
     */
    @GET("/api/inspirations.json")
    GetInspirationsResponse getInspirationsWithOption(@Header("X-Spree-Token") String userToken, @Query("page") int page,
                                                      @Query("per_page") int perPage, @Query("q[option_values_name_eq]") String optionValue,
                                                      @QueryMap  Map<String, String> personalizedQueryParams);

    /**
     * Asynchronous version of the option-filtered listing that also sends nocache, as
     * getInspirations above does.
     */
    @GET("/api/inspirations.json")
    void getInspirationsWithOption(@Header("X-Spree-Token") String userToken, @Query("page") int page,
                                   @Query("per_page") int perPage, @Query("q[option_values_name_eq]") String optionValue,
                                   @Query("nocache") boolean no_Cache,
                                   @QueryMap  Map<String, String> personalizedQueryParams,
                                   Callback<GetInspirationsResponse> getInspirationsResponseCallback);

    /**
     * Each array element becomes its own q[option_values_name_in][] pair. For example, {"a","b"}
     * sends two pairs, while an empty array sends none.
     */
    @GET("/api/inspirations.json")
    void getFilteredInspirations(@Header("X-Spree-Token") String userToken, @Query("page") int page,
                                   @Query("per_page") int perPage, @Query("q[option_values_name_in][]") String[] filters,
                                   Callback<GetInspirationsResponse> getInspirationsResponseCallback);

    /**
     * Selects showcase inspirations by page_type, version and taxonomy_v.
     */
    @GET("/api/inspirations.json")
    void getShowcaseInspirations(@Header("X-Spree-Token") String userToken, @Query("page") int page,
                                @Query("per_page") int perPage, @Query("page_type") String pageType,
                                @Query("version") String version, @Query("taxonomy_v") int taxonomyVersion,
                                Callback<GetInspirationsResponse> getInspirationsResponseCallback);

    /**
     * The short code fills the path ahead of the .json suffix, and the result is decoded as
     * InspirationCreateResponse.
     */
    @GET("/api/inspirations/{short_code}.json")
    void getInspirationByShortCode(@Header("X-Spree-Token") String userToken,@Path("short_code") String shortcode,
                                   Callback<InspirationCreateResponse> inspirationCreateResponseCallback);

    /**
     * The response is a top-level JSON array, so the callback type is a List of
     * InspirationProperty.
     */
    @GET("/api/option_types")
    void getInspirationFilterOptions(@Header("X-Spree-Token") String userToken, @Query("type") String appConstType,
            Callback<List<InspirationProperty>> inspirationOptionTypesCallback);

    /**
     * Synchronous, so a failure reaches the caller by exception rather than through a callback,
     * and the throws clause lets RestException pass through to it.
     */
    @FormUrlEncoded
    @POST("/api/inspirations.json")
    InspirationCreateResponse createInspiration(@Header("X-Spree-Token") String userToken,
                @Field("option_types[inspiration_contentType]") String option_value) throws RestException;

    /**
     * Synchronous: it links a background id to the inspiration in the path.
     */
    @FormUrlEncoded
    @POST("/api/inspirations/{id}/background.json")
    InspirationAddBackgroundResponse addInspirationBackground(@Header("X-Spree-Token") String userToken,
             @Path("id") int id, @Field("background[id]") int backgroundId) throws RestException;

    /**
     * Blocking save with a serialized SaveRequestParameter body. The asynchronous overload below
     * posts the same request.
     */
    @POST("/api/inspirations/{id}/save.json")
    InspirationCreateResponse saveInspiration(@Header("X-Spree-Token") String userToken,
                                                      @Path("id") int id, @Body SaveRequestParameter saveRequestParameter) throws RestException;

    /**
     * Asynchronous form of the save above, which reports through the callback instead of throwing.
     */
    @POST("/api/inspirations/{id}/save.json")
    void saveInspiration(@Header("X-Spree-Token") String userToken,
                                @Path("id") int id, @Body SaveRequestParameter saveRequestParameter,
                                Callback<InspirationCreateResponse> saveInspirationResponseCallback);

    /**
     * Synchronously creates an object tag on an inspiration from the request body.
     */
    @POST("/api/inspirations/{id}/object_tags.json")
    InspirationTagCreateResponse addInspirationObjectTag(@Header("X-Spree-Token") String userToken,
          @Path("id") int id, @Body ObjectTagRequestParameter objectTagRequestParameter)
          throws RestException;

    /**
     * Uses PUT on the tag's own path, addressing it by both the inspiration id and the tag id.
     */
    @PUT("/api/inspirations/{id}/object_tags/{tagid}.json")
    InspirationTagCreateResponse updateInspirationObjectTag(@Header("X-Spree-Token") String userToken,
          @Path("id") int id, @Path("tagid") int tagId, @Body ObjectTagRequestParameter objectTagRequestParameter)
          throws RestException;

    /**
     * DELETE with no body; both ids must be present because they fill the path.
     */
    @DELETE("/api/inspirations/{id}/object_tags/{tagid}.json")
    InspirationTagCreateResponse deleteInspirationObjectTag(@Header("X-Spree-Token") String userToken,
          @Path("id") int id, @Path("tagid") int tagId)
          throws RestException;

    /**
     * Asynchronous delete of a whole inspiration.
     */
    @DELETE("/api/inspirations/{id}.json")
    void deleteInspiration(@Header("X-Spree-Token") String userToken,
                 @Path("id") int id, Callback<InspirationDeleteResponse> inspirationDeleteResponseCallback);

    /**
     * Likes use POST and unlikes use DELETE on the same likes.json path, with no body in either
     * case.
     */
    @POST("/api/inspirations/{id}/likes.json")
    void likeInspiration(@Header("X-Spree-Token") String userToken,
                           @Path("id") int id, Callback<InspirationLikeResponse> inspirationLikeResponseCallback);

    /**
     * Removes the like added through the same path.
     */
    @DELETE("/api/inspirations/{id}/likes.json")
    void unlikeInspiration(@Header("X-Spree-Token") String userToken,
                           @Path("id") int id, Callback<InspirationLikeResponse> inspirationUnlikeResponseCallback);

    /**
     * Applies a coupon to the token user's cart without naming an order.
     */
    @FormUrlEncoded
    @PUT("/api/user_orders/apply_coupon_code")
    void putCouponCode(@Header("X-Spree-Token") String userToken,
               @Field("coupon_code") String couponCode, Callback<ApplyCouponResponse> applyCouponResponseCallback);

    /**
     * Applies a coupon to the order named in the path.
     */
    @FormUrlEncoded
    @PUT("/api/orders/{order_id}/apply_coupon_code.json")
    void putCouponCode(@Header("X-Spree-Token") String userToken, @Path("order_id") String orderNumber,
               @Field("coupon_code") String couponCode, Callback<ApplyCouponResponse> applyCouponResponseCallback);

    /**
     * The client name selects which configuration set is returned.
     */
    @GET("/api/client_configurations")
    void getClientConfiguration(@Header("X-Spree-Token") String userToken, @Query("client") String clientName,
                                Callback<ClientConfigurationResponse> clientConfigurationResponseCallback);

    /**
     * Deletes a line item by id alone, from the token user's cart.
     */
    @DELETE("/api/user_orders/delete_line_item/{line_item_id}")
    void deleteLineItem(@Header("X-Spree-Token") String userToken,@Path("line_item_id") int lineItemId,
                                Callback<DeleteLineItemResponse> lineItemDeleteResponseCallback);

    /**
     * Deletes a line item from the order named in the path.
     */
    @DELETE("/api/orders/{order_id}/line_items/{line_item_id}")
    void deleteLineItem(@Header("X-Spree-Token") String userToken, @Path("order_id") String orderNumber,
            @Path("line_item_id") int lineItemId, Callback<DeleteLineItemResponse> lineItemDeleteResponseCallback);

    /**
     * Adds a variant by id as a form field.
     */
    @FormUrlEncoded
    @POST("/api/wishlists/default/wished_products")
    void addToWishList(@Header("X-Spree-Token") String userToken, @Field("variant_id") int variantId,
                        Callback<WishlistCompactResponse> wishlistResponse);

    /**
     * The variant id travels as a query parameter on the DELETE, since the request has no body.
     */
    @DELETE("/api/wishlists/default/wished_products/null")
    void removeFromWishList(@Header("X-Spree-Token") String userToken, @Query("variant_id") int variantId,
                       Callback<WishlistCompactResponse> wishlistResponse);

    /**
     * Sends only the adjustment id as a form field, without an order number.
     */
    @FormUrlEncoded
    @POST("/api/orders/remove_coupon")
    void removeCoupon(@Header("X-Spree-Token") String userToken, @Field("adjustment_id") int adjustmentId,
                      Callback<ULResponse> removeCouponResponse);

    /**
     * Sends the order number in the form field id together with the adjustment id.
     */
    @FormUrlEncoded
    @POST("/api/orders/remove_coupon")
    void removeCoupon(@Header("X-Spree-Token") String userToken,@Field("id") String orderNumber,
               @Field("adjustment_id") int adjustmentId, Callback<ULResponse> removeCouponResponse);

    /**
     * The page size is sent under per, not per_page as elsewhere, and next_or_previous selects the
     * direction relative to the variant id.
     */
    @GET("/api/next_variants")
    void getNextOrPreviousVariants(@Header("X-Spree-Token") String userToken,
                          @Query("q[product_taxons_id_eq]") int taxonId, @Query("q[product_variant_id_eq]") int variantId,
                          @Query("q[next_or_previous]") String nextOrPrevious, @Query("sort") String sort,
                          @Query("page") int requestPage, @Query("per") int perPage,
                          @Query("taxonomy_v") int taxonomyVersion, @Query("look_creator") boolean lookCreator,
                          Callback<ProductListResponse> productListResponseCallback);

    // Get all values with prefix matching.
    @GET("/api/search/suggestions")
    void getSearchSuggestion(@Header("X-Spree-Token") String userToken, @Query("prefix") String suggestionSearchTerm,
                             Callback<SearchSuggestionResponse> suggestionResponse);

    /**
     * Checks store availability for one SKU near the given pincode.
     */
    @GET("/api/variants/available-stores")
    void getAvailableStores(@Header("X-Spree-Token") String userToken, @Query("sku") String variantSku,
            @Query("pincode") String locationPincode,
            Callback<ProductAvailabilityInStoresInfo> productAvailabilityInStoresInfoCallback);

    /**
     * The response is a top-level JSON array of strings, decoded into an ArrayList.
     */
    @GET("/api/services/config/razorpay_offers")
    void getRazorpayOffers(@Header("X-Spree-Token") String spree_token,
                                    Callback<ArrayList<String>> razorpayOfferInfoCallback);

    /**
     * Each id in the list becomes its own filter[id][] pair and each fields entry its own fields[]
     * pair. For example, ids [1,2] send filter[id][]=1&filter[id][]=2.
     */
    @GET("/api/v1/variants/")
    void getVariantsDetail(@Header("X-Spree-Token") String spree_token,
                                    @Query("filter[id][]") List<Integer> ids, @Query("fields[]") String[] fields,
                                    @Query("disable_default_filters") boolean disableDafaultFilters,
                                    @Query("sort") String sort, Callback<VariantsDetailResponse> variantsDetailCallback);

}
