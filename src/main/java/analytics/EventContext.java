/*
 * Bundles sixteen context values for a tracked event: app, device, SDK, OS, screen, browser,
 * network, location and carrier objects, the identity fields, and plain strings such as IP
 * address, locale, site id, timezone and user agent. PayloadFactory.buildEventContext fills every
 * field, and buildTrackEvent wraps the result in an ActionContext.
 */
package analytics;

class EventContext {

    String enabled;
    AppInfo appInfo;
    PathFields identity;
    DeviceInfo deviceInfo;
    String ipAddress;
    SdkInfo sdkInfo;
    String locale;
    LocationInfo location;
    CarrierInfo carrier;
    OsInfo osInfo;
    FieldNames network;
    BrowserInfo browser;
    ScreenInfo screen;
    String siteId;
    String timezone;
    String userAgent;

    /**
     * Arguments are positional and six of them are Strings, so swapping two, say siteId and
     * timezone, still compiles; keep this order in step with the call in
     * PayloadFactory.buildEventContext, which passes enabled as the string "true".
     */
    EventContext(String enabled,
                 AppInfo appInfo,
                 PathFields identity,
                 DeviceInfo deviceInfo,
                 String ipAddress,
                 SdkInfo sdkInfo,
                 String locale,
                 LocationInfo location,
                 CarrierInfo carrier,
                 OsInfo osInfo,
                 FieldNames network,
                 BrowserInfo browser,
                 ScreenInfo screen,
                 String siteId,
                 String timezone,
                 String userAgent) {
        this.enabled = enabled;
        this.appInfo = appInfo;
        this.identity = identity;
        this.deviceInfo = deviceInfo;
        this.ipAddress = ipAddress;
        this.sdkInfo = sdkInfo;
        this.locale = locale;
        this.location = location;
        this.carrier = carrier;
        this.osInfo = osInfo;
        this.network = network;
        this.browser = browser;
        this.screen = screen;
        this.siteId = siteId;
        this.timezone = timezone;
        this.userAgent = userAgent;
    }

}
