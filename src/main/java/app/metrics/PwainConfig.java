/*
 * Holds the payment-flow settings (endpoints, paths, UI text and colors, metrics limits, log
 * policy) as one process-wide instance built by initialize. initialize must run first, since it
 * sets the static store, package name and package manager that the rest reads. loadConfig uses
 * JSON cached in shared preferences while its stored expiry lies ahead. Otherwise it writes a
 * three-hour expiry, returns the defaults and starts DynamicConfigTask, whose result is cached for
 * a later initialize. The constructor also overwrites the static dynamic-config endpoint and path
 * that the task reads.
 */
package app.metrics;

import static app.metrics.Logger.LogLevel.DEBUG;
import static app.metrics.Logger.LogLevel.ERROR;
import static app.metrics.Logger.LogLevel.WARNING;

import payment.PaymentRequest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.os.AsyncTask;

import app.metrics.Logger.LogLevel;
import app.metrics.ResponseKeys.TabMode;

import com.amazon.pwain.sdk.b_2;

import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class PwainConfig implements Serializable {
    /**
     * Process-wide state set by initialize; loadConfig, isMshopInstalled and paymentParams
     * dereference these, so initialize must run before them.
     */
    private static PwainConfig instance = null;
    private static PreferenceStore configStore = null;
    private static PackageManager packageManager = null;
    private static String packageName = null;
    private String paySelectEndpoint = null;
    private String processPaymentPath = null;
    private String responsePath = null;
    private String metricsPath = null;
    private String metricsEndpoint = null;
    private String processingText = null;
    /**
     * Holds color ints parsed by Color.parseColor, not the hex strings read from config.
     */
    private int titleBarColor;
    private int processingTextColor;
    private float processingTextSize;
    private long maxMetricSize;
    private long publishMetricsInterval;
    private boolean logsEnabled;
    /**
     * Compared with LogLevel ordinals in isLoggable, where VERBOSE is 0 and WTF is 5.
     */
    private int minimumLogLevel;
    private int publishMetricsMaxRetryCount;
    private boolean customTabsEnabled;
    /**
     * Static rather than per-instance. Each constructor call overwrites them, and
     * DynamicConfigTask reads them to build its request URL.
     */
    private static String dynamicConfigEndpoint = null;
    private static String dynamicConfigPath = null;

    // Fetches the dynamic config in the background and caches it together with its expiry time.
    static class DynamicConfigTask extends AsyncTask<Void, Void, String> {
        private DynamicConfigTask() {
        }

        @Override
        protected String doInBackground(Void... params) {
            // Runs off the main thread. It records whether the named package is installed,
            // requests the endpoint with key=android and the configured path, and returns the body
            // on status 200, or null on any other status or exception.
            Logger.log(DEBUG, "PWAINDynamicConfigTask", "Fetching Dynamic Config", null);
            HttpURLConnection httpURLConnection = null;
            try {
                if (b_2.g != null && b_2.d != null) {
                    if (PwainConfig.isMshopInstalled()) {
                        b_2.g.recordEvent(MetricsPublisher.MetricEvent.MSHOP_APP_PRESENT, b_2.d);
                    } else {
                        b_2.g.recordEvent(MetricsPublisher.MetricEvent.MSHOP_APP_NOT_PRESENT, b_2.d);
                    }
                }
                URL buildUrl = new URL(UrlUtils.buildUrlString(new URL(PwainConfig.dynamicConfigEndpoint), new HashMap<String, String>() {
                    {
                        put("key", "android");
                    }
                }, PwainConfig.dynamicConfigPath));
                Logger.log(DEBUG, "PWAINDynamicConfigTask", String.format("Making GET request to: %s", new Object[]{buildUrl}), null);
                httpURLConnection = (HttpURLConnection) buildUrl.openConnection();
                int responseCode = httpURLConnection.getResponseCode();
                // Any status but 200, including other 2xx codes, yields null, which onPostExecute
                // treats as a failed fetch.
                if (responseCode != 200) {
                    if (b_2.g != null) {
                        b_2.g.recordEvent(MetricsPublisher.MetricEvent.PWAIN_DYNAMIC_CONFIG_FETCH_ERROR, b_2.d);
                    }
                    Logger.log(WARNING, "PWAINDynamicConfigTask", String.format(Locale.ENGLISH, "Unable to fetch config. Received following status code: %d", Integer.valueOf(responseCode)), null);
                    return null;
                }
                Logger.log(DEBUG, "PWAINDynamicConfigTask", "Config fetch success", null);
                return UrlUtils.readStream(httpURLConnection.getInputStream());
            } catch (Exception e) {
                Logger.log(WARNING, "PWAINDynamicConfigTask", "Unable to fetch config.", e);
                if (b_2.g != null) {
                    b_2.g.recordEvent(MetricsPublisher.MetricEvent.PWAIN_DYNAMIC_CONFIG_FETCH_ERROR, b_2.d);
                }
                return null;
            } finally {
                // Runs on every exit path, including the early null return.
                if (httpURLConnection != null) {
                    httpURLConnection.disconnect();
                }
            }
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            try {
                // A null or whitespace-only body stops here. The error is recorded and the cache
                // and expiry stay as loadConfig left them.
                Preconditions.requireNotBlank(response, null);
            } catch (IllegalArgumentException e) {
                if (b_2.g != null) {
                    b_2.g.recordEvent(MetricsPublisher.MetricEvent.PWAIN_DYNAMIC_CONFIG_FETCH_ERROR, b_2.d);
                }
                Logger.log(WARNING, "PWAINDynamicConfigTask", "Received a blank response.", null);
                return;
            }
            Logger.log(DEBUG, "PWAINDynamicConfigTask", "Caching config", null);
            // The raw body is cached before parsing, so a non-JSON body is still stored. The next
            // loadConfig then fails to parse it and, when b_2.g is set, clears the store.
            PwainConfig.configStore.putString("PWAINDynamicConfig", response);
            try {
                JSONObject configJson = new JSONObject(PwainConfig.configStore.getString("PWAINDynamicConfig"));
                if (!configJson.has("updateConfigInMilliSeconds")) {
                    Logger.log(DEBUG, "PWAINDynamicConfigTask", "updateConfigInMilliSeconds key missing. Taking default Value", null);
                    // The default lifetime is 10800000 ms, three hours.
                    configJson.put("updateConfigInMilliSeconds", 10800000L);
                }
                // Stores an absolute expiry, not a duration: at now = 1,000,000 the default gives
                // 11,800,000, and isFresh holds until the clock passes it. The fetched config
                // applies only at the next loadConfig; the current instance is not replaced.
                PwainConfig.configStore.putLong("updateConfigInMilliSeconds", System.currentTimeMillis() + configJson.getLong("updateConfigInMilliSeconds"));
            } catch (JSONException e) {
                // After a parse failure the expiry keeps the value loadConfig wrote, and the
                // success event below is still recorded.
                Logger.log(WARNING, "PWAINDynamicConfigTask", "JSON parsing exception", e);
            }
            if (b_2.g != null) {
                b_2.g.recordEvent(MetricsPublisher.MetricEvent.PWAIN_DYNAMIC_CONFIG_FETCH_SUCCESS, b_2.d);
            }
        }
    }

    private PwainConfig(String paySelectEndpoint, String processPaymentPath, String responsePath, String metricsEndpoint, String metricsPath, String dynamicConfigEndpoint, String dynamicConfigPath, String processingText, String titleBarColor, String processingTextColor, float processingTextSize, long maxMetricSize, long publishMetricsInterval, boolean logsEnabled, int minimumLogLevel, int publishMetricsMaxRetryCount, boolean customTabsEnabled) {
        this.paySelectEndpoint = paySelectEndpoint;
        this.processPaymentPath = processPaymentPath;
        this.responsePath = responsePath;
        this.metricsPath = metricsPath;
        this.metricsEndpoint = metricsEndpoint;
        PwainConfig.dynamicConfigEndpoint = dynamicConfigEndpoint;
        PwainConfig.dynamicConfigPath = dynamicConfigPath;
        this.processingText = processingText;
        // Color.parseColor throws IllegalArgumentException for an unparseable string, so one bad
        // color in cached JSON fails the whole load.
        this.titleBarColor = Color.parseColor(titleBarColor);
        this.processingTextColor = Color.parseColor(processingTextColor);
        this.processingTextSize = processingTextSize;
        this.maxMetricSize = maxMetricSize;
        this.publishMetricsInterval = publishMetricsInterval;
        this.logsEnabled = logsEnabled;
        this.minimumLogLevel = minimumLogLevel;
        this.publishMetricsMaxRetryCount = publishMetricsMaxRetryCount;
        this.customTabsEnabled = customTabsEnabled;
    }

    public static PwainConfig initialize(Context context) {
        // Mode 0 is Context.MODE_PRIVATE. Each call replaces the store and re-runs loadConfig,
        // which may start another fetch.
        configStore = new PreferenceStore(context.getSharedPreferences("PWAINConfigSharedPref", 0));
        packageName = context.getPackageName();
        packageManager = context.getPackageManager();
        PwainConfig loadConfig = PwainConfig.loadConfig();
        instance = loadConfig;
        return loadConfig;
    }

    // A cached value is fresh while the stored expiry time lies in the future.
    private static boolean isFresh(String key) {
        PreferenceStore preferenceStore = configStore;
        // The <= comparison treats an expiry equal to the current time as stale.
        if (!preferenceStore.contains("updateConfigInMilliSeconds") || !configStore.contains(key) || configStore.getLong("updateConfigInMilliSeconds") <= System.currentTimeMillis()) {
            return false;
        }
        return true;
    }

    private boolean isCustomTabsAvailable(Context context) {
        // Returns true when at least one service handles the custom-tabs service action inside the
        // single browser package set below.
        Intent intent = new Intent("android.support.customtabs.action.CustomTabsService");
        intent.setPackage("com.android.chrome");
        List<ResolveInfo> queryIntentServices = context.getPackageManager().queryIntentServices(intent, 0);
        if (queryIntentServices == null || queryIntentServices.isEmpty()) {
            return false;
        }
        return true;
    }

    // Uses the cached dynamic config while it is fresh; otherwise returns the defaults and starts a refresh.
    private static PwainConfig loadConfig() {
        if (PwainConfig.isFresh("PWAINDynamicConfig")) {
            try {
                JSONObject configJson = new JSONObject(configStore.getString("PWAINDynamicConfig"));
                if (configJson.has("version")) {
                    LogLevel logLevel = DEBUG;
                    Logger.log(logLevel, "PWAINConfig", "Using cached config version" + configJson.get("version"), null);
                } else {
                    Logger.log(DEBUG, "PWAINConfig", "Using cached config", null);
                }
                String logAppsKey = "publishLogsForApps";
                boolean publishLogs = false;
                // Logs are published only when this app's package name is an exact entry of the
                // comma-separated list. Entries are not trimmed: for "a.b, c.d" the app c.d does
                // not match, because the second entry is " c.d".
                if (configJson.has(logAppsKey) && configJson.getString(logAppsKey).trim().length() > 0 && Arrays.asList(configJson.getString(logAppsKey).split(",")).contains(packageName)) {
                    publishLogs = true;
                }
                // Every other key is required and must parse; a missing key, bad number or bad
                // color throws into the catch below. Some key names differ from field names, such
                // as titleBarBackgroundColor and publishMetricsInMilliSeconds.
                PwainConfig pwainConfig = new PwainConfig(configJson.getString("paySelectEndpoint"), configJson.getString("processPaymentPath"), configJson.getString("responsePath"), configJson.getString("metricsEndpoint"), configJson.getString("metricsPath"), configJson.getString("dynamicConfigEndpoint"), configJson.getString("dynamicConfigPath"), configJson.getString("processingText"), configJson.getString("titleBarBackgroundColor"), configJson.getString("processingTextColor"), Float.parseFloat(configJson.getString("processingTextSize")), configJson.getLong("maxMetricSize"), configJson.getLong("publishMetricsInMilliSeconds"), publishLogs, configJson.getInt("minimumLogLevel"), configJson.getInt("publishMetricsMaxRetryCount"), configJson.getBoolean("isCustomTabsEnabled"));
                instance = pwainConfig;
                return pwainConfig;
            } catch (Exception e) {
                // When b_2.g is set, the store is cleared so the next initialize finds no cache
                // and fetches again, and control falls through to the default return. Otherwise
                // defaults are returned without clearing.
                if (b_2.g != null) {
                    Logger.log(ERROR, "PWAINConfig", "json config parsing error", e);
                    configStore.clear();
                    b_2.g.recordEvent(MetricsPublisher.MetricEvent.PWAIN_DYNAMIC_CONFIG_FETCH_ERROR, b_2.d);
                } else {
                    return PwainConfig.defaultConfig();
                }
            }
        } else {
            // Pushes the expiry three hours ahead before fetching. If an expired config is still
            // cached and the fetch fails, the next loadConfig finds that old config fresh again
            // and uses it.
            configStore.putLong("updateConfigInMilliSeconds", System.currentTimeMillis() + 10800000L);
            Logger.log(DEBUG, "PWAINConfig", "Returning Default Config", null);
            // Builds the default instance when none exists, which also sets the static endpoint
            // and path the task is about to read.
            PwainConfig.defaultConfig();
            new DynamicConfigTask().execute(new Void[0]);
        }
        return PwainConfig.defaultConfig();
    }

    private static PwainConfig defaultConfig() {
        // Builds only when no instance exists. Otherwise it returns whatever instance holds, which
        // can be a config loaded from cache rather than these defaults.
        if (instance == null) {
            instance = new PwainConfig("https://amazonpay.amazon.in", "/initiatePayment", "/finish", "https://amazonpay.amazon.in", "/postRecords", "https://amazonpay.amazon.in", "/getDynamicConfig", "We are processing your request, please wait", "#232F3E", "#FFFFFF", 30.0f, 1000L, 1800000L, false, 5, 5, true);
        }
        return instance;
    }

    private static boolean isMshopInstalled() {
        try {
            // Needs the package manager saved by initialize; NameNotFoundException means the
            // package is absent.
            packageManager.getApplicationInfo("in.amazon.mShop.android.shopping", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    String getMetricsEndpoint() {
        return this.metricsEndpoint;
    }

    /**
     * Builds the five query parameters from the request; redirectUrl is a fixed prefix followed by
     * the package name saved by initialize.
     */
    private Map<String, String> paymentParams(final PaymentRequest paymentRequest, TabMode tabMode) {
        return new HashMap<String, String>() {
            {
                put("payload", paymentRequest.getPayload());
                put("requestId", paymentRequest.getRequestId());
                put("key", paymentRequest.getKey());
                put("iv", paymentRequest.getIv());
                put("redirectUrl", "amzn://amazonpay.amazon.in/" + PwainConfig.packageName);
            }
        };
    }

    /**
     * Joins the pay-select endpoint, the payment parameters and the process-payment path; a
     * malformed endpoint string throws MalformedURLException.
     */
    public String buildPaymentUrl(PaymentRequest paymentRequest, Context context, TabMode tabMode) throws MalformedURLException {
        return UrlUtils.buildUrlString(getPaySelectUrl(), paymentParams(paymentRequest, tabMode), getPath(PaymentAction.PROCESS_PAYMENT));
    }

    String getPath(PaymentAction paymentAction) {
        switch (paymentAction) {
            case PROCESS_PAYMENT:
            case SIGN_AND_PROCESS_PAYMENT:
                return this.processPaymentPath;
            // GET_PWAIN_BUTTON reaches here and gets null.
            default:
                return null;
        }
    }

    /**
     * Needs logsEnabled and an ordinal at or above minimumLogLevel. With level 5 only WTF passes;
     * with 2, INFO, WARNING, ERROR and WTF pass.
     */
    boolean isLoggable(LogLevel logLevel) {
        return this.logsEnabled && logLevel.ordinal() >= this.minimumLogLevel;
    }

    URL getPaySelectUrl() throws MalformedURLException {
        return new URL(this.paySelectEndpoint);
    }

    /**
     * Requires both the config flag and an installed custom-tabs service, checked on each call.
     */
    public boolean canUseCustomTabs(Context context) {
        return this.customTabsEnabled && isCustomTabsAvailable(context);
    }

    public String getProcessingText() {
        return this.processingText;
    }

    public int getProcessingTextColor() {
        return this.processingTextColor;
    }

    public float getProcessingTextSize() {
        return this.processingTextSize;
    }

    public int getTitleBarColor() {
        return this.titleBarColor;
    }

    long getPublishMetricsInterval() {
        return this.publishMetricsInterval;
    }

    long getMaxMetricSize() {
        return this.maxMetricSize;
    }

    String getMetricsPath() {
        return this.metricsPath;
    }

    public int getMetricsMaxRetryCount() {
        return this.publishMetricsMaxRetryCount;
    }
}
