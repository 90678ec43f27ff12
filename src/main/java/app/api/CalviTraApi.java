/*
 * Wraps a single Retrofit 1 service for the catalog backend and exposes one method per remote
 * call. The singleton is created on first use and builds the RestAdapter once, reading the server
 * URL at that moment. That adapter carries a snake_case Gson converter, a header interceptor, an
 * error handler that turns failures into RestException, and a profiler that reports call timings
 * to analytics. Most methods read the active access token from AppPreferences on each call and
 * forward it to the service, often with fixed version strings. Cart, coupon and order calls branch
 * on the login flag: signed-in users are addressed by token alone, guests by an extra cart id or
 * order number.
 */
package app.api;

import app.network.HttpClientBuilder;

import app.analytics.AnalyticsTracker;
import app.analytics.AppPreferences;
import app.analytics.AppUtils;
import app.analytics.SessionManager;
import app.res.StringRes;

import app.util.FontLoader;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.calvitra.catalog.abframework.ABExperiment;
import com.calvitra.catalog.api2.CalviTraApiService;
import com.calvitra.catalog.api2.model.InspirationAddBackgroundResponse;
import com.calvitra.catalog.api2.model.InspirationCreateResponse;
import com.calvitra.catalog.api2.model.InspirationTagCreateResponse;
import com.calvitra.catalog.api2.model2.CartCreateRequest;
import com.calvitra.catalog.api2.model2.CartUpdateRequest;
import com.calvitra.catalog.api2.model2.OptionType;
import com.calvitra.catalog.data.taxon.ULResponse;
import com.calvitra.catalog.data.taxon.UploadsResponse;
import com.calvitra.catalog.exceptions.RestException;
import com.calvitra.catalog.lookcreator.request.ObjectTagRequestParameter;
import com.calvitra.catalog.lookcreator.request.SaveRequestParameter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import retrofit.Callback;
import retrofit.Profiler;
import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.android.MainThreadExecutor;
import retrofit.client.OkClient;
import retrofit.converter.GsonConverter;

public class CalviTraApi {

  /**
   * Set once by getInstance and never cleared, so the endpoint and executors chosen at first
   * construction last for the whole process.
   */
  private static CalviTraApi instance;
  private Context context;
  private CalviTraApiService service;
  /**
   * Version number forwarded to most versioned calls; fetchTaxonList sends its own literal 2
   * instead of this field.
   */
  private int apiVersion = 2;

  /**
   * Keeps the application context rather than the caller's, so the long-lived singleton does not
   * hold on to an Activity, then builds the service before any call can use it.
   */
  private CalviTraApi(Context context) {
    this.context = context.getApplicationContext();
    initService();
  }

  /**
   * Only the first call constructs the instance; later calls ignore their context argument and
   * return that same object.
   */
  public static CalviTraApi getInstance(Context context) {
    if (instance == null) {
      instance = new CalviTraApi(context);
    }
    return instance;
  }

  /**
   * Read fresh on every call, so a login or logout changes the token of the next request without
   * rebuilding the adapter.
   */
  private String getAuthToken() {
    return AppPreferences.getInstance(context).getActiveAccessToken();
  }

  /**
   * Called only from initService, so a server URL changed in preferences afterwards is not picked
   * up by the existing singleton.
   */
  private String getEndpoint(Context context) {
    return AppPreferences.getInstance(context).getServerUrl();
  }

  private void initService() {
    // Maps Java camelCase field names to snake_case JSON keys, e.g. a field statusCode is read
    // from and written as status_code.
    Gson gson = new GsonBuilder()
        .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
        .create();
    HttpClientBuilder httpClient = new HttpClientBuilder();
    // Sets a 60 second timeout on the HTTP client that OkClient wraps below.
    httpClient.setTimeout(60L, TimeUnit.SECONDS);
    System.out.println(httpClient.getTimeout());

    // Three pool threads run the HTTP requests while MainThreadExecutor delivers Callback results
    // on the Android main thread, so callbacks may update UI directly. Logging is off, and the
    // RestErrorHandler turns each failure into a RestException before it reaches a callback or a
    // synchronous caller.
    RestAdapter restAdapter = new RestAdapter.Builder()
        .setExecutors(Executors.newFixedThreadPool(3), new MainThreadExecutor())
        .setEndpoint(getEndpoint(context))
        .setLogLevel(RestAdapter.LogLevel.NONE)
        .setClient(new OkClient(httpClient))
        .setConverter(new GsonConverter(gson))
        .setRequestInterceptor(new RequestInterceptor() {
          // Runs before each request sent through this adapter, so every call carries the user
          // agent and the Android device id header without per-method code.
          @Override
          public void intercept(RequestFacade requestFacade) {
            requestFacade.addHeader("User-Agent", FontLoader.getUserAgent());
            requestFacade.addHeader("X-Device-Id", AppUtils.getAndroidId(context));
          }
        })
        .setErrorHandler(new RestErrorHandler(context))
        .setProfiler(new Profiler() {
          // Retrofit calls this after each request with the elapsed milliseconds and the HTTP
          // status code; both go to analytics together with the relative path, the method and the
          // current session id.
          @Override
          public void afterCall(RequestInformation requestInformation, long l, int i, Object o) {
            AnalyticsTracker.trackApiResponseTime(l, requestInformation.getRelativePath(), requestInformation.getMethod(), i, SessionManager.getInstance().getSessionId());
          }

          // Returns no per-call data, so the last argument that Retrofit passes to afterCall is
          // always null.
          @Override
          public Object beforeCall() {
            return null;
          }
        })
        .build();
    // Retrofit builds a proxy for the interface; every public method below delegates to this one
    // object.
    service = restAdapter.create(CalviTraApiService.class);
  }

  /**
   * Goes through getAuthToken, which reads the same preference that other methods read inline, so
   * both styles send the same token.
   */
  public void fetchCustomerTestimonials(int page, int perPage, Callback callback) {
    service.getCustomerTestimonials(getAuthToken(), page, perPage, callback);
  }

  /**
   * Signed-in users are identified by token alone; guests also send the cart id stored in
   * preferences, so that id must already be saved before a guest removes a coupon.
   */
  public void removeCoupon(int variantId, Callback callback) {
    if (AppPreferences.getInstance(context).isLoggedIn()) {
      service.removeCoupon(getAuthToken(), variantId, callback);
    } else {
      service.removeCoupon(getAuthToken(), AppPreferences.getInstance(context).getCartId(), variantId, callback);
    }
  }

  /**
   * Passes the pincode and variant id exactly as given, with no preference lookup.
   */
  public void fetchDeliverySla(String subCategoryPermalink, String pincode, int variantId, Callback callback) {
    service.getDeliverySLA(getAuthToken(), subCategoryPermalink, pincode, variantId, callback);
  }

  public void removeFromWishlist(int variantId, Callback callback) {
    String token = AppPreferences.getInstance(context).getActiveAccessToken();
    service.removeFromWishList(token, variantId, callback);
  }

  /**
   * The pincode comes from preferences, not from the caller, so it reflects whatever location was
   * last saved.
   */
  public void fetchEmiList(int amount, Callback callback) {
    String token = AppPreferences.getInstance(context).getActiveAccessToken();
    String pincode = AppPreferences.getInstance(context).getPincode();
    service.getEmiList(token, amount, pincode, callback);
  }

  /**
   * Synchronous: blocks the calling thread until the response arrives, so it cannot run on the
   * Android main thread. The false flag and null name set it apart from saveInspirationPublished,
   * which passes true and a name.
   */
  public InspirationCreateResponse saveInspirationDraft(int inspirationId) throws RestException {
    return service.saveInspiration(getAuthToken(), inspirationId, new SaveRequestParameter(false, null));
  }

  /**
   * The token argument is a separate value sent after the auth token; apiVersion and the string
   * true fill fixed arguments.
   */
  public void fetchFamilyPage(String token, int page, int perPage, Callback callback) {
    String authToken = AppPreferences.getInstance(context).getActiveAccessToken();
    service.getFamilyPage(authToken, token, page, perPage, apiVersion, "true", callback);
  }

  public void shareCart(String cartId, Callback callback) {
    String token = AppPreferences.getInstance(context).getActiveAccessToken();
    service.shareCart(token, cartId, callback);
  }

  public void fetchInspirationsByOption(String option, int page, int perPage, Callback callback) {
    // Quabetec mode turns on only for this option string, compared without regard to case.
    boolean isQuabetec = "contentType_QuabeTec".equalsIgnoreCase(option);
    service.getInspirationsWithOption(getAuthToken(), page, perPage, option, isQuabetec, null, callback);
  }

  /**
   * Synchronous; sends the registration id with the fixed strings android and gcm plus the Android
   * device id.
   */
  public ULResponse storeGcmToken(String registrationId) {
    String token = AppPreferences.getInstance(context).getActiveAccessToken();
    return service.storeGcmToken(token, registrationId, "android", "gcm", AppUtils.getAndroidId(context));
  }

  public void fetchInspirationByShortCode(String shortCode, Callback callback) {
    service.getInspirationByShortCode(getAuthToken(), shortCode, callback);
  }

  /**
   * A null or empty phone leaves the phone key out entirely; otherwise the number is prefixed with
   * the phone_country_code string resource before sending.
   */
  public void subscribeWithPhone(String sku, String subSource, String email, String phone, Callback callback) {
    String token = AppPreferences.getInstance(context).getActiveAccessToken();

    HashMap<String, String> data = new HashMap<>();
    data.put("sub_source", subSource);
    data.put("sku", sku);
    data.put("email", email);
    if (!TextUtils.isEmpty(phone)) {
      data.put("phone", context.getString(StringRes.phone_country_code) + phone);
    }

    service.subscribe(token, data, callback);
  }

  /**
   * Same map-based subscribe endpoint as subscribeWithPhone, but sends a pincode key and never a
   * phone.
   */
  public void subscribeWithPincode(String pincode, String email, String sku, String subSource, Callback callback) {
    String authToken = AppPreferences.getInstance(context).getActiveAccessToken();
    HashMap<String, String> data = new HashMap<>();
    data.put("pincode", pincode);
    data.put("email", email);
    data.put("sku", sku);
    data.put("sub_source", subSource);
    service.subscribe(authToken, data, callback);
  }

  /**
   * Filters inspirations by the liking user through the filter[liked_by] key;
   * fetchInspirationsCreatedBy uses the same service call with different keys.
   */
  public void fetchLikedInspirations(int page, int limit, String userId, Callback callback) {
    HashMap<String, String> params = new HashMap<>();
    params.put("filter[liked_by]", userId);
    service.getInspirations(getAuthToken(), page, limit, true, params, callback);
  }

  public void subscribeRaw(String productAlert, String permalink, String emailOrPhone, retrofit.Callback callback) {
    service.subscribe(getAuthToken(), "XMLHttpRequest", "*/*", productAlert, permalink, emailOrPhone, callback);
  }

  public void fetchLookCreatorProducts(String filters, int page, int perPage, Callback callback) {
    String token = AppPreferences.getInstance(context).getActiveAccessToken();
    service.getLookCreatorProductList(token, filters, page, perPage, apiVersion, true, callback);
  }

  public void unlikeInspiration(int inspirationId, Callback callback) {
    String token = AppPreferences.getInstance(context).getActiveAccessToken();
    service.unlikeInspiration(token, inspirationId, callback);
  }

  public void fetchLookCreatorVariants(String variantIds, Callback callback) {
    String token = AppPreferences.getInstance(context).getActiveAccessToken();
    service.getLookCreatorVariantListUsingVariantIdList(token, variantIds, apiVersion, true, callback);
  }

  /**
   * Signed-in carts are addressed by token and the cartId argument is ignored; guests send cartId.
   * The same CartUpdateRequest body goes in either case.
   */
  public void updateCart(String cartId, int variantId, int quantity, List dynamicBundle, Callback callback) {
    if (AppPreferences.getInstance(context).isLoggedIn()) {
      service.updateCart(getAuthToken(), new CartUpdateRequest(variantId, quantity, dynamicBundle), callback);
    } else {
      service.updateCart(getAuthToken(), cartId, new CartUpdateRequest(variantId, quantity, dynamicBundle), callback);
    }
  }

  /**
   * The pincode comes from preferences and the fixed type string product accompanies the sku.
   */
  public void fetchAffordabilityOffers(String sku, Callback callback) {
    String pincode = AppPreferences.getInstance(context).getPincode();
    service.getAffordabilityOffers(getAuthToken(), pincode, "product", sku, callback);
  }

  /**
   * Amount is sent as a double with the pincode saved in preferences.
   */
  public void fetchOffers(double amount, Callback callback) {
    String pincode = AppPreferences.getInstance(context).getPincode();
    service.getOffers(getAuthToken(), amount, pincode, callback);
  }

  /**
   * Synchronous; a failed call surfaces as the RestException built by RestErrorHandler.
   */
  public InspirationTagCreateResponse updateInspirationObjectTag(int objectId, int tagId, ObjectTagRequestParameter parameter) throws RestException {
    return service.updateInspirationObjectTag(getAuthToken(), objectId, tagId, parameter);
  }

  /**
   * addressNumber is sent only for guests; signed-in users get their order details by token alone.
   */
  public void fetchOrderDetails(String addressNumber, Callback callback) {
    String token = AppPreferences.getInstance(context).getActiveAccessToken();

    if (AppPreferences.getInstance(context).isLoggedIn()) {
      service.getOrderDetails(token, callback);
    } else {
      service.getOrderDetails(token, addressNumber, callback);
    }
  }

  /**
   * As in removeCoupon, the guest cart id comes from preferences rather than from an argument.
   */
  public void updateLineItem(int lineItemId, int quantity, Callback callback) {
    if (AppPreferences.getInstance(context).isLoggedIn()) {
      service.updateLineItem(getAuthToken(), lineItemId, quantity, callback);
    } else {
      service.updateLineItem(getAuthToken(), AppPreferences.getInstance(context).getCartId(), lineItemId, quantity, callback);
    }
  }

  public void fetchOrderStatus(String orderId, Callback callback) {
    service.getOrderStatus(getAuthToken(), orderId, callback);
  }

  /**
   * Null or empty fields are left out of the form map, so only the values the caller supplies are
   * sent; with all three empty the map goes out empty.
   */
  public void updateUserProfile(String name, String mobile, String password, Callback callback) {
    String token = AppPreferences.getInstance(context).getActiveAccessToken();

    HashMap<String, String> data = new HashMap<>();
    if (!TextUtils.isEmpty(name)) {
      data.put("user[name]", name);
    }
    if (!TextUtils.isEmpty(password)) {
      data.put("user[password]", password);
    }
    if (!TextUtils.isEmpty(mobile)) {
      data.put("user[mobile]", mobile);
    }

    service.updateUserProfile(token, data, callback);
  }

  public void fetchPageContent(String permalink, Callback callback) {
    String token = AppPreferences.getInstance(context).getActiveAccessToken();
    service.getPageContent(token, permalink, callback);
  }

  public void fetchProductComparatorData(int primaryVariantId, Callback callback) {
    String token = AppPreferences.getInstance(context).getActiveAccessToken();
    service.getProductComparatorData(token, primaryVariantId, callback);
  }

  /**
   * Sends the fixed version string 1.1 beside apiVersion; this overload takes a page id and no
   * filter map.
   */
  public void fetchProductDetails(String slug, String pageId, boolean questionsIncluded, Callback callback) {
    service.getProductDetails(getAuthToken(), slug, pageId, apiVersion, "1.1", questionsIncluded, callback);
  }

  /**
   * Turns each entry into a filter key holding the selected presentation, e.g. key color with
   * presentation Blue becomes filter[color][]=Blue. Every key must be a String and every value an
   * OptionType with a selected option value, or the cast or call throws.
   */
  public void fetchProductDetailsWithFilters(String slug, Map filterMap, boolean questionsIncluded, Callback callback) {
    HashMap<String, String> filters = new HashMap<>();
    for (String key : (Set<String>) filterMap.keySet()) {
      filters.put("filter[" + key + "][]", ((OptionType) filterMap.get(key)).getSelectedOptionValue().getPresentation());
    }
    service.getProductDetails(getAuthToken(), slug, filters, apiVersion, "1.1", questionsIncluded, callback);
  }

  /**
   * Always asks for questions by passing true.
   */
  public void fetchProductDetailsWithDefaults(String permalink, Callback callback) {
    service.getProductDetails(getAuthToken(), permalink, apiVersion, "1.1", true, callback);
  }

  /**
   * A null query is sent as an empty string, so the order argument is never null.
   */
  public void fetchProductList(String facets, int page, int perPage, String query, Map records, Callback callback) {
    String order = query == null ? "" : query;
    String token = AppPreferences.getInstance(context).getActiveAccessToken();
    service.getProductList(token, facets, page, perPage, order, records, apiVersion, "1.1", callback);
  }

  /**
   * sortTerm is passed exactly as given, null included, unlike the null-to-empty handling in
   * fetchProductList.
   */
  public void fetchProductListByPermalink(String permalink, int page, int perPage, String sortTerm, Map records, Callback callback) {
    String token = AppPreferences.getInstance(context).getActiveAccessToken();
    service.getProductListUsingPermalink(token, permalink, page, perPage, apiVersion, sortTerm, records, "1.1", "true", callback);
  }

  /**
   * A null sort becomes an empty string, as in fetchProductList.
   */
  public void fetchProductListBySkus(String slugs, int page, int perPage, String xIdSort, Callback callback) {
    String order = xIdSort == null ? "" : xIdSort;
    String token = AppPreferences.getInstance(context).getActiveAccessToken();
    service.getProductListUsingSkuList(token, slugs, page, perPage, order, apiVersion, "1.1", callback);
  }

  /**
   * Sends the fixed ordering value input_order together with the variant id string.
   */
  public void fetchProductListByVariantIds(String numbers, Callback callback) {
    String token = AppPreferences.getInstance(context).getActiveAccessToken();
    service.getProductListUsingVariantIdList(token, numbers, apiVersion, "input_order", "1.1", callback);
  }

  public void fetchProductSets(String productId, int page, int perPage, Callback callback) {
    String authToken = AppPreferences.getInstance(context).getActiveAccessToken();
    service.getProductSets(authToken, productId, page, perPage, callback);
  }

  public void fetchRazorpayOffers(Callback callback) {
    service.getRazorpayOffers(getAuthToken(), callback);
  }

  public void fetchRecommendedDynamicBundle(int taxonId, String bundleType, int variantId, Callback callback) {
    String token = AppPreferences.getInstance(context).getActiveAccessToken();
    service.getRecommendedDynamicBundle(token, taxonId, bundleType, variantId, callback);
  }

  /**
   * Token, page and page size are forwarded unchanged.
   */
  public void fetchRecommendedProductBundles(int bundleId, int variantId, int page, int perPage, Callback callback) {
    String token = AppPreferences.getInstance(context).getActiveAccessToken();
    // The service takes variantId before bundleId, unlike this method's parameter order.
    service.getRecommendedProductBundleList(token, variantId, bundleId, page, perPage, callback);
  }

  /**
   * The source string is forwarded unchanged with apiVersion.
   */
  public void fetchRelatedProducts(String slug, int page, int perPage, String source, Callback callback) {
    String token = AppPreferences.getInstance(context).getActiveAccessToken();
    service.getRelatedProducts(token, slug, page, perPage, apiVersion, source, callback);
  }

  /**
   * Synchronous; failures surface as RestException.
   */
  public InspirationAddBackgroundResponse addInspirationBackground(int inspirationId, int backgroundId) throws RestException {
    return service.addInspirationBackground(getAuthToken(), inspirationId, backgroundId);
  }

  public void fetchSearchSuggestions(String query, Callback callback) {
    String token = AppPreferences.getInstance(context).getActiveAccessToken();
    service.getSearchSuggestion(token, query, callback);
  }

  public InspirationTagCreateResponse addInspirationObjectTag(int inspirationImageId, ObjectTagRequestParameter parameter) throws RestException {
    return service.addInspirationObjectTag(getAuthToken(), inspirationImageId, parameter);
  }

  /**
   * Sends the fixed version string 0.1 as well as apiVersion, filtered by userId.
   */
  public void fetchShowcaseInspirations(int page, int perPage, String userId, Callback callback) {
    service.getShowcaseInspirations(getAuthToken(), page, perPage, userId, "0.1", apiVersion, callback);
  }

  public void addToWishlist(int variantId, Callback callback) {
    String token = AppPreferences.getInstance(context).getActiveAccessToken();
    service.addToWishList(token, variantId, callback);
  }

  /**
   * The platform literal APP_ANDROID is sent ahead of the permalink and call to action.
   */
  public void fetchStoryTelling(String permalink, String callToAction, Callback callback) {
    String token = AppPreferences.getInstance(context).getActiveAccessToken();
    service.getStoryTelling(token, "APP_ANDROID", permalink, callToAction, callback);
  }

  /**
   * Experiment context is sent only when the active test is not the default; each experiment then
   * maps context[experiment slug] to its assigned variant slug, e.g. slug hero with variant b
   * gives context[hero]=b. With the default test the map stays null.
   */
  public void assignExperiments(String[] epidList, Callback callback) {
    String deviceId = AppUtils.getAndroidId(context);

    Map abDatas = null;
    if (!FontLoader.getTest().isDefault()) {
      abDatas = new HashMap();
      for (ABExperiment experiment : FontLoader.getTest().getData().getExperiments()) {
        abDatas.put("context[" + experiment.getSlug() + "]", experiment.getAssignedVariant().getSlug());
      }
    }
    service.assignExperiments(getAuthToken(), deviceId, epidList, abDatas, callback);
  }

  /**
   * Token and analytics parameters are read through the stored application context, and the
   * version is sent as the literal 2.
   */
  public void fetchTaxonList(Context context, Callback callback) {
    String token = AppPreferences.getInstance(this.context).getActiveAccessToken();
    HashMap params = AppUtils.getAnalyticsParams(this.context);

    service.getTaxonList(token, 2, params, callback);
  }

  /**
   * order_number is added only when non-empty, with the same key the login methods use.
   */
  public void createAccount(String email, String password, String orderNo, Callback callback) {
    String token = AppPreferences.getInstance(context).getActiveAccessToken();

    HashMap<String, String> data = new HashMap<>();
    data.put("user[email]", email);
    data.put("user[password]", password);
    if (!TextUtils.isEmpty(orderNo)) {
      data.put("order_number", orderNo);
    }

    service.createAccount(token, data, callback);
  }

  public void fetchCustomerTestimonialsBySku(String sku, int page, int perPage, Callback callback) {
    service.getCustomerTestimonialsBySku(getAuthToken(), sku, page, perPage, callback);
  }

  /**
   * No login branch: creating a cart always sends just the token and the request body.
   */
  public void createCart(int variantId, int quantity, List dynamicBundle, Callback callback) {
    service.createCart(getAuthToken(), new CartCreateRequest(variantId, quantity, dynamicBundle), callback);
  }

  /**
   * Synchronous; creates an inspiration from its name alone.
   */
  public InspirationCreateResponse createInspiration(String name) throws RestException {
    return service.createInspiration(getAuthToken(), name);
  }

  /**
   * The service takes quantity before variantId; guests also send the cartId argument, which is
   * ignored when signed in.
   */
  public void fetchUpdateCart(String cartId, int quantity, int variantId, Callback callback) {
    String token = AppPreferences.getInstance(context).getActiveAccessToken();
    if (AppPreferences.getInstance(context).isLoggedIn()) {
      service.getUpdateCart(token, quantity, variantId, callback);
    } else {
      service.getUpdateCart(token, cartId, quantity, variantId, callback);
    }
  }

  public void deleteInspiration(int inspirationId, Callback callback) {
    service.deleteInspiration(getAuthToken(), inspirationId, callback);
  }

  /**
   * Synchronous counterpart of fetchUploadsAsync, returning the parsed page directly.
   */
  public UploadsResponse fetchUploadsSync(int page) {
    return service.getUploadsSync(getAuthToken(), page);
  }

  public InspirationTagCreateResponse deleteInspirationObjectTag(int objectId, int tagId) throws RestException {
    return service.deleteInspirationObjectTag(getAuthToken(), objectId, tagId);
  }

  public void fetchUploadsAsync(int page, Callback callback) {
    service.getUploadsAsync(getAuthToken(), page, callback);
  }

  /**
   * Guests send the cartId argument ahead of the line item id; signed-in users send only the line
   * item id.
   */
  public void deleteLineItem(int lineItemId, String cartId, Callback callback) {
    String token = AppPreferences.getInstance(context).getActiveAccessToken();

    if (AppPreferences.getInstance(context).isLoggedIn()) {
      service.deleteLineItem(token, lineItemId, callback);
    } else {
      service.deleteLineItem(token, cartId, lineItemId, callback);
    }
  }

  /**
   * Uses the second getUploadsAsync overload, which takes the pageSize string ahead of page and
   * perPage.
   */
  public void fetchUploadsAsyncFiltered(String pageSize, int page, int perPage, Callback callback) {
    service.getUploadsAsync(getAuthToken(), pageSize, page, perPage, callback);
  }

  public void forgotPassword(String email, Callback callback) {
    String token = AppPreferences.getInstance(context).getActiveAccessToken();

    HashMap<String, String> data = new HashMap<>();
    data.put("user[email]", email);

    service.forgotPassword(token, data, callback);
  }

  /**
   * Restricts results to inspirations created by userId that also carry the contentType_QuabeTec
   * option value, the same string fetchInspirationsByOption checks.
   */
  public void fetchInspirationsCreatedBy(int page, int perPage, String userId, Callback callback) {
    HashMap<String, String> params = new HashMap<>();
    params.put("filter[created_by]", userId);
    params.put("q[option_values_name_in][]", "contentType_QuabeTec");
    service.getInspirations(getAuthToken(), page, perPage, true, params, callback);
  }

  public void fetchAvailableStores(String pincode, String permalink, Callback callback) {
    service.getAvailableStores(getAuthToken(), pincode, permalink, callback);
  }

  /**
   * The only call here that sends no auth token.
   */
  public void fetchUserLocation(Callback callback) {
    service.getUserLocation(callback);
  }

  public void fetchUserProfile(Callback callback) {
    String token = AppPreferences.getInstance(context).getActiveAccessToken();
    service.getUserProfile(token, callback);
  }

  public void fetchBestSellers(String familyPermalink, int page, int perPage, Callback callback) {
    String token = AppPreferences.getInstance(context).getActiveAccessToken();
    service.getBestSellerUsingPrimaryTaxonPermlink(token, familyPermalink, page, perPage, apiVersion, "1.0", callback);
  }

  public void fetchVariantsDetail(List ids, String[] includes, String query, Callback callback) {
    service.getVariantsDetail(getAuthToken(), ids, includes, true, query, callback);
  }

  /**
   * The sort is sent only when non-empty; otherwise the overload without a sort argument is used.
   */
  public void fetchBulkBuy(HashMap params, String sort, Callback callback) {
    String token = AppPreferences.getInstance(context).getActiveAccessToken();
    if (!TextUtils.isEmpty(sort)) {
      service.getBulkBuy(token, params, sort, callback);
    } else {
      service.getBulkBuy(token, params, callback);
    }
  }

  public void fetchVouchers(Callback callback) {
    service.getVouchers(getAuthToken(), callback);
  }

  public void fetchBundlePrice(HashMap params, Callback callback) {
    String token = AppPreferences.getInstance(context).getActiveAccessToken();
    service.getBundlePrice(token, params, callback);
  }

  public void fetchWishlist(Callback callback) {
    String token = AppPreferences.getInstance(context).getActiveAccessToken();
    service.getWishlist(token, callback);
  }

  public void fetchCategories(Callback callback) {
    String token = AppPreferences.getInstance(context).getActiveAccessToken();
    service.getCategories(token, callback);
  }

  public void fetchWishlistVariantIds(Callback callback) {
    String token = AppPreferences.getInstance(context).getActiveAccessToken();
    // Passes the fixed string variants.id alongside the token.
    service.getWishlistVariantIds(token, "variants.id", callback);
  }

  public void fetchClientConfiguration(Callback callback) {
    String token = AppPreferences.getInstance(context).getActiveAccessToken();
    service.getClientConfiguration(token, "android", callback);
  }

  public void fetchConfiguratorCombinations(int variantId, String primaryPermalink, String primaryProductOptionId, String optionType, Callback callback) {
    String token = AppPreferences.getInstance(context).getActiveAccessToken();
    service.getConfiguratorCombinations(token, variantId, primaryPermalink, primaryProductOptionId, optionType, callback);
  }

  public void likeInspiration(int inspirationId, Callback callback) {
    String token = AppPreferences.getInstance(context).getActiveAccessToken();
    service.likeInspiration(token, inspirationId, callback);
  }

  public void fetchConfiguratorPrimaryFilter(String permalink, Callback callback) {
    String token = AppPreferences.getInstance(context).getActiveAccessToken();
    service.getConfiguratorPrimaryFilter(token, permalink, callback);
  }

  /**
   * Form keys use user[...] nesting; order_number is optional, as in createAccount.
   */
  public void loginWithEmail(String email, String password, String orderNo, Callback callback) {
    String token = AppPreferences.getInstance(context).getActiveAccessToken();

    HashMap<String, String> data = new HashMap<>();
    data.put("user[email]", email);
    data.put("user[password]", password);
    if (!TextUtils.isEmpty(orderNo)) {
      data.put("order_number", orderNo);
    }

    service.login(token, data, callback);
  }

  public void fetchConfiguratorPrimaryVariants(String optionType, String primaryPermalink, String primaryOptionId, Callback callback) {
    String token = AppPreferences.getInstance(context).getActiveAccessToken();
    service.getConfiguratorPrimaryVariants(token, primaryPermalink, primaryOptionId, optionType, callback);
  }

  /**
   * Shares the login endpoint with loginWithEmail but sends auth[...] keys; only order_number is
   * checked for emptiness, the rest are put as given.
   */
  public void loginWithSocialAuth(String name, String email, String provider, String accessToken, String uid, String orderNo, Callback callback) {
    String token = AppPreferences.getInstance(context).getActiveAccessToken();

    HashMap<String, String> data = new HashMap<>();
    data.put("auth[info][email]", email);
    data.put("auth[info][name]", name);
    data.put("auth[provider]", provider);
    data.put("auth[access_token]", accessToken);
    data.put("auth[uid]", uid);
    if (!TextUtils.isEmpty(orderNo)) {
      data.put("order_number", orderNo);
    }

    service.login(token, data, callback);
  }

  /**
   * The path argument is the permalink with a leading slash, e.g. sofas gives /sofas, while the
   * bare permalink goes separately and no variant id is sent.
   */
  public void fetchListingContentBlocks(String permalink, Callback callback) {
    service.getContentBlocks(getAuthToken(), "mobile", "web", "listing", permalink, '/' + permalink, null, callback);
  }

  public InspirationCreateResponse saveInspirationPublished(int inspirationId, String inspirationName) throws RestException {
    return service.saveInspiration(getAuthToken(), inspirationId, new SaveRequestParameter(true, inspirationName));
  }

  /**
   * Product blocks pass no separate permalink, the permalink itself as the path and the variant
   * id.
   */
  public void fetchProductContentBlocks(String permalink, String variantId, Callback callback) {
    service.getContentBlocks(getAuthToken(), "mobile", "web", "product", null, permalink, variantId, callback);
  }

  /**
   * Callback form of saveInspirationPublished, returning at once instead of blocking.
   */
  public void saveInspirationPublishedAsync(int inspirationId, String inspirationName, Callback callback) {
    service.saveInspiration(getAuthToken(), inspirationId, new SaveRequestParameter(true, inspirationName), callback);
  }

  /**
   * The home page uses the root path / with no permalink or variant id.
   */
  public void fetchHomeContentBlocks(Callback callback) {
    service.getContentBlocks(getAuthToken(), "mobile", "web", "home", null, "/", null, callback);
  }

  /**
   * Guests identify the order by orderNo, sent before the coupon code; signed-in users send only
   * the code.
   */
  public void applyCouponCode(String couponCode, String orderNo, Callback callback) {
    String token = AppPreferences.getInstance(context).getActiveAccessToken();

    if (AppPreferences.getInstance(context).isLoggedIn()) {
      service.putCouponCode(token, couponCode, callback);
    } else {
      service.putCouponCode(token, orderNo, couponCode, callback);
    }
  }

  /**
   * dynamicBundle is an int here, unlike the List that createCart passes.
   */
  public void fetchCreateCart(int quantity, int dynamicBundle, Callback callback) {
    String token = AppPreferences.getInstance(context).getActiveAccessToken();
    service.getCreateCart(token, quantity, dynamicBundle, callback);
  }

  /**
   * device_id is left out only when gcmId is null; an empty string is still sent, and mobile_os is
   * always android.
   */
  public void registerApp(String gcmId, Callback callback) {
    String token = AppPreferences.getInstance(context).getActiveAccessToken();

    HashMap<String, String> data = new HashMap<>();
    if (gcmId != null) {
      data.put("device_id", gcmId);
    }
    data.put("mobile_os", "android");

    service.registerApp(token, data, callback);
  }
}
