package analytics;

/**
 * The network section of an event context: the page fields plus a title.
 */
class FieldNames {
    String path, referrer, search, title, url, type;

    FieldNames(String path, String referrer, String search, String title, String url, String type) {
        this.path = path;
        this.referrer = referrer;
        this.search = search;
        this.title = title;
        this.url = url;
        this.type = type;
    }
}
