/*
 * Holds an SDK name and version, both set by the constructor.
 */
package analytics;

class SdkInfo {

    String name;
    String version;

    SdkInfo(String name, String version) {
        this.name = name;
        this.version = version;
    }
}
