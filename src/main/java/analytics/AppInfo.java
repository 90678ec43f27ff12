package analytics;

/**
 * Name, build, version and namespace of the app reported in each event.
 */
class AppInfo {
    String name, build, version, namespace;

    AppInfo(String name, String build, String version, String namespace) {
        this.name = name;
        this.build = build;
        this.version = version;
        this.namespace = namespace;
    }
}
