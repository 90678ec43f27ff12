/*
 * Holds an OS name and version, both set by the constructor.
 */
package analytics;

class OsInfo {

    String osName;
    String osVersion;

    OsInfo(String osName, String osVersion) {
        this.osName = osName;
        this.osVersion = osVersion;
    }
}
