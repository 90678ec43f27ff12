/*
 * Holds a browser name and version, both assigned by the constructor.
 */
package analytics;

class BrowserInfo {
    String browserName;
    String browserVersion;

    BrowserInfo(String browserName, String browserVersion) {
        this.browserName = browserName;
        this.browserVersion = browserVersion;
    }
}
