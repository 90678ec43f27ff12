/*
 * Assembles the context and envelope for an Android track event. buildTrackEvent calls
 * buildEventContext, which collects app, device, SDK, OS, screen, location and carrier objects
 * from the small builders below and adds the caller's identity, network and browser values. Only
 * the app and device builders and the timestamp read the device or the clock; the other builders
 * return fixed literals. createIntegrations is separate and returns a new provider map on each
 * call.
 */
package analytics;

import android.os.Build;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;

public abstract class PayloadFactory {

    /**
     * Every call builds a fresh EventContext. Of the ActionContext arguments, only the context and
     * trackTimestamp vary; the rest are constant strings, with EventKeys.ANDROID as the channel.
     */
    static ActionContext buildTrackEvent(PathFields eventFields, FieldNames networkFields, BrowserInfo browserInfo) {
        EventContext context = buildEventContext(eventFields, networkFields, browserInfo);
        String channel = EventKeys.ANDROID;
        LocalDateTime now = LocalDateTime.now();
        // LocalDateTime.now uses the default time zone. The pattern gives a 24-hour clock with
        // second precision and no zone suffix, so two events within the same second get equal
        // timestamps.
        String trackTimestamp = now.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
        return new ActionContext("anonymousId",
                context,
                "022bb90c-bbac-11e4-8dfc-aa07a5b093db",
                "2019-12-10T04:08:31.905Z",
                "2019-12-10T04:08:31.905Z",
                trackTimestamp,
                "track",
                "97980cfea0067",
                "1.0",
                channel
        );
    }

    static AppInfo buildAppInfo() {
        // Both values describe the Android OS rather than the app package: RELEASE is the OS
        // version string and SDK_INT the API level, so API level 26 becomes the build string "26".
        String appVersionName = Build.VERSION.RELEASE;
        String appBuild = Integer.toString(Build.VERSION.SDK_INT);
        return new AppInfo("Shopfront", appBuild, appVersionName, "com.shopfront");
    }

    static EventContext buildEventContext(PathFields eventFields, FieldNames networkFields, BrowserInfo browserInfo) {
        AppInfo appInfo = buildAppInfo();
        DeviceInfo deviceInfo = buildDeviceInfo();
        String ipAddress = getIpAddress();
        SdkInfo sdkInfo = buildSdkInfo();
        String locale = getLocale();
        LocationInfo locationInfo = buildLocationInfo();
        CarrierInfo carrierInfo = buildCarrierInfo();
        OsInfo osInfo = buildOsInfo();
        ScreenInfo screenInfo = buildScreenInfo();
        String siteId = getSiteId();
        String timezone = getTimezone();
        String userAgent = getUserAgent();
        // enabled is passed as the string "true", not a boolean, and eventFields becomes the
        // context's identity field.
        return new EventContext("true",
                appInfo,
                eventFields,
                deviceInfo,
                ipAddress,
                sdkInfo,
                locale,
                locationInfo,
                carrierInfo,
                osInfo,
                networkFields,
                browserInfo,
                screenInfo,
                siteId,
                timezone,
                userAgent
        );
    }

    static DeviceInfo buildDeviceInfo() {
        // Only model and manufacturer come from the device; the remaining DeviceInfo arguments are
        // fixed literals.
        String model = Build.MODEL;
        String make = Build.MANUFACTURER;
        Boolean advertisingEnabled = true;
        String advertisingId = "B5372DB0-C21E-11E4-8DFC-AA07A5B093DB";
        String adTrackingEnabled = "7A3CBEA0-BDF5-11E4-8DFC-AA07A5B093DB";
        String type = "android";
        String token = "";
        return new DeviceInfo(advertisingId, adTrackingEnabled, advertisingEnabled, make, model, "maguro", type, token);
    }

    static String getSiteId() {
        return "12345";
    }

    static HashMap createIntegrations() {
        // Constructs a new Integrations each time, so callers get separate maps and separate
        // forwarder instances.
        return new Integrations().providers;
    }

    static String getLocale() {
        return "en-US";
    }

    static OsInfo buildOsInfo() {
        return new OsInfo("Android OS", "Oreo");
    }

    static ScreenInfo buildScreenInfo() {
        return new ScreenInfo("320", "568", "2");
    }

    static SdkInfo buildSdkInfo() {
        return new SdkInfo("ShopfrontAnalytics", "1.0");
    }

    static String getIpAddress() {
        return "8.8.8.8";
    }

    static LocationInfo buildLocationInfo() {
        return new LocationInfo("Bangalore", "India", "28.0", "88.8", "0");
    }

    static CarrierInfo buildCarrierInfo() {
        return new CarrierInfo(false, "Airtel", true, false);
    }

    static String getUserAgent() {
        return "Mozilla/5.0 (Android iPhone; CPU iPhone OS 9_1 like Mac OS X) " +
                "AppleWebKit/601.1.46 (KHTML, like Gecko) Version/9.0 Mobile/13B143 Safari/601.1";
    }

    static String getTimezone() {
        return "Put timezone here";
    }

}
