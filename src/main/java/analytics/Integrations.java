package analytics;

import java.util.HashMap;

class Integrations {
    HashMap providers;

    /**
     * Registers one new instance of each forwarder. A later put with the same key replaces that
     * entry.
     */
    Integrations() {
        providers = new HashMap();
        CleverTapForwarder tapforwarder = new CleverTapForwarder();
        providers.put("cleverTap", tapforwarder);
        GoogleAnalyticsSink googleAnalytics = new GoogleAnalyticsSink();
        providers.put("googleAnalytics", googleAnalytics);
        FirebaseEventLogger firebase = new FirebaseEventLogger();
        providers.put("firebase", firebase);
    }
}
