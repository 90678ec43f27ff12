package analytics;

/**
 * The page section of an event context: path, referrer, search, url and type.
 */
class PathFields {
    String path, referrer, search, url, type;

    PathFields(String path, String referrer, String search, String url, String type) {
        this.path = path;
        this.referrer = referrer;
        this.search = search;
        this.url = url;
        this.type = type;
    }
}
