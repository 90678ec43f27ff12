/*
 * Value holder for the device section of an event context, filled once by its package-private
 * constructor; advertisingEnabled is a Boolean and so may be null, while adTrackingEnabled is kept
 * as a string.
 */
package analytics;

/**
 * Device fields reported in each event, stored exactly as given.
 */
class DeviceInfo {
    String advertisingId, adTrackingEnabled, manufacturer, model, name, type, token;
    Boolean advertisingEnabled;

    DeviceInfo(String advertisingId, String adTrackingEnabled, Boolean advertisingEnabled,
               String manufacturer, String model, String name, String type, String token) {
        this.advertisingId = advertisingId;
        this.adTrackingEnabled = adTrackingEnabled;
        this.advertisingEnabled = advertisingEnabled;
        this.manufacturer = manufacturer;
        this.model = model;
        this.name = name;
        this.type = type;
        this.token = token;
    }
}
