package analytics;

/**
 * Network carrier and which radios are in use.
 */
class CarrierInfo {
    boolean bluetooth, cellular, wifi;
    String carrier;

    CarrierInfo(boolean bluetooth, String carrier, boolean cellular, boolean wifi) {
        this.bluetooth = bluetooth;
        this.carrier = carrier;
        this.cellular = cellular;
        this.wifi = wifi;
    }
}
